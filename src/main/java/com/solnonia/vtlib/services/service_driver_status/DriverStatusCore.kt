/*
 * Polls on the worker handler at the interval set by accountPropertyUtil, passing every user
 * session and an in-motion flag to DriverStatusSender. The flag is true when vehicle power is on,
 * when the current duty status is Driving, or when the VehicleBus status has just changed to
 * disconnected or to a connected state. When account properties change, a ContentObserver restarts
 * the countdown so that a new frequency applies. onStart registers the observer and schedules the
 * first run; onStop reverses both.
 */
package com.solnonia.vtlib.services.service_driver_status

import android.content.ContentResolver
import android.content.Context
import android.content.SharedPreferences
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import com.solnonia.hosrules.model.Driving
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.services.AbstractServiceComponent
import com.solnonia.vtlib.util.AccountPropertyUtil
import kotlinx.coroutines.flow.StateFlow

/**
 * Monitors the state of the VehicleBus connection to update our account record when the connection
 * status changes.
 */
class DriverStatusCore(
    context: Context,
    private val accountPropertyUtil: AccountPropertyUtil,
    devicePrefs: VtDevicePreferences,
    private val driverStatusSender: DriverStatusSender,
    sharedPrefs: SharedPreferences,
    userSession: UserSession,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    workerHandler: Handler
) : AbstractServiceComponent(context, workerHandler, userSession, devicePrefs, sharedPrefs) {
    private val resolver: ContentResolver
    private val observer: ContentObserver
    /**
     * Starting at DISCONNECTED means an initial disconnected status is not a change, while an
     * initial connected status is.
     */
    private var previousConnectionStatus = ConnectionStatus.DISCONNECTED

    private val processDriverStatusRunnable: Runnable = object : Runnable {
        override fun run() {
            try {
                val applicationState = VtApplication.getApplicationState(appContext)
                val currentDutyStatus = userSession.rHosAlg.currentDutyStatusEvent
                var eventType = currentDutyStatus.eventType
                var inMotion = applicationState.isVehiclePowerOn
                inMotion = inMotion || eventType == Driving

                // Notify server of connection status changes (to disconnected or connected)
                val currentConnectionStatus =
                    vbusConnectionChangedEvents.value.connectionStatus
                // Other statuses neither force the flag nor update previousConnectionStatus. So
                // DISCONNECTED, then another status, then DISCONNECTED again triggers nothing.
                if ((currentConnectionStatus === ConnectionStatus.DISCONNECTED ||
                            currentConnectionStatus.isConnected()) &&
                    currentConnectionStatus != previousConnectionStatus
                ) {
                    previousConnectionStatus = currentConnectionStatus
                    // Forces an update on a connection change even when the vehicle is parked and
                    // off duty.
                    inMotion = true
                }

                driverStatusSender.processDriverStatusUpdates(
                    applicationState.allUserSessions,
                    inMotion
                )
            } finally {
                // The frequency is read again on each run, and finally keeps the loop alive if the
                // sender throws.
                workerHandler.postDelayed(
                    this, accountPropertyUtil.getDriverStatusUpdateFrequency().millis
                )
            }
        }
    }

    init {
        resolver = context.contentResolver
        // The no-argument Handler binds to the looper of the thread building this component, so
        // onChange is delivered on that thread.
        observer = object : ContentObserver(Handler()) {
            override fun onChange(selfChange: Boolean, uri: Uri?) {
                // Removing before posting keeps a single pending run, so a change restarts the
                // countdown instead of adding a second loop.
                workerHandler.removeCallbacks(processDriverStatusRunnable)
                workerHandler.postDelayed(
                    processDriverStatusRunnable, accountPropertyUtil.getDriverStatusUpdateFrequency().millis
                )
            }

            @Deprecated("Deprecated in Java")
            override fun onChange(selfChange: Boolean) {
                // Routes the old callback form to the Uri overload so both behave the same.
                onChange(selfChange, null)
            }
        }
    }

    override fun onStart() {
        // With notifyForDescendants set to false, only changes reported for this exact URI trigger
        // the observer.
        resolver.registerContentObserver(
            VtContract.DbAccountProperty.ACCOUNT_PROPERTY_CONTENT_URI,
            false,
            observer
        )
        // Schedule the first driver status update
        workerHandler.postDelayed(
            processDriverStatusRunnable, accountPropertyUtil.getDriverStatusUpdateFrequency().millis
        )
    }

    override fun onStop() {
        resolver.unregisterContentObserver(observer)
        workerHandler.removeCallbacks(processDriverStatusRunnable)
    }
}
