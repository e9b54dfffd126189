/*
 * Listens for CMF broadcasts that carry the LMU connection status and turns each status change
 * into either starting a CMF data reader or resetting the connection. connect() runs the base
 * setup, registers the receiver and then broadcasts a status request, so the current state arrives
 * without waiting for a change. The receiver tracks isLmuConnected and isFirstTime so it can drop
 * repeated statuses. dispose() unregisters the receiver before the base cleanup runs.
 */
package com.solnonia.vtlib.vbus.managers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BadParcelableException
import android.os.Handler
import android.os.Parcelable
import android.util.Log
import androidx.core.content.ContextCompat
import com.valdelin.mdt.cmfapi.CmfConnectionStatus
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
 * Provides VBus support for LMUs that run ValdeLin's Connected Media Framework (CMF) services.
 * The CMF services broadcast the connection status of the LMU.
 * A data reader is only created after a ValdeLin LMU is connected and will send data read from
 * the connected ValdeLin LMU.
 */
class ValdeLinCmfManager(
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
    private var isLmuConnected: Boolean = false
    /**
     * Forces the first status received to be handled, even when it matches the default false of
     * isLmuConnected.
     */
    private var isFirstTime: Boolean = true

    override fun connect() {
        super.connect()

        // Exported so that broadcasts sent by the separate CMF services can reach this receiver.
        ContextCompat.registerReceiver(
            appContext,
            lmuConnectStatusReceiver,
            IntentFilter("com.valdelin.mdt.cmf.action.RECEIVED_LMU_CONNECT_STATUS"),
            ContextCompat.RECEIVER_EXPORTED,
        )

        // Sent only after registration, so the reply to this request can be received rather than
        // missed.
        appContext.sendBroadcast(Intent("com.valdelin.mdt.cmf.action.REQUEST_LMU_CONNECT_STATUS"))
    }

    override fun dispose() {
        try {
            // Throws IllegalArgumentException when the receiver is not registered, for example if
            // dispose runs without connect; the exception is recorded and base cleanup still runs.
            appContext.unregisterReceiver(lmuConnectStatusReceiver)
        } catch (e: IllegalArgumentException) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }

        super.dispose()
    }

    private val lmuConnectStatusReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, rxIntent: Intent) {
            var status: CmfConnectionStatus? = null

            try {
                // Reads the extra as a generic Parcelable; any other type leaves status null, and
                // the intent is ignored.
                val msg = rxIntent.getParcelableExtra<Parcelable>("com.valdelin.mdt.cmf.extra.DATA_NAME")

                if (msg is CmfConnectionStatus) {
                    status = msg
                }
            } catch (e: BadParcelableException) {
                // An extra that cannot be unmarshalled ends handling without changing any state.
                Log.i(TAG, "encountered a bad parcel. unknown msg type.")
                return
            }

            if (status != null) {
                Log.d(TAG, "LMU connection status received.")
                // Example: first status false passes because isFirstTime is true and resets; a
                // second false returns here; a later true passes and starts a reader.
                if (isLmuConnected == status.isConnectedToLmu && !isFirstTime) {
                    return
                }
                isFirstTime = false

                isLmuConnected = status.isConnectedToLmu
                if (isLmuConnected) {
                    // The reader is created and started on the worker handler's thread rather than
                    // inside onReceive.
                    workerHandler.post {
                        setAndStartDataReader(
                            dataReaderFactory.createCMFDataReader(acctPropUtils.valdelinCmfVariableMap),
                        )
                    }
                } else {
                    resetConnection("Disconnected from LMU4230", true)
                }
            }
        }
    }
}
