/*
 * Shows a confirmation dialog with one text field and up to three buttons, and all of its setup
 * comes from the arguments bundle that newInstance fills. onCreateDialog reads those arguments,
 * inflates the layout, connects each visible button to onClick and builds the AlertDialog. onClick
 * gives the typed text and the result code to a listener. It looks for that listener on the parent
 * fragment first and then on the hosting activity, and dismisses the dialog afterwards. The view
 * fields are assigned in onCreateDialog, which runs before any click can reach onClick.
 */
package com.solnonia.vtlib.dialogs

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.appcompat.view.ContextThemeWrapper
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.solnonia.vtlib.R

class ConfirmationDialogWithTextInput : AppCompatDialogFragment(), View.OnClickListener {

    /**
     * Read from the arguments in onCreateDialog and passed unchanged to whichever listener
     * callback fires.
     */
    private var resultCode: Int? = null
    /**
     * These views are assigned only in onCreateDialog, and onClick reads the input from editText
     * and compares the clicked view against the buttons.
     */
    private lateinit var editTextWrapper: TextInputLayout
    private lateinit var editText: TextInputEditText
    private lateinit var positiveButton: Button
    private lateinit var negativeButton: Button
    private lateinit var neutralButton: Button

    /**
     * Interface to be able to receive the click events of the buttons in the calling Activity/Fragment
     */
    interface ConfirmationDialogWithTextInputListener {
        /**
         * Each callback has an empty default body, so a host overrides only the buttons it cares
         * about. The input is the field's text at the moment of the click.
         */
        fun onPositiveClick(
            dialog: ConfirmationDialogWithTextInput,
            input: String,
            resultCode: Int?
        ) {
            // Optional implementation
        }

        fun onNegativeClick(
            dialog: ConfirmationDialogWithTextInput,
            input: String,
            resultCode: Int?
        ) {
            // Optional implementation
        }

        fun onNeutralClick(
            dialog: ConfirmationDialogWithTextInput,
            input: String,
            resultCode: Int?
        ) {
            // Optional implementation
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val title = arguments?.getString(BUNDLE_TITLE_KEY)
        val message = arguments?.getString(BUNDLE_MESSAGE_KEY)
        // newInstance stores a null for any button text that was left out, so that case falls back
        // to the library's yes and cancel strings here.
        val positiveButtonText =
            arguments?.getString(BUNDLE_POSITIVE_BUTTON_TEXT) ?: resources.getString(R.string.yes)
        val negativeButtonText =
            arguments?.getString(BUNDLE_NEGATIVE_BUTTON_TEXT) ?: resources.getString(R.string.cancel)
        val neutralButtonText = arguments?.getString(BUNDLE_NEUTRAL_BUTTON_TEXT)
        val hint = arguments?.getString(BUNDLE_HINT_KEY)
        // Bundle.getInt returns 0 for a missing key, so the -1 applies only when there is no
        // arguments bundle at all. Both 0 and negative values leave the input unlimited below.
        val maxStringLength = arguments?.getInt(BUNDLE_MAX_STRING_LENGTH_KEY) ?: -1

        val dialogView =
            requireActivity().layoutInflater.inflate(R.layout.confirmation_dialog_textinput, null)

        resultCode = arguments?.getInt(BUNDLE_RESULT_CODE_KEY) ?: -1

        editText = dialogView.findViewById(R.id.inputEt)
        editTextWrapper = dialogView.findViewById(R.id.inputWrapper)

        editTextWrapper.hint = hint // hint must be set to wrapper, or will not float up

        // For example, with 20 the wrapper shows a counter such as 5/20 and the LengthFilter stops
        // typing at 20 characters. Appending to the existing filters keeps any that the layout
        // already set.
        if (maxStringLength > 0) {
            editTextWrapper.isCounterEnabled = true
            editTextWrapper.counterMaxLength = maxStringLength
            editText.filters = editText.filters + InputFilter.LengthFilter(maxStringLength)
        }

        positiveButton = dialogView.findViewById(R.id.okBtn)
        positiveButton.text = positiveButtonText
        positiveButton.setOnClickListener(this)

        negativeButton = dialogView.findViewById(R.id.negativeBtn)
        negativeButton.text = negativeButtonText
        negativeButton.setOnClickListener(this)

        neutralButton = dialogView.findViewById(R.id.neutralBtn)
        // TextUtils.isEmpty treats null and an empty string alike, so leaving out the neutral text
        // hides that button and gives it no listener.
        if (!TextUtils.isEmpty(neutralButtonText)) {
            neutralButton.text = neutralButtonText
            neutralButton.setOnClickListener(this)
        } else {
            neutralButton.visibility = View.GONE
        }

        val builder = AlertDialog.Builder(
            ContextThemeWrapper(requireContext(), R.style.AppBaseTheme_Dialog_HosRecap)
        )
            .setCancelable(false)
            .setTitle(title)
            .setView(dialogView)

        // A blank message is left out, so the dialog shows no empty message area above the input.
        if (!message.isNullOrBlank()) {
            builder.setMessage(message)
        }

        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)
        // DialogFragment applies its own isCancelable to the dialog it shows. Together with the
        // two dialog-level flags, this keeps back presses and outside taps from closing the
        // dialog, so the buttons end it.
        isCancelable = false

