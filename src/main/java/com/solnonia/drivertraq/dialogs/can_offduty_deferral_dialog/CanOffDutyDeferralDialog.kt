/*
 * Shows the Canadian off-duty deferral choice for one log date as a spinner and saves the chosen
 * number of minutes through CanOffDutyDeferralViewModel. onAttach loads the day and preselects any
 * deferral already recorded, and onCreateDialog builds the view and wires Save, Cancel and the
 * spinner. Choosing the last "enter" entry opens a TextInputDialog, whose answer comes back
 * through onActivityResult. A typed value that fits the allowed limit is put first in the list and
 * kept in enteredDeferredTime, which saveOffDutyDeferral prefers when position 0 is selected.
 * Every path checks the value against rHosAlg.calcCanAllowedOffDutyDeferralHours and shows an
 * ErrorDialog when it is too large.
 */
package com.solnonia.drivertraq.dialogs.can_offduty_deferral_dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.hosrules.model.CanOffDutyDeferDay
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.hosrules.time.minutes
import com.solnonia.vtlib.R
import com.solnonia.vtlib.databinding.DialogOffdutyDeferralBinding
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.dialogs.TextInputDialog
import com.solnonia.vtlib.util.extensions.VtOnItemSelectedListener
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

/**
 * Purpose: Provides a dropdown to select off duty deferral time and saves the selected time
 */
class CanOffDutyDeferralDialog : VtDialogFragment() {

    //region Instance variables
    private var _binding: DialogOffdutyDeferralBinding? = null
    /**
     * Preset choices; index 0 is zero minutes, which is saved as no deferral.
     */
    private val durationList = listOf(RDuration.ZERO, 30.minutes, 60.minutes, 90.minutes, 120.minutes)
    /**
     * Spinner labels, such as "30m" for 30 minutes. The list is mutable because the "enter" entry
     * is added at the end and accepted typed values are inserted at the front.
     */
    private val offDutyDeferTimes = durationList.map { "${it.standardMinutes}m" }.toMutableList()
    /**
     * MAX_DURATION marks that no typed value is currently accepted.
     */
    private var enteredDeferredTime: RDuration = RDuration.MAX_DURATION
    /**
     * Throws if used before onCreateDialog inflates the view or after onDestroyView clears it.
     */
    private val binding get() = checkNotNull(_binding)

    /**
     * Created lazily on first access, so viewModelFactory must already be injected by then.
     */
    private val canOffDutyDeferralViewModel: CanOffDutyDeferralViewModel by viewModels { viewModelFactory }
    @Inject
    internal lateinit var viewModelFactory: ViewModelProvider.Factory
    //endregion

