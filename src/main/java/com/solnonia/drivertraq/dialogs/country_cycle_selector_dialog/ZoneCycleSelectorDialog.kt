/*
 * Lets the user pick a country and one of that country's cycles, then saves the matching operating
 * zone and cycle through an injected presenter. onCreateDialog loads the per-country cycle lists
 * from userPrefs, hands this view to the presenter and forwards radio changes to it. The presenter
 * calls back into populateCountryRadio, populateCycleSpinners, the setCountry methods and
 * allowCycleChange to shape the UI. onStart wires Save and Cancel. Save goes through a
 * LimitOperatingZoneDialog confirmation, and only a positive answer derives the zone, saves and
 * closes.
 */
package com.solnonia.drivertraq.dialogs.country_cycle_selector_dialog

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.RadioGroup
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.hosrules.model.CanNorthZone
import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.model.MexZone
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.model.USAZone
import com.solnonia.hosrules.model.canCycles
import com.solnonia.hosrules.model.mexCycles
import com.solnonia.hosrules.model.usaCycles
import com.solnonia.hosrules.model.isCanSouth
import com.solnonia.vtlib.R
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.dialogs.LimitOperatingZoneDialog
import javax.inject.Inject

class ZoneCycleSelectorDialog : VtDialogFragment(), ZoneCycleSelectorContract.View {

    /**
     * Set only by injectComponent, so injection must have run before onCreateDialog calls setView
     * on it.
     */
    @Inject
    lateinit var zoneCycleSelectorPresenter: ZoneCycleSelectorContract.Presenter

    private lateinit var countryRadioGroup: RadioGroup
    private lateinit var spinnerUsaCycleType: Spinner
    private lateinit var spinnerCanCycleType: Spinner
    private lateinit var spinnerMexCycleType: Spinner
    private lateinit var saveBtn: MaterialButton
    private lateinit var cancelBtn: MaterialButton
    /**
     * These three lists back both the spinner adapters and the Save lookup by position. They are
     * lateinit, so populateCycleSpinners before onCreateDialog would throw.
     */
    private lateinit var hosUsaCycleValues: List<RCycle>
    private lateinit var hosCanCycleValues: List<RCycle>
    private lateinit var hosMexCycleValues: List<RCycle>


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogView: View =
            dialogActivityLayoutInflater.inflate(R.layout.dialog_country_cycle_selector, null)

        countryRadioGroup = dialogView.findViewById(R.id.countryRadioGroup)
        spinnerUsaCycleType = dialogView.findViewById(R.id.spinnerUsaCycleType)
        spinnerCanCycleType = dialogView.findViewById(R.id.spinnerCanCycleType)
        spinnerMexCycleType = dialogView.findViewById(R.id.spinnerMexCycleType)
        cancelBtn = dialogView.findViewById(R.id.cancelBtn)
        saveBtn = dialogView.findViewById(R.id.saveBtn)

        // Read once per dialog creation; later changes to userPrefs are not seen until the dialog
        // is rebuilt.
        val availableCycles = userPrefs.availableCycles
        hosUsaCycleValues = availableCycles.usaCycles
        hosCanCycleValues = availableCycles.canCycles
        hosMexCycleValues = availableCycles.mexCycles

