/*
 * Asks the driver whether to certify the log before going off duty. Yes forwards the click to the
 * host activity when it implements ConfirmCertifyListener, and No shows a cancellation toast.
 * Either way, a target fragment, if one is set, gets onActivityResult with the pressed button as
 * its result code, and the dialog is then cancelled.
 */
package com.solnonia.drivertraq.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import com.solnonia.vtlib.R

/**
 * Dialog that confirms going off duty by asking for certification
 */
class ConfirmGoOffDutyDialog : VtDialogFragment(), DialogInterface.OnClickListener {

    /**
     * Implemented by the host activity to start certification when the driver picks certify now.
     */
    interface ConfirmCertifyListener {
        fun onConfirmCertifyClick(dialog: DialogFragment)
    }

    companion object {
        fun newInstance(): ConfirmGoOffDutyDialog {
            val fragment = ConfirmGoOffDutyDialog()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(appContext.getString(R.string.go_off_duty))
            .setMessage(appContext.getString(R.string.confirm_go_off_duty))
            .setPositiveButton(appContext.getString(R.string.certify_now), this)
            .setNegativeButton(appContext.getString(R.string.cancel), this)
        return builder.create()
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> {
                // If the activity does not implement the listener, Yes does nothing here except
                // report the result and close.
                if (activity is ConfirmCertifyListener) {
                    (activity as ConfirmCertifyListener).onConfirmCertifyClick(this)
                }
            }
            DialogInterface.BUTTON_NEGATIVE -> {
                Toast.makeText(activity, getString(R.string.user_canceled), Toast.LENGTH_SHORT).show()
            }
        }

        // The button constant serves as the result code: Yes passes BUTTON_POSITIVE (-1, the same
        // value as Activity.RESULT_OK), and No passes BUTTON_NEGATIVE (-2).
        if (targetFragment != null) {
            val intent = Intent()
            targetFragment!!.onActivityResult(targetRequestCode, which, intent)
        }

        dialog.cancel()
    }
}
