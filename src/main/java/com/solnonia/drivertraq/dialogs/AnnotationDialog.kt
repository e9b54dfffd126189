/*
 * Lets the driver view and change the note on one driver history event, chosen by the id passed to
 * newInstance. onCreateDialog loads the event into the history field and fills the note box, and
 * OK leads to updateExistingEvent, which checks the trimmed text and saves it through
 * eldEventActions. Injection runs in onAttach before super, so eldEventActions is set before the
 * dialog is built or clicked.
 */
package com.solnonia.drivertraq.dialogs

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.util.getHistoryById
import com.solnonia.hos.util.label
import com.solnonia.hosrules.model.DiagMissing
import com.solnonia.vtlib.R
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.events.EldEventActions

import dagger.android.support.AndroidSupportInjection

import javax.inject.Inject

class AnnotationDialog : VtDialogFragment(), DialogInterface.OnClickListener {

    @Inject
    internal lateinit var eldEventActions: EldEventActions

    private var history: IDriverHistory? = null
    private lateinit var noteET: EditText
    private var canEditNote = true

    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val customView = dialogActivityLayoutInflater.inflate(R.layout.dialog_annotation, null)

        val historyId = requireArguments().getLong("historyId")
        // If rHosAlg finds no event for this id, history stays null, the title gets an empty label
        // and the note box stays editable.
        history = rHosAlg.getHistoryById(historyId)
        val text = getString(R.string.aod_title_format)

        noteET = customView.findViewById(R.id.noteET)

        val label = history?.let {
            noteET.setText(it.note)
            // Notes on DiagMissing events are shown read-only.
            canEditNote = it.eventType != DiagMissing
            appContext.getString(it.eventType.label)
        } ?: ""

        noteET.isEnabled = canEditNote

        val title = String.format(text, label)
        return AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setView(customView)
            .setPositiveButton(R.string.ok, this)
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }

    override fun onClick(dialog: DialogInterface, button: Int) {
        if (button == DialogInterface.BUTTON_POSITIVE) {
            updateExistingEvent()
        }
    }

    private fun updateExistingEvent() {
        // Removes every character up to and including space from both ends; for example, "  ok \n"
        // becomes "ok", length 2, which fails the check below.
        val noteString = noteET.text.toString().trim { it <= ' ' }
        val history = this.history!!
        val noteLength = noteString.length

        // A non-empty note of one to three characters is rejected; an empty note passes this
        // check, so clearing an existing note is saved.
        if (noteLength in 1..3) {
            var errorMsg = getString(R.string.scd_note_char_limit_error)
            ErrorDialog.newInstance(errorMsg).show(requireFragmentManager(), "ErrorDialog")
        } else {
            // An unchanged note produces no update and no toast; the odometer and edit reason are
            // passed on unchanged, along with an empty list.
            if (noteString != history.note) {
                eldEventActions.updateHistoryAnnotation(userSession, history, history.odometerKm, noteString, listOf(), history.editReason)
                Toast.makeText(activity, getString(R.string.alert_modified_event_note), Toast.LENGTH_SHORT).show()
            }
        }
    }

    companion object {
        fun newInstance(historyId: Long): AnnotationDialog {
            val args = Bundle()
            args.putLong("historyId", historyId)
            val fragment = AnnotationDialog()
            fragment.arguments = args

            return fragment
        }
    }
}
