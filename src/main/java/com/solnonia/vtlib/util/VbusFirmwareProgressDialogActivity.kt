/*
 * Works as a small state machine on upgradeStarted: before the start, Update begins the upgrade,
 * and afterwards the positive button only closes the dialog. The receiver listens on the same
 * action the dialog sends on, from onCreate until onDestroy. Depending on the message extra, it
 * moves the bar, closes the dialog or switches it to an error state. The progress views are
 * created in code, appended to the inflated layout and hidden until the upgrade starts.
 */
package com.solnonia.vtlib.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.solnonia.vtlib.R
import com.solnonia.vtlib.vbus.firmware_updater.AbstractVbusFirmwareUpdater

/**
 * Offers a VBUS device firmware update and follows its progress. Update sends the start request
 * to the firmware updater over the local broadcast channel; Cancel asks it to stop and closes the
 * dialog. Progress messages move the bar; on completion the dialog closes (the updater opens
 * [VbusFirmwareUpdateCompleteDialogActivity]) and on failure it shows an error with OK only.
 */
class VbusFirmwareProgressDialogActivity : VtDialogActivity() {

    private lateinit var progressBar: ProgressBar
    private lateinit var percentageText: TextView
    /**
     * False until Update is pressed; set again on failure so that OK closes the dialog, and read
     * to decide whether Cancel must tell the updater to stop.
     */
    private var upgradeStarted = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflated without a parent; the root must be a LinearLayout for the cast, and the bar and
        // text are added at its end.
        val layout = dialogActivityLayoutInflater.inflate(R.layout.vbus_firmware_update_dialog_layout, null) as LinearLayout
        progressBar = ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal).apply {
            // A max of 100 lets a percentage be used directly as the progress value.
            max = 100
            progress = 0
            visibility = View.GONE
        }
        percentageText = TextView(this).apply { visibility = View.GONE }
        layout.addView(progressBar)
        layout.addView(percentageText)

        setDialogTitle(appContext.getString(R.string.update))
        setPositiveButton(appContext.getString(R.string.update), View.VISIBLE)
        setNegativeButton(appContext.getString(R.string.cancel), View.VISIBLE)
        setNeutralButton("", View.GONE)
        setCustomView(layout)
        setCancelable(false)

        // The receiver property is initialised when the activity is constructed, so it already
        // exists when it is registered here.
        LocalBroadcastManager.getInstance(this).registerReceiver(
            firmwareUpdaterReceiver,
            IntentFilter(FIRMWARE_UPDATER_ACTION)
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here stops the broadcast manager from holding the finished activity and
        // calling into its views.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(firmwareUpdaterReceiver)
    }

    override fun onButtonClick(v: View, which: DialogActivityButton) {
        when (which) {
            DialogActivityButton.POSITIVE -> {
                if (upgradeStarted) {
                    finish()
                    return
                }
                upgradeStarted = true
                sendToUpdater(FW_UPGRADE_START_UPGRADE)
                setDialogTitle(appContext.getString(R.string.in_progress))
                // Update is hidden once the upgrade starts, so it can't send a second start;
                // Cancel stays so the upgrade can be stopped.
                setPositiveButton(appContext.getString(R.string.update), View.GONE)
                progressBar.visibility = View.VISIBLE
                percentageText.visibility = View.VISIBLE
            }
            DialogActivityButton.NEGATIVE -> {
                // A stop is sent only after a start; before that, Cancel just closes the dialog.
                if (upgradeStarted) sendToUpdater(FW_UPGRADE_STOP_UPGRADE)
                finish()
            }
            // Neutral is hidden in onCreate; if it were shown, it would only close the dialog.
            DialogActivityButton.NEUTRAL -> finish()
        }
    }

    private fun sendToUpdater(message: String) {
        // Requests go out on the action the receiver below listens on, so this dialog receives
        // them too; only the updater's message values are acted on.
        val intent = Intent(FIRMWARE_UPDATER_ACTION)
        intent.putExtra(AbstractVbusFirmwareUpdater.FW_UPGRADE_MESSAGE, message)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    private val firmwareUpdaterReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A missing or unknown message value matches no branch and is ignored.
            when (intent.getStringExtra(AbstractVbusFirmwareUpdater.FW_UPGRADE_MESSAGE)) {
                AbstractVbusFirmwareUpdater.FW_UPGRADE_PROGRESS -> {
                    // The updater may send no percentage; the bar then keeps its last value.
                    if (intent.hasExtra(AbstractVbusFirmwareUpdater.PERCENTAGE)) {
                        // Out-of-range values are clamped, so 120 shows 100% and -5 shows 0%.
                        val percentage = intent.getIntExtra(AbstractVbusFirmwareUpdater.PERCENTAGE, 0).coerceIn(0, 100)
                        progressBar.progress = percentage
                        percentageText.text = "$percentage%"
                    }
                }
                AbstractVbusFirmwareUpdater.FW_UPGRADE_COMPLETED -> finish()
                AbstractVbusFirmwareUpdater.FW_UPGRADE_FAILED -> {
                    setDialogTitle(appContext.getString(R.string.error))
                    progressBar.visibility = View.GONE
                    percentageText.visibility = View.GONE
                    // Marks the upgrade as started so the OK shown next closes the dialog instead
                    // of starting the upgrade again.
                    upgradeStarted = true
                    setPositiveButton(appContext.getString(R.string.ok), View.VISIBLE)
                    // Cancel is hidden after a failure, so no stop request follows.
                    setNegativeButton("", View.GONE)
                }
            }
        }
    }

    companion object {
        /** The local broadcast action the firmware updaters listen and answer on. */
        const val FIRMWARE_UPDATER_ACTION = "com.solnonia.vtlib.services.service_vbus.VbusFirmwareUpdater"
        /**
         * Values this dialog puts in the updater's message extra.
         */
        const val FW_UPGRADE_START_UPGRADE = "FW_UPGRADE_START_UPGRADE"
        const val FW_UPGRADE_STOP_UPGRADE = "FW_UPGRADE_STOP_UPGRADE"
    }
}
