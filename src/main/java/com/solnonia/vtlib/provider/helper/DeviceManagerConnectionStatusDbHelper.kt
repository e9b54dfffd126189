/*
 * Keeps the device manager's connection history as a series of rows, and treats the row with no
 * end timestamp as the open, current one. insertCurrentConnectionStatus closes that open row by
 * setting its end to the same instant the new row begins. It queues both the update and the
 * insert, then sends them in one applyBatch call. endActiveConnectionStatus closes open rows
 * without starting a new one. cursorToModel and modelToValues convert between rows and
 * DeviceManagerConnectionStatus, and AbstractDbHelper supplies the shared columns, query helpers
 * and batch helpers.
 */
package com.solnonia.vtlib.provider.helper

import android.content.ContentValues
import android.content.Context
import android.database.Cursor

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.model.impl.DeviceManagerConnectionStatus
import com.solnonia.vtlib.provider.VtContract.DbDeviceManagerConnectionStatus.Companion.AVAILABLE_COLUMNS
import com.solnonia.vtlib.provider.VtContract.DbDeviceManagerConnectionStatus.Companion.DEVICE_MANAGER_CONNECTION_STATUS_CONTENT_URI
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.EnumUtils

class DeviceManagerConnectionStatusDbHelper(context: Context) :
    AbstractDbHelper<DeviceManagerConnectionStatus>(
        context,
        DEVICE_MANAGER_CONNECTION_STATUS_CONTENT_URI,
        AVAILABLE_COLUMNS
    ) {

    /**
     * Looks up the open row (endTimestamp NULL) for any asset. It is read again from the provider
     * on every access, so it reflects the table at the moment of the call.
     */
    private val currentStatus: DeviceManagerConnectionStatus?
        get() = getOneCloseCursor(
            contentResolver.query(
                DEVICE_MANAGER_CONNECTION_STATUS_CONTENT_URI,
                null,
                "endTimestamp IS NULL",
                null,
                null
            )
        )

    override fun cursorToModel(cursor: Cursor): DeviceManagerConnectionStatus {
        val model = DeviceManagerConnectionStatus()
        setupModel(cursor, model)
        model.beginTimestamp = getRDateTimeOrNull(cursor, "beginTimestamp")
        model.endTimestamp = getRDateTimeOrNull(cursor, "endTimestamp")
        model.assetId = getLongOrNull(cursor, "assetId")

        // EnumUtils.getEnum gets null as its third argument. Any null result, and a NULL column,
        // leads to DISCONNECTED on the following lines.
        val iCs = cursor.getColumnIndex("connectionStatus")
        val cs =
            if (!cursor.isNull(iCs))
                EnumUtils.getEnum(
                    ConnectionStatus::class.java,
                    cursor.getString(iCs),
                    null
                )
            else null

        model.connectionStatus = cs ?: ConnectionStatus.DISCONNECTED
        model.userServerId = cursor.getLong(cursor.getColumnIndex("userServerId"))
        return model
    }

    override fun modelToValues(model: DeviceManagerConnectionStatus): ContentValues {
        val cv = setupValues(model)
        cv.putNull("beginTimestamp", model.beginTimestamp)
        cv.putNull("endTimestamp", model.endTimestamp)
        cv.putNull("assetId", model.assetId)
        cv.put("beginTimestamp", model.beginTimestamp?.millis)
        cv.put("connectionStatus", model.connectionStatus?.name)
        cv.put("userServerId", model.userServerId)
        return cv
    }

    /**
     * Works like currentStatus but limited to one asset, with the id bound as a string argument.
     */
    fun getCurrentStatusByAsset(assetId: Long): DeviceManagerConnectionStatus? {
        return getOneCloseCursor(
            contentResolver.query(
                DEVICE_MANAGER_CONNECTION_STATUS_CONTENT_URI,
                null,
                "assetId ==?AND endTimestamp IS NULL",
                arrayOf(assetId.toString()),
                null
            )
        )
    }

    fun insertCurrentConnectionStatus(connectionStatus: ConnectionStatus, userServerId: Long, assetId: Long?) {
        // The open row must be read before the new one is queued. Otherwise the new row, which
        // also has a NULL end, would be indistinguishable from it.
        val currentStatus = currentStatus
        val operations = ArrayList<ContentProviderOperationWithModel>()
        // One shared timestamp means the closed row's end equals the new row's begin, so the
        // history has no gap. If no row is open, only the insert is queued.
        val now = RDateTime.now()

        if (currentStatus != null) {
            currentStatus.endTimestamp = now
            addUpdateOperations(operations, currentStatus)
        }

        val newStatus = DeviceManagerConnectionStatus()
        newStatus.connectionStatus = connectionStatus
        newStatus.beginTimestamp = now
        newStatus.userServerId = userServerId
        newStatus.assetId = assetId
        addInsertOperations(operations, newStatus)

        AppUtils.applyBatch(contentResolver, operations)
    }

    /**
     * Returns the number of rows the provider reports as updated, which is 0 when nothing was
     * open.
     */
    fun endActiveConnectionStatus(): Int {
        val cv = ContentValues()
        cv.put("endTimestamp", RDateTime.now().millis)
        return contentResolver.update(DEVICE_MANAGER_CONNECTION_STATUS_CONTENT_URI, cv, "endTimestamp is null", null)
    }
}
