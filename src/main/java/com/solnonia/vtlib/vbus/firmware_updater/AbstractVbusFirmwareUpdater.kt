/*
 * Runs the control channel for firmware updates over one local broadcast action. A receiver
 * registered at construction turns incoming FW_UPGRADE_MESSAGE commands into calls to the
 * subclass's check, start and stop methods. Subclasses report back through onFwUpgradeProgress,
 * onFwUpgradeCompleted and onFwUpgradeFailed, which broadcast on the same action. The completed
 * and failed reports also unregister the receiver. Because the reports use the receiver's own
 * action, the receiver gets them too, but their message values match no branch and are ignored.
 */
package com.solnonia.vtlib.vbus.firmware_updater

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.solnonia.vtlib.util.VbusFirmwareProgressDialogActivity
import com.solnonia.vtlib.util.VbusFirmwareUpdateCompleteDialogActivity

abstract class AbstractVbusFirmwareUpdater(protected val context: Context) {

    private val fwBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A missing extra yields null, which matches no branch, so the intent is dropped.
            when (intent.getStringExtra("FW_UPGRADE_MESSAGE")) {
                "FW_UPGRADE_CHECK_IF_UPGRADE_AVAILABLE" -> {
                    Log.e("AbstractVbusFirmwareUp", "Check if upgrade available")
                    checkIfFirmwareUpgradeIsAvailable()
                }
                "FW_UPGRADE_START_UPGRADE" -> {
                    startFirmwareUpgrade()
                }
                "FW_UPGRADE_STOP_UPGRADE" -> {
                    stopFirmwareUpgrade()
                }
            }
        }
    }

    /**
     * Registration happens in the base constructor, before any subclass properties are
     * initialised.
     */
    init {
        LocalBroadcastManager.getInstance(context).registerReceiver(
            fwBroadcastReceiver,
            IntentFilter("com.solnonia.vtlib.services.service_vbus.VbusFirmwareUpdater")
        )
    }

    companion object {
        const val FW_UPGRADE_UPGRADE_AVAILABLE_ANSWER = "FW_UPGRADE_UPGRADE_AVAILABLE_ANSWER"
        const val FW_UPGRADE_MESSAGE = "FW_UPGRADE_MESSAGE"
        const val FW_UPGRADE_FAILED = "FW_UPGRADE_FAILED"
        const val FW_UPGRADE_PROGRESS = "FW_UPGRADE_PROGRESS"
        const val FW_UPGRADE_COMPLETED = "FW_UPGRADE_COMPLETED"
        const val PERCENTAGE = "PERCENTAGE"
    }

    protected abstract fun checkIfFirmwareUpgradeIsAvailable()

    protected abstract fun startFirmwareUpgrade()

    /**
     * The default does nothing, so a subclass that does not override it ignores stop commands.
     */
    protected open fun stopFirmwareUpgrade() {
    }

    fun onDestroy() {
        // An IllegalArgumentException from unregistering is swallowed rather than passed on to the
        // caller.
        try {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(fwBroadcastReceiver)
        } catch (ignored: IllegalArgumentException) {
        }
    }

    fun launchFwUpgradeDialog() {
        val startActivityIntent = Intent(context, VbusFirmwareProgressDialogActivity::class.java)
        // NEW_TASK lets the activity start when context is not an Activity, such as a service or
        // application context.
        startActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(startActivityIntent)
    }

    fun onFwUpgradeCompleted() {
        val sendIntent = Intent("com.solnonia.vtlib.services.service_vbus.VbusFirmwareUpdater")
        sendIntent.putExtra(FW_UPGRADE_MESSAGE, FW_UPGRADE_COMPLETED)
        LocalBroadcastManager.getInstance(context).sendBroadcast(sendIntent)

        val startActivityIntent =
            Intent(context, VbusFirmwareUpdateCompleteDialogActivity::class.java)
        startActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(startActivityIntent)

        // Unregistering last means any later check, start or stop broadcasts are no longer acted
        // on.
        onDestroy()
    }

    fun onFwUpgradeFailed() {
        val sendIntent = Intent("com.solnonia.vtlib.services.service_vbus.VbusFirmwareUpdater")
        sendIntent.putExtra(FW_UPGRADE_MESSAGE, FW_UPGRADE_FAILED)
        LocalBroadcastManager.getInstance(context).sendBroadcast(sendIntent)
        onDestroy()
    }

    fun onFwUpgradeProgress(integer: Int?) {
        val sendIntent = Intent("com.solnonia.vtlib.services.service_vbus.VbusFirmwareUpdater")
        sendIntent.putExtra(FW_UPGRADE_MESSAGE, FW_UPGRADE_PROGRESS)
        sendIntent.putExtra(PERCENTAGE, integer)
        LocalBroadcastManager.getInstance(context).sendBroadcast(sendIntent)
    }
}
