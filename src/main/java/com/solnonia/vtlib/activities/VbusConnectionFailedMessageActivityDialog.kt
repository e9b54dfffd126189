/*
 * Shows a vehicle bus connection warning whose repeats can be held back for a while instead of for
 * good. The caller turns on suppression with a boolean intent extra. If it is on and the saved
 * "last alert" time is still in the future, the activity closes without showing anything. Each
 * time the dialog is shown with suppression on, the next hour is blocked. If the user confirms
 * with "don't show again" ticked, the block runs to the end of the driver's current day. A bus
 * reconnect also closes the dialog.
 */
package com.solnonia.vtlib.activities

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.hours
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.VtDialogActivity
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class VbusConnectionFailedMessageActivityDialog : VtDialogActivity() {

    private lateinit var dontShowAgainCb: CheckBox

    companion object {
        public const val EXTRA_MESSAGE = "EXTRA_MESSAGE"
        private const val EXTRA_DONT_SHOW_AGAIN = "EXTRA_DONT_SHOW_AGAIN"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val allowDontShow = allowDontShowAgain()
        val lastAlert = devicePrefs.getLastUnableToEstablishLinkAlertDateTime(userSession)

        // Example: if the dialog is shown at 10:00, the stored time becomes 11:00, so a launch at
        // 10:30 finishes here and one at 11:30 is shown. With the extra absent, nothing is ever
        // suppressed.
        if (allowDontShow && lastAlert >= RDateTime.now()) {
            finish()
            return
        }
        // Inflate the dialog layout
        val view = dialogActivityLayoutInflater.inflate(R.layout.dialog_hos_warning, null)
        setCustomView(view)
        setCancelable(false)
        setDialogTitle(appContext.getString(R.string.warning))
        setPositiveButton(appContext.getString(R.string.confirm), View.VISIBLE)

        dontShowAgainCb = view.findViewById(R.id.dontShowAgainCb)
        // The checkbox is hidden when suppression is off, so it can only be ticked when
        // allowDontShow is true.
        dontShowAgainCb.visibility = if (allowDontShow) View.VISIBLE else View.GONE

        val messageTv = view.findViewById<TextView>(R.id.message)
        messageTv.text = errorMessage

        // Close the dialog once the vehicle bus reconnects
        vbusConnectionChangedEvents.onEach {
            if (it.connectionStatus.isConnected) finish()
        }.launchIn(lifecycleScope)

        // Suppress this alert for the next hour
        if (allowDontShow) {
            // This write comes after the check above, so it affects only later launches, not the
            // dialog being shown now.
            devicePrefs.setLastUnableToEstablishLinkAlertDate(userSession, RDateTime.now() + 1.hours)
        }
    }

    override fun onButtonClick(v: View, which: DialogActivityButton) {
        if (which == DialogActivityButton.POSITIVE) {
            if (allowDontShowAgain() && dontShowAgainCb.isChecked) {
                val today = userSession.driverDailyCache.getDaily(RDateTime.now())
                // The day boundary comes from the driver's daily cache, not the calendar, and the
                // stored value replaces the one-hour block set in onCreate.
                val endOfDayToday = today.toEndOfDay()
                devicePrefs.setLastUnableToEstablishLinkAlertDate(userSession, endOfDayToday)
            }
            finish()
        }
        super.onButtonClick(v, which)
    }

    /**
     * With no EXTRA_MESSAGE, the getter closes the activity and returns null.
     */
    private val errorMessage: String? get() = intent.getStringExtra(EXTRA_MESSAGE)
        ?: run {
            finish()
            null
        }

    private fun allowDontShowAgain(): Boolean = intent.getBooleanExtra(EXTRA_DONT_SHOW_AGAIN, false)
}
