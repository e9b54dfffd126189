/*
 * Dialog that records a cargo-securement remark, with location and odometer fields prefilled and
 * editable by the driver. onCreateDialog fills both fields. The odometer is loaded in a lifecycle
 * coroutine, and a text watcher then switches its source to Manual when the driver enters a
 * different number. On OK, the event is created in the application scope from the shared
 * odometerKm and odometerSource fields. The target fragment then gets RESULT_OK and the dialog
 * closes.
 */
package com.solnonia.drivertraq.dialogs

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope

import com.google.android.material.button.MaterialButton
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.isAOBRD
import com.solnonia.hos.model.impl.isLOGBOOK
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.services.service_position.EldPos
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.extensions.VtTextWatcher

import kotlin.math.roundToLong

import kotlinx.coroutines.launch

class AddCargoInspectedDialog : VtDialogFragment() {

    companion object {
        fun newInstance(): AddCargoInspectedDialog {
            return AddCargoInspectedDialog()
        }
    }

    private lateinit var cancelBtn: MaterialButton
    private lateinit var okBtn: MaterialButton
    internal lateinit var locationEt: EditText
    internal lateinit var odometerEt: EditText
    /**
     * Set by populateLocationText before it is read; in the geocoding branch it is replaced when
     * the coroutine finishes.
     */
    internal lateinit var location: String
    /**
     * Kept in kilometres without the vehicle offset; the field shows the offset value in the
     * user's units.
     */
    internal var odometerKm = 0.0
    internal var odometerSource = OdometerSource.Manual
    private lateinit var odometerUnitTv: TextView

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = dialogActivityLayoutInflater.inflate(R.layout.dialog_driver_option_add_cargo_inspected, null)
        cancelBtn = view.findViewById(R.id.cancelBtn)
        okBtn = view.findViewById(R.id.okBtn)
        // mutate() gives this button its own drawable state, so the color filter is not shared
        // with other views using the same background.
        okBtn.background.mutate().setColorFilter(AppUtils.getAttrColor(requireActivity(), R.attr.colorPrimary), PorterDuff.Mode.SRC)
        locationEt = view.findViewById(R.id.locationEt)
        odometerEt = view.findViewById(R.id.odometerEt)
        odometerUnitTv = view.findViewById(R.id.odometerUnitTv)

        populateLocationText()
        populateOdometerText()

        okBtn.setOnClickListener {
            val locationText = locationEt.text.toString().trim()
            // Bus data is captured when the button is clicked, before the coroutine starts.
            val vbusData = vbusChangedEvents.value.vbusData
            val eventFactory = appComponent.eventFactory

            // Runs in the application scope rather than lifecycleScope, which is cancelled when
            // the dialog is destroyed after dismiss().
            applicationScope.launch {

                eventFactory.createCargoSecurementRemarkEvent(
                    session = userSession,
                    vbusData = vbusData,
                    remarkTime = RDateTime.now(),
                    location = locationText,
                    odometerKm = odometerKm,
                    odometerSource = odometerSource,
                )
            }

            // The result is sent at once, without waiting for the event to be created.
            targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, Intent())
            dismiss()
        }

        cancelBtn.setOnClickListener {
            dismiss()
        }

        return AlertDialog
            .Builder(requireContext())
            .setView(view)
            .create()
    }

    private fun populateLocationText() {
        val eldPos: EldPos = appState.getEldPos()
        val regulationMode = appState.getSelectedVehicle()?.regulationMode ?: RegulationMode.ELD

        // For AOBRD or logbook vehicles with street-address display, the field starts empty and
        // the coroutine fills in the geocoded address later. Otherwise the location name is
        // computed synchronously.
        if ((regulationMode.isAOBRD || regulationMode.isLOGBOOK) &&
            acctPropUtils.displayStreetAddress
        ) {
            location = ""
            lifecycleScope.launch {
                val geocode = eldPos.getELDReverseGeocode(userSession)
                location = geocode.fullAddress
                locationEt.setText(location)
            }

        } else {
            location = eldPos.getLocName(
                vtDevicePref,
                userSession,
                acctPropUtils.useHighResolutionLocations,
                isPersonalConveyance = isPersonalConveyance
            )
        }

        // In the geocoding branch this shows the empty string until the coroutine sets the
        // address.
        locationEt.setText(location)
    }

    private fun populateOdometerText() {
        lifecycleScope.launch {
            odometerKm =
                if (appComponent.devicePrefs.isVbusPreviouslyStarted) {
                    // If no vehicle is selected, `!= true` holds, so the source is ECU; only a
                    // vehicle flagged for GPS odometer gives GPS.
                    odometerSource =
                        if (appState.getSelectedVehicle()?.useGpsOdometer != true) OdometerSource.ECU
                        else OdometerSource.GPS

                    vbusChangedEvents.value.vbusData.odometerKm
                } else {
                    odometerSource = OdometerSource.Manual
                    // Without bus data, the asset's total odometer is used, or 0.0 when there is
                    // no asset status.
                    appState.getAssetStatus()?.totalOdometerKm ?: 0.0
                }

            val offsetOdometer = OdometerUtil.getOdometerKmWithOffset(odometerKm, appState.getSelectedVehicle())
            val convertedOdometer =
                AppUtils.convertValueToUnit(
                    offsetOdometer,
                    OdometerUnits.KILOMETERS,
                    userPrefs.odometerUnits
                )
            // Shown rounded to whole units, e.g. 12345.6 is shown as "12346".
            odometerEt.setText(convertedOdometer.roundToLong().toString())

            // Any edit that differs from the computed value makes the odometer a manual entry
            odometerEt.addTextChangedListener(object : VtTextWatcher {
                override fun onTextChanged(
                    s: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    // Text that parses to exactly the unrounded converted value leaves the source
                    // and odometerKm unchanged.
                    if (convertedOdometer == s.toString().toDoubleOrNull()) return

                    // Empty or unparseable text results in odometerKm = 0.0.
                    val newOdometerKm = odometerEt.text.toString().toDoubleOrNull()
                    odometerSource = OdometerSource.Manual
                    odometerKm = newOdometerKm?.let {
                        // Reverses the display path: converts from the user's units back to
                        // kilometres and removes the vehicle offset.
                        OdometerUtil.getOdometerKmWithoutOffset(it, userPrefs.odometerUnits, appState.getSelectedVehicle())
                    } ?: 0.0
                }
            })
        }

        // The unit label is set at once, before the coroutine has filled in the value.
        odometerUnitTv.text = userPrefs.odometerUnits.label
    }
}
