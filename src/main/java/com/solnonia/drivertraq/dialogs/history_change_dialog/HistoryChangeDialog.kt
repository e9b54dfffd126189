/*
 * The dialog reads its date and optional history id from the fragment arguments, gives them to the
 * view model in onCreateDialog, then fills the form from either the stored event or defaults.
 * Button handlers read the form back, convert units and pass everything to the view model, and the
 * arrow buttons step the event time by one minute. The binding lives from onCreateDialog to
 * onDestroyView. For new events a launched coroutine block can fill in the location later.
 */
package com.solnonia.drivertraq.dialogs.history_change_dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.drivertraq.util.AnnotationUtil
import com.solnonia.drivertraq.util.EditReasonArrayAdapter
import com.solnonia.drivertraq.util.EventTypeArrayAdapter
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.isCurrentDay
import com.solnonia.hos.util.getHistoryById
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.Sleeper
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.databinding.DialogDrivertraqHistoryChangeBinding
import com.solnonia.vtlib.dialogs.MessageDialog
import com.solnonia.vtlib.model.impl.EditReason
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.formatTime
import dagger.android.support.AndroidSupportInjection
import kotlinx.coroutines.launch
import java.util.Locale
import javax.inject.Inject

/**
 * Creates a duty status event on the given log day, or edits the one with the given history id:
 * event type, time, location, odometer, edit reason and annotations. Saving goes through
 * HistoryChangeDialogViewModel, which also dismisses the dialog.
 */
