/*
 * Exposes the Room database through Android's ContentProvider API. A shared UriMatcher turns each
 * content URI into an integer code, and that code decides the table, the projection check, the
 * default sort and whether an operation is allowed at all. Queries either run the caller's own SQL
 * for the join routes or build a single-table SELECT with SupportSQLiteQueryBuilder, while
 * inserts, updates and deletes go straight to the writable database. Every call needs onCreate to
 * have run first, because it sets the database field all methods share. Writes broadcast a change
 * on their URI unless its query string equals VtContract.DO_NOT_NOTIFY, and returned cursors watch
 * their URI so they hear those broadcasts. applyBatch runs a list of such writes inside one
 * transaction.
 */
package com.solnonia.vtlib.provider

import android.content.ContentProvider
import android.content.ContentProviderOperation
import android.content.ContentProviderResult
import android.content.ContentUris
import android.content.ContentValues
import android.content.OperationApplicationException
import android.content.UriMatcher
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.provider.BaseColumns
import android.util.Log
import androidx.sqlite.db.SupportSQLiteQueryBuilder
import com.solnonia.vtlib.exceptions.VtSqlException
import com.solnonia.vtlib.room.AppDatabase
import com.solnonia.vtlib.util.extensions.TAG

/**
 * Wraps the solnonia db.
 */
class VtProvider : ContentProvider() {

    /**
     * Shared by every instance of the provider: the matcher is filled once, when the class is
     * first loaded, and is only read afterwards.
     */
    companion object {
        /**
         * Every route is registered under this authority, so a URI with any other authority
         * matches nothing and each operation rejects it.
         */
        private val AUTHORITY = VtContract.CONTENT_AUTHORITY
        /**
         * NO_MATCH (-1) is what match returns for an unregistered URI; every when block in this
         * class sends -1 to its else arm, which throws.
         */
        private val sURIMatcher = UriMatcher(UriMatcher.NO_MATCH)

        /**
         * Most tables get a pair of codes: the bare name addresses the whole table and the "#"
         * form, which accepts only an all-digit segment, addresses one row by _id. getType, query,
         * insert, update, delete and getTable all switch on these numbers, so a new route needs an
         * arm in each method that should accept it.
         */
        init {
            sURIMatcher.addURI(AUTHORITY, "Asset", 11)
            sURIMatcher.addURI(AUTHORITY, "Asset/#", 12)
            sURIMatcher.addURI(AUTHORITY, "AssetToForm", 14)
            sURIMatcher.addURI(AUTHORITY, "AssetVisibilitySet", 16)
            // The literal segment cannot collide with Asset/#, because # accepts digits only;
            // query serves this route from the caller's SQL, and getTable has no table for it.
            sURIMatcher.addURI(AUTHORITY, "Asset/asset_join_visibility_sets", 17)
            sURIMatcher.addURI(AUTHORITY, "AssetStatus", 25)
            sURIMatcher.addURI(AUTHORITY, "AssetStatus/#", 26)
            sURIMatcher.addURI(AUTHORITY, "DeviceManagerConnectionStatus", 31)
            sURIMatcher.addURI(AUTHORITY, "DeviceManagerConnectionStatus/#", 32)
            sURIMatcher.addURI(AUTHORITY, "DriverCalc", 41)
            sURIMatcher.addURI(AUTHORITY, "DriverCalc/#", 42)
            sURIMatcher.addURI(AUTHORITY, "DriverDaily", 51)
            sURIMatcher.addURI(AUTHORITY, "DriverDaily/#", 52)
            sURIMatcher.addURI(AUTHORITY, "DriverDailyField", 53)
            sURIMatcher.addURI(AUTHORITY, "DriverDailyDocument", 61)
            sURIMatcher.addURI(AUTHORITY, "DriverDailyDocument/#", 62)
            sURIMatcher.addURI(AUTHORITY, "DriverDailyDocumentMedia", 63)
            sURIMatcher.addURI(AUTHORITY, "DriverDailyDocumentMedia/#", 64)
            sURIMatcher.addURI(AUTHORITY, "DriverHistory", 71)
            sURIMatcher.addURI(AUTHORITY, "DriverHistory/#", 72)
            // Both DriverHistory join routes, with or without a trailing id, run the caller's SQL
            // in query, and that trailing id is not applied to the statement.
            sURIMatcher.addURI(AUTHORITY, "DriverHistory_JOIN_DriverHistory/#", 74)
            sURIMatcher.addURI(AUTHORITY, "DriverHistory_JOIN_DriverHistory", 73)
            sURIMatcher.addURI(AUTHORITY, "DriverStatus", 75)
            sURIMatcher.addURI(AUTHORITY, "DriverStatus/#", 76)
            sURIMatcher.addURI(AUTHORITY, "Dvir", 81)
            sURIMatcher.addURI(AUTHORITY, "Dvir/#", 83)
            // Code 82 sits between the Dvir pair 81 and 83; like the other join routes it is read
            // only through raw SQL.
            sURIMatcher.addURI(AUTHORITY, "Dvir/dvir_join_dvir_forms", 82)
            sURIMatcher.addURI(AUTHORITY, "DvirSignature", 84)
            sURIMatcher.addURI(AUTHORITY, "DvirSignature/#", 85)
            sURIMatcher.addURI(AUTHORITY, "DvirForm", 91)
            sURIMatcher.addURI(AUTHORITY, "DvirForm/#", 92)
            // Writes to 88 go to the DvirToDvirForm table, but query sends 88 down the raw SQL
            // path with the join routes.
            sURIMatcher.addURI(AUTHORITY, "DvirToDvirForm", 88)
            sURIMatcher.addURI(AUTHORITY, "DvirFormMediaMap", 93)
            sURIMatcher.addURI(AUTHORITY, "DvirFormMediaMap/#", 94)
            sURIMatcher.addURI(AUTHORITY, "DvirArea", 101)
            sURIMatcher.addURI(AUTHORITY, "DvirArea/#", 102)
            // Join route served only by raw SQL in query; getTable has no table for 103.
            sURIMatcher.addURI(AUTHORITY, "DvirArea/dvir_area_joins", 103)
            sURIMatcher.addURI(AUTHORITY, "DvirMedia", 111)
            sURIMatcher.addURI(AUTHORITY, "DvirMedia/#", 112)
            sURIMatcher.addURI(AUTHORITY, "DvirPoint", 121)
            sURIMatcher.addURI(AUTHORITY, "DvirPoint/#", 122)
            sURIMatcher.addURI(AUTHORITY, "DvirPointToMedia", 123)
            // Join route served only by raw SQL in query; getTable has no table for 124.
            sURIMatcher.addURI(AUTHORITY, "DvirPoint/dvir_point_joins", 124)
            sURIMatcher.addURI(AUTHORITY, "EldMalfunction", 131)
            sURIMatcher.addURI(AUTHORITY, "EldMalfunction/#", 132)
            sURIMatcher.addURI(AUTHORITY, "JobSite", 151)
            sURIMatcher.addURI(AUTHORITY, "JobSite/#", 152)
            sURIMatcher.addURI(AUTHORITY, "JobSiteField", 153)
            sURIMatcher.addURI(AUTHORITY, "LoggedInUser", 161)
            sURIMatcher.addURI(AUTHORITY, "RequestMetric", 181)
            sURIMatcher.addURI(AUTHORITY, "RequestMetric/#", 182)
            sURIMatcher.addURI(AUTHORITY, "RequestDataMetric", 185)
            sURIMatcher.addURI(AUTHORITY, "RequestDataMetric/#", 186)
            sURIMatcher.addURI(AUTHORITY, "FailedResourceSync", 187)
            sURIMatcher.addURI(AUTHORITY, "FailedResourceSync/#", 188)
            sURIMatcher.addURI(AUTHORITY, "Terminal", 191)
            sURIMatcher.addURI(AUTHORITY, "Terminal/#", 192)
            sURIMatcher.addURI(AUTHORITY, "User", 195)
            sURIMatcher.addURI(AUTHORITY, "User/#", 196)
            sURIMatcher.addURI(AUTHORITY, "UserPreference", 201)
            sURIMatcher.addURI(AUTHORITY, "UserPreference/#", 202)
            sURIMatcher.addURI(AUTHORITY, "VbusData", 211)
            sURIMatcher.addURI(AUTHORITY, "VbusData/#", 212)
            sURIMatcher.addURI(AUTHORITY, "WebPageCacheInfo", 215)
            sURIMatcher.addURI(AUTHORITY, "WebPageCacheInfo/#", 216)
            sURIMatcher.addURI(AUTHORITY, "WorkOrder", 221)
            sURIMatcher.addURI(AUTHORITY, "WorkOrder/#", 222)
            sURIMatcher.addURI(AUTHORITY, "WorkOrderField", 223)
            sURIMatcher.addURI(AUTHORITY, "WorkOrderCheckInOut", 224)
            sURIMatcher.addURI(AUTHORITY, "WorkOrderCheckInOut/#", 225)
            sURIMatcher.addURI(AUTHORITY, "WorkOrderMedia", 226)
            sURIMatcher.addURI(AUTHORITY, "WorkOrderMedia/#", 227)
            sURIMatcher.addURI(AUTHORITY, "AccountProperty", 1)
            sURIMatcher.addURI(AUTHORITY, "AccountProperty/#", 2)
        }
    }

