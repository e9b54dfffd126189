/*
 * Carries out the firmware update commands through an EldManager. The availability check runs on
 * the io dispatcher with a ten second limit, stores the target version and broadcasts a yes or no
 * answer. Starting passes that stored version to StartUpdate. The callback maps update
 * notification text to the base class's failure or completion reports.
 */
package com.solnonia.vtlib.vbus.firmware_updater

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.sollaria.eldblelib.EldFirmwareUpdateCallback
import com.sollaria.eldblelib.EldManager
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.util.extensions.getTAG
import com.solnonia.vtlib.vbus.managers.SollaRiaBleManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

class SollariaFirmwareUpdater(
    context: Context,
    vtManager: SollaRiaBleManager,
    private val applicationScope: CoroutineScope,
    private val dispatcherProvider: CoroutineDispatcherProvider
) : AbstractVbusFirmwareUpdater(context) {

    /**
     * Set only by a finished availability check; reading it before then throws, and
     * startFirmwareUpgrade catches that.
     */
    internal lateinit var targetFirmwareVersion: String

    internal val eldManager = EldManager.GetEldManager(context, "ELD_API_KEY_PLACEHOLDER")

    override fun checkIfFirmwareUpgradeIsAvailable() {
        var upgradeAvailable = false
        applicationScope.launch(dispatcherProvider.io) {
            // If the check does not finish within 10 seconds, targetFirmwareVersion may stay unset
            // and startFirmwareUpgrade then stops the upgrade.
            withTimeoutOrNull(10000) {
                targetFirmwareVersion = eldManager.CheckFirmwareUpdate()
                // A result of "0" means no upgrade and gives false; any other version string gives
                // true.
                upgradeAvailable = (targetFirmwareVersion != "0")
            }

            Log.d(this.getTAG(),  "Update check successful upgrade availability: $upgradeAvailable")

            // The answer is sent even after a timeout, carrying false, so a timed-out check still
            // gets a reply.
            val answerIntent = Intent("com.solnonia.vtlib.services.service_vbus.VbusFirmwareUpdater")
            answerIntent.putExtra(FW_UPGRADE_MESSAGE, FW_UPGRADE_UPGRADE_AVAILABLE_ANSWER)
            answerIntent.putExtra(FW_UPGRADE_UPGRADE_AVAILABLE_ANSWER, upgradeAvailable)
            LocalBroadcastManager.getInstance(context).sendBroadcast(answerIntent)
        }
    }

    /**
     * Made public here so code holding this class can start the upgrade directly, not only through
     * a broadcast.
     */
    public override fun startFirmwareUpgrade() {
        try {
            eldManager.StartUpdate(eldFirmwareUpdateCallback, targetFirmwareVersion)
        } catch (e: IllegalStateException) {
            stopFirmwareUpgrade()
        } catch (e: UninitializedPropertyAccessException) {
            stopFirmwareUpgrade()
        }
    }

    private val eldFirmwareUpdateCallback = object : EldFirmwareUpdateCallback {
        override fun onUpdateNotification(s: String?) {
            // A null notification counts as empty text and triggers neither outcome; text
            // containing both markers would report failure and then completion.
            if ((s ?: "").contains("Error")) {
                onFwUpgradeFailed()
            }
            if ((s ?: "").contains("Status: Update completed")) {
                onFwUpgradeCompleted()
            }
        }
    }
}
