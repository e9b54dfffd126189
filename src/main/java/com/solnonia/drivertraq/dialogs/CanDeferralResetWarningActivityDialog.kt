/*
 * Shows a fixed CAN deferral reset warning with a title, a message and one OK button. Touching
 * outside the dialog is set not to finish the activity.
 */
package com.solnonia.drivertraq.dialogs

import android.os.Bundle

import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.VtDialogActivity

class CanDeferralResetWarningActivityDialog : VtDialogActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        val msg = appContext.getString(R.string.can_deferral_reset_msg)
        val title = appContext.getString(R.string.can_deferral_reset_title)
        setDialogTitle(title)
        setFinishOnTouchOutside(false)
        setMessage(msg)
        setPositiveButton(appContext.getString(R.string.ok), 0)
    }

}