    /**
     * Set by onCreate; any call that reaches it before onCreate throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var appDatabase: AppDatabase

    /**
     * Returns a dir MIME type for whole-table codes and an item type for single-row codes, for
     * example .../Asset/5 matches 12 and gives vnd.android.cursor.item/asset. A code with no arm
     * here throws UnsupportedOperationException instead of returning null, so a route must be
     * listed here as well for a resolver to learn its type.
     */
    override fun getType(uri: Uri): String? {
        val match = sURIMatcher.match(uri)

        when (match) {
            1 -> return "vnd.android.cursor.dir/account_properties"
            2 -> return "vnd.android.cursor.item/account_property"
            11 -> return "vnd.android.cursor.dir/assets"
            12 -> return "vnd.android.cursor.item/asset"
            14 -> return "vnd.android.cursor.dir/asset_forms"
            25 -> return "vnd.android.cursor.dir/asset_statuses"
            26 -> return "vnd.android.cursor.item/asset_status"
            31 -> return "vnd.android.cursor.dir/device_manager_connection_statuses"
            32 -> return "vnd.android.cursor.item/DeviceManagerConnectionStatus"
            41 -> return "vnd.android.cursor.dir/driver_calcs"
            42 -> return "vnd.android.cursor.item/driver_calc"
            51 -> return "vnd.android.cursor.dir/driver_dailys"
            52 -> return "vnd.android.cursor.item/driver_daily"
            61 -> return "vnd.android.cursor.dir/driver_daily_documents"
            62 -> return "vnd.android.cursor.item/driver_daily_document"
            63 -> return "vnd.android.cursor.dir/driver_daily_document_medias"
            64 -> return "vnd.android.cursor.item/driver_daily_document_media"
            71 -> return "vnd.android.cursor.dir/driver_histories"
            72 -> return "vnd.android.cursor.item/driver_history"
            75 -> return "vnd.android.cursor.dir/driver_statuses"
            76 -> return "vnd.android.cursor.item/driver_status"
            81 -> return "vnd.android.cursor.dir/dvirs"
            83 -> return "vnd.android.cursor.item/dvir"
            84 -> return "vnd.android.cursor.dir/dvir_signatures"
            85 -> return "vnd.android.cursor.item/dvir_signature"
            88 -> return "vnd.android.cursor.dir/dvir_to_dvir_forms"
            91 -> return "vnd.android.cursor.dir/dvir_forms"
            92 -> return "vnd.android.cursor.item/dvir_form"
            93 -> return "vnd.android.cursor.dir/dvir_form_medias"
            94 -> return "vnd.android.cursor.item/dvir_form_media"
            111 -> return "vnd.android.cursor.dir/dvir_medias"
            112 -> return "vnd.android.cursor.item/dvir_media"
            121 -> return "vnd.android.cursor.dir/dvir_points"
            122 -> return "vnd.android.cursor.item/dvir_point"
            123 -> return "vnd.android.cursor.dir/dvir_point_to_medias"
            101 -> return "vnd.android.cursor.dir/dvir_areas"
            102 -> return "vnd.android.cursor.item/dvir_area"
            131 -> return "vnd.android.cursor.dir/monitors"
            132 -> return "vnd.android.cursor.item/monitor"
            151 -> return "vnd.android.cursor.dir/jobsites"
            152 -> return "vnd.android.cursor.item/jobsite"
            161 -> return "vnd.android.cursor.dir/logged_in_users"
            181 -> return "vnd.android.cursor.dir/request_metrics"
            182 -> return "vnd.android.cursor.item/request_metric"
            185 -> return "vnd.android.cursor.dir/request_data_metrics"
            186 -> return "vnd.android.cursor.item/request_data_metric"
            187 -> return "vnd.android.cursor.dir/failed_resource_syncs"
            188 -> return "vnd.android.cursor.item/failed_resource_sync"
            191 -> return "vnd.android.cursor.dir/terminals"
            192 -> return "vnd.android.cursor.item/terminal"
            195 -> return "vnd.android.cursor.dir/users"
            196 -> return "vnd.android.cursor.item/user"
            201 -> return "vnd.android.cursor.dir/user_preferences"
            202 -> return "vnd.android.cursor.item/user_preference"
            215 -> return "vnd.android.cursor.dir/WebPageCacheInfo"
            216 -> return "vnd.android.cursor.item/WebPageCacheInfo"
            221 -> return "vnd.android.cursor.dir/workorders"
            222 -> return "vnd.android.cursor.item/workorder"
            224 -> return "vnd.android.cursor.dir/workorder_checks"
            225 -> return "vnd.android.cursor.item/workorder_check"
            226 -> return "vnd.android.cursor.dir/workorder_medias"
            227 -> return "vnd.android.cursor.item/workorder_media"
            else -> throw UnsupportedOperationException("Unknown uri: $uri")
        }
    }

