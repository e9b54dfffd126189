/*
 * Shows a single-button message dialog that closes itself as soon as a vehicle bus connection
 * event reports a connection. newInstance packs the title, message, button text and an extras
 * bundle into the fragment arguments, and onCreateDialog reads them back to fill an inflated
 * layout. A listener set through setListener hears the button press and each later dismissal,
 * whether it came from the button, a bus connection or a cancel. The instance is retained, so that
 * listener survives configuration changes.
 */
package com.solnonia.vtlib.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenStarted
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.vtlib.R
import com.solnonia.vtlib.databinding.DialogMessageBinding
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class ConfirmMissingVbusConnectionDialog : VtDialogFragment() {

    interface ConfirmMissingVbusConnectionDialogListener {
        fun onDialogButtonClick(dialog: DialogFragment)
        fun onMessageDialogDismiss(fragment: DialogFragment) {
        }
    }

    private var _binding: DialogMessageBinding? = null
    /**
     * Throws if read before onCreateDialog inflates the layout or after onDestroyView clears it.
     */
    private val binding get() = _binding!!

    private var listener: ConfirmMissingVbusConnectionDialogListener? = null

    /**
     * Returns this so the call can be chained onto newInstance.
     */
    fun setListener(listener: ConfirmMissingVbusConnectionDialogListener): ConfirmMissingVbusConnectionDialog {
        this.listener = listener
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Close the dialog once the vehicle bus connects
        vbusConnectionChangedEvents
            .onEach {
                // whenStarted holds the check until the fragment is at least started, so dismiss
                // is not called while it is stopped. The collection ends with lifecycleScope when
                // the fragment is destroyed.
                whenStarted {
                    if (it.connectionStatus.isConnected) {
                        dismiss()
                    }
                }
            }
            .launchIn(lifecycleScope)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        _binding = DialogMessageBinding.inflate(dialogActivityLayoutInflater)

        val title = requireArguments().getString(ARG_TITLE)
        val message = requireArguments().getString(ARG_MESSAGE)
        // The OK string is used when the key is absent or holds null, which is what newInstance
        // writes for a null buttonText.
        val buttonText = requireArguments().getString(ARG_BUTTON_TEXT, getString(R.string.ok))
        val bundleExtras = requireArguments().getBundle(ARG_EXTRAS)
        // Stays cancelable unless the extras explicitly set EXTRA_IS_CANCELABLE to false.
        val cancelable = bundleExtras?.getBoolean(EXTRA_IS_CANCELABLE, true) ?: true

        binding.messageDialogTitle.text = title
        binding.messageDialogMessage.text = message
        binding.okBtn.text = buttonText
        // The listener is told first. dismiss then runs onDismiss, so the listener also receives
        // onMessageDialogDismiss.
        binding.okBtn.setOnClickListener {
            listener?.onDialogButtonClick(this)
            dismiss()
        }

        // DialogFragment applies its own cancelable flag to the dialog, so the builder setting
        // alone would not hold.
        if (!cancelable) isCancelable = false

        val dialog = AlertDialog.Builder(ContextThemeWrapper(requireContext(), R.style.AppBaseTheme_Dialog_HosRecap))
            .setView(binding.root)
            .setCancelable(cancelable)
            .create()
        dialog.setCanceledOnTouchOutside(cancelable)

        return dialog
    }

    override fun onDestroyView() {
        // A retained dialog must not send its dismiss message when its view is torn down
        if (retainInstance) {
            dialog?.setDismissMessage(null)
        }

        super.onDestroyView()
        // Cleared after super so the binding does not hold the layout beyond the view's life.
        _binding = null
    }

    // Notify the listener about this dialog's dismissal.
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        listener?.onMessageDialogDismiss(this)
    }

    companion object {
        private const val ARG_TITLE = "ARG_TITLE"
        private const val ARG_MESSAGE = "ARG_MESSAGE"
        private const val ARG_BUTTON_TEXT = "ARG_BUTTON_TEXT"
        private const val ARG_EXTRAS = "ARG_EXTRAS"
        private const val EXTRA_IS_CANCELABLE = "EXTRA_IS_CANCELABLE"

        fun newInstance(
            title: String?,
            message: String?,
            buttonText: String?,
            bundleExtras: Bundle?
        ): ConfirmMissingVbusConnectionDialog {
            val args = Bundle().apply {
                // A null title is stored as an empty string, while a null message stays null.
                putString(ARG_TITLE, title ?: "")
                putString(ARG_MESSAGE, message)
                putString(ARG_BUTTON_TEXT, buttonText)
                putBundle(ARG_EXTRAS, bundleExtras ?: Bundle())
            }

            return ConfirmMissingVbusConnectionDialog().apply {
                arguments = args
                retainInstance = true
            }
        }
    }
}
