/*
 * Shows a dialog with a title and a length-limited text field pre-filled with an existing value,
 * and reports the outcome to the target fragment through onActivityResult. newInstance packs the
 * title, hint, initial text, maximum length and an extras bundle into the fragment arguments.
 * onCreateDialog reads them back while inflating the layout and wiring both buttons. Cancel passes
 * no data; save returns RESULT_OK with the entered text, the initial text and the extras. A target
 * fragment must be set before either button is clicked, or the !! throws.
 */
package com.solnonia.vtlib.dialogs

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.vtlib.R

class TextInputDialog : VtDialogFragment() {

    private lateinit var editText: TextInputEditText
    private lateinit var cancelBtn: MaterialButton
    private lateinit var okBtn: MaterialButton
    private var oldValue: String? = null

    companion object {
        val EXTRA_TEXT_ENTERED: String = "text"
        val EXTRA_OLD_VALUE: String = "old_value"

        private val ARG_BUNDLE_EXTRAS = "extras"
        private val ARG_HINT = "hint"
        private val ARG_TEXT = "text"
        private val ARG_TITLE = "title"
        private val ARG_LENGTH = "length"

        fun newInstance(
            title: String?, hint: String?, text: String?, textLength: Int?,
            bundleExtras: Bundle?
        ): TextInputDialog {
            val args = Bundle()
            args.putString(ARG_TITLE, title)
            args.putString(ARG_HINT, hint)
            args.putString(ARG_TEXT, text)
            // textLength must not be null, because the cast throws otherwise.
            args.putInt(ARG_LENGTH, textLength as Int)
            // An empty bundle replaces null, so the save button's !! on this bundle always holds.
            args.putBundle(ARG_BUNDLE_EXTRAS, bundleExtras ?: Bundle())

            val dialog = TextInputDialog()
            dialog.arguments = args

            return dialog
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val mTitle = arguments?.getString(ARG_TITLE)
        val mHint = arguments?.getString(ARG_HINT)
        val mTextLength = arguments?.getInt(ARG_LENGTH)
        oldValue = requireArguments().getString(ARG_TEXT)

        // Inflate the layout
        val v = dialogActivityLayoutInflater.inflate(R.layout.dialog_text_input, null)
        v.findViewById<TextView>(R.id.InputDialogTitle).text = mTitle ?: ""

        val noteContainer = v.findViewById<TextInputLayout>(R.id.InputNoteETLL)
        editText = v.findViewById(R.id.InputNoteET)

        // Counter and filter share one limit: with 50, the counter counts up to 50 and input past
        // 50 characters is dropped.
        noteContainer.counterMaxLength = mTextLength as Int
        editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(mTextLength))
        editText.hint = mHint
        editText.setText(oldValue)

        cancelBtn = v.findViewById(R.id.dialogCancel)
        okBtn = v.findViewById(R.id.dialogSave)

        cancelBtn.setOnClickListener {
            // Reports the button constant rather than Activity.RESULT_CANCELED, and sends no
            // intent.
            targetFragment!!.onActivityResult(targetRequestCode, DialogInterface.BUTTON_NEGATIVE, null)
            dialog?.dismiss()
        }

        okBtn.setOnClickListener {
            val i = Intent()
            i.putExtra(EXTRA_TEXT_ENTERED, editText.text.toString())
            i.putExtra(EXTRA_OLD_VALUE, oldValue)
            // Merged last, so an extras key named "text" or "old_value" replaces the value put
            // above.
            i.putExtras(requireArguments().getBundle(ARG_BUNDLE_EXTRAS)!!)

            targetFragment!!.onActivityResult(targetRequestCode, Activity.RESULT_OK, i)
            dialog?.dismiss()
        }

        // Build the dialog
        return AlertDialog.Builder(requireContext()).setView(v).create()
    }
}
