/*
 * A dialog that moves a driving-time record to another driver or only edits its note.
 * onCreateDialog loads the record by id and builds the driver list, either from the
 * unidentified-driver session user or from the record's co-drivers. It puts a "no driver" entry
 * first and wires the spinner and buttons. With a driver chosen, OK opens a confirmation dialog
 * aimed back at this fragment with request code 1. onActivityResult then hands the reassignment to
 * the presenter, and the presenter answers through dismissDialog or showErrorMessage.
 */
package com.solnonia.drivertraq.dialogs.reassign_driving_time_dialog

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.util.getDescription
import com.solnonia.hos.util.getHistoryById
import com.solnonia.hosrules.extensions.isActive
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.vtlib.R
import com.solnonia.vtlib.databinding.DialogReassignDrivingTimeBinding
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VtLanguage
import com.solnonia.vtlib.util.extensions.VtOnClickListener
import com.solnonia.vtlib.util.extensions.VtOnItemSelectedListener
import javax.inject.Inject

class ReassignDrivingTimeDialog : VtDialogFragment(), ReassignDrivingTimeContract.View  {

    companion object {

        /**
         * onCreateDialog reads the id back under the same "historyId" key.
         */
        fun newInstance(historyId: Long): ReassignDrivingTimeDialog {
            val args = Bundle().apply { putLong("historyId", historyId) }
            return ReassignDrivingTimeDialog().apply { arguments = args }
        }

    }

    private var _binding: DialogReassignDrivingTimeBinding? = null
    /**
     * Valid only between onCreateDialog and onDestroyView; reading it outside that span throws.
     */
    private val binding get() = _binding!!

    @Inject
    lateinit var reassignDrivingTimePresenter: ReassignDrivingTimeContract.Presenter

    private lateinit var history: IDriverHistory
    /**
     * Set only for unidentified-driver records, and passed on only in that branch of
     * onActivityResult.
     */
    private var correspondingOnDutyHistory: IDriverHistory? = null
    /**
     * Spinner position, which is also the index into driverIds and driverUsernames because both
     * lists get their "no driver" entry at 0; 0 means no driver is chosen.
     */
    private var selectedDriverIndex = 0
    private lateinit var driverIds: MutableList<Long>
    private lateinit var driverUsernames: MutableList<String>

    override fun injectComponent(applicationComponent: ApplicationComponent) {
        applicationComponent.reassignDrivingTimeDialogComponent().fragment(this).build().inject(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        _binding = DialogReassignDrivingTimeBinding.inflate(dialogActivityLayoutInflater)

        val historyId: Long = arguments?.getLong("historyId")
            ?: throw IllegalArgumentException("historyId argument required")

        // Throws if no record matches the id.
        history = rHosAlg.getHistoryById(historyId)!!

        // For an unidentified-driver record, the only candidate is the user of the
        // unidentified-driver session, and the matching on-duty record is looked up as well.
        if (history.recordOrigin == RecordOrigin.FromUnidentifiedDriver) {

            val usession: UserSession = appState.unidentifiedDriverSession!!
            driverIds = mutableListOf(usession.userServerId)
            driverUsernames = mutableListOf(usession.username)

            val rHosList = rHosAlg.hosList
            correspondingOnDutyHistory = getNextOnDuty(rHosList, history)
        } else {
            driverIds = history.coDriverUserIds.toMutableList()
            driverUsernames = history.coDriverUsernames.toMutableList()
        }

        // Checked before the "no driver" entry is inserted, so the spinner is disabled when there
        // are no real candidates and the selection stays at 0.
        binding.driverSpinner.isEnabled = (driverUsernames.isEmpty()).not()
        // Index 0 is the "no driver" entry
        driverIds.add(0, -1L)

        val userNoDriver = appContext.getString(R.string.scd_no_driver)
        driverUsernames.add(0, userNoDriver)

        val driverSpinnerAdapter =
            ArrayAdapter(requireContext(), R.layout.lesspadding_spinner_item, driverUsernames)
        binding.driverSpinner.adapter = driverSpinnerAdapter
        binding.driverSpinner.onItemSelectedListener =
            object : VtOnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Recolours the first child, the displayed selection, to white. This is
                    // skipped while the spinner has no child view yet.
                    if (parent.getChildAt(0) != null) {
                        val textColor = ContextCompat.getColor(appContext, R.color.White)
                        (parent.getChildAt(0) as TextView).setTextColor(textColor)
                    }
                    selectedDriverIndex = position
                }
            }

