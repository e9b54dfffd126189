/*
 * Shows and edits vehicle-bus settings on a preference screen: the report interval, the speed
 * threshold and the reconnection timeout. It also has buttons that open debug or connectivity
 * screens or broadcast a debug-data request. Dependencies are pulled from the application
 * component in onCreate, and the screen is built in onCreatePreferences. Change listeners copy
 * each picked string into the typed user or account settings and then refresh the row summary.
 * From onResume to onPause the fragment listens for shared-preference changes so it can toggle the
 * debug button.
 */
package com.solnonia.vtlib.preferences

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.impl.UserPreferenceUtil
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.services.service_vbus.VbusServiceDebugActivity
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.extensions.getTAG

class VbusPreferenceFragment : PreferenceFragmentCompat(), SharedPreferences.OnSharedPreferenceChangeListener {

    private lateinit var acctPropUtil: AccountPropertyUtil
    private lateinit var devicePrefs: VtDevicePreferences
    private lateinit var regulationMode: RegulationMode
    private lateinit var userPrefs: IUserPreferenceUtil

    /**
     * These are nullable because findPreference returns null when the key is missing from the XML,
     * and the safe cast gives null for a non-list row.
     */
    private var vbusIntervalPref: ListPreference? = null
    private var vbusServiceDebugPref: Preference? = null
    private var vbusSpeedThresholdPref: ListPreference? = null
    private var selectedVehicle: IAsset? = null

    companion object {
        fun newInstance(): VbusPreferenceFragment {
            return VbusPreferenceFragment()
        }
    }

    /**
     * The fields are filled before super.onCreate because PreferenceFragmentCompat.onCreate calls
     * onCreatePreferences, which reads them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val appComponent: ApplicationComponent = VtApplication.instance.appComponent
        acctPropUtil = appComponent.accountPropertyUtil
        devicePrefs = appComponent.devicePrefs
        userPrefs = appComponent.applicationState.foregroundSession.userPrefs
        selectedVehicle = appComponent.applicationState.selectedVehicle
        // With no selected vehicle the mode falls back to LOGBOOK, which keeps the speed-threshold
        // row; only ELD removes it.
        regulationMode = selectedVehicle?.regulationMode ?: RegulationMode.LOGBOOK

        super.onCreate(savedInstanceState)
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preference_vbus, rootKey)

        // The interval and speed-threshold lists below read and write through this store instead
        // of the default shared preferences.
        val dataStore = (userPrefs as UserPreferenceUtil).prefsDataStore

        vbusServiceDebugPref = findPreference(getString(R.string.preference_vbus_service_debug_btn))
        // The debug button starts enabled only if the vbus service was started before;
        // onSharedPreferenceChanged keeps this flag current afterwards.
        vbusServiceDebugPref?.isEnabled = devicePrefs.isVbusPreviouslyStarted()

        vbusSpeedThresholdPref = findPreference<Preference>(getString(R.string.preference_vbus_speed_threshold_aobrd_key)) as? ListPreference
        vbusSpeedThresholdPref?.isEnabled = userPrefs.canSetAobrdSpeedThreshold
        vbusSpeedThresholdPref?.preferenceDataStore = dataStore

        // When the user may not set the threshold, the row is disabled and shows the account-wide
        // value instead.
        val thresholdValue = if (userPrefs.canSetAobrdSpeedThreshold) {
            userPrefs.aobrdSpeedThreshold.toString()
        } else {
            acctPropUtil.aobrdSpeedThreshold.toString()
        }
        vbusSpeedThresholdPref?.value = thresholdValue

        // Returning true lets the list keep the new choice. The typed user setting is written only
        // when the user may set it; otherwise the summary still shows the account value.
        vbusSpeedThresholdPref?.setOnPreferenceChangeListener { _, newValue ->
            if (userPrefs.canSetAobrdSpeedThreshold) {
                userPrefs.aobrdSpeedThreshold = (newValue as String).toInt()
            }
            updateVehicleMovementSpeedSummary()
            true
        }
        // Sets the first summary; in ELD mode this call removes the row.
        updateVehicleMovementSpeedSummary()

        vbusIntervalPref = findPreference<Preference>(getString(R.string.preference_vbus_save_interval_key)) as? ListPreference
        vbusIntervalPref?.preferenceDataStore = dataStore

        // ListPreference values are strings, so the int setting is converted here and parsed back
        // with toInt in the listener.
        vbusIntervalPref?.value = userPrefs.vbusUpdateInterval.toString()
        vbusIntervalPref?.setOnPreferenceChangeListener { _, newValue ->
            userPrefs.vbusUpdateInterval = (newValue as String).toInt()
            updateVbusIntervalSummary()
            true
        }
        updateVbusIntervalSummary()

        findPreference<Preference>(getString(R.string.preference_vbus_service_debug_btn))?.setOnPreferenceClickListener {
            startActivity(Intent(activity, VbusServiceDebugActivity::class.java))
            true
        }

        findPreference<Preference>(getString(R.string.preference_vbus_review_connectivity_key))?.setOnPreferenceClickListener {
            startActivity(Intent(activity, VbusConnectivityReviewActivity::class.java))
            true
        }

        findPreference<Preference>(getString(R.string.preference_vbus_send_debug_data_to_sollaria))?.setOnPreferenceClickListener {
            val intent = Intent("ACTION_SOLLARIA_SEND_DEBUG_DATA")
            LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent)
            true
        }

        // A click resets the selection to the account timeout in milliseconds before the dialog
        // opens. A change stores the new millisecond value in both the user settings and the
        // account settings.
        findPreference<ListPreference>(getString(R.string.preference_vbus_reconnection_timeout_key))?.apply {
            setOnPreferenceClickListener {
                value = acctPropUtil.vbusConnectionTimeout.millis.toString()
                true
            }
            setOnPreferenceChangeListener { _, newValue ->
                userPrefs.setVbusConnectionTimeout(newValue.toString().toLong())
                acctPropUtil.vbusConnectionTimeout = RDuration.millis(newValue.toString().toLong())
                true
            }
        }

        // The debug-data row only applies to SOLLARIA devices, so it is removed for any other device,
        // including when no vehicle is selected.
        if (selectedVehicle?.eldDevice != VbusDevice.SOLLARIA) {
            findPreference<Preference>(getString(R.string.preference_vbus_send_debug_data_to_sollaria))?.let { preferenceScreen.removePreference(it) }
        }
    }

    override fun onResume() {
        super.onResume()
        preferenceScreen.sharedPreferences?.registerOnSharedPreferenceChangeListener(this)
    }

    override fun onPause() {
        super.onPause()
        preferenceScreen.sharedPreferences?.unregisterOnSharedPreferenceChangeListener(this)
    }

    /**
     * Only the previously-started key is handled; any other key just logs a warning.
     */
    override fun onSharedPreferenceChanged(sharedPref: SharedPreferences, key: String?) {
        if (key == getString(R.string.preference_vbus_previously_started_key)) {
            if (vbusServiceDebugPref != null) {
                vbusServiceDebugPref!!.isEnabled = devicePrefs.isVbusPreviouslyStarted()
            }
        } else Log.w(getTAG(this), "Unknown preference (need to add): $key")
    }

