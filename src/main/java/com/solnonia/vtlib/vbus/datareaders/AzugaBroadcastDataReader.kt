/*
 * Turns broadcasts from an external vehicle-data app into updates on the shared vbusDataBuilder
 * inherited from AbstractVbusDataReader. startReader registers a receiver for ignition and
 * vehicle-data actions and then asks the sender for a connection status. Each broadcast is handed
 * to the worker handler, which copies whichever extras are present into the builder. Only
 * vehicle-data broadcasts then pass the builder through processVbusDataBuilder. dispose drops
 * queued work and unregisters the receiver, so it must follow startReader.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.extensions.getTAG
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler
import io.reactivex.rxjava3.core.Observer

/**
 * Only adds the broadcast transport; all constructor arguments go unchanged to the base class,
 * whose vbusDataBuilder is the state both receive methods mutate.
 */
class AzugaBroadcastDataReader(
    appContext: Context,
    devicePreferences: VtDevicePreferences,
    userSession: UserSession,
    workerHandler: Handler,
    selectedVehicle: VbusVehicle,
    managerName: String,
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
     * onReceive runs on the main thread, but every builder mutation is posted to workerHandler, so
     * all reads and writes of vbusDataBuilder happen in that handler's queue order.
     */
    private val eventReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            workerHandler.post {

                when (intent.action) {
                    INTENT_ACTION_IGNITION -> receiveIgnitionInformation(intent.extras)

                    INTENT_ACTION_VEHICLE -> {
                        receiveAzugaEvent(intent.extras)
                        // Ignition broadcasts only update the builder, while vehicle broadcasts
                        // also hand it to processVbusDataBuilder and keep whatever builder it
                        // returns for the next event.
                        vbusDataBuilder = processVbusDataBuilder(vbusDataBuilder)
                    }
                }

            }
        }
    }

    /**
     * Registers before broadcasting the connect action, so a reply sent as soon as the sender sees
     * the connect intent already has a receiver.
     */
    override fun startReader() {
        val intentFilterCb = IntentFilter(INTENT_ACTION_IGNITION)
        intentFilterCb.addAction(INTENT_ACTION_VEHICLE)
        appContext.registerReceiver(eventReceiver, intentFilterCb)
        appContext.sendBroadcast(Intent(INTENT_ACTION_CONNECT))
    }

    /**
     * Pending posted broadcasts are removed first, so none can touch the builder after disposal
     * begins.
     */
    override fun dispose() {
        workerHandler.removeCallbacksAndMessages(null)

        try {
            // Android throws IllegalArgumentException for a receiver that is not registered, for
            // example when startReader never ran or dispose runs twice; it is recorded to
            // Crashlytics instead of propagating.
            appContext.unregisterReceiver(eventReceiver)
        } catch (e: IllegalArgumentException) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Sets only the fields whose keys are present, so a broadcast carrying just the ignition flag
     * leaves the previous VIN, firmware and serial values in the builder.
     */
    private fun receiveIgnitionInformation(extras: Bundle?) {
        if (extras == null) return

        Log.d(getTAG(),
            "\nAzuga ignition status received. extras: ${
                extras.keySet().joinToString("\n")
            }\n"
        )

        // getBoolean is read only after containsKey, because a missing key would otherwise read as
        // false and look like ignition off.
        if (extras.containsKey(FIELD_ISIGNITIONON)) {
            vbusDataBuilder.setIgnition(extras.getBoolean(FIELD_ISIGNITIONON))
        }
        if (extras.containsKey(FIELD_VIN)) {
            vbusDataBuilder.setVin(extras.getString(FIELD_VIN))
        }
        if (extras.containsKey(FIELD_FIRMWARE_VERSION)) {
            vbusDataBuilder.setFirmwareVersion(extras.getString(FIELD_FIRMWARE_VERSION))
        }
        if (extras.containsKey(FIELD_DEVICE_SERIAL_NUMBER)) {
            vbusDataBuilder.setDeviceSerialNumber(extras.getString(FIELD_DEVICE_SERIAL_NUMBER))
        }
    }

    /**
     * Each measured value is paired with its own timestamp extra, falling back to the current time
     * when that timestamp key is absent, so a value is never stored without a time.
     */
    private fun receiveAzugaEvent(extras: Bundle?) {
        if (extras == null) return

        Log.d(getTAG(),
            "\n\nAzuga event received. extras: ${
                extras.keySet().joinToString("\n")
            }\n"
        )

        // The event timestamp is always set, even when no other field is present; a broadcast with
        // no extras at all returns earlier and leaves it unchanged.
        vbusDataBuilder.setTimestamp(if (extras.containsKey(FIELD_TIMESTAMP))
            RDateTime(extras.getLong(FIELD_TIMESTAMP))
        else RDateTime.now())
        if (extras.containsKey(FIELD_VEHICLESPEED)) {
            vbusDataBuilder.setSpeedKph(extras.getDouble(FIELD_VEHICLESPEED))
            vbusDataBuilder.setSpeedKphTimestamp(
                if (extras.containsKey(FIELD_VEHICLESPEED_TIMESTAMP)) RDateTime(
                    extras.getLong(FIELD_VEHICLESPEED_TIMESTAMP)
                ) else RDateTime.now()
            )
        }
        if (extras.containsKey(FIELD_ENGINERPM)) {
            vbusDataBuilder.setEngineRpm(extras.getDouble(FIELD_ENGINERPM))
            vbusDataBuilder.setEngineRpmTimestamp(
                if (extras.containsKey(FIELD_ENGINERPM_TIMESTAMP)) RDateTime(
                    extras.getLong(FIELD_ENGINERPM_TIMESTAMP)
                ) else RDateTime.now()
            )
        }
        if (extras.containsKey(FIELD_ENGINEHOURS)) {
            vbusDataBuilder.setEngineHours(extras.getDouble(FIELD_ENGINEHOURS))
            vbusDataBuilder.setEngineHoursTimestamp(
                if (extras.containsKey(FIELD_ENGINEHOURS_TIMESTAMP)) RDateTime(
                    extras.getLong(FIELD_ENGINEHOURS_TIMESTAMP)
                ) else RDateTime.now()
            )
        }
        if (extras.containsKey(FIELD_ODOMETER)) {
            vbusDataBuilder.setOdometerKm(extras.getDouble(FIELD_ODOMETER))
            vbusDataBuilder.setOdometerKmTimestamp(
                if (extras.containsKey(FIELD_ODOMETER_TIMESTAMP)) RDateTime(
                    extras.getLong(
                        FIELD_ODOMETER_TIMESTAMP
                    )
                ) else RDateTime.now()
            )
        }
        // The double is truncated toward zero by toInt, so an accuracy of 12.9 is stored as 12.
        // Heading below is handled the same way, so 359.7 becomes 359.
        if (extras.containsKey(FIELD_GPSFIXACCURACY)) {
            vbusDataBuilder.setGpsFixAccuracy(extras.getDouble(FIELD_GPSFIXACCURACY).toInt())
        }
        if (extras.containsKey(FIELD_LATITUDE)) {
            vbusDataBuilder.setLatitude(extras.getDouble(FIELD_LATITUDE))
        }
        if (extras.containsKey(FIELD_LONGITUDE)) {
            vbusDataBuilder.setLongitude(extras.getDouble(FIELD_LONGITUDE))
        }
        if (extras.containsKey(FIELD_HEADING)) {
            vbusDataBuilder.setHeading(extras.getDouble(FIELD_HEADING).toInt())
        }
        // The check reads the builder rather than the extras, so a GPS timestamp is accepted
        // whenever a coordinate is already held, including one from an earlier broadcast. Unlike
        // the other measured values, it has no fallback to the current time.
        if (vbusDataBuilder.latitude != null || vbusDataBuilder.longitude != null) {
            if (extras.containsKey(FIELD_GPS_TIMESTAMP)) {
                vbusDataBuilder.setLatlonTimestamp(RDateTime(extras.getLong(FIELD_GPS_TIMESTAMP)))
            }
        }
        if (extras.containsKey(FIELD_SATELLITE)) {
            vbusDataBuilder.setSatellite(extras.getInt(FIELD_SATELLITE))
        }
    }

    /**
     * Action names and extra keys must match the sending app exactly; any extra under another key
     * is silently ignored.
     */
    companion object {
        private const val INTENT_ACTION_IGNITION = "com.azuga.eld.action.IGNITION_UPDATED"
        private const val INTENT_ACTION_VEHICLE = "com.azuga.eld.action.VEHICLE_DATA_UPDATED"
        private const val INTENT_ACTION_CONNECT = "com.azuga.eld.action.CONNECTION_STATUS"

        private const val FIELD_ISIGNITIONON = "isIgnitionOn"
        private const val FIELD_VIN = "vin"
        private const val FIELD_FIRMWARE_VERSION = "firmwareVersion"
        private const val FIELD_DEVICE_SERIAL_NUMBER = "deviceSerialNumber"

        private const val FIELD_TIMESTAMP = "timestamp"
        private const val FIELD_VEHICLESPEED = "vehicleSpeed"
        private const val FIELD_VEHICLESPEED_TIMESTAMP = "vehicleSpeedTimestamp"
        private const val FIELD_ENGINERPM = "engineRpm"
        private const val FIELD_ENGINERPM_TIMESTAMP = "engineRpmTimestamp"
        private const val FIELD_ENGINEHOURS = "engineHours"
        private const val FIELD_ENGINEHOURS_TIMESTAMP = "engineHoursTimestamp"
        private const val FIELD_ODOMETER = "odometer"
        private const val FIELD_ODOMETER_TIMESTAMP = "odometerTimestamp"
        private const val FIELD_GPSFIXACCURACY = "gpsFixAccuracy"
        private const val FIELD_LATITUDE = "latitude"
        private const val FIELD_LONGITUDE = "longitude"
        private const val FIELD_HEADING = "heading"
        private const val FIELD_GPS_TIMESTAMP = "gpsTimestamp"
        private const val FIELD_SATELLITE = "satellite"
    }

}