    //region VtDialogFragment
    //Inject all dependencies needed for an instance of the fragment to function.
    override fun onAttach(context: Context) {
        // Injection runs before any use of the view model below, because viewModelFactory is
        // lateinit.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
        // The date is stored as text by newInstance and parsed back here.
        val logDateString = requireArguments().getString("logDate") ?: ""
        canOffDutyDeferralViewModel.setLogDate(RLocalDate.parse(logDateString))
        canOffDutyDeferralViewModel.daily.observe(this) { daily ->
            val deferredEvent = rHosAlg.getCanLastOffDutyDeferEvent(daily.logDate)
            val deferredTime = deferredEvent?.canOffDutyTimeDeferred
            // indexOf gives -1 when there is no deferral event or its duration is not a preset.
            val selectedIndex = durationList.indexOf(deferredTime)

            offDutyDeferTimes.add(getString(R.string.ri_enter_deferral_time))
            binding.offDutyDeferralSpinner.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, offDutyDeferTimes)
            // A -1 index is raised to 0, so the spinner then shows "0m".
            binding.offDutyDeferralSpinner.setSelection(maxOf(selectedIndex,0))
        }
    }


    /**
     * The binding is created here, before the daily observer in onAttach can fill the spinner.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        _binding = DialogOffdutyDeferralBinding.inflate(dialogActivityLayoutInflater)
        binding.cancelDeferralBtn.setOnClickListener {dismiss()}
        binding.saveDeferralBtn.setOnClickListener{
            // The "enter" entry cannot be saved itself, so the allowed minutes are shown as an
            // error.
            if (binding.offDutyDeferralSpinner.selectedItem == getString(R.string.ri_enter_deferral_time)) {
                val availableDeferredHours = rHosAlg.calcCanAllowedOffDutyDeferralHours(RDateTime.now())
                val errorMessage = String.format(getString(R.string.ri_error_deferral_time), availableDeferredHours.standardMinutes)
                ErrorDialog.newInstance(errorMessage).show(parentFragmentManager, toString())

            } else
                saveOffDutyDeferral()

        }

        binding.offDutyDeferralSpinner.onItemSelectedListener = object : VtOnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>) {
                super.onNothingSelected(parent)
            }

            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // Child 0 is the view for the shown selection, and it is recoloured on each
                // change.
                if (parent.getChildAt(0) != null) {
                    val textColor = resources.getColor(R.color. White)
                    (parent.getChildAt(0) as TextView).setTextColor(textColor)
                }

                // The position is looked up in offDutyDeferTimes because that list backs the
                // adapter, so indexes match after front inserts.
                if (offDutyDeferTimes[position] == getString(R.string.ri_enter_deferral_time)) {
                    val dialogTitle = getString(R.string.ri_enter_deferral_time) + " " + getString(R.string.minutes)
                    val hint = getString(R.string.ri_enter_deferral_time)
                    // The default text in the input field is "1".
                    val defValue = RDuration.standardMinutes(1L).standardMinutes.toString()
                    launchTextInputDialog(dialogTitle, hint, defValue, 0)
                }
            }
        }
        return AlertDialog.Builder(requireContext())
                    .setView(binding.root).create()
    }


    override fun onStart() {
        super.onStart()
        // The missing-link warning appears only when the vehicle bus is disconnected, the
        // operating zone is Canada and isRestarted() is false.
        if (vbusConnectionChangedEvents.value.connectionStatus.isConnected.not() && userPrefs.operatingZone.isCanada() && !isRestarted()) {
            appComponent.activityInitializerFactory.create(userSession).sendMissingVbusConnectionDialog(
                appContext.getString(R.string.eld_unable_to_establish_link_warning_message),
                parentFragmentManager,
                false
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference so the binding getter fails after the view is gone.
        _binding = null
    }
    //endregion

    //region Helper functions
    private fun saveOffDutyDeferral () {

        // The limit is worked out again at save time from the current moment.
        val availableDeferredHours = rHosAlg.calcCanAllowedOffDutyDeferralHours(RDateTime.now())
        val deferredTimeToSave = if (enteredDeferredTime.equals(RDuration.MAX_DURATION) || binding.offDutyDeferralSpinner.selectedItemPosition != 0) {
            // The selected item's text is read back as minutes, so presets and earlier typed
            // entries are handled whatever their position; the latest typed value at index 0
            // is saved through enteredDeferredTime instead.
            val selectedDeferredTime = RDuration.standardMinutes(binding.offDutyDeferralSpinner.selectedItem.toString().removeSuffix("m").toLong())
            if (selectedDeferredTime > availableDeferredHours) {
                val errorMessage = String.format(getString(R.string.ri_error_deferral_time), availableDeferredHours.standardMinutes)
                ErrorDialog.newInstance(errorMessage).show(parentFragmentManager, toString())
                // When the chosen amount exceeds what is allowed, the error is shown and nothing
                // is saved.
                return
            }
            else
                selectedDeferredTime
        }
        else
            enteredDeferredTime
        // For example, 0 minutes saves None, and 45 minutes saves Day1 with 45 minutes.
        val offDutyDeferDay = if (deferredTimeToSave == RDuration.ZERO) CanOffDutyDeferDay.None else CanOffDutyDeferDay.Day1
        // The value is handed to the view model before the dialog closes.
        canOffDutyDeferralViewModel.update(offDutyDeferDay,deferredTimeToSave)
        dismiss()
        }


    /**
     * Sets this fragment as the target so the entered text returns through onActivityResult with
     * the given request code.
     */
    private fun launchTextInputDialog(title: String, hint: String, value: String, requestCode: Int) {
        val dialog = TextInputDialog.newInstance(title, hint, value, InputType.TYPE_CLASS_PHONE, null)
        dialog.setTargetFragment(this, requestCode)
        dialog.show(parentFragmentManager, null)
    }

    /**
     * On every path except success the selection goes back to 0. This moves it off the "enter"
     * entry, and the spinner only reports a change of selection, so the user can pick that entry
     * again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            (data.getStringExtra(TextInputDialog.EXTRA_TEXT_ENTERED) ?: "0").toLongOrNull()?.let {
                    val availableDeferredHours = rHosAlg.calcCanAllowedOffDutyDeferralHours(RDateTime.now())
                enteredDeferredTime = RDuration.standardMinutes(it)
                    if (enteredDeferredTime > availableDeferredHours) {
                        // A value over the limit is thrown away. The return leaves
                        // onActivityResult, so nothing is added to the list.
                        enteredDeferredTime=RDuration.MAX_DURATION
                        binding.offDutyDeferralSpinner.setSelection(0)
                        val errorMessage = String.format(getString(R.string.ri_error_deferral_time), availableDeferredHours.standardMinutes)
                        ErrorDialog.newInstance(errorMessage).show(parentFragmentManager, toString())
                        return
                    }
                // For example, typing 45 with a 60-minute limit gives ["45m","0m","30m",…], with
                // 45 kept in enteredDeferredTime.
                offDutyDeferTimes.add(0,"${enteredDeferredTime.standardMinutes}m")
                // The adapter is rebuilt so the spinner shows the changed list.
                binding.offDutyDeferralSpinner.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, offDutyDeferTimes)
                binding.offDutyDeferralSpinner.setSelection(0)
            } ?: binding.offDutyDeferralSpinner.setSelection(0)
        }
        else
            binding.offDutyDeferralSpinner.setSelection(0)

    }

    companion object {
        /**
         * The log date goes into the fragment arguments, which is where onAttach reads it back.
         */
        fun newInstance(logDate: RLocalDate): CanOffDutyDeferralDialog {
            return CanOffDutyDeferralDialog().apply {
                arguments = Bundle().apply { putString("logDate", logDate.toString()) }
            }
        }

    }
}
