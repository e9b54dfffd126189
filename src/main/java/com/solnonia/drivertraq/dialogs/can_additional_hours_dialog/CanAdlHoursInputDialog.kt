/*
 * Collects the Canadian additional-hours split for one log date: a work shift start and end, plus
 * driving, on-duty, off-duty and sleeper durations, under option one or option two. onCreateDialog
 * reads the date argument, loads any saved entry for that date from rHosAlg.hosList, and fills the
 * fields from that entry or from defaults. Click listeners open time pickers that write those
 * fields and then call updateUI to redraw. Shift times come back through onTimeSet. Save first
 * asks the presenter to validate, then shows either an error dialog or a yes/no confirmation.
 */
package com.solnonia.drivertraq.dialogs.can_additional_hours_dialog

import android.app.Dialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.text.format.DateFormat
import android.widget.TimePicker
import androidx.appcompat.app.AlertDialog
import com.solnonia.drivertraq.dialogs.TimePickerDialogFragment
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.extensions.minOf
import com.solnonia.hosrules.model.CanAdlHoursOption1
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.hosrules.time.hours
import com.solnonia.hosrules.util.CanAdlHoursUtil
import com.solnonia.vtlib.R
import com.solnonia.vtlib.databinding.DialogAdditionalHoursBinding
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.extensions.getTAG

/**
 * Acts as the presenter's view, and receives shift-time results from TimePickerDialogFragment
 * through the target-fragment link.
 */
