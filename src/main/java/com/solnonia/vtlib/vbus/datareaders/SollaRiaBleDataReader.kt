/*
 * Connects to a SollaRia ELD over Bluetooth LE and turns its data records into vehicle bus
 * records. startReader creates the EldManager, connects it with the data and connection-state
 * callbacks, and registers a local broadcast receiver for debug requests. Data records, debug
 * requests and disconnects each post their work onto workerHandler, so builder updates and
 * connection resets run on that handler's thread. dispose removes the receiver, drops the
 * connection and then defers to the base class.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.util.Log
import android.widget.Toast
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.sollaria.eldblelib.EldBleConnectionStateChangeCallback
import com.sollaria.eldblelib.EldBleDataCallback
import com.sollaria.eldblelib.EldBroadcast
import com.sollaria.eldblelib.EldBroadcastTypes
import com.sollaria.eldblelib.EldDataRecord
import com.sollaria.eldblelib.EldManager
import com.solnonia.hos.util.toRDateTime
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler
import io.reactivex.rxjava3.core.Observer
import org.joda.time.DateTime

class SollaRiaBleDataReader(
    appContext: Context,
    devicePreferences: VtDevicePreferences,
    userSession: UserSession,
    workerHandler: Handler,
    selectedVehicle: VbusVehicle,
    managerName: String,
    btDevice:BluetoothDevice,
    vbusEvents: VbusEvents,
    vbusCachedDataObserver: Observer<VbusData>,
    vbusDataObserver: Observer<VbusData>,
    errorHandler: IVbusDataStreamErrorHandler
) : AbstractVbusDataReader(
    appContext,
    devicePreferences,
    userSession,
    workerHandler,
    selectedVehicle,
    managerName,
    vbusCachedDataObserver,
    vbusDataObserver,
    errorHandler,
    vbusEvents
) {
    /**
     * Assigned only in startReader, so any use before then throws; dispose checks isInitialized
     * for that reason.
     */
    lateinit var eldManager: EldManager
    /**
     * The only broadcast type requested from the ELD, and the data callback also ignores any other
     * type it receives.
     */
    private val desiredBroadcastTypes = setOf(EldBroadcastTypes.ELD_DATA_RECORD)
    private val device = btDevice

    override fun startReader() {
        eldManager = EldManager.GetEldManager(
            appContext, "YOUR_SOLLARIA_APP_KEY")
        eldManager.ConnectToELd(
            eldDataBleCallback,
            desiredBroadcastTypes,
            stateChangeCallback,
            device
        )
        LocalBroadcastManager.getInstance(appContext)
            .registerReceiver(
                debugRequestBroadcastReceiver, IntentFilter("ACTION_SOLLARIA_SEND_DEBUG_DATA")
            )
    }

    /**
     * Moves sendDebugInfo onto the worker thread instead of the thread that delivers the
     * broadcast.
     */
    private val debugRequestBroadcastReceiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            workerHandler.post {
                sendDebugInfo()
            }
        }
    }

    /**
     * Asks the ELD for debug data, then shows the returned value in a short toast and in the debug
     * log. It relies on eldManager, so it must not run before startReader.
     */
    fun sendDebugInfo() {
        val log = eldManager.RequestDebugData()
        Toast.makeText(appContext, "Debug data sent: $log", Toast.LENGTH_SHORT).show()
        Log.d("Debug Data Sent: ", log.toString())
    }

    /**
     * Bluetooth Connection callback
     */
    private val stateChangeCallback = object : EldBleConnectionStateChangeCallback() {
        // States other than connected and disconnected are ignored. A disconnect writes to the
        // debug file when debug mode is on, then posts a reset to errorHandler with the formatted
        // message and true.
        override fun onConnectionStateChange(newState: Int) {
            when (newState) {
                BluetoothProfile.STATE_CONNECTED -> Log.i(TAG, "Bluetooth LE Connected")
                BluetoothProfile.STATE_DISCONNECTED -> {
                    if (devicePrefs.isDebugMode) CrashUtils.logToDebugFile(
                        TAG,
                        "gattCallback Bluetooth LE Disconnected"
                    )
                    workerHandler.post {
                        errorHandler.resetConnection(
                            String.format(
                                "Request time out. %s connection will be reset.", managerName
                            ), true
                        )
                    }
                }
            }
        }
    }

    /**
     * Data receiving callback
     */
    private val eldDataBleCallback = object : EldBleDataCallback() {
        override fun OnDataRecord(eldBroadcast: EldBroadcast?, eldBroadcastTypes: EldBroadcastTypes?) {
            if (eldBroadcastTypes == EldBroadcastTypes.ELD_DATA_RECORD) {
                workerHandler.post {
                    // The try is inside the posted block, so a failure of the cast or the builder
                    // on the worker thread is caught and logged there.
                    try {
                        // The cast throws if the broadcast is not an EldDataRecord, and a null
                        // broadcast fails it as well; both cases reach the catch below.
                        val eldDataRecord = eldBroadcast as EldDataRecord
                        // One timestamp is shared by odometer, engine hours, RPM and speed, so
                        // they read as a single sample.
                        val now = RDateTime.now()


                        vbusDataBuilder.setFirmwareVersion(eldDataRecord.firmwareVersion)
                        vbusDataBuilder.setVin(eldDataRecord.vin)
                        vbusDataBuilder.setOdometerKm(eldDataRecord.odometer)
                        vbusDataBuilder.setOdometerKmTimestamp(now)
                        vbusDataBuilder.setEngineHours(eldDataRecord.engineHours)
                        vbusDataBuilder.setEngineHoursTimestamp(now)
                        vbusDataBuilder.setEngineRpm(eldDataRecord.rpm)
                        vbusDataBuilder.setEngineRpmTimestamp(now)
                        vbusDataBuilder.setSpeedKph(eldDataRecord.speed)
                        vbusDataBuilder.setSpeedKphTimestamp(now)
                        // A coordinate of exactly 0.0 is sent as null, so a zero position is
                        // reported as missing rather than as zero.
                        vbusDataBuilder.setLatitude(if (eldDataRecord.lattitude != 0.0) eldDataRecord.lattitude else null)
                        vbusDataBuilder.setLongitude(if (eldDataRecord.longitude != 0.0) eldDataRecord.longitude else null)
                        // The position timestamp comes from the record's gpsDateTime, converted
                        // through a Joda DateTime, not from the phone clock used above.
                        vbusDataBuilder.setLatlonTimestamp(
                            DateTime(
                                eldDataRecord.gpsDateTime
                            ).toRDateTime())
                        // The returned builder replaces the current one and receives the next
                        // record.
                        vbusDataBuilder = processVbusDataBuilder(vbusDataBuilder)

                    } catch (e: Exception) {
                        Log.e(TAG, "failed to parse sollaria data", e)
                        if (devicePreferences.isDebugMode) CrashUtils.logToDebugFile(e)
                    }
                }
            }
        }
    }

    override fun dispose() {
        // Any IllegalArgumentException from removing the receiver is swallowed, so the disconnect
        // and super.dispose still run.
        try {
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(debugRequestBroadcastReceiver)
        } catch (e: IllegalArgumentException) {
        }
        // dispose can run before startReader has ever run, and then there is no manager to
        // disconnect.
        if (::eldManager.isInitialized) {
            eldManager.DisconnectEld()
        }
        super.dispose()
    }

    companion object
}
