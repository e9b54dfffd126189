/*
 * Shows a one-button message dialog built from the arguments that newInstance stores, so it must
 * be created through newInstance because requireArguments throws otherwise. A button click reports
 * to the first receiver that matches: the target fragment, the hosting activity, the parent
 * fragment, or a listener given through setListener. The dialog is then dismissed. Dismissal
 * itself notifies only the setListener listener. The view binding exists only from onCreateDialog
 * until onDestroyView.
 */
package com.solnonia.vtlib.dialogs

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.DialogFragment
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.vtlib.R
import com.solnonia.vtlib.databinding.DialogMessageBinding

class MessageDialog : VtDialogFragment() {

    private var _binding: DialogMessageBinding? = null
    /**
     * Throws if read outside the span from onCreateDialog to onDestroyView, when _binding is null.
     */
    private val binding get() = _binding!!
    /**
     * Held only in memory and not in the arguments bundle.
     */
    private var listener: MessageDialogListener? = null

    /**
     * Returns this so it can be chained, as in newInstance(...).setListener(l).
     */
    fun setListener(listener: MessageDialogListener): MessageDialog {
        this.listener = listener
        return this
    }

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        _binding = DialogMessageBinding.inflate(dialogActivityLayoutInflater)

        val titleText = requireArguments().getString(ARG_TITLE)
        val messageText = requireArguments().getString(ARG_MESSAGE)
        // Bundle returns the default both when the key is missing and when its value is null, so a
        // null buttonText from newInstance shows the ok string.
        val buttonText = requireArguments().getString(ARG_BUTTON_TEXT, getString(R.string.ok))
        val extras = requireArguments().getBundle(ARG_EXTRAS)
        // newInstance always stores a bundle here, empty if none was given, so the dialog stays
        // cancelable unless the caller put false under EXTRA_IS_CANCELABLE.
        val isCancelable = extras == null || extras.getBoolean(ARG_IS_CANCELABLE, true)

        binding.messageDialogTitle.text = titleText
        binding.messageDialogMessage.text = messageText
        binding.okBtn.text = buttonText
        binding.okBtn.setOnClickListener {
            // Only the first matching receiver is called; a target fragment receives result code 1
            // with null data instead of a listener callback.
            if (targetFragment != null) {
                targetFragment?.onActivityResult(targetRequestCode, 1, null)
            } else if (activity is MessageDialogListener) {
                (activity as MessageDialogListener).onDialogButtonClick(this)
            } else if (parentFragment is MessageDialogListener) {
                (parentFragment as MessageDialogListener).onDialogButtonClick(this)
            } else if (listener != null && listener != null) {
                listener!!.onDialogButtonClick(this)
            }
            // Dismisses after every click, even when no receiver matched.
            dismiss()
        }
        val builder = AlertDialog.Builder(
            ContextThemeWrapper(
                requireContext(),
                R.style.AppBaseTheme_Dialog_HosRecap
            )
        )
            .setView(binding.root)
            .setCancelable(isCancelable)
        val dialog = builder.create()
        // DialogFragment applies its own cancelable flag to the dialog, so the same value is set
        // here as well as on the builder.
        setCancelable(isCancelable)
        dialog.setCanceledOnTouchOutside(isCancelable)
        return dialog
    }

    override fun onDestroyView() {
        // For a retained instance, clearing the dismiss message keeps view teardown from
        // dismissing this fragment along with the dialog.
        if (retainInstance && dialog != null) {
            dialog?.setDismissMessage(null)
        }
        super.onDestroyView()
        _binding = null
    }

    /**
     * If the setListener listener also handled the click, it receives onDialogButtonClick and then
     * onMessageDialogDismiss.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (listener != null) {
            listener!!.onMessageDialogDismiss(this)
        }
    }

    /**
     * Both methods have empty defaults, so implementers override only what they need.
     */
    interface MessageDialogListener {

        fun onDialogButtonClick(fragment: DialogFragment) {
        }

        fun onMessageDialogDismiss(fragment: DialogFragment) {
        }
    }

    companion object {
        private const val ARG_TITLE = "ARG_TITLE"
        private const val ARG_MESSAGE = "ARG_MESSAGE"
        private const val ARG_BUTTON_TEXT = "ARG_BUTTON_TEXT"
        private const val ARG_EXTRAS = "ARG_EXTRAS"
        private const val ARG_IS_CANCELABLE = "EXTRA_IS_CANCELABLE"

        fun newInstance(
            title: String?,
            message: String?,
            buttonText: String? = null,
            extras: Bundle? = null
        ): MessageDialog {
            val args = Bundle()
            // A null title is stored as an empty string, while a null message stays null.
            args.putString(ARG_TITLE, title ?: "")
            args.putString(ARG_MESSAGE, message)
            args.putString(ARG_BUTTON_TEXT, buttonText)
            args.putBundle(ARG_EXTRAS, extras ?: Bundle())
            val dialog = MessageDialog()
            dialog.arguments = args
            dialog.retainInstance = true
            return dialog
        }
    }
}