    /**
     * The system calls this on the main thread when the provider is created. It uses the
     * application context to open the database, and returning true reports that the provider
     * loaded.
     */
    override fun onCreate(): Boolean {
        val context = context!!.applicationContext
        appDatabase = AppDatabase.getDatabase(context)
        return true
    }

    /**
     * Deletes the rows of every table Room manages and keeps the schema. It issues no
     * notifyChange, so cursors handed out by query are not told that their data is gone.
     */
    fun resetDatabase() {
        appDatabase.clearAllTables()
    }

    /**
     * Resolves the URI to a code, then either returns a cursor over the caller's own SQL for the
     * join routes or checks the projection, picks a default sort and builds a single-table SELECT.
     * An unmatched URI throws IllegalArgumentException. The returned cursor watches the request
     * URI, so a later notifyChange on it from insert, update or delete marks the cursor's data as
     * changed.
     */
    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor {
        // Starts as the caller's order; whole-table arms replace it with a default only when it is
        // null or empty, so an empty string counts as no order.
        var sqlSortOrder = sortOrder

        val match = sURIMatcher.match(uri)
        val db = appDatabase.openHelper.readableDatabase

        // built on first use: the join queries run their own SQL and have no single table
        val builder by lazy { SupportSQLiteQueryBuilder.builder(getTable(match)) }

        // Each arm only prepares state: the projection check, the sort and sometimes a filter. The
        // SELECT is built once after the when, except in the raw SQL arms, which return their own
        // cursor.
        when (match) {
            // Whole-table arms without a default sort leave the row order to SQLite, because a
            // null order adds no ORDER BY clause.
            1 -> {
                checkColumns(
                    VtContract.DbAccountProperty.ACCOUNT_PROPERTY_CONTENT_URI,
                    VtContract.DbAccountProperty.AVAILABLE_COLUMNS,
                    projection
                )
            }
            2 -> {
                checkColumns(
                    VtContract.DbAccountProperty.ACCOUNT_PROPERTY_CONTENT_URI,
                    VtContract.DbAccountProperty.AVAILABLE_COLUMNS,
                    projection
                )
                builder.selection(BaseColumns._ID + " =?", arrayOf(uri.lastPathSegment))
            }
            11 -> {
                checkColumns(
                    VtContract.DbAsset.ASSET_CONTENT_URI,
                    VtContract.DbAsset.AVAILABLE_COLUMNS,
                    projection
                )
                // COLLATE NOCASE makes the name sort case-insensitive: "apple" comes before "Bus",
                // whereas plain binary order would put "Bus" first because 'B' sorts below 'a'.
                sqlSortOrder = if (sqlSortOrder.isNullOrEmpty()) "name COLLATE NOCASE ASC" else sqlSortOrder
            }
            12 -> {
                checkColumns(
                    VtContract.DbAsset.ASSET_CONTENT_URI,
                    VtContract.DbAsset.AVAILABLE_COLUMNS,
                    projection
                )
                builder.selection(BaseColumns._ID + " =?", arrayOf(uri.lastPathSegment))
            }
            // AssetToForm gets the same name sort as assets but no projection check.
            14 -> sqlSortOrder =
                if (sqlSortOrder.isNullOrEmpty()) "name COLLATE NOCASE ASC" else sqlSortOrder
            // No projection check or sort here; the shared code after the when still selects from
            // AssetVisibilitySet with the caller's filter.
            16 -> {
            }
            17 -> {
                // Raw join query: the selection holds the SQL to run
                sqlSortOrder = if (sqlSortOrder.isNullOrEmpty()) "name COLLATE NOCASE ASC" else sqlSortOrder
                // The selection is the whole statement up to ORDER BY. For example "SELECT a.*
                // FROM Asset a JOIN ..." with no sortOrder becomes "... ORDER BY name COLLATE
                // NOCASE ASC". The projection is ignored, and a caller's sortOrder is appended as
                // written.
                val c = db.query("$selection ORDER BY $sqlSortOrder", selectionArgs ?: emptyArray())
                c.setNotificationUri(context!!.contentResolver, uri)
                return c
            }
            25 -> {
                checkColumns(
                    VtContract.DbAssetStatus.ASSET_STATUS_CONTENT_URI,
                    VtContract.DbAssetStatus.AVAILABLE_COLUMNS,
                    projection
                )
                sqlSortOrder = if (sqlSortOrder.isNullOrEmpty()) VtContract.VtCols.SORT_ORDER else sqlSortOrder
            }
            26 -> {
                checkColumns(
                    VtContract.DbAssetStatus.ASSET_STATUS_CONTENT_URI,
                    VtContract.DbAssetStatus.AVAILABLE_COLUMNS,
                    projection
                )
                builder.selection(BaseColumns._ID + " =?", arrayOf(uri.lastPathSegment))
            }
            31 -> {
                checkColumns(
                    VtContract.DbDeviceManagerConnectionStatus.DEVICE_MANAGER_CONNECTION_STATUS_CONTENT_URI,
                    VtContract.DbDeviceManagerConnectionStatus.AVAILABLE_COLUMNS,
                    projection
                )
                sqlSortOrder =
                    if (sqlSortOrder.isNullOrEmpty()) VtContract.VtCols.SORT_ORDER else sqlSortOrder
            }
            32 -> {
                checkColumns(
                    VtContract.DbDeviceManagerConnectionStatus.DEVICE_MANAGER_CONNECTION_STATUS_CONTENT_URI,
                    VtContract.DbDeviceManagerConnectionStatus.AVAILABLE_COLUMNS,
                    projection
                )
                builder.selection(BaseColumns._ID + " =?", arrayOf(uri.lastPathSegment))
            }
            41 -> {
                checkColumns(VtContract.DbDriverCalc.DRIVER_CALC_CONTENT_URI, VtContract.DbDriverCalc.AVAILABLE_COLUMNS, projection)
                sqlSortOrder = if (sqlSortOrder.isNullOrEmpty()) VtContract.VtCols.SORT_ORDER else sqlSortOrder
            }
            42 -> {
                checkColumns(VtContract.DbDriverCalc.DRIVER_CALC_CONTENT_URI, VtContract.DbDriverCalc.AVAILABLE_COLUMNS, projection)
                builder.selection(BaseColumns._ID + " =?", arrayOf(uri.lastPathSegment))
            }
            51 -> {
                checkColumns(VtContract.DbDriverDaily.DRIVER_DAILY_CONTENT_URI, VtContract.DbDriverDaily.AVAILABLE_COLUMNS, projection)
                // Daily logs come back oldest logDate first unless the caller orders them.
                sqlSortOrder = if (sqlSortOrder.isNullOrEmpty()) "logDate ASC" else sqlSortOrder
            }
            52 -> {
                checkColumns(VtContract.DbDriverDaily.DRIVER_DAILY_CONTENT_URI, VtContract.DbDriverDaily.AVAILABLE_COLUMNS, projection)
                builder.selection(BaseColumns._ID + " =?", arrayOf(uri.lastPathSegment))
            }
            // DriverDailyField gets no projection check and no default sort; it still reaches the
            // shared SELECT on its own table.
            53 -> {
            }
            61 -> {
                checkColumns(
                    VtContract.DbDriverDailyDocument.DRIVER_DAILY_DOCUMENT_CONTENT_URI,
                    VtContract.DbDriverDailyDocument.AVAILABLE_COLUMNS,
                    projection
                )
                // Driver daily documents default to newest dateTime first.
                sqlSortOrder = if (sqlSortOrder.isNullOrEmpty()) "dateTime DESC" else sqlSortOrder
            }
            62 -> {
                checkColumns(
                    VtContract.DbDriverDailyDocument.DRIVER_DAILY_DOCUMENT_CONTENT_URI,
                    VtContract.DbDriverDailyDocument.AVAILABLE_COLUMNS,
                    projection
                )
                builder.selection(BaseColumns._ID + " =?", arrayOf(uri.lastPathSegment))
            }
            63 -> sqlSortOrder =
                if (sqlSortOrder.isNullOrEmpty()) VtContract.VtCols.SORT_ORDER else sqlSortOrder
            64 -> builder.selection(
                BaseColumns._ID + " =?",
                arrayOf(uri.lastPathSegment)
            )
            71 -> {
                checkColumns(VtContract.DbDriverHistory.DRIVER_HISTORY_CONTENT_URI, VtContract.DbDriverHistory.AVAILABLE_COLUMNS, projection)
                // Ties on eventTime and validBeginTime are broken by "validEndTime is null ASC",
                // which is 0 for rows with an end time and 1 for open rows. So rows ending at 100
                // and 200 come first, in that order, and a row with no end comes last.
                sqlSortOrder = if (sqlSortOrder.isNullOrEmpty()) "eventTime ASC, validBeginTime ASC, validEndTime is null ASC, validEndTime ASC" else sqlSortOrder
            }
            72 -> {
                checkColumns(VtContract.DbDriverHistory.DRIVER_HISTORY_CONTENT_URI, VtContract.DbDriverHistory.AVAILABLE_COLUMNS, projection)
                builder.selection(BaseColumns._ID + " =?", arrayOf(uri.lastPathSegment))
            }
            73, 74 -> {
                // The selection must hold the complete SQL statement, and a null selection throws
                // NullPointerException here. Projection and sortOrder are not used, so any
                // ordering has to be written into the statement itself.
                val dc = db.query(selection!!, selectionArgs ?: emptyArray())
                dc.setNotificationUri(context!!.contentResolver, uri)
                return dc
            }
            75 -> {
                checkColumns(VtContract.DbDriverStatus.DRIVER_STATUS_CONTENT_URI, VtContract.DbDriverStatus.AVAILABLE_COLUMNS, projection)
                // Driver statuses default to oldest eventTime first.
                sqlSortOrder = if (sqlSortOrder.isNullOrEmpty()) "eventTime  ASC" else sqlSortOrder
            }
            76 -> {
                checkColumns(VtContract.DbDriverStatus.DRIVER_STATUS_CONTENT_URI, VtContract.DbDriverStatus.AVAILABLE_COLUMNS, projection)
                builder.selection(BaseColumns._ID + " =?", arrayOf(uri.lastPathSegment))
            }
            81 -> {
                checkColumns(VtContract.DbDvir.DVIR_CONTENT_URI, VtContract.DbDvir.AVAILABLE_COLUMNS, projection)
                sqlSortOrder = if (sqlSortOrder.isNullOrEmpty()) VtContract.VtCols.SORT_ORDER else sqlSortOrder
            }
            83 -> {
                checkColumns(VtContract.DbDvir.DVIR_CONTENT_URI, VtContract.DbDvir.AVAILABLE_COLUMNS, projection)
                builder.selection(BaseColumns._ID + " =?", arrayOf(uri.lastPathSegment))
            }
            // The Dvir join and DvirToDvirForm reads take the same raw path: the selection is the
            // full statement, and selectionArgs fill its placeholders.
            82, 88 -> {
                val dc = db.query(selection!!, selectionArgs ?: emptyArray())
                dc.setNotificationUri(context!!.contentResolver, uri)
                return dc
            }
            // The whole-table and single-row signature URIs share this arm, so both get the
            // default sort; for 85 the row filter comes from the id handling after the when.
            84, 85 -> {
                checkColumns(
                    VtContract.DbDvirSignature.DVIR_SIGNATURE_CONTENT_URI,
                    VtContract.DbDvirSignature.AVAILABLE_COLUMNS,
                    projection
                )
                checkColumns(
                    VtContract.DbDvirForm.DVIR_FORM_CONTENT_URI, VtContract.DbDvirForm.AVAILABLE_COLUMNS,
                    projection
                )
                sqlSortOrder =
                    if (sqlSortOrder.isNullOrEmpty()) VtContract.VtCols.SORT_ORDER else sqlSortOrder
            }
            91 -> {
                checkColumns(VtContract.DbDvirForm.DVIR_FORM_CONTENT_URI, VtContract.DbDvirForm.AVAILABLE_COLUMNS, projection)
                sqlSortOrder = if (sqlSortOrder.isNullOrEmpty()) VtContract.VtCols.SORT_ORDER else sqlSortOrder
            }
            92 -> {
                checkColumns(VtContract.DbDvirForm.DVIR_FORM_CONTENT_URI, VtContract.DbDvirForm.AVAILABLE_COLUMNS, projection)
                builder.selection(BaseColumns._ID + " =?", arrayOf(uri.lastPathSegment))
            }
            // Form media links and point media links share this arm and its default sort, but
            // getTable still gives each code its own table to select from.
            93, 123 -> {
                checkColumns(
                    VtContract.DbDvirFormToMedia.DVIR_FORM_MEDIA_CONTENT_URI,
                    VtContract.DbDvirFormToMedia.AVAILABLE_COLUMNS,
                    projection
                )
                sqlSortOrder =
                    if (sqlSortOrder.isNullOrEmpty()) VtContract.VtCols.SORT_ORDER else sqlSortOrder
            }
            94 -> {
                checkColumns(
                    VtContract.DbDvirFormToMedia.DVIR_FORM_MEDIA_CONTENT_URI,
                    VtContract.DbDvirFormToMedia.AVAILABLE_COLUMNS,
                    projection
                )
                builder.selection(BaseColumns._ID + " =?", arrayOf(uri.lastPathSegment))
            }
            101 -> {
                checkColumns(VtContract.DbDvirArea.DVIR_AREA_CONTENT_URI, VtContract.DbDvirArea.AVAILABLE_COLUMNS, projection)
                sqlSortOrder = if (sqlSortOrder.isNullOrEmpty()) VtContract.VtCols.SORT_ORDER else sqlSortOrder
            }
            102 -> {
                checkColumns(VtContract.DbDvirArea.DVIR_AREA_CONTENT_URI, VtContract.DbDvirArea.AVAILABLE_COLUMNS, projection)
                builder.selection(BaseColumns._ID + " =?", arrayOf(uri.lastPathSegment))
            }
            103 -> {
                // Raw DvirArea join: selection is the whole statement and sortOrder is not
                // applied.
                val dtm = db.query(selection!!, selectionArgs ?: emptyArray())
                dtm.setNotificationUri(context!!.contentResolver, uri)
                return dtm
            }
            111 -> {
                checkColumns(
                    VtContract.DbDvirPointToMedia.DVIR_FORM_MEDIA_CONTENT_URI,
                    VtContract.DbDvirPointToMedia.AVAILABLE_COLUMNS,
                    projection
                )
                sqlSortOrder = if (sqlSortOrder.isNullOrEmpty()) VtContract.VtCols.SORT_ORDER else sqlSortOrder
            }
            112 -> {
                checkColumns(
                    VtContract.DbDvirPointToMedia.DVIR_FORM_MEDIA_CONTENT_URI,
                    VtContract.DbDvirPointToMedia.AVAILABLE_COLUMNS,
                    projection
                )
                builder.selection(BaseColumns._ID + " =?", arrayOf(uri.lastPathSegment))
            }
            121 -> {
                checkColumns(VtContract.DbDvirPoint.DVIR_POINT_CONTENT_URI, VtContract.DbDvirPoint.AVAILABLE_COLUMNS, projection)
                sqlSortOrder = if (sqlSortOrder.isNullOrEmpty()) VtContract.VtCols.SORT_ORDER else sqlSortOrder
            }
            122 -> {
                checkColumns(VtContract.DbDvirPoint.DVIR_POINT_CONTENT_URI, VtContract.DbDvirPoint.AVAILABLE_COLUMNS, projection)
                builder.selection(BaseColumns._ID + " =?", arrayOf(uri.lastPathSegment))
            }
            124 -> {
                // Raw DvirPoint join: selection is the whole statement and sortOrder is not
                // applied.
                val dp = db.query(selection!!, selectionArgs ?: emptyArray())
                dp.setNotificationUri(context!!.contentResolver, uri)
                return dp
            }
            131 -> {
                checkColumns(VtContract.DbEldMalfunction.ELD_MALFUNCTION_CONTENT_URI, VtContract.DbEldMalfunction.AVAILABLE_COLUMNS, projection)
                sqlSortOrder = if (sqlSortOrder.isNullOrEmpty()) VtContract.VtCols.SORT_ORDER else sqlSortOrder
            }
            132 -> {
                checkColumns(VtContract.DbEldMalfunction.ELD_MALFUNCTION_CONTENT_URI, VtContract.DbEldMalfunction.AVAILABLE_COLUMNS, projection)
                builder.selection(BaseColumns._ID + " =?", arrayOf(uri.lastPathSegment))
            }
            151 -> {
                checkColumns(VtContract.DbJobSite.JOBSITE_CONTENT_URI, VtContract.DbJobSite.AVAILABLE_COLUMNS, projection)
                sqlSortOrder = if (sqlSortOrder.isNullOrEmpty()) VtContract.VtCols.SORT_ORDER else sqlSortOrder
            }
            152 -> {
                checkColumns(VtContract.DbJobSite.JOBSITE_CONTENT_URI, VtContract.DbJobSite.AVAILABLE_COLUMNS, projection)
                builder.selection(BaseColumns._ID + " =?", arrayOf(uri.lastPathSegment))
            }
            // JobSiteField and WorkOrderField get no projection check or default sort; they still
            // reach the shared SELECT on their own tables.
            153, 223 -> {
            }
            161 -> {
                checkColumns(
                    VtContract.DbLoggedInUser.LOGGED_IN_USER_CONTENT_URI,
                    VtContract.DbLoggedInUser.AVAILABLE_COLUMNS,
                    projection
                )
                // Logged-in users default to ascending email order.
                sqlSortOrder = if (sqlSortOrder.isNullOrEmpty()) "email ASC" else sqlSortOrder
            }
            // Request metrics, request data metrics, failed syncs, terminals and users have no
            // default sort, so without a caller order no ORDER BY is emitted.
            181 -> checkColumns(
                VtContract.DbRequestMetric.REQUEST_METRIC_CONTENT_URI, VtContract.DbRequestMetric.AVAILABLE_COLUMNS,
                projection
            )
            182 -> {
                checkColumns(
                    VtContract.DbRequestMetric.REQUEST_METRIC_CONTENT_URI, VtContract.DbRequestMetric.AVAILABLE_COLUMNS,
                    projection
                )
                builder.selection(BaseColumns._ID + " =?", arrayOf(uri.lastPathSegment))
            }
            185 -> checkColumns(
                VtContract.DbRequestDataMetric.REQUEST_DATA_METRIC_CONTENT_URI,
                VtContract.DbRequestDataMetric.AVAILABLE_COLUMNS,
                projection
            )
            186 -> {
                checkColumns(
                    VtContract.DbRequestDataMetric.REQUEST_DATA_METRIC_CONTENT_URI,
                    VtContract.DbRequestDataMetric.AVAILABLE_COLUMNS,
                    projection
                )
                builder.selection(BaseColumns._ID + " =?", arrayOf(uri.lastPathSegment))
            }
            187 -> checkColumns(
                VtContract.DbFailedResourceSync.FAILED_RESOURCE_SYNC_CONTENT_URI,
                VtContract.DbFailedResourceSync.AVAILABLE_COLUMNS,
                projection
            )
            188 -> {
                checkColumns(
                    VtContract.DbFailedResourceSync.FAILED_RESOURCE_SYNC_CONTENT_URI,
                    VtContract.DbFailedResourceSync.AVAILABLE_COLUMNS,
                    projection
                )
                builder.selection(BaseColumns._ID + " =?", arrayOf(uri.lastPathSegment))
            }
            191 -> checkColumns(
                VtContract.DbTerminal.TERMINAL_CONTENT_URI, VtContract.DbTerminal.AVAILABLE_COLUMNS,
                projection
            )
            192 -> {
                checkColumns(VtContract.DbTerminal.TERMINAL_CONTENT_URI, VtContract.DbTerminal.AVAILABLE_COLUMNS, projection)
                builder.selection(BaseColumns._ID + " =?", arrayOf(uri.lastPathSegment))
            }
            195 -> {
                checkColumns(VtContract.DbUser.USER_CONTENT_URI, VtContract.DbUser.AVAILABLE_COLUMNS, projection)
            }
            196 -> {
                checkColumns(VtContract.DbUser.USER_CONTENT_URI, VtContract.DbUser.AVAILABLE_COLUMNS, projection)
                builder.selection(BaseColumns._ID + " =?", arrayOf(uri.lastPathSegment))
            }
            201 -> {
                checkColumns(
                    VtContract.DbUserPreference.USER_PREFERENCE_CONTENT_URI,
                    VtContract.DbUserPreference.AVAILABLE_COLUMNS,
                    projection
                )
                sqlSortOrder =
                    if (sqlSortOrder.isNullOrEmpty()) VtContract.VtCols.SORT_ORDER else sqlSortOrder
            }
            202 -> {
                checkColumns(
                    VtContract.DbUserPreference.USER_PREFERENCE_CONTENT_URI,
                    VtContract.DbUserPreference.AVAILABLE_COLUMNS,
                    projection
                )
                builder.selection(BaseColumns._ID + " =?", arrayOf(uri.lastPathSegment))
            }
            211 -> {
                checkColumns(VtContract.DbVbusData.VBUS_DATA_CONTENT_URI, VtContract.DbVbusData.AVAILABLE_COLUMNS, projection)
                // Vbus samples default to oldest timestamp first.
                sqlSortOrder = if (sqlSortOrder.isNullOrEmpty()) "timestamp ASC" else sqlSortOrder
            }
            212 -> {
                checkColumns(VtContract.DbVbusData.VBUS_DATA_CONTENT_URI, VtContract.DbVbusData.AVAILABLE_COLUMNS, projection)
                builder.selection(BaseColumns._ID + " =?", arrayOf(uri.lastPathSegment))
            }
            215 -> {
                checkColumns(VtContract.DbWebPageCacheInfo.WEB_PAGE_CACHE_CONTENT_URI, VtContract.DbWebPageCacheInfo.AVAILABLE_COLUMNS, projection)
                sqlSortOrder = if (sqlSortOrder.isNullOrEmpty()) VtContract.VtCols.SORT_ORDER else sqlSortOrder
            }
            216 -> {
                checkColumns(VtContract.DbWebPageCacheInfo.WEB_PAGE_CACHE_CONTENT_URI, VtContract.DbWebPageCacheInfo.AVAILABLE_COLUMNS, projection)
                builder.selection(BaseColumns._ID + " =?", arrayOf(uri.lastPathSegment))
            }
            221 -> {
                checkColumns(VtContract.DbWorkOrder.WORKORDER_CONTENT_URI, VtContract.DbWorkOrder.AVAILABLE_COLUMNS, projection)
                sqlSortOrder = if (sqlSortOrder.isNullOrEmpty()) VtContract.VtCols.SORT_ORDER else sqlSortOrder
            }
            222 -> {
                checkColumns(VtContract.DbWorkOrder.WORKORDER_CONTENT_URI, VtContract.DbWorkOrder.AVAILABLE_COLUMNS, projection)
                builder.selection(BaseColumns._ID + " =?", arrayOf(uri.lastPathSegment))
            }
            224 -> {
                checkColumns(VtContract.DbWorkOrderCheck.WORKORDER_CHECK_CONTENT_URI, VtContract.DbWorkOrderCheck.AVAILABLE_COLUMNS, projection)
                sqlSortOrder = if (sqlSortOrder.isNullOrEmpty()) VtContract.VtCols.SORT_ORDER else sqlSortOrder
            }
            225 -> {
                checkColumns(VtContract.DbWorkOrderCheck.WORKORDER_CHECK_CONTENT_URI, VtContract.DbWorkOrderCheck.AVAILABLE_COLUMNS, projection)
                builder.selection(BaseColumns._ID + " =?", arrayOf(uri.lastPathSegment))
            }
            226 -> {
                checkColumns(VtContract.DbWorkOrderMedia.WORKORDER_MEDIA_CONTENT_URI, VtContract.DbWorkOrderMedia.AVAILABLE_COLUMNS, projection)
                sqlSortOrder =
                    if (sqlSortOrder.isNullOrEmpty()) VtContract.VtCols.SORT_ORDER else sqlSortOrder
            }
            227 -> {
                checkColumns(
                    VtContract.DbWorkOrderMedia.WORKORDER_MEDIA_CONTENT_URI,
                    VtContract.DbWorkOrderMedia.AVAILABLE_COLUMNS,
                    projection
                )
                builder.selection(BaseColumns._ID + " =?", arrayOf(uri.lastPathSegment))
            }
            else -> throw IllegalArgumentException("Unknown URI: $uri")
        }

        // Only an all-digit last segment counts as an id. On whole-table URIs the last segment is
        // the table name, which is not numeric, so those queries keep the caller's filter exactly
        // as given.
        val itemId = uri.lastPathSegment?.takeIf { it.toLongOrNull() != null }
        if (itemId != null) {
            val idSelection = BaseColumns._ID + " = ?"
            // Puts the id test first and wraps the caller's filter in parentheses so that an OR
            // inside it cannot bypass the id. For example .../Dvir/15 with "a = ? OR b = ?" and
            // args ["1","2"] becomes "_id = ? and (a = ? OR b = ?)" with args ["15","1","2"].
            builder.selection(
                if (selection.isNullOrEmpty()) idSelection else "$idSelection and ($selection)",
                arrayOf<Any?>(itemId, *(selectionArgs ?: emptyArray()))
            )
        } else {
            // With a null selection the SELECT has no WHERE clause and returns every row of the
            // table.
            builder.selection(selection, selectionArgs)
        }
        // A null projection selects every column with *, and a null sortOrder leaves out ORDER BY;
        // create only assembles the statement together with its bind args.
        val sqlQuery = builder.columns(projection).orderBy(sqlSortOrder).create()

        val c = db.query(sqlQuery)

        // Lets the cursor hear notifyChange calls for this URI; the write methods below notify on
        // exactly the URI they were given.
        c.setNotificationUri(context!!.contentResolver, uri)
        return c
    }