        // For Canadian French, the note shown is built from the event type's description of the
        // stored note.
        val note = if (appComponent.getDevicePrefs().appVtLanguage == VtLanguage.CANADA_FRENCH)
            history.eventType.getDescription(appContext, history.note)
        else history.note

        binding.noteET.setText(note)

        binding.reassignOkBtn.setOnClickListener(object : VtOnClickListener {
            override fun onVtButtonClick(v: View) {
                val noteLen: Int = binding.noteET.text.toString().trim().length
                // A trimmed note of 1 to 3 characters is rejected. An empty note or one of 4 or
                // more characters passes; for example, "ab " trims to length 2 and gets the error.
                if (noteLen in 1..3) {
                    binding.noteET.error = appContext.getString(R.string.scd_note_char_limit_error)
                } else {
                    // Choosing "no driver" skips confirmation and only updates the note on the
                    // existing record.
                    if (selectedDriverIndex > 0) {
                        val dialogTitle = appContext.getString(R.string.rdt_dialog_title)
                        val message = appContext.getString(R.string.rdt_confirmation_message)
                        val okStr = appContext.getString(R.string.yes)
                        val cancelStr = appContext.getString(R.string.no)

                        val cDlog: ConfirmationDialog =
                            ConfirmationDialog.newInstance(dialogTitle, message, okStr, cancelStr)

                        // Request code 1 is what onActivityResult matches to act on the
                        // confirmation.
                        cDlog.setTargetFragment(this@ReassignDrivingTimeDialog, 1)
                        cDlog.show(parentFragmentManager, null)
                    } else {
                        // A selector trim that drops every character up to and including a space,
                        // so control characters go as well as spaces.
                        val note = binding.noteET.text.toString().trim { it <= ' ' }
                        reassignDrivingTimePresenter.updateExistingEvent(history, note)
                    }
                }
            }
        })

        binding.reassignCancelBtn.setOnClickListener {
            dismiss()
        }

        return AlertDialog.Builder(requireContext())
            .setView(binding.root)
            .create()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Only request code 1 is handled here. For that code, any result other than OK does
        // nothing, and other codes go to the superclass.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                // selectedDriverIndex is above 0 here, since the confirmation is only shown in
                // that case, so the chosen id and username are never the "no driver" entry.
                if (history.recordOrigin == RecordOrigin.FromUnidentifiedDriver) {
                    reassignDrivingTimePresenter.reassignEventToUnidDriver(
                        history,
                        correspondingOnDutyHistory,
                        driverIds[selectedDriverIndex],
                        driverUsernames[selectedDriverIndex],
                        binding.noteET.text.toString().trim { it <= ' ' }
                    )
                } else {
                    val note = binding.noteET.text.toString().trim { it <= ' ' }
                    reassignDrivingTimePresenter.reassignExistingEvent(
                        history,
                        driverIds[selectedDriverIndex],
                        note
                    )
                }

            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }

    }

    override fun dismissDialog() {
        dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view is not kept alive.
        _binding = null
    }

    override fun showErrorMessage(message: String) {
        ErrorDialog.newInstance(message).show(parentFragmentManager, "ReassignmentError")
    }

    /**
     * Walks forward from the event's position and looks only at active unidentified-driver records
     * on the same vehicle. It returns the first OnDuty one, but stops with null if a Driving one
     * comes first. For example, if the records after the event are an inactive OnDuty, then an
     * active Driving, then an active OnDuty, the result is null.
     */
    private fun getNextOnDuty(hosList: List<IDriverHistory>, neededEvent: IDriverHistory): IDriverHistory? {
        var retVal: IDriverHistory? = null
        val posn = hosList.indexOf(neededEvent)
        for (i in posn+1 until hosList.size) {
            val item = hosList[i]
            if (item.vehicleAssetId == neededEvent.vehicleAssetId
                && item.recordOrigin == RecordOrigin.FromUnidentifiedDriver
            ) {
                if (item.isActive()) {
                    if (item.eventType == OnDuty) {
                        retVal = item
                        break
                    } else if (item.eventType == Driving) break
                }
            }
        }
        return retVal
    }
}