        return dialog
    }

    /**
     * Every click ends in dismiss(), even when no listener is found, and the callback runs first
     * while the dialog is still showing.
     */
    override fun onClick(view: View) {
        val extras = Intent()

        arguments?.getBundle(BUNDLE_EXTRA_DATA_KEY)?.let { extras.putExtras(it) }

        if (view == positiveButton) {
            // The parent fragment takes priority over the activity, and if neither implements the
            // listener no callback is made.
            val listener =
                when {
                    parentFragment is ConfirmationDialogWithTextInputListener -> parentFragment as? ConfirmationDialogWithTextInputListener
                    activity is ConfirmationDialogWithTextInputListener -> activity as? ConfirmationDialogWithTextInputListener
                    else -> null
                }
            listener?.onPositiveClick(this, editText.text.toString(), resultCode)
        } else if (view == negativeButton) {
            val listener =
                when {
                    parentFragment is ConfirmationDialogWithTextInputListener -> parentFragment as? ConfirmationDialogWithTextInputListener
                    activity is ConfirmationDialogWithTextInputListener -> activity as? ConfirmationDialogWithTextInputListener
                    else -> null
                }
            listener?.onNegativeClick(this, editText.text.toString(), resultCode)
        } else if (view == neutralButton) {
            val listener =
                when {
                    parentFragment is ConfirmationDialogWithTextInputListener -> parentFragment as? ConfirmationDialogWithTextInputListener
                    activity is ConfirmationDialogWithTextInputListener -> activity as? ConfirmationDialogWithTextInputListener
                    else -> null
                }
            listener?.onNeutralClick(this, editText.text.toString(), resultCode)
        }

        dismiss()
    }

    /**
     * A retained dialog has its dismiss message cleared before the view is destroyed,
     * so the message no longer references the dialog.
     */
    override fun onDestroyView() {
        if (retainInstance) {
            dialog?.setDismissMessage(null)
        }
        super.onDestroyView()
    }

    companion object {
        /**
         * Creates a new [ConfirmationDialogWithTextInput]
         *
         * @param title The title of the dialog
         * @param message The message in the dialog
         * @param hint The hint for the input box
         * @param positiveButtonText The text for the positive button
         * @param neutralButtonText The text for the neutral button
         * @param negativeButtonText The text for the negative button
         * @param extraData The bundle included with the Intent data passed to the parent through the click listener
         * @param maxStringLength The max allowed string length for the text input, -1 means no limit
         * @param resultCode The result code of the dialog
         * @return A new dialog instance
         */
        @Suppress("unused")
        fun newInstance(
            title: String,
            message: String,
            hint: String,
            positiveButtonText: String? = null,
            neutralButtonText: String? = null,
            negativeButtonText: String? = null,
            extraData: Bundle? = null,
            maxStringLength: Int = -1,
            resultCode: Int = -1
        ): ConfirmationDialogWithTextInput {
            // Every key is written even when its value is null, so the fallbacks in onCreateDialog
            // decide the defaults. A null extraData is stored as an empty bundle.
            val b = Bundle()
            b.putString(BUNDLE_TITLE_KEY, title)
            b.putString(BUNDLE_MESSAGE_KEY, message)
            b.putString(BUNDLE_HINT_KEY, hint)
            b.putString(BUNDLE_POSITIVE_BUTTON_TEXT, positiveButtonText)
            b.putString(BUNDLE_NEGATIVE_BUTTON_TEXT, negativeButtonText)
            b.putString(BUNDLE_NEUTRAL_BUTTON_TEXT, neutralButtonText)
            b.putBundle(BUNDLE_EXTRA_DATA_KEY, extraData ?: Bundle())
            b.putInt(BUNDLE_MAX_STRING_LENGTH_KEY, maxStringLength)
            b.putInt(BUNDLE_RESULT_CODE_KEY, resultCode)

            val f = ConfirmationDialogWithTextInput()
            f.arguments = b
            // A retained fragment instance survives configuration changes, and this is the case
            // that onDestroyView handles by clearing the dismiss message.
            f.retainInstance = true
            return f
        }

        /**
         * newInstance and the reading code must use the same constant for each key, or the value
         * comes back as null or 0.
         */
        private const val BUNDLE_TITLE_KEY = "title"
        private const val BUNDLE_MESSAGE_KEY = "message"
        private const val BUNDLE_HINT_KEY = "hint"
        private const val BUNDLE_POSITIVE_BUTTON_TEXT = "positiveButtonText"
        private const val BUNDLE_NEGATIVE_BUTTON_TEXT = "negativeButtonText"
        private const val BUNDLE_NEUTRAL_BUTTON_TEXT = "neutralButtonText"
        private const val BUNDLE_EXTRA_DATA_KEY = "extras"
        private const val BUNDLE_MAX_STRING_LENGTH_KEY = "maxStringLength"
        private const val BUNDLE_RESULT_CODE_KEY = "resultCode"
    }
}