class CanAdlHoursInputDialog : VtDialogFragment(), AdditionalHoursContract.View,
    TimePickerDialogFragment.OnTimeSetDialogListener {

    private lateinit var logDate: RLocalDate
    internal lateinit var workShiftStart: RDateTime
    internal lateinit var workShiftEnd: RDateTime
    /**
     * Holds null when no saved entry exists for the date, and then every field below is filled
     * from defaults.
     */
    internal var currentCanAdlHours: IDriverHistory? = null
    internal lateinit var drivingDuration: RDuration
    internal lateinit var onDutyDuration: RDuration
    internal lateinit var offDutyDuration: RDuration
    internal lateinit var sleeperDuration: RDuration
    /**
     * When false, updateUI forces driving and sleeper to zero and disables their inputs.
     */
    internal var isOptionOne = true
    internal lateinit var additionalHoursPresenter: AdditionalHoursContract.Presenter

    private var _binding: DialogAdditionalHoursBinding? = null
    /**
     * Valid only between onCreateDialog and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    /**
     * Recomputed on each read from the current start and end, so the default 07:00 to 17:00 gives
     * 10 hours.
     */
    private val workShiftHours: RDuration get() = RDuration(workShiftStart, workShiftEnd)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        _binding = DialogAdditionalHoursBinding.inflate(dialogActivityLayoutInflater)

        /* Read date arguments */
        val dateArg = arguments?.getString(ARG_ADD_HOURS_DATE)
        // A missing argument or bundle throws, so instances must come from newInstance.
        logDate = dateArg?.let { RLocalDate.parse(it) } ?: throw RuntimeException("${getTAG()} Date must be provided")

        /* Read existing values */
        currentCanAdlHours = CanAdlHoursUtil.retrieveCanAdlHourHistory(logDate, rHosAlg.hosList)
        // Defaults to 07:00 and 17:00 on the log date when nothing is saved.
        workShiftStart = currentCanAdlHours?.canAdlHoursWorkShiftStart ?: logDate.toRDateTimeAtStartOfDay().plus(7.hours)
        workShiftEnd = currentCanAdlHours?.canAdlHoursWorkShiftEnd ?: logDate.toRDateTimeAtStartOfDay().plus(17.hours)
        drivingDuration = currentCanAdlHours?.canAdlHoursDriving ?: RDuration.ZERO
        onDutyDuration = currentCanAdlHours?.canAdlHoursOnDuty ?: RDuration.ZERO
        sleeperDuration = currentCanAdlHours?.canAdlHoursSleeper ?: RDuration.ZERO
        // Off-duty starts as whatever remains of the shift. With the defaults, 10 hours minus zero
        // driving, on-duty and sleeper gives 10 hours off-duty. This subtraction runs only here,
        // so later picker changes are not reflected in it.
        offDutyDuration = workShiftHours - drivingDuration - onDutyDuration - sleeperDuration
        // With no saved history, a new entry opens with option one selected.
        isOptionOne = currentCanAdlHours?.let { it.eventType is CanAdlHoursOption1 } ?: true
        if (!isOptionOne)
            // Runs before the checked-change listener is attached below, so no callback fires
            // here. The updateUI call at the end applies the option's layout.
            binding.addHourOptionsGroup.check(R.id.option2Btn)

        /* Time pickers */

        binding.onDutyET.setOnClickListener {
            // Each duration picker opens at 00:00 in 24-hour mode, not at the field's current
            // value. The chosen time becomes a duration, so 2 and 30 give 2h30m, at most 23h59m.
            TimePickerDialog(
                requireActivity(),
                android.R.style.Theme_Holo_Dialog_NoActionBar,
                { _, hourOfDay, minute ->
                    onDutyDuration = RDuration.standardHours(hourOfDay) + RDuration.standardMinutes(minute.toLong())
                    updateUI()
                },
                0,
                0,
                true
            ).apply {
                // Clears the Holo dialog's window background.
                window?.setBackgroundDrawableResource(android.R.color.transparent)
            }.show()
        }

        // Follows the same pattern as the on-duty picker; this input is disabled while option two
        // is selected.
        binding.onDrivingET.setOnClickListener {
            TimePickerDialog(
                requireActivity(),
                android.R.style.Theme_Holo_Dialog_NoActionBar,
                { _, hourOfDay, minute ->
                    drivingDuration = RDuration.standardHours(hourOfDay) + RDuration.standardMinutes(minute.toLong())
                    updateUI()
                },
                0,
                0,
                true
            ).apply {
                window?.setBackgroundDrawableResource(android.R.color.transparent)
            }.show()
        }

        binding.offDutyET.setOnClickListener {
            TimePickerDialog(
                requireActivity(),
                android.R.style.Theme_Holo_Dialog_NoActionBar,
                { _, hourOfDay, minute ->
                    offDutyDuration = RDuration.standardHours(hourOfDay) + RDuration.standardMinutes(minute.toLong())
                    updateUI()
                },
                0,
                0,
                true
            ).apply {
                window?.setBackgroundDrawableResource(android.R.color.transparent)
            }.show()
        }

        binding.sleeperET.setOnClickListener {
            TimePickerDialog(
                requireActivity(),
                android.R.style.Theme_Holo_Dialog_NoActionBar,
                { _, hourOfDay, minute ->
                    sleeperDuration = RDuration.standardHours(hourOfDay) + RDuration.standardMinutes(minute.toLong())
                    updateUI()
                },
                0,
                0,
                true
            ).apply {
                window?.setBackgroundDrawableResource(android.R.color.transparent)
            }.show()
        }

        // Moving to option two zeroes driving and sleeper in updateUI. Moving back to option one
        // leaves them at zero.
        binding.addHourOptionsGroup.setOnCheckedChangeListener { _, checkedId ->
            isOptionOne = R.id.option1Btn == checkedId
            updateUI()
        }

        binding.workShifStartET.setOnClickListener {
            TimePickerDialogFragment.newInstance(
                getString(R.string.additional_hours_dialog_start_header),
                workShiftStart.hourOfDay, workShiftStart.minuteOfHour, DateFormat.is24HourFormat(appContext)
            ).also {
                // Request code 0 marks the shift start in onTimeSet. The target fragment is how
                // the picker finds this listener.
                it.setTargetFragment(this, 0)
            }.show(parentFragmentManager, "")
        }

        binding.workShiftEndET.setOnClickListener {
            TimePickerDialogFragment.newInstance(
                getString(R.string.additional_hours_dialog_end_header),
                workShiftEnd.hourOfDay, workShiftEnd.minuteOfHour, DateFormat.is24HourFormat(appContext)
            ).also {
                // Request code 1 marks the shift end.
                it.setTargetFragment(this, 1)
            }.show(parentFragmentManager, "")
        }

        /* Save/Cancel buttons */

        binding.adlHoursCancelBtn.setOnClickListener {
            dismiss()
        }

        binding.adlHoursSaveBtn.setOnClickListener {
            // Validation rules belong to the presenter. This method only passes in the current
            // field values.
            if (!additionalHoursPresenter.isValidAdlHours(
                    workShiftStart,
                    workShiftEnd,
                    drivingDuration,
                    offDutyDuration,
                    onDutyDuration,
                    sleeperDuration,
                    isOptionOne
                )
            ) {
                showInputErrorDialog()
            } else {
                // The option-one message shows all four durations. The option-two message shows
                // only off-duty and on-duty, the two fields that stay editable.
                val message = (if (isOptionOne)
                    getString(R.string.confirmation_additional_hours_opt1_msg).format(
                        DateTimeUtil.format(drivingDuration),
                        DateTimeUtil.format(offDutyDuration),
                        DateTimeUtil.format(onDutyDuration),
                        DateTimeUtil.format(sleeperDuration)
                    )
                else
                    getString(R.string.confirmation_additional_hours_opt2_msg).format(
                        DateTimeUtil.format(offDutyDuration),
                        DateTimeUtil.format(onDutyDuration)
                    )
                        )

                ConfirmationDialog
                    .newInstance(
                        appContext.getString(R.string.dl_additional_hours),
                        message,
                        appContext.getString(R.string.yes),
                        appContext.getString(
                            R.string.no
                        )
                    ).apply {
                        // The listener is given this dialog so it can act on it once the user
                        // confirms.
                        setConfirmationDialogListener(
                            CanAdlHoursInputDialogListener(
                                this@CanAdlHoursInputDialog
                            )
                        )
                    }
                    .show(parentFragmentManager, getTAG())
            }
        }

        updateUI()

        // Wraps the inflated view in an AlertDialog. Save and cancel come from the layout, not
        // from the builder's buttons.
        return AlertDialog.Builder(requireContext()).apply {
            setView(binding.root)
        }.create()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Drops the binding so the destroyed view is not kept alive.
        _binding = null
    }

    override fun injectComponent(applicationComponent: ApplicationComponent) =
        applicationComponent.additionalHoursDialogComponent().fragment(this).build().inject(this)

    /**
     * `which` is the request code set in onCreateDialog. Any other value changes nothing but still
     * redraws.
     */
    override fun onTimeSet(which: Int, view: TimePicker, hourOfDay: Int, minuteOfHour: Int) {
        when (which) {
            0 -> {
                // Builds the time on the log date with seconds and milliseconds at zero, so the
                // shift cannot cross midnight.
                workShiftStart = RDateTime(
                    logDate.year,
                    logDate.monthOfYear,
                    logDate.dayOfMonth,
                    hourOfDay,
                    minuteOfHour,
                    0, 0
                )
                // Keeps end from falling before start. For example, setting start to 18:00 while
                // end is 17:00 moves end to 18:00, giving a zero-length shift.
                workShiftEnd = maxOf(workShiftStart, workShiftEnd)
            }

            1 -> {
                workShiftEnd = RDateTime(
                    logDate.year,
                    logDate.monthOfYear,
                    logDate.dayOfMonth,
                    hourOfDay,
                    minuteOfHour,
                    0,
                    0
                )
                // Mirrors the start case: an end earlier than start pulls start back to match it.
                workShiftStart = minOf(workShiftStart, workShiftEnd)
            }
        }

        updateUI()
    }

    private fun updateUI() {
        when (isOptionOne) {
            true -> {
                binding.drivingLL.alpha = 1f
                binding.sleeperLL.alpha = 1f
                binding.onDrivingET.isEnabled = true
                binding.sleeperET.isEnabled = true
                binding.optionDesciption.text = getString(R.string.additional_hours_dialog_option_one_desc)
            }

            false -> {
                // Zeroing happens on every redraw while option two is selected, so validation and
                // the confirmation message see zero for these two fields.
                drivingDuration = RDuration.ZERO
                sleeperDuration = RDuration.ZERO
                binding.drivingLL.alpha = 0.5f
                binding.sleeperLL.alpha = 0.5f
                binding.onDrivingET.isEnabled = false
                binding.sleeperET.isEnabled = false
                binding.optionDesciption.text = getString(R.string.additional_hours_dialog_option_two_desc)
            }
        }

        // Formats the title date in the app's chosen language locale, not the device locale.
        binding.additionalHoursTitle.text = getString(R.string.additional_hours_dialog_title).format(
            DateTimeUtil.formatDayOfWeekMmDdYy(
                logDate,
                appComponent.devicePrefs.appVtLanguage.locale
            )
        )

        // Read again on each redraw, so a change in the system 12/24-hour setting shows up on the
        // next update.
        val is24Hours = DateFormat.is24HourFormat(appContext)

        binding.workShifStartET.setText(DateTimeUtil.formatHhMm(workShiftStart, is24Hours))
        binding.workShiftEndET.setText(DateTimeUtil.formatHhMm(workShiftEnd, is24Hours))
        binding.onDutyET.setText(DateTimeUtil.format(onDutyDuration))
        binding.onDrivingET.setText(DateTimeUtil.format(drivingDuration))
        binding.offDutyET.setText(DateTimeUtil.format(offDutyDuration))
        binding.sleeperET.setText(DateTimeUtil.format(sleeperDuration))
    }

    fun showInputErrorDialog() {
        // Shown through the parent fragment manager and stacked over this dialog, which stays open
        // for correction.
        with(ErrorDialog.newInstance(appContext.getString(R.string.additional_hours_dialog_error_input))) {
            show(this@CanAdlHoursInputDialog.parentFragmentManager, null)
        }
    }

    override fun dismissDialog() {
        // Dismisses the underlying Dialog object directly. It does nothing if no dialog exists.
        dialog?.dismiss()
    }

    companion object {
        private const val ARG_ADD_HOURS_DATE = "ARG_ADD_HOURS_DATE"

        /**
         * The date is stored with toString and read back with RLocalDate.parse, so the two formats
         * must round-trip.
         */
        fun newInstance(logDate: RLocalDate): CanAdlHoursInputDialog {
            val args = Bundle()
            return CanAdlHoursInputDialog().apply {
                args.putString(ARG_ADD_HOURS_DATE, logDate.toString())
                arguments = args
            }
        }
    }
}