    /**
     * Accepts only whole-table codes; single-row and raw SQL routes fall to the else arm and throw
     * IllegalArgumentException. Returns the URI with the new row id appended, so .../Asset with id
     * 7 gives .../Asset/7.
     */
    override fun insert(uri: Uri, contentValues: ContentValues?): Uri? {
        // Null values throw IllegalArgumentException with a message that names the URI, before the
        // database is touched.
        val values = requireNotNull(contentValues) { "No values to insert into $uri" }
        val match = sURIMatcher.match(uri)
        val db = appDatabase.openHelper.writableDatabase
        // Assigned only inside the try; the catch always throws, so the code after the when always
        // sees a value.
        val id: Long

        when (match) {
            1,
            11,
            14,
            16,
            25,
            41,
            51,
            53,
            61,
            63,
            71,
            75,
            81,
            84,
            88,
            91,
            93,
            111,
            121,
            101,
            123,
            131,
            151,
            153,
            161,
            31,
            181,
            185,
            187,
            191,
            195,
            201,
            211,
            215,
            221,
            223,
            224,
            226 -> try {
                // With CONFLICT_NONE a constraint violation, such as a duplicate key, aborts the
                // statement and surfaces as SQLException. It is rethrown as VtSqlException
                // carrying the values, so the caller can see which row failed.
                id = db.insert(getTable(match), SQLiteDatabase.CONFLICT_NONE, values)
            } catch (e: SQLException) {
                throw VtSqlException("Problem while inserting into uri: $uri", e, values)
            }

            else -> throw IllegalArgumentException("Unknown URI: $uri")
        }

        // A row id of 0 or below is treated as a failed insert and thrown with the values; only a
        // positive id goes on to build the returned item URI.
        if (id <= 0) {
            throw VtSqlException("Invalid Id assigned while inserting into uri: $uri, id: $id", values = values)
        }

        // The whole query string must equal VtContract.DO_NOT_NOTIFY for the insert to stay
        // silent; a URI with no query, or with extra parameters, still notifies. Passing false for
        // syncToNetwork means no sync is requested.
        if (VtContract.DO_NOT_NOTIFY != uri.query) {
            context!!.contentResolver.notifyChange(uri, null, false)
        }
        return ContentUris.withAppendedId(uri, id)
    }

