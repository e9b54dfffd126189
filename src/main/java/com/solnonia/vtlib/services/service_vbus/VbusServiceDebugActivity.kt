/*
 * Shows a debug screen of vehicle bus values in two panels: one refreshed on every unverified bus
 * event, and one refreshed only when that event's builder can build with the required variables.
 * onCreate inflates the layout and builds one row per key in each container through
 * generateRowViews, which stores the rows in a map picked by comparing container ids. It then
 * collects the event flow in lifecycleScope, handling each event only while the activity is
 * started. populateRowView formats the builder's values, and the position read from app state,
 * into strings that updateFieldValue writes and colours. onStart can send the user on to
 * MainActivityDrawer and close this screen.
 */
package com.solnonia.vtlib.services.service_vbus

import android.content.Intent
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenStarted
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawer
import com.solnonia.vtlib.R
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.VtActivity
import java.util.Locale
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * A small screen to show the current set of Vehicle Bus data being retrieved from the vehicle
 */

class VbusServiceDebugActivity : VtActivity() {

    private lateinit var vbusEvents: VbusEvents

    private val timeDisplayFormat = "HH:mm:ss"

    override fun onCreate(savedInstanceState: Bundle?) {

        // Window features must be requested before any content view is set, so this comes first,
        // ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        super.onCreate(savedInstanceState)

        setFinishOnTouchOutside(false)

        vbusEvents = appComponent.getVbusEvents()

        theme.applyStyle(devicePrefs.fontStyleResId, true)
        // The font style is applied to the activity theme, while the layout is inflated through a
        // wrapper carrying the device theme, so the rows take both.
        setContentView(LayoutInflater.from(ContextThemeWrapper(this, devicePrefs.themeResId)).inflate(R.layout.activity_vbus_service_debug, null))

        val positiveBtn = findViewById<Button>(R.id.standardPositiveBtn)
        lastDataReceived = findViewById<TextView>(R.id.lastDataReceived)
        lastCompleteDataReceived = findViewById<TextView>(R.id.lastCompleteDataReceived)
        fieldsContainer = findViewById<ViewGroup>(R.id.fieldContainer)
        completeFieldContainer = findViewById<ViewGroup>(R.id.completeFieldContainer)

        positiveBtn.setOnClickListener {
            finish()
        }

        // Both containers are already assigned above, because generateRowViews compares ids
        // against completeFieldContainer to decide which map to fill.
        lastDataRows = HashMap<String, View>()
        generateRowViews(fieldsContainer)

        // The second call assigns completeDataRows, and it must run before any event arrives,
        // since populateRowView reads that lateinit map.
        generateRowViews(completeFieldContainer)

        // whenStarted suspends each event's handling until the activity is at least started, so
        // views are not touched while it is stopped; launchIn(lifecycleScope) ends the collection
        // when the activity is destroyed.
        vbusEvents.unverifiedVbusChangedEvents.onEach {
            whenStarted {
                val vbusDataBuilder = it.vbusDataBuilder
                lastDataReceived.text = RDateTime.now().toString(timeDisplayFormat)
                populateRowView(fieldsContainer, vbusDataBuilder)

                // If the data is "complete" (can pass verification), let the user know so as to
                // establish some "confidence" in the vehicle bus interface.
                //
                val completeVbusData = vbusDataBuilder.build(devicePrefs.vbusRequiredVars)
                // A null build means some required variable is missing, so the complete panel
                // keeps showing the last event that did pass.
                if (completeVbusData != null) {
                    lastCompleteDataReceived.text = RDateTime.now().toString(timeDisplayFormat)
                    populateRowView(completeFieldContainer, vbusDataBuilder)
                }
            }
        }.launchIn(lifecycleScope)
    }

    override fun onStart() {
        super.onStart()

        // If the vehicle bus has not been started before and there are
        // user sessions, open MainActivityDrawer

        if (!devicePrefs.isVbusPreviouslyStarted && appState.getAllUserSessions().isNotEmpty()) {
            // The check runs on every start, not just the first, so coming back to this screen can
            // also redirect.
            forwardToStartMainActivity()
        }
    }

    private fun forwardToStartMainActivity() {
        val intent = Intent(this, MainActivityDrawer::class.java)
        // Finishing right after starting the drawer keeps this screen out of the back stack.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
        finish()
    }

