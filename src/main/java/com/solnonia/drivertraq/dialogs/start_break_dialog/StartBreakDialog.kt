/*
 * Shows a dialog where the driver picks a break type from a spinner and chooses whether to set an
 * alarm, then hands the choice to an injected presenter. onCreateDialog inflates the layout, binds
 * and labels the views and wires the buttons before it calls setView. That order matters because
 * the presenter immediately calls back into setAlarmSwitchOn/Off and populateSpinners, which touch
 * those views. From then on the presenter drives the view through the contract methods, and the
 * dialog reports button presses back to it as startBreak or cancel.
 */
package com.solnonia.drivertraq.dialogs.start_break_dialog

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.switchmaterial.SwitchMaterial
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.isCanada
import com.solnonia.vtlib.R
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.dialogs.ErrorDialog
import javax.inject.Inject

class StartBreakDialog : VtDialogFragment(), StartBreakContract.View {

    @Inject
    internal lateinit var startBreakPresenter: StartBreakContract.Presenter
    /**
     * These views are lateinit and assigned only in bindViews, so touching any of them before
     * onCreateDialog has run throws.
     */
    private lateinit var spinnerBreaks: Spinner
    private lateinit var alarmSwitch: SwitchMaterial
    private lateinit var startBreakBtn: Button
    private lateinit var cancelBtn: Button
    private lateinit var titleTv: TextView
    private lateinit var breakTypeTv: TextView
    private lateinit var setAlarmTv: TextView

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val convertView = dialogActivityLayoutInflater.inflate(R.layout.dialog_start_break, null)

        bindViews(convertView)
        translateDialog()
        setClickListeners()

        startBreakPresenter.setView(this)

        return AlertDialog.Builder(requireContext())
            .setView(convertView)
            .create()
    }

    private fun bindViews(view: View) {
        spinnerBreaks = view.findViewById(R.id.spinnerBreaks)
        alarmSwitch = view.findViewById(R.id.alarmSwitch)
        titleTv = view.findViewById(R.id.title)
        breakTypeTv = view.findViewById(R.id.breakType)
        setAlarmTv = view.findViewById(R.id.setAlarm)
        cancelBtn = view.findViewById(R.id.cancelBtn)
        startBreakBtn = view.findViewById(R.id.startBreakBtn)
    }

    private fun translateDialog() {
        titleTv.text = appContext.getString(R.string.start_break)
        breakTypeTv.text = appContext.getString(R.string.break_type)
        setAlarmTv.text = appContext.getString(R.string.set_alarm)
        cancelBtn.text = appContext.getString(R.string.button_cancel)
        startBreakBtn.text = appContext.getString(R.string.start_break)
    }

    private fun setClickListeners() {
        startBreakBtn.setOnClickListener {
            // Reads the current value of the connection StateFlow at the moment of the tap rather
            // than observing changes.
            val vbusConnected = vbusConnectionChangedEvents.value.connectionStatus.isConnected
            // In a Canadian operating zone, a break cannot start while personal conveyance or yard
            // moves is active and the vehicle bus is disconnected; an error dialog is shown and
            // this dialog stays open.
            if (userPrefs.operatingZone.isCanada() && (isPersonalConveyance || isYardMoves) && !vbusConnected) {
                ErrorDialog.newInstance(getString(R.string.clear_pc_ym_no_connection_error))
                    .show(parentFragmentManager, null)
                return@setOnClickListener
            }

            // With an ArrayAdapter the item id is the item's position, so this is an index into
            // the country's break array; the presenter maps that index to a duration and event
            // type, and the text goes into the event note.
            val selectedItemId = spinnerBreaks.selectedItemId
            val selectedItemText = spinnerBreaks.selectedItem.toString()
            val setAlarm = alarmSwitch.isChecked
            startBreakPresenter.startBreak(selectedItemId, selectedItemText, setAlarm)
            // startBreak has already asked this view to dismiss through dismissDialog before
            // control returns here.
            dismiss()
        }

        cancelBtn.setOnClickListener {
            // Cancel goes through the presenter, which calls back cancel() below to dismiss the
            // dialog.
            startBreakPresenter.cancel()
        }
    }

    override fun cancel() {
        dismiss()
    }

    override fun populateSpinners(country: RCountry) {
        // This when is an expression with no else branch, so it must name every RCountry value;
        // adding a country stops compilation here until its array is mapped.
        val breakOptionsId = when (country) {
            RCountry.Canada -> R.array.hos_start_break_canada_options
            RCountry.USA -> R.array.hos_start_break_usa_options
            RCountry.Mexico -> R.array.hos_start_break_mexico_options
        }

        spinnerBreaks.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, appContext.resources.getStringArray(breakOptionsId)).apply {
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        }

        // The default selection is a position: Canada picks 0 under the Alberta cycle and 2
        // otherwise, Mexico 0, USA 1. For example, a Canadian driver on any other cycle opens the
        // dialog with the third entry selected, so each array must have enough entries for its
        // index.
        when (country) {
            RCountry.Canada -> {
                if (userPrefs.cycle == RCycle.Alberta) {
                    spinnerBreaks.setSelection(0)
                } else {
                    spinnerBreaks.setSelection(2)
                }
            }
            RCountry.Mexico -> spinnerBreaks.setSelection(0)
            RCountry.USA -> spinnerBreaks.setSelection(1)
        }
    }

    override fun setAlarmSwitchOff() {
        alarmSwitch.isChecked = false
    }

    override fun setAlarmSwitchOn() {
        alarmSwitch.isChecked = true
    }

    override fun dismissDialog() {
        dismiss()
    }

    override fun injectComponent(applicationComponent: ApplicationComponent) {
        // Fills the @Inject fields, including startBreakPresenter, from a subcomponent built with
        // this fragment; it has to run before onCreateDialog uses the presenter.
        applicationComponent.startBreakDialogComponent().fragment(this).build().inject(this)
    }

    companion object {
        fun newInstance() = StartBreakDialog()
    }
}
