/*
 * Asks the driver to confirm log certification and offers a checkbox for emailing the log. The
 * message depends on whether the operating zone is Canadian. The button press is reported to a
 * ConfirmCertifyDialogListener, together with the checkbox state and the result code supplied to
 * newInstance. On start, in the Canadian zone with no vehicle-bus connection, it also raises a
 * missing-link warning, but only on first display. A flag in the saved state stops that warning
 * after the dialog is restored.
 */
package com.solnonia.drivertraq.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.solnonia.hosrules.model.isCanada
import com.solnonia.vtlib.R

class ConfirmCertifyDialog : VtDialogFragment(), View.OnClickListener {
    private lateinit var negativeButton: Button
    private lateinit var positiveButton: Button
    private lateinit var checkbox: CheckBox
    /**
     * Not read here; it is only handed back to the listener so the caller can tell which request
     * was confirmed.
     */
    private var resultCode: Int? = null
    private var didRestart = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // This is true only when the dialog comes back from saved state, because
        // onSaveInstanceState always writes true.
        didRestart = savedInstanceState?.getBoolean(EXTRA_DID_RESTART, false) == true
        val title = getString(R.string.certify_log)
        val message =
            if (userPrefs.operatingZone.isCanada()) getString(R.string.can_certification_message) else getString(R.string.certification_message)
        val okBtnText = getString(R.string.agree)
        val cancelBtnText = getString(R.string.not_ready)

        val layoutInflater = dialogActivityLayoutInflater
        val dialogView = layoutInflater.inflate(R.layout.confirmation_dialog_checkbox, null)

        // getInt gives 0 if the argument is missing.
        resultCode = requireArguments().getInt(ARG_RESULT_CODE)

        checkbox = dialogView.findViewById(R.id.confirmationDialogCheckbox) as CheckBox
        checkbox.apply {
            text = getString(R.string.email_log)
            // The starting state comes from the user preference. Whatever the driver picks goes
            // only to the listener and is not saved here.
            isChecked = userPrefs.emailLogsOnCertify
        }
        val messageTv = dialogView.findViewById(R.id.message) as TextView
        messageTv.apply {
            text = message
            // A blank message hides the text view instead of leaving an empty gap.
            visibility = if (message.isBlank()) View.GONE else View.VISIBLE
        }
        positiveButton = (dialogView.findViewById(R.id.okBtn) as Button).apply {
            text = okBtnText
            setOnClickListener(this@ConfirmCertifyDialog)
        }
        negativeButton = (dialogView.findViewById(R.id.negativeBtn) as Button).apply {
            text = cancelBtnText
            setOnClickListener(this@ConfirmCertifyDialog)
        }
        // The shared layout has a neutral button, which this dialog does not use.
        dialogView.findViewById<Button>(R.id.neutralBtn).visibility = View.GONE

        return AlertDialog.Builder(requireContext()).setCancelable(false).setTitle(title).setView(dialogView)
            .create().apply {
                setCanceledOnTouchOutside(false)
            }
    }

    /**
     * A parent fragment or host activity implements this; the negative callback defaults to doing
     * nothing, so implementers need only handle confirmation.
     */
    interface ConfirmCertifyDialogListener {
        fun onPositiveClick(dialog: ConfirmCertifyDialog, checked: Boolean, resultCode: Int?)

        fun onNegativeClick(dialog: ConfirmCertifyDialog, checked: Boolean, resultCode: Int?) {}
    }

    override fun onStart() {
        super.onStart()

        // Warn about a missing ELD link in the Canadian operating zone, unless the dialog was restored
        if (!vbusConnectionChangedEvents.value.connectionStatus.isConnected() && userPrefs.operatingZone.isCanada() && !didRestart) {
            // The warning dialog is shown through the parent fragment manager, not as a child of
            // this dialog.
            val initializer = appComponent.activityInitializerFactory.create(userSession)
            val message = getString(R.string.eld_unable_to_establish_link_warning_message)
            initializer.sendMissingVbusConnectionDialog(message, parentFragmentManager, false)
        }
    }

    override fun onClick(view: View) {
        if (view == positiveButton) {
            // A parent fragment listener takes priority over the activity. If neither implements
            // the interface, the click is not reported, but the dialog still closes.
            if (parentFragment is ConfirmCertifyDialogListener) {
                (parentFragment as ConfirmCertifyDialogListener).onPositiveClick(this, checkbox.isChecked, resultCode)
            } else if (activity is ConfirmCertifyDialogListener) {
                (activity as ConfirmCertifyDialogListener).onPositiveClick(this, checkbox.isChecked, resultCode)
            }
        } else if (view == negativeButton) {
            if (parentFragment is ConfirmCertifyDialogListener) {
                (parentFragment as ConfirmCertifyDialogListener).onNegativeClick(this, checkbox.isChecked, resultCode)
            } else if (activity is ConfirmCertifyDialogListener) {
                (activity as ConfirmCertifyDialogListener).onNegativeClick(this, checkbox.isChecked, resultCode)
            }
        }

        // Runs for every click, so each button closes the dialog after its callback.
        dismiss()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // This marks any later re-creation as a restore, which suppresses the connection warning
        // in onStart.
        outState.putBoolean(EXTRA_DID_RESTART, true)
    }

    companion object {
        private const val ARG_RESULT_CODE = "resultCode"
        private const val EXTRA_DID_RESTART = "didRestart"

        fun newInstance(resultCode: Int): ConfirmCertifyDialog {
            val args = Bundle()
            args.putInt(ARG_RESULT_CODE, resultCode)
            val fragment = ConfirmCertifyDialog()
            fragment.setArguments(args)
            // The fragment instance, including resultCode and the views, is kept across
            // configuration changes instead of being rebuilt.
            fragment.retainInstance = true
            return fragment
        }
    }
}
