/*
 * Turns a text stream from a Bluetooth LE vehicle device into vehicle data updates on the shared
 * vbusDataBuilder inherited from the base reader. Fragments passed to receiveData are buffered
 * until a CRLF terminator completes a frame. populateVbus then splits each bracketed frame into
 * key:value fields, scales each field to its unit and passes the builder to
 * processVbusDataBuilder. The odometer comes from the OD field while it is positive; otherwise it
 * is the TP trip distance added to the last known asset odometer. The GATT callback closure is
 * built with this instance, and dispose also ends the heartbeat subscription.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.content.Context
import android.os.Handler
import android.util.Log
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.minutes
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import java.util.UUID
import kotlin.math.abs
import kotlinx.coroutines.runBlocking

class ValdeLin4230BleDataReader(
    appContext: Context,
    devicePreferences: VtDevicePreferences,
    userSession: UserSession,
    workerHandler: Handler,
    selectedVehicle: VbusVehicle,
    managerName: String,
    btDevice: BluetoothDevice,
    vbusEvents: VbusEvents,
    vbusCachedDataObserver: Observer<VbusData>,
    vbusDataObserver: Observer<VbusData>,
    errorHandler: IVbusDataStreamErrorHandler
) : AbstractVbusBleDataReader(
    appContext,
    devicePreferences,
    userSession,
    workerHandler,
    selectedVehicle,
    managerName,
    btDevice,
    vbusEvents,
    vbusCachedDataObserver,
    vbusDataObserver,
    errorHandler
) {
    private var useTripOdometer: Boolean = false
    /**
     * Starts at Double.MAX_VALUE so that the first TP reading is always lower and becomes the trip
     * baseline.
     */
    private var startingTripOdometer: Double = Double.MAX_VALUE
    /**
     * Blocks the constructing thread while it reads the asset status; it falls back to 0.0 when
     * there is none.
     */
    private var assetStatusOdom: Double = runBlocking { appState.getAssetStatus(vbusVehicle.vehicleId)?.totalOdometerKm ?: 0.0 }

    override val deviceGattCallback: BluetoothGattCallback
        get() = gattCallback
    val TAG = "CalAmp4230BleDataReader"
    val SCAN_PERIOD = 3.minutes
    val acctPropUtil =
        VtApplication.instance.appComponent.accountPropertyUtil

    var servicesDiscovered = false
    var creditCharacteristicUUID: UUID = UUID.fromString("F3B3DC02-0451-1126-4029-BAB249EA4311")
    var writeCharacteristicUUID: UUID = UUID.fromString("F3B3DC03-0451-1126-4029-BAB249EA4311")
    var dataProvidingCharacteristicUUID: UUID =
        UUID.fromString("F3B3DC01-0451-1126-4029-BAB249EA4311")
    val INTERVAL: Long = 5

    private val gattCallback = ValdeLin4230BleDataReaderGattCallbackClosure(workerHandler, this, managerName, errorHandler)

    var creditCounter = 0
    lateinit var creditCharacteristic: BluetoothGattCharacteristic
    lateinit var writeCharacteristic: BluetoothGattCharacteristic
    var heartbeatDisposable: Disposable? = null

    private var messageBuilder: StringBuilder = StringBuilder()

    fun receiveData(value: String) {
        messageBuilder.append(value)
        if (messageBuilder.contains("\r\n")) {
            // For example, a buffer of "[T:1;VIN:ABC]\r\n[VS" yields the frame "[T:1;VIN:ABC]",
            // and "[VS" is kept as the start of the next frame.
            val split = messageBuilder.split("\r\n")
            populateVbus(split[0])
            messageBuilder = StringBuilder(split[1])
        }
    }

    private fun populateVbus(dataDump: String) {
        // Frames without both brackets are dropped, and the builder is not processed for them.
        if (dataDump.startsWith('[') && dataDump.endsWith(']')) {
            val data = dataDump.trim('[', ']').split(";")
            data.forEach {
                try {
                    // A field with no colon throws on entry[1] and is caught below, so only that
                    // field is skipped and the rest of the frame is still parsed.
                    val entry = it.split(":")
                    val value = entry[1]
                    when (entry[0]) {
                        "T" -> vbusDataBuilder.timestamp = parseTimestamp(value)
                        "VIN" -> vbusDataBuilder.vin = value
                        "TP" ->
                            if(useTripOdometer) {
                                vbusDataBuilder.odometerKm = calculateOdometerFromTrip(value)
                                vbusDataBuilder.odometerKmTimestamp = RDateTime.now()
                            }
                        "EH" -> {
                            vbusDataBuilder.engineHours = parseAndScaleEngineHours(value)
                            vbusDataBuilder.engineHoursTimestamp = RDateTime.now()
                        }
                        "ES" -> {
                            vbusDataBuilder.engineRpm = parseAndScaleEngineSpeed(value)
                            vbusDataBuilder.engineRpmTimestamp = RDateTime.now()
                        }
                        "VS" -> {
                            vbusDataBuilder.speedKph = parseAndScaleVehicleSpeed(value)
                            vbusDataBuilder.speedKphTimestamp = RDateTime.now()
                        }
                        "OD" -> {
                            val odometerKm = parseAndScaleOdometer(value)
                            // A zero OD is treated as meaning the device has no odometer, which
                            // switches to the trip-based value.
                            if (odometerKm > 0) {
                                vbusDataBuilder.odometerKm = odometerKm
                                vbusDataBuilder.odometerKmTimestamp = RDateTime.now()
                                useTripOdometer = false
                            } else {
                                useTripOdometer = true
                            }
                        }
                        "LA" -> vbusDataBuilder.latitude = parseLatOrLon(value)
                        "LO" -> vbusDataBuilder.longitude = parseLatOrLon(value)
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "Error parsing valdelin data: $it")
                    if (devicePrefs.isDebugMode) CrashUtils.logToDebugFile(e)
                }
            }
            // The builder is replaced by whatever processVbusDataBuilder returns.
            vbusDataBuilder = processVbusDataBuilder(vbusDataBuilder)
        }
    }

    /**
     * For example, 200 becomes 10.0.
     */
    private fun parseAndScaleEngineHours(value: String) = value.toDouble() / 20

    // Values beyond 180 are in units of 1e-7 degrees
    private fun parseLatOrLon(value: String) : Double? {
        val latLon = value.toDouble()
        if (OdometerUtil.isZero(latLon)) return null
        // For example, 473456789 exceeds 180, so it becomes 47.3456789, while 47.5 is returned
        // unchanged.
        return if (abs(latLon) > 180.0) latLon / 10000000 else latLon
    }

    /**
     * For example, 123456 becomes 123.456 km.
     */
    private fun parseAndScaleOdometer(value: String) = value.toDouble() / 1000

    /**
     * For example, 2500 becomes 2500 * 3600 / 100000 = 90.0 kph.
     */
    private fun parseAndScaleVehicleSpeed(value: String) = value.toDouble() * 3600 / 100000

    /**
     * For example, 8000 becomes 800.0 rpm.
     */
    private fun parseAndScaleEngineSpeed(value: String) = value.toDouble() / 10

    /**
     * Multiplies seconds by 1000 to get the milliseconds passed to RDateTime.
     */
    private fun parseTimestamp(value: String) = RDateTime(value.toLong()*1000)

    // Odometer derived from the trip distance added to the last known asset odometer
    private fun calculateOdometerFromTrip(value: String): Double? {
        val scaledValue = (value.toDouble()/1000)
        if(scaledValue < 0) return null
        // A reading below the baseline, such as after a trip reset, becomes the new baseline and
        // refetches the asset odometer.
        if(scaledValue < startingTripOdometer) {
            startingTripOdometer = scaledValue
            assetStatusOdom = runBlocking { appState.getAssetStatus(vbusVehicle.vehicleId)?.totalOdometerKm ?: 0.0 }
        }
        // With a baseline of 5.0 and an asset odometer of 1000.0, a TP of 12000 gives 12.0 - 5.0 +
        // 1000.0 = 1007.0.
        return scaledValue - startingTripOdometer + assetStatusOdom
    }

    override fun dispose() {
        // Base cleanup runs first, and then the heartbeat subscription is disposed, if there is
        // one.
        super.dispose()
        heartbeatDisposable?.dispose()
    }
}