    /**
     * Clearing first keeps a repeat call from stacking duplicate rows; rows appear in the order
     * written below, because each inflateRowView call adds its row as the arguments are evaluated,
     * whatever the HashMap's own order.
     */
    private fun generateRowViews(fieldContainer: ViewGroup) {
        fieldContainer.removeAllViews()

        val newDataMap = hashMapOf(
            "VBUS_MANAGER" to inflateRowView(fieldContainer, R.string.debug_vbus_manager),
            "VBUS_FIRMWARE_VERSION" to inflateRowView(fieldContainer, R.string.debug_vbus_firmware_version),
            "VBUS_VIN" to inflateRowView(fieldContainer, R.string.debug_vbus_vin),
            "VBUS_TIMESTAMP" to inflateRowView(fieldContainer, R.string.debug_vbus_timestamp),
            "VBUS_ODOMETER_KM" to inflateRowView(fieldContainer, R.string.debug_vbus_odometer),
            "VBUS_ODOMETER_KM_TIMESTAMP" to inflateRowView(fieldContainer, R.string.debug_vbus_odometer_timestamp),
            "VBUS_ENG_TOTAL_HOURS" to inflateRowView(fieldContainer, R.string.debug_vbus_engine_hour),
            "VBUS_ENG_TOTAL_HOURS_TIMESTAMP" to inflateRowView(fieldContainer, R.string.debug_vbus_engine_hours_timestamp),
            "VBUS_VEHICLE_SPEED_KPH" to inflateRowView(fieldContainer, R.string.debug_vbus_speed_km),
            "VBUS_VEHICLE_SPEED_KPH_TIMESTAMP" to inflateRowView(fieldContainer, R.string.debug_vbus_speed_timestamp),
            "VBUS_ENG_RPM" to inflateRowView(fieldContainer, R.string.debug_vbus_rpm),
            "VBUS_ENG_RPM_TIMESTAMP" to inflateRowView(fieldContainer, R.string.debug_vbus_rpm_timestamp),
            "VBUS_LATITUDE" to inflateRowView(fieldContainer, R.string.debug_vbus_latitude),
            "VBUS_LONGITUDE" to inflateRowView(fieldContainer, R.string.debug_vbus_longitude),
            "VBUS_GPS_TIMESTAMP" to inflateRowView(fieldContainer, R.string.debug_vbus_gps_timestamp),
            "GPS_SOURCE" to inflateRowView(fieldContainer, R.string.debug_vbus_gps_source)
        )

        // The map is chosen by view id, so the two containers need distinct ids; otherwise both
        // calls would overwrite completeDataRows.
        if (fieldContainer.id == completeFieldContainer.id) {
            completeDataRows = newDataMap
        } else {
            lastDataRows = newDataMap
        }
    }

    private fun inflateRowView(fieldContainer: ViewGroup, @StringRes textview: Int): View {
        // The row is inflated with attachToRoot false and added by hand, and the cast expects the
        // template's root to be a LinearLayout.
        val rowView = LayoutInflater.from(this).inflate(R.layout.workorder_field_template, fieldContainer, false) as LinearLayout
        rowView.findViewById<TextView>(R.id.fieldName).setText(textview)
        fieldContainer.addView(rowView)

        return rowView
    }