    /**
     * Whole-table codes delete the rows that match the selection. Single-row codes delete at most
     * the row whose _id is the last segment, further narrowed by the selection. Returns the number
     * of rows removed. SQLException is not wrapped here, unlike in insert and update.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        val rowsDeleted: Int
        var sqlID: String?

        val match = sURIMatcher.match(uri)
        val db = appDatabase.openHelper.writableDatabase

        when (match) {
            // A null or empty selection on a whole-table URI removes every row of that table.
            1,
            11,
            14,
            16,
            25,
            41,
            51,
            53,
            61,
            63,
            71,
            75,
            81,
            84,
            88,
            91,
            93,
            101,
            111,
            121,
            123,
            131,
            151,
            153,
            31,
            161,
            181,
            185,
            187,
            191,
            195,
            201,
            211,
            215,
            221,
            223,
            224,
            226 -> rowsDeleted = db.delete(getTable(match), selection, selectionArgs)

            2,
            12,
            26,
            42,
            52,
            62,
            64,
            72,
            76,
            83,
            85,
            92,
            94,
            102,
            122,
            112,
            132,
            152,
            32,
            182,
            186,
            188,
            192,
            196,
            202,
            212,
            216,
            222,
            225,
            227 -> {
                // The matcher routes only all-digit segments to these codes, so sqlID is a plain
                // number such as 15.
                sqlID = uri.lastPathSegment
                // For .../Dvir/15 the clause is "_id = 15" with no args. With selection "status =
                // ?" it becomes "_id = 15 and status = ?", and selectionArgs fill only the
                // caller's placeholders.
                rowsDeleted = if (selection.isNullOrEmpty()) {
                    db.delete(getTable(match), BaseColumns._ID + " = " + sqlID, null)
                } else {
                    db.delete(
                        getTable(match),
                        BaseColumns._ID + " = " + sqlID + " and " + selection,
                        selectionArgs
                    )
                }
            }

            else -> throw IllegalArgumentException("Unknown URI: $uri")
        }

        // Notifies only when something was actually removed, and honours the same DO_NOT_NOTIFY
        // query string as insert.
        if (rowsDeleted > 0 && VtContract.DO_NOT_NOTIFY != uri.query) {
            context!!.contentResolver.notifyChange(uri, null, false)
        }
        return rowsDeleted
    }

    /**
     * Routes the same way as delete but writes every column present in values on each matched row.
     * A null selection on a whole-table URI updates every row. Returns the number of rows changed.
     */
    override fun update(
        uri: Uri,
        contentValues: ContentValues?,
        selection: String?,
        selectionArgs: Array<String>?
    ): Int {
        // Null values throw IllegalArgumentException here; an empty ContentValues is also rejected
        // by the database layer with IllegalArgumentException, which the SQLException catches do
        // not wrap.
        val values = requireNotNull(contentValues) { "No values to update in $uri" }
        val rowsUpdated: Int
        var sqlID: String?

        val match = sURIMatcher.match(uri)
        val db = appDatabase.openHelper.writableDatabase

        when (match) {
            1,
            11,
            14,
            16,
            25,
            41,
            51,
            53,
            61,
            63,
            71,
            75,
            81,
            84,
            88,
            91,
            93,
            101,
            111,
            121,
            123,
            131,
            151,
            153,
            161,
            31,
            181,
            185,
            187,
            191,
            195,
            201,
            211,
            215,
            221,
            224,
            226 -> try {
                // Under CONFLICT_NONE an update that breaks a constraint aborts with SQLException.
                // It is rethrown as VtSqlException with the values, selection and args attached.
                rowsUpdated = db.update(getTable(match), SQLiteDatabase.CONFLICT_NONE, values, selection, selectionArgs)
            } catch (e: SQLException) {
                throw VtSqlException("Problem while updating uri: $uri", e, values, selection, selectionArgs)
            }

            2,
            12,
            26,
            42,
            52,
            62,
            64,
            72,
            76,
            83,
            85,
            92,
            94,
            102,
            122,
            112,
            132,
            152,
            32,
            182,
            186,
            188,
            192,
            196,
            202,
            212,
            216,
            222,
            225,
            227 -> try {
                sqlID = uri.lastPathSegment
                // Builds the same id clause as delete, for example "_id = 15 and status = ?" when
                // a selection is given and plain "_id = 15" when it is not.
                rowsUpdated = if (selection.isNullOrEmpty()) {
                    db.update(getTable(match), SQLiteDatabase.CONFLICT_NONE, values, BaseColumns._ID + " = " + sqlID, null)
                } else {
                    db.update(
                        getTable(match),
                        SQLiteDatabase.CONFLICT_NONE, values,
                        BaseColumns._ID + " = " + sqlID + " and " + selection,
                        selectionArgs
                    )
                }
            } catch (e: SQLException) {
                throw VtSqlException("Problem while updating uri: $uri", e, values, selection, selectionArgs)
            }

            else -> throw IllegalArgumentException("Unknown URI: $uri")
        }

        // Notifies only when at least one row changed, unless the URI's query string equals
        // DO_NOT_NOTIFY.
        if (rowsUpdated > 0 && VtContract.DO_NOT_NOTIFY != uri.query) {
            context!!.contentResolver.notifyChange(uri, null, false)
        }
        return rowsUpdated
    }

