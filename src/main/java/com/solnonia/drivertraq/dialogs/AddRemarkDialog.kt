/*
 * A dialog where a driver enters a remark and a location, and confirming it records a remark
 * event. onCreateDialog inflates the layout and reads the saved off-road and toll-road flags from
 * userPrefs. It wires the two checkboxes so that they prefill the remark text, and it fills the
 * location either right away or from a coroutine. The OK handler checks the input, saves the
 * checkbox states, works out the remark time from the edit date argument or from now, and launches
 * event creation. It then notifies the target fragment and the listener. Create instances through
 * newInstance, because onCreateDialog calls requireArguments.
 */
package com.solnonia.drivertraq.dialogs

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.AppType
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.isAOBRD
import com.solnonia.hos.model.impl.isLOGBOOK
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.extensions.VtTextWatcher
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import kotlinx.coroutines.launch

class AddRemarkDialog : VtDialogFragment(), VtDialogFragment.DialogClosedListener {
    
    @Inject 
    internal lateinit var eventFactory: EventFactory

    /**
     * Assigned in onCreateDialog before any click handler can read it.
     */
    internal lateinit var driverOptionRemarkLocationEt: EditText
    private lateinit var driverOptionRemarkTextEt: EditText
    private lateinit var cbOffRoad: CheckBox
    private lateinit var cbTollRoad: CheckBox
    internal lateinit var location: String
    /**
     * Snapshots of the saved preferences taken when the dialog is built; the checkbox listeners
     * compare the current check state against these, not against userPrefs.
     */
    private var locationLoaded = false
    private var isOffRoad = false
    private var isTollRoad = false

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so eventFactory is set before any dialog code uses
        // it.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = dialogActivityLayoutInflater
        val view = inflater.inflate(R.layout.dialog_driver_option_add_remark, null)

        // Cancel notifies the listener but sends no result to the target fragment.
        view.findViewById<View>(R.id.addRemarkCancelBtn).setOnClickListener {
            dialogClosedListener?.onFinish(this@AddRemarkDialog)
            dismiss()
        }

