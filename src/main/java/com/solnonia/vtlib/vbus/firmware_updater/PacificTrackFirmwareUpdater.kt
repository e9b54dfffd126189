package com.solnonia.vtlib.vbus.firmware_updater

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.pt.sdk.TrackerManager
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.managers.PacificTrackBleManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Concrete PacificTrackFirmwareUpdater class.
 *
 */
class PacificTrackFirmwareUpdater(
    context: Context,
    private val manager: PacificTrackBleManager,
    private val applicationScope: CoroutineScope,
    private val dispatcherProvider: CoroutineDispatcherProvider,
) : AbstractVbusFirmwareUpdater(context) {

    /**
     * Guards against overlapping checks. It is set before the coroutine starts and cleared only
     * after the answer is broadcast, so calls in between return without doing anything.
     */
    private var checkingUpdate = false

    /** The tracker manager to use for update.  */
    private val trackerManager: TrackerManager
        get() = manager.trackerManager

    /**
     * Overrides the [AbstractVbusFirmwareUpdater] method to check if an update for the firmware is available.
     */
    override fun checkIfFirmwareUpgradeIsAvailable() {
        // Starts at false, so a timeout or an exception from the check is reported as "not
        // available" rather than leaving listeners without an answer.
        var isAvailable = false
        Log.d(TAG, "Checking if connected for updates")
        if (!checkingUpdate) {
            checkingUpdate = true

            // The availability check runs on the IO dispatcher inside the application scope, so
            // the caller returns at once and the work is not tied to any screen's lifecycle.
            applicationScope.launch(dispatcherProvider.io ) {
                // A timeout leaves the availability at false
                withTimeoutOrNull(10_000) {
                    try {
                            // An exception here is logged and swallowed, so the broadcast below
                            // still goes out with isAvailable left at false.
                            isAvailable = trackerManager.isUpdateAvailable(this@PacificTrackFirmwareUpdater.context)
                    } catch (e: Exception) {
                        Log.e(TAG, "onPostExecute: ERROR ${e.localizedMessage}" )
                    }
                }

                Log.d(TAG, "Update check successful upgrade availability: $isAvailable")
                // This broadcast is sent on every path: success, timeout or error. Listeners match
                // on this action string and on the FW_UPGRADE_MESSAGE extra, so these keys must
                // stay in step with the receivers.
                val intent = Intent("com.solnonia.vtlib.services.service_vbus.VbusFirmwareUpdater")
                intent.putExtra("FW_UPGRADE_MESSAGE", "FW_UPGRADE_UPGRADE_AVAILABLE_ANSWER")
                intent.putExtra("FW_UPGRADE_UPGRADE_AVAILABLE_ANSWER", isAvailable)
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                // Cleared only after the broadcast, so a new check cannot start until the previous
                // answer has been delivered.
                checkingUpdate = false
            }
        }
    }

    /**
     * Overrides the [AbstractVbusFirmwareUpdater] method to start the firmware upgrade.
     */
    override fun startFirmwareUpgrade() {
        // An IllegalStateException from the tracker manager is treated as a failed update and
        // routed through stopFirmwareUpgrade so the shared stop handling runs.
        try {
            if (trackerManager.isConnected) {
                Log.d(TAG, "upgrading firmware")
                trackerManager.update(context)
            }
        } catch (e: IllegalStateException) {
            // failed to update
            stopFirmwareUpgrade()
        }
    }

    /**
     * Overrides the [AbstractVbusFirmwareUpdater] method to stop the firmware upgrade.
     */
    override fun stopFirmwareUpgrade() {
        // The base stop handling runs before the SDK cancel. Because a cancel failure is swallowed
        // below, the base handling always runs.
        super.stopFirmwareUpgrade()
        try {
            // An IllegalStateException here is ignored, so stopping is also safe to call from
            // startFirmwareUpgrade's failure path.
            trackerManager.cancelUpdate()
        } catch (e: IllegalStateException) {
            // no further action is needed, we have cancelled the update
        }
    }
}
