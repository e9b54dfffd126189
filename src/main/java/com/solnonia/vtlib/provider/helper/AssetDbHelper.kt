/*
 * Maps asset rows between the content provider and IAsset models, and builds the batch operations
 * that keep an asset's visibility-set and form link rows in step with the model. Reading goes
 * through cursorToModel: after the base setupModel it fills the asset's own columns, then runs two
 * more queries on the link tables keyed by the same asset id. Writing uses modelToValues for the
 * asset row. The update and insert overrides append link-table operations after the ones the base
 * class adds, so their place in the shared list matters. Every public query here leaves out
 * deactivated and deleted rows and rows whose restState is DELETING.
 */
package com.solnonia.vtlib.provider.helper

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.text.TextUtils
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.util.EquipmentUtil
import java.util.Locale

/**
 * The asset content URI and column list go to the base helper; the uri and contentResolver used
 * below are inherited from it.
 */
class AssetDbHelper(context: Context) : AbstractDbHelper<IAsset>(
    context,
    VtContract.DbAsset.ASSET_CONTENT_URI,
    VtContract.DbAsset.AVAILABLE_COLUMNS
) {

    /**
     * Builds one Asset from the cursor's current row without moving the cursor. Each call also
     * issues two provider queries, for visibility sets and forms, so mapping N rows costs 2N extra
     * queries.
     */
    override fun cursorToModel(cursor: Cursor): IAsset {
        val asset = Asset()
        // Runs before the link-table lookups below, which key on asset.id.
        setupModel(cursor, asset)

        //region Explicit mappings
        asset.assetType = getEnumOrNull<AssetType>(cursor, "assetType") ?: AssetType.Vehicle
        asset.deactivatedAt = getRDateTimeOrNull(cursor, "deactivatedAt")
        asset.deletedAt = getRDateTimeOrNull(cursor, "deletedAt")
        asset.firmwareVersion = getStringOrNull(cursor, "firmwareVersion")
        asset.gpsSource = getEnumOrNull<GpsSource>(cursor, "gpsSource") ?: GpsSource.EITHER_DEVICE
        // A null homeTerminalId becomes 0L, and a null odometer offset becomes 0.0 further down.
        asset.homeTerminalId = getLongOrNull(cursor, "homeTerminalId") ?: 0L
        asset.name = cursor.getString(cursor.getColumnIndex("name"))
        asset.licensePlate = getStringOrNull(cursor, "licensePlate")

        // The catch turns an IllegalArgumentException from parsing this column into null. A stored
        // value that RStateCountry does not accept leaves the plate state unset instead of failing
        // the whole row.
        asset.licensePlateState = try {
            getEnumOrNull<RStateCountry>(cursor, "licensePlateState")
        } catch (e: IllegalArgumentException) {
            null
        }

        asset.odometerOffsetKm = getDoubleOrNull(cursor, "odometerOffsetKm") ?: 0.0
        asset.regulationMode = getEnumOrNull<RegulationMode>(cursor, "regulationMode") ?: RegulationMode.ELD
        // This flag is read with true as its last argument, while the two flags after it use
        // false.
        asset.vbusConnectionRequired = getBoolean(cursor, "vbusConnectionRequired", true)
        asset.useManualEngineHours = getBoolean(cursor, "useManualEngineHours", false)
        asset.useGpsOdometer = getBoolean(cursor, "useGpsOdometer", false)

        asset.vin = cursor.getString(cursor.getColumnIndex("vin"))
        //endregion

        //region Relation mappings
        asset.visibilitySetIds = getVisibilitySetIds(asset.id)
        //endregion

        //region Eld device mappings
        asset.eldConnectionType = cursor.getString(cursor.getColumnIndex("eldConnectionType"))
        asset.eldDevice = getEnumOrNull<VbusDevice>(cursor, "eldDevice") ?: VbusDevice.NONE
        asset.eldDeviceDescription = cursor.getString(cursor.getColumnIndex("eldDeviceDescription"))
        asset.eldDeviceManufacturer = cursor.getString(cursor.getColumnIndex("eldDeviceManufacturer"))
        asset.eldDeviceName = cursor.getString(cursor.getColumnIndex("eldDeviceName"))
        // With SQLite cursors a NULL eldEsn reads as 0.
        asset.eldEsn = cursor.getLong(cursor.getColumnIndex("eldEsn"))
        asset.eldMacAddress = cursor.getString(cursor.getColumnIndex("eldMacAddress"))
        asset.eldPassword = cursor.getString(cursor.getColumnIndex("eldPassword"))
        asset.eldPin = cursor.getString(cursor.getColumnIndex("eldPin"))
        asset.eldWifiApPassword = cursor.getString(cursor.getColumnIndex("eldWifiApPassword"))
        asset.eldWifiApSsid = cursor.getString(cursor.getColumnIndex("eldWifiApSsid"))
        asset.eldWifiSsid = cursor.getString(cursor.getColumnIndex("eldWifiSsid"))
        //endregion

        asset.formIds.addAll(getFormIds(asset.id))

        return asset
    }

    /**
     * Returns active vehicles and trailers linked to any of the given visibility sets, sorted by
     * name without regard to case. DISTINCT keeps an asset linked to several of the sets to a
     * single row. The ids are written straight into the IN list; for example [3, 7] becomes "in
     * (3,7)".
     */
    fun getEquipmentsWithVisibilitySet(visibilitySetIds: LongArray): List<IAsset> {
        val visibilityJoinQuery = "SELECT DISTINCT a.* FROM Asset a INNER JOIN AssetVisibilitySet v on a._id=v.assetId WHERE v.visibilitySetId in (${TextUtils.join(",", visibilitySetIds.toList())}) AND a.assetType in (?,?) AND a.deactivatedAt is null AND a.deletedAt is null AND a.restState!=?"

        // Argument order follows the three placeholders: the two assetType values first, then the
        // excluded restState.
        val args = ArrayList<String>()
        args.add(AssetType.Vehicle.name)
        args.add(AssetType.Trailer.name)
        args.add(RestState.DELETING.name)


        val cursor = contentResolver.query(VtContract.DbAsset.ASSET_JOIN_VISIBILITY_SET_CONTENT_URI,
                null,
                visibilityJoinQuery,
                args.toTypedArray(),
                "name COLLATE NOCASE ASC")

        return getListCloseCursor(cursor)
    }

    /**
     * Starts from the base values and adds every asset column. Link ids are not written here,
     * because they live in separate tables that the operation overrides below fill. Enum fields
     * other than licensePlateState are written by name, the form cursorToModel parses back.
     */
    override fun modelToValues(asset: IAsset): ContentValues {
        val values = setupValues(asset)

        //region Explicit mappings
        values.putNull("assetType", asset.assetType.name)
        values.putNull("deactivatedAt", asset.deactivatedAt)
        values.putNull("deletedAt", asset.deletedAt)

        values.putNull("eldConnectionType", asset.eldConnectionType)
        values.putNull("eldDevice", asset.eldDevice.name)
        values.putNull("eldDeviceDescription", asset.eldDeviceDescription)
        values.putNull("eldEsn", asset.eldEsn)
        values.putNull("eldDeviceManufacturer", asset.eldDeviceManufacturer)
        values.putNull("eldDeviceName", asset.eldDeviceName)
        values.putNull("eldMacAddress", asset.eldMacAddress)
        values.putNull("eldPassword", asset.eldPassword)
        values.putNull("eldPin", asset.eldPin)
        values.putNull("eldWifiApSsid", asset.eldWifiApSsid)
        values.putNull("eldWifiApPassword", asset.eldWifiApPassword)
        values.putNull("eldWifiSsid", asset.eldWifiSsid)

        values.putNull("firmwareVersion", asset.firmwareVersion)
        values.putNull("gpsSource", asset.gpsSource.name)
        values.putNull("homeTerminalId", asset.homeTerminalId)
        values.putNull("licensePlate", asset.licensePlate)
        values.putNull("licensePlateState", asset.licensePlateState)
        values.putNull("name", asset.name)
        values.putNull("odometerOffsetKm", asset.odometerOffsetKm)
        values.putNull("regulationMode", asset.regulationMode.name)
        values.putNull("vbusConnectionRequired", asset.vbusConnectionRequired)
        values.putNull("useGpsOdometer", asset.useGpsOdometer)
        values.putNull("useManualEngineHours", asset.useManualEngineHours)

        values.putNull("vin", asset.vin)
        //endregion

        return values
    }

    /**
     * Replaces the asset's link rows wholesale. After the base update operations, it deletes every
     * visibility-set and form link for model.id and then inserts one row per id the model holds.
     * Each delete is added before its inserts, so when the batch runs in order the tables end up
     * holding exactly the model's ids. An empty id list leaves the asset with no links of that
     * kind.
     */
    override fun addUpdateOperations(
        operations: MutableList<ContentProviderOperationWithModel>,
        model: IAsset,
        checkForVersionNumMatch: Boolean,
        shouldIncrement: Boolean
    ) {
        super.addUpdateOperations(operations, model, checkForVersionNumMatch, shouldIncrement)

        var deleteCpo = ContentProviderOperation
                .newDelete(VtContract.DbAsset.ASSET_VISIBILITY_SET_CONTENT_URI)
                .withSelection("assetId=?", arrayOf(model.id.toString()))
                .build()
        // Link operations carry no model; only the base operations are paired with one.
        operations.add(ContentProviderOperationWithModel(null, deleteCpo))

        // For asset 12 with visibilitySetIds [4, 9], this adds inserts (12, 4) and (12, 9).
        for (i in model.visibilitySetIds.indices) {
            val visibilitySetId = model.visibilitySetIds[i]
            val cpo = ContentProviderOperation
                    .newInsert(VtContract.DbAsset.ASSET_VISIBILITY_SET_CONTENT_URI)
                    .withValue("assetId", model.id)
                    .withValue("visibilitySetId", visibilitySetId)
                    .build()
            operations.add(ContentProviderOperationWithModel(null, cpo))
        }


        deleteCpo = ContentProviderOperation
                .newDelete(VtContract.DbAsset.ASSET_TO_FORM_CONTENT_URI)
                .withSelection("assetId=?", arrayOf(model.id.toString()))
                .build()
        operations.add(ContentProviderOperationWithModel(null, deleteCpo))

        for (formId in model.formIds) {
            val cpo = ContentProviderOperation
                    .newInsert(VtContract.DbAsset.ASSET_TO_FORM_CONTENT_URI)
                    .withValue("assetId", model.id)
                    .withValue("formId", formId)
                    .build()
            operations.add(ContentProviderOperationWithModel(null, cpo))
        }
    }

    /**
     * A new asset has no id yet, so its link rows take the id from the asset insert's result
     * instead of model.id.
     */
    override fun addInsertOperations(operations: MutableList<ContentProviderOperationWithModel>, model: IAsset) {
        super.addInsertOperations(operations, model)

        // Assumes the base call appended the asset insert as the last operation. idx is that
        // operation's position: with 5 operations already queued and one added by the base, idx is
        // 5, and each back reference puts the id produced by operation 5 into assetId.
        val idx = operations.size - 1

        for (i in model.visibilitySetIds.indices) {
            val visibilitySetId = model.visibilitySetIds[i]

            val cpo = ContentProviderOperation
                    .newInsert(VtContract.DbAsset.ASSET_VISIBILITY_SET_CONTENT_URI)
                    .withValueBackReference("assetId", idx)
                    .withValue("visibilitySetId", visibilitySetId)
                    .build()
            operations.add(ContentProviderOperationWithModel(null, cpo))
        }

        for (formId in model.formIds) {
            val cpo = ContentProviderOperation
                    .newInsert(VtContract.DbAsset.ASSET_TO_FORM_CONTENT_URI)
                    .withValueBackReference("assetId", idx)
                    .withValue("formId", formId)
                    .build()
            operations.add(ContentProviderOperationWithModel(null, cpo))
        }
    }

    /**
     * The MAC is upper-cased with the default locale before matching, so a lower-case input still
     * matches an address stored in upper case.
     */
    fun getAssetByVbusMacAddress(macAddress: String): IAsset? {
        val cursor = contentResolver.query(uri, null,
                "eldMacAddress=? AND deactivatedAt is null AND deletedAt is null AND restState!=?",
                arrayOf(macAddress.uppercase(Locale.getDefault()), RestState.DELETING.name),
                null)
        return getOneCloseCursor(cursor)
    }

    /**
     * Uses the same filter as getEquipmentsWithVisibilitySet but reads only id, name and type for
     * display. Paging is appended to the sort clause: limit 20 with offset 40 returns rows 41 to
     * 60 of the name ordering.
     */
    fun getBatchWrapperWithVisibilitySets(limit: Int, offset: Int, visibilitySetIds: LongArray): List<EquipmentUtil.AssetDisplayWrapper> {
        val visibilityJoinQuery = "SELECT DISTINCT a._id, name, assetType FROM Asset a INNER JOIN AssetVisibilitySet v on a._id=v.assetId WHERE v.visibilitySetId in (${TextUtils.join(",", visibilitySetIds.toList())}) AND a.assetType in (?,?) AND a.deactivatedAt is null AND a.deletedAt is null AND a.restState!=?"

        val args = arrayOf(AssetType.Vehicle.name, AssetType.Trailer.name, RestState.DELETING.name)

        val cursor = contentResolver.query(VtContract.DbAsset.ASSET_JOIN_VISIBILITY_SET_CONTENT_URI, null,
                visibilityJoinQuery, args, "name COLLATE NOCASE ASC LIMIT $limit OFFSET $offset"
        )
        return getAssetDisplayWrapperListCloseCursor(cursor)
    }


    /**
     * @return 指定id中未停用、未删除的资产列表
     */
    fun getEquipmentByAssetIds(assetIds: List<Long>): List<IAsset> {
        // The ids are joined into the IN list and the four conditions are combined with "and".
        // Unlike the visibility queries, this matches any asset type and applies no sort order.
        val selectionArr = mutableListOf(
            "_id in (${TextUtils.join(",", assetIds)})",
            "deactivatedAt IS NULL",
            "deletedAt IS NULL",
            "restState !=?")
        return getListCloseCursor(
            contentResolver.query(
                uri,
                null,
                TextUtils.join(" and ", selectionArr),
                arrayOf(RestState.DELETING.name),
                null
            )
        )
    }

    /**
     * 根据服务器id获取资产列表
     */
    fun getEquipmentByAssetServerIds(assetServerIds: List<Long>): List<IAsset> {
        // Same filter as getEquipmentByAssetIds, but it matches serverId rather than the local
        // _id.
        return getListCloseCursor(
            contentResolver.query(
                uri,
                null,
                TextUtils.join(
                    " and ",
                    mutableListOf(
                        "serverId in (${TextUtils.join(",", assetServerIds)})",
                        "deactivatedAt IS NULL",
                        "deletedAt IS NULL",
                        "restState !=?"
                    )
                ),
                arrayOf(RestState.DELETING.name),
                null
            )
        )
    }

    /**
     * Counts distinct assets, so an asset linked to two of the sets counts once. Returns 0 when
     * the cursor is null or has no row.
     */
    fun getEquipmentCountWithVisibilitySet(visibilitySetIds: LongArray): Int {
        val visibilityJoinQuery = "SELECT count(DISTINCT a._id) as count FROM Asset a INNER JOIN AssetVisibilitySet v on a._id=v.assetId WHERE v.visibilitySetId in (${TextUtils.join(",", visibilitySetIds.toList())}) AND a.assetType in (?,?) AND a.deactivatedAt is null AND a.deletedAt is null AND a.restState!=?"

        val args = arrayOf(AssetType.Vehicle.name, AssetType.Trailer.name, RestState.DELETING.name)

        val cursor = contentResolver.query(VtContract.DbAsset.ASSET_JOIN_VISIBILITY_SET_CONTENT_URI, null,
                visibilityJoinQuery, args, null
        )
        cursor?.let {
            if (it.moveToFirst()) {
                // apply closes the cursor after the count has been read, and the value read is
                // what is returned.
                return it.getInt(0).apply { it.close() }
            }
        }
        return 0
    }

    fun getEquipmentByName(assetName: String): IAsset? {
        // The argument order matches the selection: restState first, then the name that COLLATE
        // NOCASE compares without regard to case.
        val args = arrayOf(RestState.DELETING.name, assetName)

        val cursor = contentResolver.query(
                uri, null, "restState!=? AND deactivatedAt is null AND deletedAt is null AND name =? COLLATE NOCASE", args, null
        )
        return getOneCloseCursor(cursor)
    }

    /**
     * Collects the asset's form ids in ascending order. On an empty cursor, moveToFirst leaves it
     * after the last row, so the loop adds nothing.
     */
    private fun getFormIds(assetId: Long): List<Long> {
        val cursor = contentResolver.query(
                VtContract.DbAsset.ASSET_TO_FORM_CONTENT_URI,
                arrayOf("formId"),
                "assetId=?",
                arrayOf(assetId.toString()),
                "formId ASC"
        )

        val l = ArrayList<Long>()

        cursor?.let {
            it.moveToFirst()

            while (!it.isAfterLast) {
                l.add(it.getLong(0))
                it.moveToNext()
            }

            it.close()
        }

        return l
    }

    /**
     * Sizes the array from the row count, then fills it in row order. A null cursor yields an
     * empty array.
     */
    private fun getVisibilitySetIds(assetId: Long): LongArray {
        val cursor = contentResolver.query(
                VtContract.DbAsset.ASSET_VISIBILITY_SET_CONTENT_URI,
                arrayOf("visibilitySetId"),
                "assetId=?",
                arrayOf(assetId.toString()),
                null
        )

        var l = LongArray(0)

        cursor?.let {
            l = LongArray(it.count)

            it.moveToFirst()

            var i = 0
            while (!it.isAfterLast) {
                // The id is read as a long, so ids beyond the Int range survive.
                l[i] = it.getLong(0)
                it.moveToNext()
                i++
            }

            it.close()
        }

        return l
    }

    /**
     * use closes the cursor even if a read throws. A missing type falls back to Vehicle, as in
     * cursorToModel.
     */
    private fun getAssetDisplayWrapperListCloseCursor(cursor: Cursor?): ArrayList<EquipmentUtil.AssetDisplayWrapper> {
        val l = ArrayList<EquipmentUtil.AssetDisplayWrapper>()

        if (cursor != null) {
            cursor.use { cursor ->
                cursor.moveToFirst()

                while (!cursor.isAfterLast) {
                    val name = cursor.getString(cursor.getColumnIndex("name"))
                    val id = cursor.getLong(cursor.getColumnIndex("_id"))
                    val assetType: AssetType = getEnumOrNull<AssetType>(cursor, "assetType") ?: AssetType.Vehicle
                    l.add(EquipmentUtil.AssetDisplayWrapper(name, id, assetType))
                    cursor.moveToNext()
                }
            }
        }

        return l
    }
}
