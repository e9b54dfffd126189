/*
 * Turns log broadcasts from a serial device into vehicle data. A receiver takes each broadcast
 * with the action Action_Ftdi_Broadcast, adds a timestamp to its log_message text and posts it to
 * the worker handler. There it is parsed as a ReportMessage, and odometer, engine hours, speed,
 * RPM and VIN are copied into the shared builder. startReader registers the receiver and dispose
 * unregisters it.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler

import com.norlera.library.SmartBroadcastReceiver
import com.norlera.library.Utilities
import com.norlera.library.infrastructure.models.ReportMessage
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler

import io.reactivex.rxjava3.core.Observer

import java.util.Locale

@Suppress("CheckResult")
class SuntechSerialDataReader constructor(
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

    private val ftdiLogMessageReceiver: SmartBroadcastReceiver = object : SmartBroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            // Broadcasts with any other action are ignored.
            if ("Action_Ftdi_Broadcast" == intent.action) {
                val logIt = intent.getStringExtra("log_message")
                // Builds "timestamp - Log:  text" with Locale.US so the format does not change
                // with the device locale; the whole string, prefix included, is what gets parsed.
                val logMessage = String.format(
                    Locale.US,
                    "%1\$s - Log:  %2\$s",
                    Utilities.getTimeStamp(),
                    logIt
                )

                // Parsing and every change to the builder happen on the worker thread, not the
                // broadcast thread.
                workerHandler.post { parseMessage(logMessage) }
            }
        }
    }

    override fun startReader() {
        ftdiLogMessageReceiver.register(appContext, IntentFilter("Action_Ftdi_Broadcast"))
    }

    private fun parseMessage(fullMessage: String) {
        try {
            // Only a ClassCastException is handled here: it is logged with the raw message, and
            // the return below leaves the builder unchanged.
            ReportMessage(fullMessage)
        } catch (class_ex: ClassCastException) {
            val logName = SuntechSerialDataReader::class.java.simpleName
            CrashUtils.logToDebugFile(logName, "Failed to parse Suntech data $fullMessage")
            return
        }.let { message: ReportMessage ->
            vbusDataBuilder.apply {
                setOdometerKm(message.odometer.toDouble())
                // All four timestamps are the parse time on this device, not a time taken from the
                // message.
                setOdometerKmTimestamp(RDateTime.now())
                setEngineHours(message.engineHours.toDouble())
                setEngineHoursTimestamp(RDateTime.now())
                setSpeedKph(message.speed.toDouble())
                setSpeedKphTimestamp(RDateTime.now())
                setEngineRpm(message.rpm.toDouble())
                setEngineRpmTimestamp(RDateTime.now())
                setVin(message.vin)
            }

            // The builder returned by processing replaces the field, so the next message builds on
            // it.
            vbusDataBuilder = processVbusDataBuilder(vbusDataBuilder)
        }
    }

    override fun dispose() {
        // The base cleanup runs before the receiver is unregistered.
        super.dispose()
        ftdiLogMessageReceiver.unregister(appContext)
    }
}
