/*
 * Shows a dialog where the user types a comment while a counter shows how many characters remain
 * against a length limit read from resources. When OK is pressed, the text goes back to a target
 * fragment. onCreateDialog builds the view, registers this dialog as the EditText's watcher and
 * records the counter's starting color. onStart then rewires the positive button. onTextChanged
 * recolors and rewrites the counter on each edit, using that stored color to undo the red warning.
 */
package com.solnonia.datatransfer.transfer

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.extensions.VtTextWatcher

class CommentOutputFileDialog : VtDialogFragment(), VtTextWatcher {

    private lateinit var charsLeftTv: TextView
    private lateinit var charsLeftLabel: TextView
    private lateinit var fileCommentET: EditText
    private var messageMaxLength: Int = 0
    private var oldTextColor: Int = 0

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = dialogActivityLayoutInflater.inflate(R.layout.dialog_comment_output_file, null)
        messageMaxLength = resources.getInteger(R.integer.comment_annotation_max_length)
        charsLeftLabel = view.findViewById(R.id.charsLeftLabel)
        charsLeftTv = view.findViewById(R.id.charsLeftTv)
        fileCommentET = view.findViewById(R.id.fileCommentET)
        fileCommentET.addTextChangedListener(this)
        // Captured before any edit, so onTextChanged can restore this color once the count leaves
        // zero.
        oldTextColor = charsLeftTv.currentTextColor
        // Null listeners keep AlertDialog's default close-on-click for both buttons until onStart
        // overrides the positive one.
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.ri_investigation_code_label)
            .setView(view)
            .setPositiveButton(R.string.ok, null)
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }

    // Replaces the positive button's default listener; returnResults() sends back the EditText content.
    override fun onStart() {
        super.onStart()
        // Follows super.onStart(), which shows the dialog; the buttons can be looked up only once
        // it is shown.
        val alertDialog = dialog as AlertDialog?
        alertDialog!!.getButton(Dialog.BUTTON_POSITIVE).setOnClickListener { returnResults() }
    }

    private fun returnResults() {
        val comment = fileCommentET.text.toString()
        // With no target fragment the typed comment is discarded and the dialog only closes.
        if (targetFragment != null) {
            val data = Bundle()
            // The receiving fragment must read this same key from the result intent.
            data.putString("EXTRA_OUTPUT_FILE_COMMENT", comment)
            val intent = Intent().putExtras(data)
            targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, intent)
        }
        dismiss()
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // With a limit of 50, typing 50 characters gives 0 and turns both label and count red;
        // deleting one gives 1 and restores the old color, because only exactly zero triggers red.
        val remainingChars = messageMaxLength - s.length
        val newTextColor = if (remainingChars == 0) Color.RED else oldTextColor
        charsLeftLabel.setTextColor(newTextColor)
        charsLeftTv.setTextColor(newTextColor)
        charsLeftTv.text = remainingChars.toString()
    }

    companion object {
        fun newInstance() = CommentOutputFileDialog()
    }
}
