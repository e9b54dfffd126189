/*
 * Asks the user whether to restart the vehicle bus service after a reconnection timeout. The
 * dialog uses Yes and No buttons and hides the neutral button. Only Yes starts the service, for
 * the currently selected vehicle.
 */
package com.solnonia.vtlib.activities

import android.os.Bundle
import android.view.View
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.VtDialogActivity

class VbusReconnectionTimeoutDialog : VtDialogActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Touching outside does not close the dialog, so the user must answer with a button.
        setFinishOnTouchOutside(false)
        setDialogTitle(appContext.getString(R.string.vbus_reconnection_timeout_title))
        setMessage(appContext.getString(R.string.vbus_reconnection_timeout_message))

        setPositiveButton(appContext.getString(R.string.yes), View.VISIBLE)
        setNeutralButton("", View.GONE)
        setNegativeButton(appContext.getString(R.string.no), View.VISIBLE)
    }

    override fun onButtonClick(v: View, which: DialogActivityButton) {
        if (which == DialogActivityButton.POSITIVE) {
            // The service restarts for whatever vehicle appState holds when the button is pressed.
            appUtils.startVbusService(appState.selectedVehicle, false, false)
        }
        super.onButtonClick(v, which)
    }
}