        zoneCycleSelectorPresenter.setView(this)
        userPrefs.country
        // RadioGroup.check fires this listener whenever the checked id changes, so the presenter's
        // setCountry callbacks also reach processCountryChanged. Any id other than Canada or
        // Mexico, including -1 after clearCheck, is treated as USA.
        countryRadioGroup.setOnCheckedChangeListener { _, checkedId ->
            val country = when (checkedId) {
                R.id.countryCanRb -> RCountry.Canada
                R.id.countryMexRb -> RCountry.Mexico
                else -> RCountry.USA
            }
            zoneCycleSelectorPresenter.processCountryChanged(country)
        }
        return AlertDialog.Builder(requireContext()).setView(dialogView).create()
    }

    override fun onStart() {
        super.onStart()
        // Buttons are wired here rather than in onCreateDialog. If the fragment's dialog is null
        // or not an AlertDialog, neither button gets a handler.
        val dialog = dialog as AlertDialog? ?: return
        val gson = Gson()
        saveBtn.setOnClickListener {
            // Uses the same id-to-country mapping as the change listener. For example, with Canada
            // checked and the Canada spinner at position 2, the cycle is hosCanCycleValues[2].
            val country =
                when (countryRadioGroup.checkedRadioButtonId) {
                    R.id.countryCanRb -> RCountry.Canada
                    R.id.countryMexRb -> RCountry.Mexico
                    else -> RCountry.USA
                }

            // The selected position indexes the same list the spinner's adapter was built from, so
            // the lists and adapters must stay in step; an empty list or no selection gives
            // position -1 and nothing is saved.
            val cycle: RCycle = when (country) {
                RCountry.USA -> hosUsaCycleValues.getOrNull(spinnerUsaCycleType.selectedItemPosition)
                RCountry.Canada -> hosCanCycleValues.getOrNull(spinnerCanCycleType.selectedItemPosition)
                RCountry.Mexico -> hosMexCycleValues.getOrNull(spinnerMexCycleType.selectedItemPosition)
            } ?: return@setOnClickListener

            // Nothing is saved here; saving waits for the user to accept the confirmation dialog.
            confirmNewZoneAndCycle(country, cycle)
        }

        cancelBtn.setOnClickListener { zoneCycleSelectorPresenter.cancel() }
    }

    /**
     * Buttons are only ever set to GONE here, never made visible again, so a hidden country stays
     * hidden for the life of this view.
     */
    override fun populateCountryRadio(isUsa: Boolean, isCan: Boolean, isMex: Boolean) {
        if (!isUsa)
            countryRadioGroup.findViewById<View>(R.id.countryUsaRb).visibility = View.GONE
        if (!isCan)
            countryRadioGroup.findViewById<View>(R.id.countryCanRb).visibility = View.GONE
        if (!isMex)
            countryRadioGroup.findViewById<View>(R.id.countryMexRb).visibility = View.GONE
    }

    /**
     * Each spinner preselects the given cycle found by equals via indexOf. If it is not in the
     * list, the spinner keeps the adapter's default position, which is 0 for a non-empty list.
     */
    override fun populateCycleSpinners(cycleUsa: RCycle, cycleCan: RCycle, cycleMex: RCycle) {
        val usaCycleAdapter =
            CycleListAdapter(requireContext(), hosUsaCycleValues, userSession)
        usaCycleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerUsaCycleType.adapter = usaCycleAdapter
        hosUsaCycleValues.indexOf(cycleUsa).let {
            if (it != -1) spinnerUsaCycleType.setSelection(it)
        }

        val canCycleAdapter =
            CycleListAdapter(requireContext(), hosCanCycleValues, userSession)
        spinnerCanCycleType.adapter = canCycleAdapter
        hosCanCycleValues.indexOf(cycleCan).let {
            if (it != -1) spinnerCanCycleType.setSelection(it)
        }

        val mexCycleAdapter =
            CycleListAdapter(requireContext(), hosMexCycleValues, userSession)
        mexCycleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerMexCycleType.adapter = mexCycleAdapter
        hosMexCycleValues.indexOf(cycleMex).let {
            if (it != -1) spinnerMexCycleType.setSelection(it)
        }
    }

    /**
     * Only the positive callback is handled, so closing the confirmation any other way leaves this
     * dialog open with the selection unsaved.
     */
    private fun confirmNewZoneAndCycle(newCountry: RCountry, newCycle: RCycle) {
        val limitDialog = LimitOperatingZoneDialog.newInstance(newCountry, newCycle)
        limitDialog.setConfirmationDialogListener(object :
            LimitOperatingZoneDialog.LimitOperatingZoneListener {
            override fun onPositiveClick(dialog: DialogFragment) {
                changeNewCycleChange(newCountry, newCycle)
            }
        })

        limitDialog.show(parentFragmentManager, "javaClass")
    }

    /**
     * Canada is split by the cycle. A Canadian cycle whose isCanSouth is true gives CanSouthZone,
     * otherwise CanNorthZone; USA and Mexico each map to a single zone.
     */
    private fun changeNewCycleChange(country: RCountry, cycle: RCycle) {
        val newOperatingZone = when (country) {
            RCountry.USA -> USAZone
            RCountry.Canada -> {
                if (cycle.isCanSouth) {
                    CanSouthZone
                } else {
                    CanNorthZone
                }
            }
            RCountry.Mexico -> MexZone
        }

        proceedToSave(newOperatingZone, cycle)
    }

    /**
     * The presenter saves first, then the closed listener is told, then the dialog is dismissed,
     * so the listener runs after the save call has returned.
     */
    private fun proceedToSave(zone: ROperatingZone, cycle: RCycle) {
        zoneCycleSelectorPresenter.saveSelectionsAndRecalcRules(zone, cycle)
        dialogClosedListener?.onFinish(this)
        dismiss()
    }

    /**
     * Each setCountry method checks its radio button and leaves exactly one spinner visible, the
     * one for that country.
     */
    override fun setCountryCan() {
        countryRadioGroup.check(R.id.countryCanRb)
        spinnerCanCycleType.visibility = View.VISIBLE
        spinnerMexCycleType.visibility = View.GONE
        spinnerUsaCycleType.visibility = View.GONE
    }

    override fun setCountryMex() {
        countryRadioGroup.check(R.id.countryMexRb)
        spinnerCanCycleType.visibility = View.GONE
        spinnerMexCycleType.visibility = View.VISIBLE
        spinnerUsaCycleType.visibility = View.GONE
    }

    override fun setCountryUsa() {
        countryRadioGroup.check(R.id.countryUsaRb)
        spinnerCanCycleType.visibility = View.GONE
        spinnerMexCycleType.visibility = View.GONE
        spinnerUsaCycleType.visibility = View.VISIBLE
    }

    /**
     * Only the spinners are disabled; the country radio buttons stay selectable.
     */
    override fun allowCycleChange(allow: Boolean) {
        spinnerCanCycleType.isEnabled = allow
        spinnerMexCycleType.isEnabled = allow
        spinnerUsaCycleType.isEnabled = allow
    }

    /**
     * Unlike proceedToSave, this calls cancel on the dialog rather than dismiss, and it saves
     * nothing.
     */
    override fun cancel() {
        dialogClosedListener?.onFinish(this)
        dialog?.cancel()
    }

    override fun injectComponent(applicationComponent: ApplicationComponent) {
        applicationComponent.countryCycleSelectorDialogComponent().fragment(this)
            .build().inject(this)
    }
}