    /**
     * Apply operation array within a transaction.
     */
    override fun applyBatch(operations: ArrayList<ContentProviderOperation>): Array<ContentProviderResult?> {
        // One result slot per operation, filled in order; later operations read earlier slots for
        // back-references.
        val numOper = operations.size
        val results = arrayOfNulls<ContentProviderResult>(numOper)
        val supportSqLiteDatabase = appDatabase.openHelper.writableDatabase

        // Each operation calls back into this provider's insert, update or delete on the same
        // thread, and those methods take the writable database from the same open helper, so their
        // statements join this transaction.
        supportSqLiteDatabase.beginTransaction()
        try {
            for (i in 0 until numOper) {
                // apply receives the results so far and the current index, which lets an operation
                // use an earlier operation's new id as a value or in its selection.
                results[i] = operations[i].apply(this, results, i)
            }
            // Reached only if every operation returned; any exception skips it, so nothing is
            // committed.
            supportSqLiteDatabase.setTransactionSuccessful()
        } catch (ex: OperationApplicationException) {
            // Only OperationApplicationException is logged here. Other exceptions, such as
            // VtSqlException from insert, skip the log but still roll back through finally.
            Log.e(TAG, "An error occurred while performing a batch update.", ex)
            throw ex
        } finally {
            // Commits when the batch was marked successful; otherwise it rolls back the writes of
            // every operation in the batch.
            supportSqLiteDatabase.endTransaction()
        }
        return results
    }

