/*
 * Dialog listener that, on a button click, sends a local ACTION_CONFIRM_DUTY_STATUS_CHANGE
 * broadcast through the broadcaster's app context, but only when it was built for a duty status
 * change, and then always dismisses the dialog.
 */
package com.solnonia.vtlib.model.impl

import android.content.Intent

import androidx.fragment.app.DialogFragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.solnonia.vtlib.dialogs.ConfirmMissingVbusConnectionDialog

class ActivityBroadcasterSendMissingVbusConnectionDialogClosure internal constructor(
    private val dutyStatusChange: Boolean,
    private val broadcaster: ActivityBroadcaster
) : ConfirmMissingVbusConnectionDialog.ConfirmMissingVbusConnectionDialogListener {
    override fun onDialogButtonClick(fragment: DialogFragment) {
        // When this is false, the click just closes the dialog and nothing is broadcast.
        if (dutyStatusChange) {
            LocalBroadcastManager.getInstance(broadcaster.appContext)
                    .sendBroadcast(Intent("ACTION_CONFIRM_DUTY_STATUS_CHANGE"))
        }

        fragment.dismiss()
    }
}