    private fun populateRowView(fieldContainer: ViewGroup, vbusDataBuilder: VbusData.Builder) {
        // The same key set is used for both panels; only the map, picked by container id, differs.
        val update = if (fieldContainer.id == completeFieldContainer.id) completeDataRows else lastDataRows

        // The raw odometer is adjusted by the selected vehicle's offset before display.
        val odometerKm = vbusDataBuilder.odometerKm?.run {
            OdometerUtil.getOdometerKmWithOffset(this.toDouble(), appState.selectedVehicle)
        }
        // The text is the kilometre value, then the miles value (km times KM_TO_MILES) wrapped as
        // " (... mi)"; prependIndent adds " (" to the one-line miles text, so 12.34 km shows
        // "12.3" followed by the bracketed miles.
        val odometerDisplay = odometerKm?.run {
            "%.1f".format(Locale.US, this) +
                    "%.1f mi".format(Locale.US, this * HosGlobals.KM_TO_MILES).prependIndent(" (") + ")"
        }

        // A timestamp is shown only when its value exists, using the field's own timestamp or else
        // the builder's overall timestamp, so a value without a timestamp can still show a time.
        val odometerTimestamp = if (odometerKm == null) {
            null
        } else {
            vbusDataBuilder.odometerKmTimestamp?.toString(timeDisplayFormat) ?:
            vbusDataBuilder.timestamp?.toString(timeDisplayFormat)
        }

        val speedKph = vbusDataBuilder.speedKph
        val speedDisplay = speedKph?.run {
            "%.1f".format(Locale.US, this) +
                    "%.1f mph".format(Locale.US, this * HosGlobals.KM_TO_MILES).prependIndent(" (") + ")"
        }
        val speedTimestamp = if (speedKph == null) {
            null
        } else {
            vbusDataBuilder.speedKphTimestamp?.toString(timeDisplayFormat) ?:
            vbusDataBuilder.timestamp?.toString(timeDisplayFormat)
        }

        val engineHoursDisplay = vbusDataBuilder.engineHours?.run {
            "%.1f".format(Locale.US, this)
        }

        // engineHoursDisplay is null exactly when engineHours is null, so testing it gives the
        // same result as testing the raw value.
        val engineHoursTimestamp = if (engineHoursDisplay == null) {
            null
        } else {
            vbusDataBuilder.engineHoursTimestamp?.toString(timeDisplayFormat) ?:
            vbusDataBuilder.timestamp?.toString(timeDisplayFormat)
        }

        // RPM is rounded to a whole number, so 1499.6 shows as "1500".
        val engineRpm = vbusDataBuilder.engineRpm?.run {
             "%.0f".format(Locale.US, this)
        }
        val engineRpmTimestamp = if (engineRpm == null) {
            null
        } else {
            vbusDataBuilder.engineRpmTimestamp?.toString(timeDisplayFormat) ?:
            vbusDataBuilder.timestamp?.toString(timeDisplayFormat)
        }

        // A key missing from the map gives null here, and updateFieldValue then leaves every row
        // unchanged.
        updateFieldValue(fieldContainer, update.get("VBUS_MANAGER"), vbusDataBuilder.managerName)
        updateFieldValue(fieldContainer, update.get("VBUS_FIRMWARE_VERSION"), vbusDataBuilder.firmwareVersion)
        updateFieldValue(fieldContainer, update.get("VBUS_VIN"), vbusDataBuilder.vin)
        updateFieldValue(fieldContainer, update.get("VBUS_TIMESTAMP"), vbusDataBuilder.timestamp?.toString(timeDisplayFormat))
        updateFieldValue(fieldContainer, update.get("VBUS_ODOMETER_KM"), odometerDisplay)
        updateFieldValue(fieldContainer, update.get("VBUS_ODOMETER_KM_TIMESTAMP"), odometerTimestamp)
        updateFieldValue(fieldContainer, update.get("VBUS_ENG_TOTAL_HOURS"), engineHoursDisplay)
        updateFieldValue(fieldContainer, update.get("VBUS_ENG_TOTAL_HOURS_TIMESTAMP"), engineHoursTimestamp)
        updateFieldValue(fieldContainer, update.get("VBUS_VEHICLE_SPEED_KPH"), speedDisplay)
        updateFieldValue(fieldContainer, update.get("VBUS_VEHICLE_SPEED_KPH_TIMESTAMP"), speedTimestamp)
        updateFieldValue(fieldContainer, update.get("VBUS_ENG_RPM"), engineRpm)
        updateFieldValue(fieldContainer, update.get("VBUS_ENG_RPM_TIMESTAMP"), engineRpmTimestamp)

        // Position rows come from app state, not from the event, so they refresh only when a bus
        // event arrives.
        val eldPosition = appState.eldPos
        val gpsSource = eldPosition.gpsSource

        // Latitude and longitude are always formatted, never null, so their rows stay green even
        // when no fix exists.
        val latitude = String.format(Locale.US, "%.2f", eldPosition.latitude)
        val longitude = String.format(Locale.US, "%.2f", eldPosition.longitude)
        val gpsTimestamp = eldPosition.gpsTimeStamp?.run {
            // A zero millis value counts as no GPS time and shows the row as missing.
            if (this.millis != 0L)
                this.toString(timeDisplayFormat)
            else
                null
        }

        updateFieldValue(fieldContainer, update.get("VBUS_LATITUDE"), latitude)
        updateFieldValue(fieldContainer, update.get("VBUS_LONGITUDE"), longitude)
        updateFieldValue(fieldContainer, update.get("VBUS_GPS_TIMESTAMP"), gpsTimestamp)
        updateFieldValue(fieldContainer, update.get("GPS_SOURCE"), gpsSource.name)
    }

    private fun updateFieldValue(fieldContainer: ViewGroup, fieldChild: View?, value: String?) {
        // Colours are resolved on each call, once per field per event.
        val colorRed = ContextCompat.getColor(this, R.color.red300)
        val colorGreen = ContextCompat.getColor(this, R.color.green300)

        fieldChild?.findViewById<TextView>(R.id.fieldValue)?.run {
            this.text = value
        }

        // Set the color based on the value present. Except in the case of the
        // 'complete data' set, because those values are already known to be present.
        //
        if (fieldContainer.id != completeFieldContainer.id && fieldChild != null) {
            // A null value marks the row red and any string, even an empty one, marks it green.
            val color = if (value != null) colorGreen else colorRed
            fieldChild.setBackgroundColor(color)
        }
    }

    override fun toggleLockScreen(locked: Boolean) {

    }

    /**
     * These are assigned in onCreate; reading one earlier throws, because they are lateinit.
     */
    private lateinit var lastDataReceived: TextView
    private lateinit var lastCompleteDataReceived: TextView
    private lateinit var fieldsContainer: ViewGroup
    private lateinit var completeFieldContainer: ViewGroup


    /**
     * The keys are string literals repeated in generateRowViews and populateRowView, so renaming
     * one side leaves that row blank.
     */
    private lateinit var lastDataRows: HashMap<String, View>
    private lateinit var completeDataRows: HashMap<String, View>
}