        view.findViewById<View>(R.id.addRemarkOkBtn).setOnClickListener {
            val newLoc = driverOptionRemarkLocationEt.text.toString().trim()
            val remarkText = driverOptionRemarkTextEt.text.toString().trim()
            val vehicle = appState.selectedVehicle
            // With no vehicle selected the comparison is false, so the length rule is skipped. For
            // an ELD vehicle a location of "Ohio" (4 chars) shows the error; a valid location with
            // a blank remark does nothing and the dialog stays open.
            if (vehicle?.regulationMode == RegulationMode.ELD && newLoc.length < 5) {
                driverOptionRemarkLocationEt.error = getString(R.string.es_error_message_location_too_short)
                driverOptionRemarkLocationEt.requestFocus()
            } else if (!TextUtils.isEmpty(remarkText)) {
                // The checkbox states are saved to userPrefs only on a successful OK, so Cancel
                // keeps the old values.
                userPrefs.isOffRoad = cbOffRoad.isChecked
                userPrefs.tollRoad = cbTollRoad.isChecked

                val data = vbusChangedEvents.value.vbusData
                // newInstance stores "" for a missing date, and isNullOrBlank treats that as
                // today.
                val editedDate = requireArguments().getString("ARG_EDIT_DATE")
                val date = if (editedDate.isNullOrBlank()) {
                    rHosAlg.toRLocalDate(RDateTime.now())
                } else {
                    RLocalDate.parse(editedDate)
                }
                val driverDaily = userSession.driverDailyCache.getDaily(date)
                // The remark time is the chosen date at the current clock time, adjusted against
                // that day's driver daily record.
                val remarkDateTime = DriverDailyUtil.adjustWithStartOfDay(
                    driverDaily, date.toRDateTimeAtCurrentTime())
                // launch returns at once, so the result, the listener call and dismiss run without
                // waiting for the event to be created.
                applicationScope.launch {
                    eventFactory.createRemarkEvent(userSession, data, remarkText, newLoc, remarkDateTime)
                }

                targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, Intent())
                dialogClosedListener?.onFinish(this@AddRemarkDialog)
                dismiss()
            }
        }

        // These must be read before the listeners are attached and the boxes are set below, since
        // both depend on the snapshots.
        isOffRoad = userPrefs.isOffRoad
        isTollRoad = userPrefs.tollRoad

        driverOptionRemarkLocationEt = view.findViewById(R.id.driverOptionRemarkLocationEt)
        driverOptionRemarkTextEt = view.findViewById(R.id.driverOptionRemarkTextEt)

        val xrsRemark = requireArguments().getString("ARG_XRS_MSG")
        if (xrsRemark.isNullOrBlank()) {
            driverOptionRemarkTextEt.isEnabled = true
        } else {
            // A prefilled message stays editable unless the integration type is XRS.
            driverOptionRemarkTextEt.isEnabled = appComponent.devicePrefs.appTypeIntegration != AppType.XRS
            driverOptionRemarkTextEt.setText(requireArguments().getString("ARG_XRS_MSG"))
        }

        cbOffRoad = view.findViewById(R.id.cbOffRoad)
        cbTollRoad = view.findViewById(R.id.cbTollRoad)

        cbOffRoad.visibility = if (acctPropUtils.showOffRoadOption) View.VISIBLE else View.GONE
        cbTollRoad.visibility = if (acctPropUtils.showTollRoadOption) View.VISIBLE else View.GONE
        
        // The remark text is editable only while the checkbox matches the saved preference
        cbTollRoad.setOnCheckedChangeListener { _, isChecked ->
            cbOffRoad.isEnabled = !isTollRoad && !isChecked
            driverOptionRemarkTextEt.isEnabled = isTollRoad == isChecked

            // Example: saved toll flag false and the box gets checked gives the start note, with
            // the text and the off-road box disabled. Unchecking it again clears the text and
            // enables both.
            when {
                !isTollRoad && isChecked -> driverOptionRemarkTextEt.setText(
                    getString(R.string.start_toll_road_remark_note))
                isTollRoad && !isChecked -> driverOptionRemarkTextEt.setText(
                    getString(R.string.end_toll_road_remark_note))
                else -> driverOptionRemarkTextEt.setText("")
            }
        }

        // Mirrors the toll-road listener with the off-road notes and disables the toll-road box.
        cbOffRoad.setOnCheckedChangeListener { _, isChecked ->
            cbTollRoad.isEnabled = !isOffRoad && !isChecked
            driverOptionRemarkTextEt.isEnabled = isOffRoad == isChecked
            
            when {
                !isOffRoad && isChecked -> driverOptionRemarkTextEt.setText(
                    getString(R.string.scd_off_road))
                isOffRoad && !isChecked -> driverOptionRemarkTextEt.setText(
                    getString(R.string.on_road))
                else -> driverOptionRemarkTextEt.setText("")
            }
        }

        // The listeners are already attached, so a saved true flag fires one here. With isOffRoad
        // true the remark text becomes "" and stays enabled, and cbTollRoad is disabled.
        cbOffRoad.isChecked = isOffRoad
        // The two options exclude each other: each box is disabled while the other saved flag is
        // on.
        cbOffRoad.isEnabled = !isTollRoad
        cbTollRoad.isChecked = isTollRoad
        cbTollRoad.isEnabled = !isOffRoad

        val eldPos = appState.eldPos
        // Falls back to ELD when no vehicle is selected.
        val regMode = appState.selectedVehicle?.regulationMode ?: RegulationMode.ELD
        // For AOBRD or logbook modes that show street addresses, the field starts empty and a
        // coroutine on lifecycleScope is launched with eldPos and this dialog.
        if ((regMode.isAOBRD || regMode.isLOGBOOK) && acctPropUtils.displayStreetAddress) {
            location = ""
            lifecycleScope.launch(block = AddRemarkDialogOnCreateDialogClosure6(eldPos, this@AddRemarkDialog))
        } else {
            // Otherwise the location name is read from eldPos at once.
            location = eldPos.getLocName(
                vtDevicePref, userSession, acctPropUtils.useHighResolutionLocations, isPersonalConveyance)
        }
        driverOptionRemarkLocationEt.setText(location)
        driverOptionRemarkLocationEt.addTextChangedListener(object : VtTextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (!locationLoaded && location == s.toString().trim()) {
                    locationLoaded = true
                } else {
                    locationLoaded = true
                }
            }
        })

        // The builder gets no buttons of its own, so only the layout's buttons close the dialog.
        return AlertDialog.Builder(requireContext())
            .setView(view)
            .create()
    }

    override fun onFinish(frag: DialogFragment, results: Bundle?) = super.onFinish(frag, results)

    companion object {
        
        // Null arguments are stored as empty strings; onCreateDialog reads both as absent.
        fun newInstance(editDate: RLocalDate? = null, xrsMsg: String? = null): AddRemarkDialog {
            val args = Bundle()
            return AddRemarkDialog().apply {
                args.putString("ARG_EDIT_DATE", editDate?.toString() ?: "")
                args.putString("ARG_XRS_MSG", xrsMsg ?: "")
                arguments = args
            }
        }
    }
}
