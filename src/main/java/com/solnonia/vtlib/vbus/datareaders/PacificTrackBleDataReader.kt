/*
 * Turns telemetry events from a PacificTrack tracker into vehicle bus records. startReader creates
 * the shared builder, and setFirmwareVersion and setVin write identity fields into it. handleData
 * copies each event's engine, odometer, speed, position and clock values into the same builder,
 * then swaps in whatever processVbusDataBuilder returns. The ignition flag carries over from one
 * event to the next.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.content.Context
import android.os.Handler
import android.util.Log
import com.pt.sdk.EventParam
import com.pt.sdk.TelemetryEvent
import com.pt.ws.TrackerInfo
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler
import io.reactivex.rxjava3.core.Observer

class PacificTrackBleDataReader(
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
     * Stays null until an engine-on or engine-off event arrives, and after that keeps the last of
     * those two states across later events.
     */
    private var ignitionOn: Boolean? = null

    override fun startReader() {
        // Every other method writes into this builder, so startReader must run before any of them.
        vbusDataBuilder = initVbusData()
    }

    fun setFirmwareVersion(trackerInfo: TrackerInfo) {
        vbusDataBuilder.setFirmwareVersion(trackerInfo.mvi.toString())
    }

    fun setVin(vin: String) {
        vbusDataBuilder.setVin(vin)
    }

    fun handleData(telemetryEvent: TelemetryEvent) {

        if (telemetryEvent.mEvent == EventParam.EV_ENGINE_ON) {
            Log.d(TAG, telemetryEvent.mEvent.toString())
            ignitionOn = true
        }
        if (telemetryEvent.mEvent == EventParam.EV_ENGINE_OFF) {
            Log.d(TAG, telemetryEvent.mEvent.toString())
            ignitionOn = false
        }

        vbusDataBuilder.setEngineHours(telemetryEvent.mEngineHours.toDouble())
        vbusDataBuilder.setEngineHoursTimestamp(RDateTime.now())
        vbusDataBuilder.setOdometerKm(telemetryEvent.mOdometer.toDouble())
        vbusDataBuilder.setOdometerKmTimestamp(RDateTime.now())

        // Once the ignition state is known, it overrides the reported RPM. After an engine-on
        // event, each event reports 400.0 until an engine-off event arrives, and from then on each
        // reports 0.0. The event's own mRpm, passed through toInt, is used only while the flag is
        // still null.
        val engineRpm = when (ignitionOn) {
            true -> 400.0
            false -> 0.0
            else -> telemetryEvent.mRpm.toInt().toDouble()
        }

        vbusDataBuilder.setEngineRpm(engineRpm)
        vbusDataBuilder.setEngineRpmTimestamp(RDateTime.now())
        vbusDataBuilder.setSpeedKph(telemetryEvent.mVelocity.toDouble())
        vbusDataBuilder.setSpeedKphTimestamp(RDateTime.now())
        telemetryEvent.mGeoloc.apply {
            // A coordinate is written only when the fix is locked and that coordinate is not
            // exactly 0.0; otherwise this event leaves it unset. Heading is written on every
            // event.
            if (this.latitude.toDouble() != 0.0 && this.isLocked) vbusDataBuilder.setLatitude(
                this.latitude.toDouble()
            )
            if (this.longitude.toDouble() != 0.0 && this.isLocked) vbusDataBuilder.setLongitude(
                this.longitude.toDouble()
            )
            vbusDataBuilder.setHeading(this.heading.toInt())
        }

        // The date is a digit string split into a four-character year, a two-character month and
        // the remainder as day. The time splits into two-digit hours, two-digit minutes and the
        // remaining seconds, so "093015" gives 9, 30 and 15. A shorter or non-numeric string makes
        // substring or toInt throw, and nothing here catches it.
        val telemetryDate = telemetryEvent.mDateTime.date
        val telemetryTime = telemetryEvent.mDateTime.time

        val year = telemetryDate.substring(0, 4).toInt()
        val month = telemetryDate.substring(4, 6).toInt()
        val day = telemetryDate.substring(6).toInt()

        val hours = telemetryTime.substring(0, 2).toInt()
        val minutes = telemetryTime.substring(2, 4).toInt()
        val seconds = telemetryTime.substring(4).toInt()

        vbusDataBuilder.setTimestamp(
            RDateTime(
                year,
                month,
                day,
                hours,
                minutes,
                seconds,
                0
            )
        )

        vbusDataBuilder = processVbusDataBuilder(vbusDataBuilder)

    }
}
