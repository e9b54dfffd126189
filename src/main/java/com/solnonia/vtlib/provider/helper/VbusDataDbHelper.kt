/*
 * Persists vehicle-bus samples, such as engine readings, fuel, location and driver state, as rows
 * in the vbus provider. It also offers pruning by timestamp and a newest-sample lookup per
 * vehicle. cursorToModel builds the model through its constructor and only then lets setupModel
 * fill the shared fields. modelToValues writes every column through putNull on top of setupValues.
 */
package com.solnonia.vtlib.provider.helper

import android.content.Context
import android.database.Cursor
import android.text.TextUtils
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.provider.VtContract

class VbusDataDbHelper(context: Context) : AbstractDbHelper<VbusData>(
    context,
    VtContract.DbVbusData.VBUS_DATA_CONTENT_URI,
    VtContract.DbVbusData.AVAILABLE_COLUMNS
) {

    /**
     * The constructor needs the values first, so setupModel runs afterwards in also instead of
     * before, as other helpers do.
     */
    override fun cursorToModel(cursor: Cursor) = VbusData(
        timestamp = cursor.getRDateTime("timestamp"),
        engineRpm = cursor.getDouble(cursor.getColumnIndex("engineRpm")),
        speedKph = cursor.getDouble(cursor.getColumnIndex("speedKph")),
        odometerKm = cursor.getDouble(cursor.getColumnIndex("odometerKm")),
        engineHours = cursor.getDouble(cursor.getColumnIndex("engineHours")),
        vehicleAssetId = cursor.getLongOrNull("vehicleAssetId"),
        driverHistoryId = cursor.getLongOrNull("driverHistoryId"),
        userServerId = cursor.getLongOrNull("userServerId") ?: 0,
        batteryVoltage = cursor.getDoubleOrNull("batteryVoltage"),
        engineCoolantTempCelsius = cursor.getDoubleOrNull("engineCoolantTempCelsius"),
        engineOilPressurekPa = cursor.getDoubleOrNull("engineOilPressurekPa"),
        fuelEconomy = cursor.getDoubleOrNull("fuelEconomy"),
        totalFuelUsed = cursor.getDoubleOrNull("totalFuelUsed"),
        fuelRate = cursor.getDoubleOrNull("fuelRate"),
        highResOdometerKm = cursor.getDoubleOrNull("highResOdometerKm"),
        ignition = cursor.getBooleanOrNull("ignition"),
        latitude = cursor.getDoubleOrNull("latitude"),
        longitude = cursor.getDoubleOrNull("longitude"),
        parkingBrake = cursor.getLongOrNull("parkingBrake")?.toInt(),
        ptoStatus = cursor.getBooleanOrNull("ptoStatus"),
        seatBelt = cursor.getBooleanOrNull("seatBelt"),
        throttle = cursor.getDoubleOrNull("throttle"),
        transCurrentGear = cursor.getLongOrNull("transCurrentGear")?.toInt(),
        tripOdometerKm = cursor.getDoubleOrNull("tripOdometerKm"),
        vin = cursor.getStringOrNull("vin")
    ).also { setupModel(cursor, it) }

    /**
     * Writes some columns that cursorToModel does not read back: heading, managerName, milStatus
     * and the engineRpm, engineHours, odometerKm and speedKph timestamp columns.
     */
    override fun modelToValues(model: VbusData) = setupValues(model).apply {
        putNull("vehicleAssetId", model.vehicleAssetId)
        putNull("batteryVoltage", model.batteryVoltage)
        putNull("driverHistoryId", model.driverHistoryId)
        putNull("engineCoolantTempCelsius", model.engineCoolantTempCelsius)
        putNull("engineOilPressurekPa", model.engineOilPressurekPa)
        putNull("engineRpm", model.engineRpm)
        putNull("engineRpmTimestamp", model.engineRpmTimestamp)
        putNull("engineHoursTimestamp", model.engineHoursTimestamp)
        putNull("engineHours", model.engineHours)
        putNull("fuelEconomy", model.fuelEconomy)
        putNull("fuelRate", model.fuelRate)
        putNull("totalFuelUsed", model.totalFuelUsed)
        putNull("heading", model.heading)
        putNull("highResOdometerKm", model.highResOdometerKm)
        putNull("ignition", model.ignition)
        putNull("latitude", model.latitude)
        putNull("longitude", model.longitude)
        putNull("managerName", model.managerName)
        putNull("milStatus", model.milStatus)
        putNull("odometerKm", model.odometerKm)
        putNull("odometerKmTimestamp", model.odometerKmTimestamp)
        putNull("parkingBrake", model.parkingBrake)
        putNull("ptoStatus", model.ptoStatus)
        putNull("seatBelt", model.seatBelt)
        putNull("timestamp", model.timestamp)
        putNull("throttle", model.throttle)
        putNull("tripOdometerKm", model.tripOdometerKm)
        putNull("transCurrentGear", model.transCurrentGear)
        putNull("userServerId", model.userServerId)
        putNull("speedKphTimestamp", model.speedKphTimestamp)
        putNull("speedKph", model.speedKph)
        putNull("vin", model.vin)
    }

    /**
     * Compares the stored timestamp against before.millis. This assumes the column holds the same
     * millisecond value.
     */
    fun deleteAllBeforeTimestamp(before: RDateTime) {

        // The comparison is strict, so with before.millis = 1000 a row at 999 is deleted and a row
        // at 1000 is kept.
        val selection = "timestamp" + " <?"
        val selectionArgs = arrayOf(before.millis.toString())
        contentResolver.delete(VtContract.DbVbusData.VBUS_DATA_CONTENT_URI, selection, selectionArgs)
    }


    fun getNewestForVehicle(vehicleAssetId: Long): VbusData? {
        // Builds "restState!=? and vehicleAssetId==?", which skips rows that are being deleted.
        val selection = TextUtils.join(" and ", arrayOf("restState!=?", "vehicleAssetId==?"))
        val selectionArgs = arrayOf<String>(RestState.DELETING.name, vehicleAssetId.toString())

        return contentResolver.query(
            VtContract.DbVbusData.VBUS_DATA_CONTENT_URI,
            null,
            selection,
            selectionArgs,
            "timestamp DESC LIMIT 1"
        ).getOneCloseCursor()
    }
}
