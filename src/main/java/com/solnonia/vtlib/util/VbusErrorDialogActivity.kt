/*
 * Sets the shared dialog activity's title, message and buttons once in onCreate from intent
 * extras. Every button press goes through onButtonClick, which closes the dialog after any action.
 */
package com.solnonia.vtlib.util

import android.os.Bundle
import android.view.View
import com.solnonia.vtlib.R

/**
 * Shows a VBUS error with the title and message passed in the intent (see
 * VbusService.displayVbusError). OK closes it; with [ARG_SHOW_RETRY_BUTTON] set, a Retry button
 * also starts the VBUS service again for the selected vehicle, with the progress dialog.
 */
class VbusErrorDialogActivity : VtDialogActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Missing extras fall back to the generic error title and an empty message.
        setDialogTitle(intent.getStringExtra(EXTRA_TITLE) ?: appContext.getString(R.string.error))
        setMessage(intent.getStringExtra(EXTRA_MESSAGE).orEmpty())

        val showRetryButton = intent.getBooleanExtra(ARG_SHOW_RETRY_BUTTON, false)
        setPositiveButton(appContext.getString(R.string.ok), View.VISIBLE)
        setNeutralButton(appContext.getString(R.string.retry), if (showRetryButton) View.VISIBLE else View.GONE)
        // The negative button is hidden, which leaves OK and, when requested, Retry.
        setNegativeButton("", View.GONE)
        setCancelable(false)
    }

    override fun onButtonClick(v: View, which: DialogActivityButton) {
        if (which == DialogActivityButton.NEUTRAL) {
            // Retry restarts the service for the vehicle selected at that moment, as a
            // driver-started run with its progress dialog; the dialog closes in either case.
            appUtils.startVbusService(
                appState.selectedVehicle,
                driverStartsVbusService = true,
                showVbusProgressDialog = true
            )
        }
        finish()
    }

    companion object {
        const val EXTRA_TITLE = "TITLE"
        const val EXTRA_MESSAGE = "MESSAGE"
        const val ARG_SHOW_RETRY_BUTTON = "ARG_SHOW_RETRY_BUTTON"
    }
}