    /**
     * Throws IllegalArgumentException that names every requested column missing from the allowed
     * set. A null projection, which means all columns, always passes, as does an empty array. For
     * example [name, foo, foo] checked against {_id, name} leaves {foo}, because duplicates
     * collapse in the set, so the message ends with "foo".
     */
    private fun checkColumns(uri: Uri, columns: Set<String>, projection: Array<String>?) {
        if (projection == null) {
            return
        }

        val projectionSet = HashSet<String>(projection.toList())
        projectionSet.removeAll(columns)
        if (projectionSet.isNotEmpty()) {
            val errorMessage =
                String.format("Unknown columns in projection for Uri %s: %s", uri, projectionSet.joinToString())
            throw IllegalArgumentException(errorMessage)
        }
    }

    /**
     * Maps a route code to its table name, with the whole-table and single-row codes of a table
     * sharing one name. The raw SQL join codes and the unmatched -1 throw
     * IllegalArgumentException, so callers must not pass those codes here.
     */
    private fun getTable(match: Int): String {
        return when (match) {
            1 -> "AccountProperty"
            2 -> "AccountProperty"
            11 -> "Asset"
            12 -> "Asset"
            14 -> "AssetToForm"
            16 -> "AssetVisibilitySet"
            25 -> "AssetStatus"
            26 -> "AssetStatus"
            31 -> "DeviceManagerConnectionStatus"
            32 -> "DeviceManagerConnectionStatus"
            41 -> "DriverCalc"
            42 -> "DriverCalc"
            51 -> "DriverDaily"
            52 -> "DriverDaily"
            53 -> "DriverDailyField"
            61 -> "DriverDailyDocument"
            62 -> "DriverDailyDocument"
            63 -> "DriverDailyDocumentMedia"
            64 -> "DriverDailyDocumentMedia"
            71 -> "DriverHistory"
            72 -> "DriverHistory"
            75 -> "DriverStatus"
            76 -> "DriverStatus"
            81 -> "Dvir"
            83 -> "Dvir"
            84 -> "DvirSignature"
            85 -> "DvirSignature"
            88 -> "DvirToDvirForm"
            91 -> "DvirForm"
            92 -> "DvirForm"
            93 -> "DvirFormMediaMap"
            94 -> "DvirFormMediaMap"
            101 -> "DvirArea"
            102 -> "DvirArea"
            111 -> "DvirMedia"
            112 -> "DvirMedia"
            121 -> "DvirPoint"
            122 -> "DvirPoint"
            123 -> "DvirPointToMedia"
            131 -> "EldMalfunction"
            132 -> "EldMalfunction"
            151 -> "JobSite"
            152 -> "JobSite"
            153 -> "JobSiteField"
            223 -> "WorkOrderField"
            161 -> "LoggedInUser"
            181 -> "RequestMetric"
            182 -> "RequestMetric"
            185 -> "RequestDataMetric"
            186 -> "RequestDataMetric"
            187 -> "FailedResourceSync"
            188 -> "FailedResourceSync"
            191 -> "Terminal"
            192 -> "Terminal"
            195 -> "User"
            196 -> "User"
            201 -> "UserPreference"
            202 -> "UserPreference"
            211 -> "VbusData"
            212 -> "VbusData"
            215 -> "WebPageCacheInfo"
            216 -> "WebPageCacheInfo"
            221 -> "WorkOrder"
            222 -> "WorkOrder"
            224 -> "WorkOrderCheckInOut"
            225 -> "WorkOrderCheckInOut"
            226 -> "WorkOrderMedia"
            227 -> "WorkOrderMedia"
            else -> throw IllegalArgumentException("No table for URI match $match")
        }
    }

}