    /**
     * The template is picked from the interval in seconds. For example, 30 gives the seconds text
     * with 30, 60 gives the single-minute text with 1, and 300 gives the minutes text with 5.
     * Integer division makes 90 show as 1.
     */
    private fun updateVbusIntervalSummary() {
        val interval = userPrefs.vbusUpdateInterval
        val template = when {
            interval < 60 -> {
                getString(R.string.vbus_interval_seconds_summary)
            }

            interval == 60 -> {
                getString(R.string.vbus_interval_minute_summary)
            }

            else -> {
                getString(R.string.vbus_interval_minutes_summary)
            }
        }
        vbusIntervalPref?.let {
            // Intervals under a minute are shown in seconds, the rest in minutes
            it.summary = String.format(template, if (interval < 60) interval else interval / 60)
        }
    }

    /**
     * In ELD mode the row is removed and no summary is set. Otherwise the threshold comes from the
     * same source as the value chosen in onCreatePreferences.
     */
    private fun updateVehicleMovementSpeedSummary() {
        if (RegulationMode.ELD == regulationMode) {
            vbusSpeedThresholdPref?.let { preferenceScreen.removePreference(it) }
            return
        }

        val speed = userPrefs.odometerUnits

        val mphSetting: Int = if (userPrefs.canSetAobrdSpeedThreshold) {
            userPrefs.aobrdSpeedThreshold
        } else {
            acctPropUtil.aobrdSpeedThreshold
        }

        val template = getString(R.string.speed_threshold_summary)
        vbusSpeedThresholdPref?.let {
            // The template gets the threshold number first and the odometer unit label second.
            it.summary = String.format(template, mphSetting, speed.label)
        }
    }
}
