/*
 * Asks for an edit reason in a non-cancelable dialog. The reason goes to the first receiver
 * available: a listener set through setEditReasonDialogListener, then the target fragment through
 * onActivityResult with EXTRA_EDIT_REASON, then the host activity if it implements
 * EditReasonDialogListener. Cancel notifies the listener or the activity only. A reason shorter
 * than four characters sets a field error and keeps the dialog open.
 */
package com.solnonia.drivertraq.dialogs

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.solnonia.vtlib.R

class EditReasonDialog : VtDialogFragment() {

    private var listener: EditReasonDialogListener? = null

    private lateinit var editReasonET: TextInputEditText
    private lateinit var positiveBtn: MaterialButton
    private lateinit var cancelBtn: MaterialButton

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = dialogActivityLayoutInflater
        val view = inflater.inflate(R.layout.dialog_note_reasons, null)
        bindViews(view)
        // Must follow bindViews, because the click listeners use the lateinit button and field
        // references.
        setListeners()

        return AlertDialog.Builder(requireContext())
            .setView(view)
            .setCancelable(false)
            .create()
    }

    private fun bindViews(view: View) {
        editReasonET = view.findViewById(R.id.editReasonET)
        positiveBtn = view.findViewById(R.id.inputReasonConfirm)
        cancelBtn = view.findViewById(R.id.inputReasonCancel)
    }

    private fun setListeners() {
        positiveBtn.setOnClickListener {
            val reason = editReasonET.text.toString()
            // Example: "abc" has length 3, so it gets the error and is not delivered; "abcd"
            // passes.
            if (reason.length < 4 || reason.isEmpty()) {
                editReasonET.error = getString(R.string.scd_reason_char_error)
            } else {
                if (listener != null) listener!!.onPositiveClick(reason)
                else if (targetFragment != null) {
                    val intent = Intent().apply {
                        putExtra("EXTRA_EDIT_REASON", reason)
                    }
                    targetFragment!!.onActivityResult(targetRequestCode, Activity.RESULT_OK, intent)
                } else activity.let {
                    if (it is EditReasonDialogListener) it.onPositiveClick(reason)
                }
            }
            // Dismisses only while the field shows no error, so a rejected reason leaves the
            // dialog up for correction.
            if (editReasonET.error == null || editReasonET.error!!.isBlank()) {
                dialog?.dismiss()
            }
        }

        cancelBtn.setOnClickListener {
            if (listener != null) listener!!.onNegativeClick()
            else activity.let {
                if (it is EditReasonDialogListener) it.onNegativeClick()
            }
            dialog?.dismiss()
        }
    }

    override fun onDestroyView() {
        // Clear the dismiss message of a retained dialog before its view is destroyed
        if (retainInstance)
            dialog?.setDismissMessage(null)
        super.onDestroyView()
    }

    fun setEditReasonDialogListener(listener: EditReasonDialogListener) {
        this.listener = listener
    }

    interface EditReasonDialogListener {
        fun onPositiveClick(reason: String)
        fun onNegativeClick()
    }

    companion object {
        /**
         * Retaining the instance keeps the fragment, and so its listener, across configuration
         * changes; onDestroyView relies on this flag.
         */
        fun newInstance() = EditReasonDialog().apply {
            retainInstance = true
        }
    }
}
