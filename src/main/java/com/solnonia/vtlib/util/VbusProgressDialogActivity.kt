/*
 * Shows a progress dialog while the vbus connection comes up and checks off three steps: device
 * found, data received and GPS acquired. onCreate reads the selected vehicle's device and inflates
 * the layout. It then sets up the buttons and registers a receiver for the ELD login result
 * broadcast. After that it applies the current connection status and collects later changes from
 * vbusConnectionChangedEvents. Each status marks finished steps, and a connected status closes the
 * dialog after five seconds. The receiver registered in onCreate is unregistered in onDestroy.
 */
package com.solnonia.vtlib.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenStarted
import com.solnonia.vtlib.R
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.services.service_vbus.VbusServiceDebugActivity
import io.reactivex.Observable
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import java.util.concurrent.TimeUnit

class VbusProgressDialogActivity : VtDialogActivity() {
    private lateinit var view: View
    private lateinit var vbusDevice: VbusDevice

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Falls back to VbusDevice.NONE when no vehicle is selected or it has no ELD device, so
        // the label below always has a device to read from.
        vbusDevice = appState.selectedVehicle?.eldDevice ?: VbusDevice.NONE

        view = dialogActivityLayoutInflater.inflate(R.layout.vbus_connection_progress_dialog_layout, null)
        val lookingForDeviceTextView = view.findViewById<TextView>(R.id.lookingForDeviceTV)

        lookingForDeviceTextView.text =
            String.format(
                appContext.getString(R.string.vbus_progress_msg_step_1),
                vbusDevice.label
            )

        setDialogTitle(appContext.getString(R.string.vbus_progress))
        setPositiveButton(appContext.getString(R.string.ok), 0)
        setNeutralButton(appContext.getString(R.string.stop_connection), 0)
        setNegativeButton(appContext.getString(R.string.debug), 0)
        setCustomView(view)
        // An outside touch does not close the dialog; only the buttons, the login broadcast or the
        // connected timer close it.
        setFinishOnTouchOutside(false)

        // Any login result broadcast closes the dialog; the intent's contents are not read.
        registerReceiver(eldLoginBroadcastReceiver, IntentFilter("com.solnonia.intent.action.HOS_ELD_LOGIN_RESULT"))

        // Renders the status already reached before collection starts, so a dialog opened late
        // shows completed steps at once.
        updateProgressMessage(vbusConnectionChangedEvents.value.connectionStatus)

        vbusConnectionChangedEvents.onEach {
            // whenStarted suspends the view update until the activity is at least STARTED;
            // launchIn(lifecycleScope) ends collection when the activity is destroyed.
            whenStarted {
                updateProgressMessage(it.connectionStatus)
            }
        }.launchIn(lifecycleScope)
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(eldLoginBroadcastReceiver)
    }

    override fun onButtonClick(v: View, dialogButton: DialogActivityButton) {
        when (dialogButton) {
            DialogActivityButton.POSITIVE -> finish()
            // Opens the debug screen on top and leaves this dialog running.
            DialogActivityButton.NEGATIVE -> startActivity(Intent(this, VbusServiceDebugActivity::class.java))
            DialogActivityButton.NEUTRAL -> {
                // Clears the previously-started flag and stops the service as a user request
                // rather than an anomaly, then closes.
                devicePrefs.isVbusPreviouslyStarted = false
                appComponent.appUtils.stopVbusService(disconnectDueToAnomaly = false, userSession)
                finish()
            }
            else -> {}
        }
    }

    /**
     * Needs view from onCreate. Flags are checked independently and steps are never unchecked, so
     * a status with isDeviceFound and isGpsAcquired but not isDataReceived checks steps 1 and 3
     * only. Each connected status starts its own five-second timer, and the isFinishing check
     * keeps later timers from finishing twice.
     */
    internal fun updateProgressMessage(status: ConnectionStatus) {
        if (status.isDeviceFound) {
            setDeviceFound()
        }
        if (status.isDataReceived) {
            setConnected()
        }
        if (status.isGpsAcquired) {
            setGpsAcquired()
        }
        if (status.isConnected) {
            Observable.timer(5, TimeUnit.SECONDS).subscribe {
                if (!isFinishing) {
                    finish()
                }
            }
        }
    }

    private val eldLoginBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            finish()
        }
    }

    /**
     * Swaps the spinner for a check mark and rewrites the step text into its completed form with
     * the device label; the other two step methods follow the same pattern.
     */
    private fun setDeviceFound() {
        view.findViewById<View>(R.id.lookingForDevicePB).visibility = View.INVISIBLE
        view.findViewById<View>(R.id.lookingForDeviceCheck).visibility = View.VISIBLE
        view.findViewById<TextView>(R.id.lookingForDeviceTV).text =
            String.format(
                appContext.getString(R.string.vbus_progress_msg_step_1_completed),
                vbusDevice.label
            )
    }

    private fun setConnected() {
        view.findViewById<View>(R.id.connectingPB).visibility = View.INVISIBLE
        view.findViewById<View>(R.id.connectingCheck).visibility = View.VISIBLE
        view.findViewById<TextView>(R.id.connectingTV).text =
            appContext.getString(R.string.vbus_progress_msg_step_2_completed)
    }

    private fun setGpsAcquired() {
        view.findViewById<View>(R.id.waitingForGpsPB).visibility = View.INVISIBLE
        view.findViewById<View>(R.id.waitingForGpsCheck).visibility = View.VISIBLE
        view.findViewById<TextView>(R.id.waitingForGpsTV).text =
            appContext.getString(R.string.vbus_progress_msg_step_3_completed)
    }
}
