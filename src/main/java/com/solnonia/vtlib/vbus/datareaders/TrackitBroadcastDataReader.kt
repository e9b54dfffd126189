/*
 * Receives vehicle data updates as Android broadcasts and merges them into the vbusDataBuilder
 * inherited from AbstractVbusDataReader. startReader registers a receiver for one action. Each
 * broadcast is posted to workerHandler, so parsing and processVbusDataBuilder run on that
 * handler's thread in arrival order. parseIntentData copies only the keys present in the extras,
 * so any field a broadcast leaves out stays as the builder already holds it. dispose clears
 * pending handler work and unregisters the receiver.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.util.Log
import androidx.core.content.ContextCompat

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler

import io.reactivex.rxjava3.core.Observer

class TrackitBroadcastDataReader(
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
) :
    AbstractVbusDataReader(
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


    override fun startReader() {
        // The receiver is exported, so broadcasts with this action sent by other apps are
        // delivered as well; the filter matches only the one action.
        ContextCompat.registerReceiver(appContext, eventReceiver, IntentFilter(ACTION_VEHICLE_DATA_UPDATED), ContextCompat.RECEIVER_EXPORTED)
    }

    override fun dispose() {
        // Drops queued parse tasks before unregistering. Passing null removes every pending
        // callback and message on this handler, including any that this reader did not post.
        workerHandler.removeCallbacksAndMessages(null)
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // as when dispose runs without startReader or runs twice. The exception is logged and not
        // rethrown.
        try {
            appContext.unregisterReceiver(eventReceiver)
        } catch (e: IllegalArgumentException) {
            Log.e(TAG, "Failed to unregister receiver", e)
        }
    }

    /**
     * This is a property initializer, so the receiver is created during construction, before
     * startReader can register it.
     */
    private val eventReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // onReceive runs on the main thread. Posting moves every builder change onto the
            // worker handler, where one broadcast is handled fully before the next.
            workerHandler.post {
                when (intent.action) {
                    ACTION_VEHICLE_DATA_UPDATED -> {
                        parseIntentData(intent.extras)
                        // The builder is replaced with whatever processVbusDataBuilder returns,
                        // and the next broadcast writes into that result.
                        vbusDataBuilder = processVbusDataBuilder(vbusDataBuilder)
                    }
                }
            }
        }
    }

    private fun parseIntentData(extras: Bundle?) {
        // Null extras leave the builder unchanged, but the caller still runs
        // processVbusDataBuilder on it afterwards.
        extras ?: return
        Log.d(TAG, "\n\nTrackit event received. extras: ${extras.keySet().joinToString("\n")}\n")

        if (extras.containsKey(EXTRA_VBUS_DATA_VIN)) vbusDataBuilder.vin =
            extras.getString(
                EXTRA_VBUS_DATA_VIN
            )
        if (extras.containsKey(EXTRA_VBUS_DATA_TIMESTAMP)) vbusDataBuilder.timestamp =
            RDateTime(
                extras.getLong(
                    EXTRA_VBUS_DATA_TIMESTAMP
                )
            )

        if (extras.containsKey(EXTRA_VBUS_VEHICLE_SPEED)) {
            vbusDataBuilder.speedKph = extras.getDouble(EXTRA_VBUS_VEHICLE_SPEED)
            // When the paired timestamp extra is absent, the current time is used. For example, a
            // speed of 88.5 sent without vehicleSpeedTimestamp is stamped with RDateTime.now().
            // Engine RPM, engine hours and odometer follow the same rule.
            vbusDataBuilder.speedKphTimestamp = if (extras.containsKey(EXTRA_VBUS_VEHICLE_SPEED_TIMESTAMP)) {
                RDateTime(extras.getLong(EXTRA_VBUS_VEHICLE_SPEED_TIMESTAMP))
            } else {
                RDateTime.now()
            }
        }

        if (extras.containsKey(EXTRA_VBUS_ENGINE_RPM)) {
            vbusDataBuilder.engineRpm = extras.getDouble(EXTRA_VBUS_ENGINE_RPM)
            vbusDataBuilder.engineRpmTimestamp = if (extras.containsKey(EXTRA_VBUS_ENGINE_RPM_TIMESTAMP)) {
                RDateTime(extras.getLong(EXTRA_VBUS_ENGINE_RPM_TIMESTAMP))
            } else {
                RDateTime.now()
            }
        }
        if (extras.containsKey(EXTRA_VBUS_ENGINE_HOURS)) {
            vbusDataBuilder.engineHours = extras.getDouble(EXTRA_VBUS_ENGINE_HOURS)
            vbusDataBuilder.engineHoursTimestamp =
                if (extras.containsKey(EXTRA_VBUS_ENGINE_HOURS_TIMESTAMP)) {
                    RDateTime(extras.getLong(EXTRA_VBUS_ENGINE_HOURS_TIMESTAMP))
                } else {
                    RDateTime.now()
                }
        }

        if (extras.containsKey(EXTRA_VBUS_ODOMETER)) {
            vbusDataBuilder.odometerKm = extras.getDouble(EXTRA_VBUS_ODOMETER)
            vbusDataBuilder.odometerKmTimestamp =
                if (extras.containsKey(EXTRA_VBUS_ODOMETER_TIMESTAMP)) {
                    RDateTime(extras.getLong(EXTRA_VBUS_ODOMETER_TIMESTAMP))
                } else {
                    RDateTime.now()
                }
        }

        // Accuracy and heading are read as doubles and truncated toward zero by toInt, so 12.9
        // becomes 12 and -3.7 becomes -3.
        if (extras.containsKey(EXTRA_VBUS_GPS_FIX_ACCURACY)) vbusDataBuilder.gpsFixAccuracy =
            extras.getDouble(EXTRA_VBUS_GPS_FIX_ACCURACY).toInt()
        if (extras.containsKey(EXTRA_VBUS_LATITUDE)) vbusDataBuilder.latitude =
            extras.getDouble(EXTRA_VBUS_LATITUDE)
        if (extras.containsKey(EXTRA_VBUS_LONGITUDE)) vbusDataBuilder.longitude =
            extras.getDouble(EXTRA_VBUS_LONGITUDE)
        if (extras.containsKey(EXTRA_VBUS_HEADING)) vbusDataBuilder.heading =
            extras.getDouble(EXTRA_VBUS_HEADING).toInt()
        // The check reads the builder, not the extras. gpsTimestamp is applied even when the
        // coordinates arrived in an earlier broadcast, and it is ignored while neither coordinate
        // has ever been set.
        if (vbusDataBuilder.latitude != null || vbusDataBuilder.longitude != null) {
            if (extras.containsKey(EXTRA_VBUS_GPS_TIMESTAMP)) vbusDataBuilder.latlonTimestamp =
                RDateTime(extras.getLong(EXTRA_VBUS_GPS_TIMESTAMP))
        }
        // The satellite extra is read with getInt, which returns 0 when the value was stored under
        // a different type.
        if (extras.containsKey(EXTRA_VBUS_SATELLITE)) vbusDataBuilder.satellite =
            extras.getInt(EXTRA_VBUS_SATELLITE)
    }

    /**
     * These strings must match what the sender puts in its broadcasts. A changed action or key
     * stops the broadcast, or that field, from being picked up.
     */
    companion object {
        private const val ACTION_VEHICLE_DATA_UPDATED = "com.solnonia.eld.action.VEHICLE_DATA_UPDATED"
        private const val EXTRA_VBUS_VEHICLE_SPEED = "vehicleSpeed"
        private const val EXTRA_VBUS_VEHICLE_SPEED_TIMESTAMP = "vehicleSpeedTimestamp"
        private const val EXTRA_VBUS_ENGINE_RPM = "engineRpm"
        private const val EXTRA_VBUS_ENGINE_RPM_TIMESTAMP = "engineRpmTimestamp"
        private const val EXTRA_VBUS_ODOMETER = "odometer"
        private const val EXTRA_VBUS_ODOMETER_TIMESTAMP = "odometerTimestamp"
        private const val EXTRA_VBUS_ENGINE_HOURS = "engineHours"
        private const val EXTRA_VBUS_ENGINE_HOURS_TIMESTAMP = "engineHoursTimestamp"
        private const val EXTRA_VBUS_GPS_FIX_ACCURACY = "gpsFixAccuracy"
        private const val EXTRA_VBUS_LATITUDE = "latitude"
        private const val EXTRA_VBUS_LONGITUDE = "longitude"
        private const val EXTRA_VBUS_HEADING = "heading"
        private const val EXTRA_VBUS_GPS_TIMESTAMP = "gpsTimestamp"
        private const val EXTRA_VBUS_SATELLITE = "satellite"
        private const val EXTRA_VBUS_DATA_VIN = "vin"
        private const val EXTRA_VBUS_DATA_TIMESTAMP = "timestamp"
    }
}
