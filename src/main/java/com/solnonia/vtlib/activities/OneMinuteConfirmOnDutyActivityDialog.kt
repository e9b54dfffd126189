/*
 * Shows a non-cancelable yes/no dialog asking the driver to confirm going on duty. It is started
 * with a timer start time, a flag saying whether vehicle bus data was missing, and a request code
 * that becomes the activity result. Yes records an on-duty event dated at the timer start time.
 * Either button then broadcasts a stop to the on-duty chain or to the no-vbus-data subscription,
 * chosen by the flag. While the dialog is open, a local receiver finishes it when a kill broadcast
 * carries the same flag, and onDestroy unregisters that receiver.
 */
package com.solnonia.vtlib.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.events.driver.DriverOnDutyEvent
import com.solnonia.vtlib.util.VtDialogActivity
import com.solnonia.vtlib.util.extensions.getTAG
import kotlinx.coroutines.launch

class OneMinuteConfirmOnDutyActivityDialog : VtDialogActivity() {

    /**
     * Built from the long extra in onCreate; goOnDutyDriver uses it, not the time of the tap, as
     * the event time.
     */
    private lateinit var onDutyTimerStartTime: RDateTime
    /**
     * Chooses the title, the stop broadcast and which kill broadcasts close this dialog; it stays
     * false unless the intent sets it.
     */
    private var noVbusDataReceived: Boolean = false

    companion object {
        /**
         * Intent extra keys; NO_VBUS_DATA_RECEIVED is also the key read from kill broadcasts.
         */
        const val REQUEST_CODE = "REQUEST_CODE"
        const val ON_DUTY_TIMER_START_TIME = "ON_DUTY_TIMER_START_TIME"
        const val NO_VBUS_DATA_RECEIVED = "NO_VBUS_DATA_RECEIVED"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (intent != null) {
            val extra = intent.extras!!
            onDutyTimerStartTime = RDateTime(extra.getLong(ON_DUTY_TIMER_START_TIME))
            noVbusDataReceived = intent.getBooleanExtra(NO_VBUS_DATA_RECEIVED, false)
        }

        // Only the title depends on the flag; both variants show the same message.
        setDialogTitle(if (noVbusDataReceived) appContext.getString(R.string.vehicle_no_vbus_data_title) else appContext.getString(R.string.vehicle_stationary))
        setMessage(appContext.getString(R.string.vehicle_stationary_message))

        setCancelable(false)
        setPositiveButton(appContext.getString(R.string.yes), 0)
        setNegativeButton(appContext.getString(R.string.no), 0)

        // Registered here and unregistered in onDestroy, so kill broadcasts are heard from
        // creation until destroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(killOnDutyMessageReceiver, IntentFilter("KILL_CONFIRM_ON_DUTY_DIALOG"))

        // The request code is returned as the result code, and -1 is used when none was passed.
        // It is set now, as the result goes back when the dialog finishes, not when it is
        // destroyed.
        val requestCode = this.intent.getIntExtra(REQUEST_CODE, -1)
        setResult(requestCode)
    }

    override fun onButtonClick(view: View, whichButton: VtDialogActivity.DialogActivityButton) {
        if(whichButton == VtDialogActivity.DialogActivityButton.POSITIVE) {
            goOnDutyDriver()
        }
        // Runs for both Yes and No, so the automatic flow is stopped whatever the driver chose; on
        // Yes the event launch is queued first.
        terminateAutoOnDutyTimer()

        super.onButtonClick(view, whichButton)
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(killOnDutyMessageReceiver)
        super.onDestroy()
    }

    private fun goOnDutyDriver() {
        Log.i(getTAG(this), "Go OnDuty: " + RDateTime.now().toString("hh:mm:ss"))
        // Read on the calling thread before the coroutine starts, so the event carries the bus
        // data as of the tap.
        val vbusData = vbusChangedEvents.value!!.vbusData
        // Launched in applicationScope rather than a scope of this activity, which is finishing as
        // the button is handled.
        applicationScope.launch {
            val event = DriverOnDutyEvent(
                appState.getBackgroundSession(),
                applicationScope,
                vbusData,
                eventTime = onDutyTimerStartTime,
                vbusConnectionChangedEvents = vbusConnectionChangedEvents,
                vbusChangedEvents = vbusChangedEvents
            )
            event.addEvent()
        }
    }

    private fun terminateAutoOnDutyTimer(){
        // With the flag true this sends STOP_NO_VBUS_DATA_CHAIN_SUBSCRIPTION; with it false it
        // sends STOP_ON_DUTY_CHAIN.
        val intent = Intent(if (noVbusDataReceived) "STOP_NO_VBUS_DATA_CHAIN_SUBSCRIPTION" else "STOP_ON_DUTY_CHAIN")
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent)
    }

    private val killOnDutyMessageReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A broadcast without the extra counts as false, so it closes only a dialog opened
            // without the no-vbus flag; a broadcast with true closes only the no-vbus variant.
            if(intent.getBooleanExtra(NO_VBUS_DATA_RECEIVED, false) == noVbusDataReceived)
                finish()
        }
    }

}
