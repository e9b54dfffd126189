/*
 * Dialog for editing simulated vehicle bus values, which it sends to the simulator as local
 * broadcasts with the ACTION_UPDATE_VBUS_SIM_VALUES action. onCreate binds the fields, fills them
 * from the latest vbusChangedEvents value and wires the connection switch, which broadcasts on
 * every toggle. onButtonClick sends all edited fields in one broadcast, and only when Save is
 * pressed. Only receivers registered with LocalBroadcastManager in this app process get these
 * intents.
 */
package com.solnonia.vtlib.services.service_vbus

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.SwitchCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.VtDialogActivity
import com.solnonia.vtlib.util.VtDialogActivity.DialogActivityButton
import com.solnonia.vtlib.vbus.datareaders.SimulatorDataReader

class SetVbusDataDialog : VtDialogActivity() {

    private lateinit var vinEt:             EditText
    private lateinit var engineRpmEt:       EditText
    private lateinit var ignitionSwitch:    SwitchCompat
    private lateinit var latitudeEt:        EditText
    private lateinit var longitudeEt:       EditText
    private lateinit var odoKmEt:           EditText
    private lateinit var throttleEt:        EditText
    private lateinit var speedEt:           EditText
    private lateinit var tripOdoEt:         EditText
    private lateinit var loseConnectionSwitch: SwitchCompat

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflate the view and get current value
        var view = dialogActivityLayoutInflater.inflate(R.layout.set_vbus_data_dialog, null)
        // The data is read once here, so bus changes made while the dialog is open do not refresh
        // the fields.
        var currentVbusData    = vbusChangedEvents.value.vbusData

        loseConnectionSwitch = view.findViewById(R.id.loseConnectionSwitch)
        engineRpmEt          = view.findViewById(R.id.engineRpmEt)
        ignitionSwitch       = view.findViewById(R.id.ignitionSwitch)
        latitudeEt           = view.findViewById(R.id.latitudeEt)
        longitudeEt          = view.findViewById(R.id.longitudeEt)
        odoKmEt              = view.findViewById(R.id.odoKmEt)
        speedEt              = view.findViewById(R.id.speedEt)
        throttleEt           = view.findViewById(R.id.throttleEt)
        tripOdoEt            = view.findViewById(R.id.tripOdoEt)
        vinEt                = view.findViewById(R.id.vinEt)

        // The switch shows the inverse of the simulator's enabled flag: a disabled simulator
        // appears as a lost connection.
        loseConnectionSwitch.isChecked = !SimulatorDataReader.isEnabled

        engineRpmEt.setText(             currentVbusData.engineRpm.toString())
        // Missing values get display defaults: a null ignition shows as on, a null latitude or
        // longitude as 1000.0 and a null throttle as 50.0. Unless the user edits them, these
        // defaults are sent back as real values on Save.
        ignitionSwitch.isChecked       = currentVbusData.ignition ?: true
        latitudeEt.setText(              (currentVbusData.latitude ?: 1000.0).toString())
        longitudeEt.setText(             (currentVbusData.longitude ?: 1000.0).toString())
        odoKmEt.setText(                 currentVbusData.odometerKm.toString())
        throttleEt.setText(              (currentVbusData.throttle ?: 50.0).toString())
        speedEt.setText(                 currentVbusData.speedKph.toString())
        vinEt.setText(                   currentVbusData.vin)

        // When GPS comes from the mobile device the coordinate fields are read-only, but their
        // text is still parsed and sent on Save.
        if (appState.eldPos.gpsSource == GpsSource.MOBILE_DEVICE) {
            latitudeEt.isEnabled  = false
            longitudeEt.isEnabled = false
        }

        // Toggling broadcasts at once, without waiting for Save. VBUS_SIM_CONNECTION marks the
        // intent as a connection update and VBUS_SIM_LOSE_CONNECTION carries the new switch state.
        loseConnectionSwitch.setOnCheckedChangeListener {
            _, checked ->

            var intent = Intent("ACTION_UPDATE_VBUS_SIM_VALUES")
                .putExtra("VBUS_SIM_CONNECTION", true)
                .putExtra("VBUS_SIM_LOSE_CONNECTION", checked)

            LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent)
        }

        // Set the view and dialog options
        setCustomView(view)
        setDialogTitle("Set Vbus Data")
        setPositiveButton(appContext.getString(R.string.save), 0)
        setNegativeButton(appContext.getString(R.string.cancel), 0)
    }

    override fun onButtonClick(v: View, which: DialogActivityButton) {
        super.onButtonClick(v, which)
        // Only the positive button sends data; other buttons get just the base class handling.
        if (which == DialogActivityButton.POSITIVE) {
            var intent = Intent("ACTION_UPDATE_VBUS_SIM_VALUES")
                .putExtra("VBUS_SIM_ENGINE_RPM",  engineRpmEt.text.toString().toDoubleOrNull())
                .putExtra("VBUS_SIM_IGNITION",    ignitionSwitch.isChecked)
                .putExtra("VBUS_SIM_LAT",         latitudeEt.text.toString().toDoubleOrNull())
                .putExtra("VBUS_SIM_LONG",        longitudeEt.text.toString().toDoubleOrNull())
                .putExtra("VBUS_SIM_LOSE_CONNECTION",    loseConnectionSwitch.isChecked)
                .putExtra("VBUS_SIM_ODO_KM",      odoKmEt.text.toString().toDoubleOrNull())
                .putExtra("VBUS_SIM_THROTTLE",    throttleEt.text.toString().toDoubleOrNull())
                .putExtra("VBUS_SIM_TRIP_ODO_KM", tripOdoEt.text.toString().toDoubleOrNull())
                .putExtra("VBUS_SIM_SPEED_KPH",   speedEt.text.toString().toDoubleOrNull())
                .putExtra("VBUS_SIM_VIN",         vinEt.text.toString())

            LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent)
        }
    }
}
