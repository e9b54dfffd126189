/*
 * Turns an external ELD app's connection broadcasts into reader start and stop for this VBus
 * device manager. connect registers a receiver for connection updates and then asks for the
 * current status. Each update passes through two flags, so a reader is created only when the
 * reported state becomes connected, and resetConnection runs only when it becomes disconnected.
 * dispose unregisters the receiver before the base teardown.
 */
package com.solnonia.vtlib.vbus.managers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory
import kotlinx.coroutines.CoroutineScope

/**
 * Supports the Azuga ELD device through a custom broadcast
 * by creating a dataReader when it reports the device as connected.
 */

class AzugaBroadcastManager(
    selectedVehicle: VbusVehicle,
    userSession: UserSession,
    workerHandler: Handler,
    connectionStatusDbHelper: DeviceManagerConnectionStatusDbHelper,
    eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    devicePrefs: VtDevicePreferences,
    dataReaderFactory: VbusDataReaderFactory,
    eventFactory: EventFactory,
    vbusEvents: VbusEvents,
    applicationScope: CoroutineScope,
) : AbstractVbusDeviceManager(
    selectedVehicle = selectedVehicle,
    userSession = userSession,
    workerHandler = workerHandler,
    connectionStatusDbHelper = connectionStatusDbHelper,
    eldMalfunctionDbHelper = eldMalfunctionDbHelper,
    devicePrefs = devicePrefs,
    dataReaderFactory = dataReaderFactory,
    eventFactory = eventFactory,
    vbusEvents = vbusEvents,
    applicationScope = applicationScope,
) {
    /**
     * Holds the last state that was acted on. It starts as false, so an initial disconnected
     * report gets through only because of isFirstTime.
     */
    private var isAzugaConnected: Boolean = false
    /**
     * Makes sure the first broadcast is handled even when it matches the default false state. For
     * example, a first report of false still reaches resetConnection.
     */
    private var isFirstTime: Boolean = true

    override fun connect() {
        super.connect()

        // The receiver is registered before the request below so that the reply broadcast cannot
        // arrive while nothing is listening.
        appContext.registerReceiver(
            connectionStatusReceiver,
            IntentFilter("com.azuga.eld.action.CONNECTION_UPDATED"),
        )
        appContext.sendBroadcast(Intent("com.azuga.eld.action.CONNECTION_STATUS"))
    }

    override fun dispose() {
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered, for example when dispose runs without connect or runs twice. That case
            // is recorded and teardown continues.
            appContext.unregisterReceiver(connectionStatusReceiver)
        } catch (e: IllegalArgumentException) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }

        super.dispose()
    }

    private val connectionStatusReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if ("com.azuga.eld.action.CONNECTION_UPDATED" == intent.action) {
                // A missing extra reads as false and is treated as a disconnect.
                val isConnected = intent.getBooleanExtra("isBlackBoxConnected", false)

                Log.d(TAG, "Azuga connection status received. Connected: $isConnected")

                // Repeated reports are dropped here. After a true report, later true reports
                // return early, so no second reader is created; after a false report, later false
                // reports do not reset the connection again.
                if (isAzugaConnected == isConnected && !isFirstTime) {
                    return
                }
                isFirstTime = false
                isAzugaConnected = isConnected

                if (isAzugaConnected) {
                    // This runs inline on the thread that delivers the broadcast, because no
                    // handler was given at registration. ValdeLinCmfManager posts to workerHandler
                    // instead.
                    setAndStartDataReader(dataReaderFactory.createBroadcastDataReader())
                } else {
                    resetConnection("Disconnected from Azuga device", true)
                }
            }
        }
    }

    companion object
}