class HistoryChangeDialog : VtDialogFragment() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Created lazily on first access through the injected factory, so it must not be read before
     * onAttach has run injection.
     */
    private val historyChangeDialogViewModel: HistoryChangeDialogViewModel by viewModels { viewModelFactory }

    /**
     * Non-null accessor that throws if used before onCreateDialog or after onDestroyView.
     */
    private val binding get() = _binding!!
    private var _binding: DialogDrivertraqHistoryChangeBinding? = null

    private lateinit var annotationUtil: AnnotationUtil
    /**
     * Kept in the dialog, changed by the arrow buttons and read when saving.
     */
    private lateinit var eventTime: RDateTime

    /**
     * Location text of the event; filled from the ELD position when a new event is created.
     */
    internal var location: String = ""
    /**
     * Assigned in onCreateDialog; internal, like location, so other code in the module can reach
     * it.
     */
    internal lateinit var locationEt: EditText

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so the view model factory is set before it is used.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        _binding = DialogDrivertraqHistoryChangeBinding.inflate(dialogActivityLayoutInflater)
        locationEt = binding.locationET

        val args = requireArguments()
        // The date argument is required, and a missing one throws at the !!.
        val editDate = RLocalDate(args.getString(ARG_EDIT_DATE)!!)
        // A missing id falls back to NO_HISTORY_ID and therefore to creating a new event.
        val historyId = args.getLong(ARG_HISTORY_ID, NO_HISTORY_ID)
        val changeType = if (historyId == NO_HISTORY_ID) HistoryChangeDialogViewModel.ChangeType.CREATE_NEW_EVENT
        else HistoryChangeDialogViewModel.ChangeType.MODIFY_EXISTING_EVENT

        val viewModel = historyChangeDialogViewModel
        // The view model is initialised before any of its values are read below.
        viewModel.init(editDate, changeType, this)

        var eventType: REventType
        var odometerKm: Double
        var note = ""
        var note2 = listOf<String>()
        var reason = ""
        if (changeType == HistoryChangeDialogViewModel.ChangeType.MODIFY_EXISTING_EVENT) {
            // An id with no matching history throws here.
            val history = rHosAlg.getHistoryById(historyId)!!
            // The view model keeps the event being edited, and the save and deactivate calls below
            // go through it.
            viewModel.history = history
            eventType = history.eventType
            eventTime = history.eventTime
            location = history.location ?: ""
            odometerKm = history.odometerKm
            note = history.note
            note2 = history.note2
            reason = history.editReason ?: ""
        } else {
            eventType = viewModel.getDefaultEventType()
            // A past day gets its start of day, so the new event stays on that day.
            eventTime = if (viewModel.daily.isCurrentDay()) RDateTime.now() else viewModel.daily.toStartOfDay()
            odometerKm = viewModel.odometerKm
            // Runs the block with the ELD position and this dialog in the fragment's lifecycle
            // scope, so it is cancelled when that lifecycle is destroyed.
            lifecycleScope.launch(block = HistoryChangeDialogOnCreateDialogClosure5(appState.getEldPos(), this))
        }

        // For a new event this shows whatever location holds at this point, and the launched block
        // may set the text later.
        locationEt.setText(location)

        // The spinner index follows this order, and both setSelection and selectedItem rely on it.
        val eventTypes = listOf(OffDuty, Sleeper, Driving, OnDuty)
        binding.historyChangeSP.adapter = EventTypeArrayAdapter(
            requireContext(), eventTime, R.layout.lesspadding_spinner_item, android.R.id.text1,
            eventTypes, viewModel.daily
        )
        // A type not in the list gives -1, which coerceAtLeast turns into 0 and so selects
        // OffDuty.
        binding.historyChangeSP.setSelection(eventTypes.indexOf(eventType).coerceAtLeast(0))

        val reasons = viewModel.getEditReasons()
        binding.historyChangeReasonSP.adapter = EditReasonArrayAdapter(
            requireContext(), R.layout.lesspadding_spinner_item, android.R.id.text1, reasons, vtDevicePref
        )
        // The stored reason is matched without regard to case; with no match, an empty reason
        // included, the first entry is selected.
        binding.historyChangeReasonSP.setSelection(
            reasons.indexOfFirst { it.reason.equals(reason, ignoreCase = true) }.coerceAtLeast(0)
        )

        // The odometer is shown and entered in the user's units and kept in km.
        binding.odometerET.setText(
            String.format(Locale.US, "%.1f",
                AppUtils.convertValueToUnit(odometerKm, OdometerUnits.KILOMETERS, viewModel.odometerUnit))
        )

        // The checkboxes and the view model start from the same two flags.
        binding.yardMoves.isChecked = isYardMoves
        binding.personalConveyanceCB.isChecked = isPersonalConveyance
        viewModel.setYardMoves(isYardMoves)
        viewModel.setPersonalConveyance(isPersonalConveyance)

        annotationUtil = appComponent.annotationUtil
        // The annotation fields are set up for the initial event type before the stored notes are
        // written into them.
        annotationUtil.initAnnotations(eventType, binding.annotationOneATV, binding.annotationTwoATV, binding.annotationTwoWrapper)
        annotationUtil.setText(note, note2)

        // Shows the starting time before any arrow press.
        updateEventTime()
        binding.arrowLeftIB.setOnClickListener {
            // Each press moves the time by one minute, so 08:00 becomes 07:59.
            eventTime = eventTime.plusMinutes(-1)
            updateEventTime()
        }
        binding.arrowRightIB.setOnClickListener {
            eventTime = eventTime.plusMinutes(1)
            updateEventTime()
        }

        // Deactivating applies only to an existing event.
        binding.NeutralBtn.visibility =
            if (changeType == HistoryChangeDialogViewModel.ChangeType.MODIFY_EXISTING_EVENT) View.VISIBLE else View.GONE
        binding.NeutralBtn.setOnClickListener {
            // Nothing happens while the annotations are invalid.
            if (!annotationUtil.validateAnnotations()) return@setOnClickListener
            // Nullable cast, so an empty reason spinner sends an empty reason.
            val selectedReason = binding.historyChangeReasonSP.selectedItem as EditReason?
            viewModel.deActivateExistingEvent(
                selectedReason?.reason ?: "", annotationUtil.getAnnotationOne(), annotationUtil.getAnnotationTwo()
            )
            // Unlike the save button, this handler dismisses the dialog itself.
            dismiss()
        }

        binding.CancelBtn.setOnClickListener {
            // Only the cancel path calls dialogClosedListener in this class; a null listener is
            // skipped.
            dialogClosedListener?.onFinish(this)
            dismiss()
        }

        binding.PositiveBtn.setOnClickListener {
            // The type selected now is saved, not the one the dialog opened with.
            val selectedType = binding.historyChangeSP.selectedItem as REventType
            if (!annotationUtil.validateAnnotations()) return@setOnClickListener

            // The view model checks a driving event; an invalid one is refused with a message
            // dialog and this dialog stays open.
            if (selectedType == Driving && !viewModel.isDrivingEventValid()) {
                MessageDialog.newInstance(
                    getString(R.string.error_invalid_event_title),
                    getString(R.string.duty_history_driving_invalid), getString(android.R.string.ok), null
                ).show(parentFragmentManager, null)
                return@setOnClickListener
            }

            // The trimmed field text replaces location before saving.
            location = locationEt.text.toString().trim()
            // Blank or non-numeric input becomes 0.0; for example "12,5" does not parse, so 0 is
            // saved.
            val enteredOdometer = binding.odometerET.text.toString().toDoubleOrNull() ?: 0.0
            // The entered odometer goes back to km, reversing the conversion made when the form
            // was filled, and driverEdited is always true from this dialog.
            viewModel.createOrUpdateHistory(
                eventType = selectedType,
                driverEdited = true,
                odometerKm = AppUtils.convertValueToUnit(enteredOdometer, viewModel.odometerUnit, OdometerUnits.KILOMETERS),
                note = annotationUtil.getAnnotationOne(),
                note2 = annotationUtil.getAnnotationTwo(),
                selectedReason = binding.historyChangeReasonSP.selectedItem as EditReason,
                ymCheck = binding.yardMoves.isChecked,
                pcCheck = binding.personalConveyanceCB.isChecked,
                timestamp = eventTime
            )
        }

        // A plain AlertDialog around the inflated layout; the buttons come from the layout, not
        // the builder.
        return AlertDialog.Builder(requireContext()).apply {
            setView(binding.root)
        }.create()
    }

    private fun updateEventTime() {
        // The format follows the user's preference for showing seconds.
        binding.eventTimeTV.text = eventTime.formatTime(false, userPrefs.isDisplayTimeWithSeconds)
    }

    /**
     * Shown when the new event is the first one of its log day.
     */
    fun triggerLogCertificationReminder() {
        MessageDialog.newInstance(getString(R.string.warning_log_certification_title), getString(R.string.warning_log_certification), null, null)
            .show(parentFragmentManager, "LogCertificationReminder")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared once the view is gone, so the binding and its views are not held past the view's
        // life.
        _binding = null
    }

    companion object {
        private const val ARG_EDIT_DATE = "editDate"
        private const val ARG_HISTORY_ID = "historyId"
        /**
         * Default for getLong and the marker for the create path, so a real history id of -1 would
         * be treated as a new event.
         */
        private const val NO_HISTORY_ID = -1L

        /**
         * Edits the history with the given id on the given log day. Without a history id the
         * dialog creates a new event on that day.
         */
        fun newEditInstance(editDate: RLocalDate, historyId: Long): HistoryChangeDialog {
            // Fragment arguments are restored when the fragment is recreated, which is why
            // onCreateDialog reads its inputs from them.
            return HistoryChangeDialog().apply {
                arguments = Bundle().apply {
                    // The date is stored in its string form and parsed back with
                    // RLocalDate(String) in onCreateDialog.
                    putString(ARG_EDIT_DATE, editDate.toString())
                    putLong(ARG_HISTORY_ID, historyId)
                }
            }
        }
    }
}
