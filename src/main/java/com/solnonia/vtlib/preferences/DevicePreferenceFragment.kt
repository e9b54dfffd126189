/*
 * Builds the device settings screen from an XML resource and keeps each preference in step with
 * the user preference store, the device preferences and the app theme. The distance unit and
 * keep-screen-on items read and write through the user preference data store and trigger a sync
 * when changed. The two night mode switches rewrite the app-wide night mode and clear each other's
 * flag. onCreatePreferences fills list entries first and then summaries, which depend on those
 * entries. While the fragment is resumed, a content observer and a shared preference listener
 * refresh summaries and apply theme and font changes.
 */
package com.solnonia.vtlib.preferences

import android.content.ContentResolver
import android.content.SharedPreferences
import android.content.res.Configuration
import android.database.ContentObserver
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.app.ActivityCompat
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.getLocaleFullname
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.impl.UserPreferenceUtil
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.provider.VtContract.DbAccountProperty
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.EnumUtils
import com.solnonia.vtlib.util.VtGlobals
import com.solnonia.vtlib.util.extensions.getTAG

class DevicePreferenceFragment : PreferenceFragmentCompat(),
    SharedPreferences.OnSharedPreferenceChangeListener {

    private lateinit var syncHelper: SyncHelper
    private lateinit var driverDailyUtil: DriverDailyUtil
    private lateinit var userPrefs: IUserPreferenceUtil
    private lateinit var accountPropertyUtil: AccountPropertyUtil
    private lateinit var devicePrefs: VtDevicePreferences
    private lateinit var userSession: UserSession
    private lateinit var resolver: ContentResolver

    /**
     * Both onChange overloads lead to the Uri version, and only a change on the account property
     * URI refreshes the frequency summary. A null or different URI does nothing.
     */
    private val observer = object : ContentObserver(Handler()) {
        override fun onChange(selfChange: Boolean) {
            onChange(selfChange, null)
        }

        override fun onChange(selfChange: Boolean, uri: Uri?) {
            if (DbAccountProperty.ACCOUNT_PROPERTY_CONTENT_URI == uri) {
                setDriverStatusUpdateFrequencySummary()
            }
        }
    }

    /**
     * ListPreference entry values must be strings, so the integer quality values are converted.
     * Labels and values pair up by index.
     */
    private fun setImageCompressionQualityValues() {
        val compressionQualityEntries = resources.getStringArray(R.array.image_compression_quality_entries)
        val compressionQualityValues = resources.getIntArray(R.array.image_compression_quality_values).map {
            it.toString()
        }.toTypedArray()

        (findPreference<Preference>(getString(R.string.preference_image_compression_quality_key)) as? ListPreference)?.run {
            entries = compressionQualityEntries
            entryValues = compressionQualityValues
        }
    }

    /**
     * The dependencies are assigned before super.onCreate because
     * PreferenceFragmentCompat.onCreate calls onCreatePreferences, which reads these lateinit
     * fields. Calling super first would hit uninitialized properties.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val appComponent = VtApplication.instance.appComponent

        accountPropertyUtil = appComponent.accountPropertyUtil
        devicePrefs = appComponent.devicePrefs
        driverDailyUtil = appComponent.driverDailyUtil
        resolver = appComponent.contentResolver
        syncHelper = appComponent.syncHelper
        userSession = appComponent.applicationState.foregroundSession
        userPrefs = userSession.userPrefs

        super.onCreate(savedInstanceState)
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preference_device, rootKey)

        // With this data store set, the unit and keep-screen-on preferences are not persisted to
        // the screen's shared preferences. Their changes are therefore handled by the change
        // listeners below, not by onSharedPreferenceChanged.
        val prefsDataStore = (userPrefs as UserPreferenceUtil).prefsDataStore

        (findPreference<Preference>(getString(R.string.preference_unit_of_distance_key)) as? ListPreference)?.run {
            value = userPrefs.odometerUnits.toString()
            preferenceDataStore = prefsDataStore
            // The new unit is stored, with MILES passed as the fallback. A user preference sync is
            // then requested, today's daily record is recomputed with the new setting, and the
            // summary is refreshed. Returning true lets the preference keep the new value.
            setOnPreferenceChangeListener { _, newValue: Any? ->
                userPrefs.odometerUnits = EnumUtils.getEnum(OdometerUnits::class.java,
                    newValue as String, OdometerUnits.MILES)
                syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)
                driverDailyUtil.updateDailyForTodayWithNewSettings(userSession)
                setUnitSummary()
                true
            }
        }

        (findPreference<Preference>(getString(R.string.preference_keep_screen_on_key)) as? SwitchPreference)?.run {
            isChecked = userPrefs.keepScreenOn
            preferenceDataStore = prefsDataStore
            // The flag is stored and synced first, so keepScreenOn applies the updated user
            // preferences to the current activity.
            setOnPreferenceChangeListener { _, newValue: Any? ->
                val isEnabled = newValue as Boolean
                userPrefs.keepScreenOn = isEnabled
                syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)
                VtGlobals.keepScreenOn(requireActivity(), userPrefs)
                true
            }
        }

        (findPreference<Preference>(getString(R.string.preference_day_night_mode_auto_key)) as? SwitchPreference)?.run {
            // Turning auto mode on clears the stored dark flag, so the two switches never both end
            // up set. Turning it off falls back to the dark flag. For example, if isNightMode is
            // still true, the mode becomes MODE_NIGHT_YES.
            setOnPreferenceChangeListener { _, newValue: Any? ->
                val isDayNightModeAutoEnabled = newValue as Boolean

                if (isDayNightModeAutoEnabled) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_AUTO_TIME)
                    devicePrefs.isNightMode = false
                } else {
                    if (devicePrefs.isNightMode) {
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                    } else {
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                    }
                }
                true
            }
        }

        (findPreference<Preference>(getString(R.string.preference_night_mode_key)) as? SwitchPreference)?.run {
            // Mirrors the auto switch: turning dark on clears the auto flag. Turning it off
            // restores auto time if that flag is set, otherwise MODE_NIGHT_NO.
            setOnPreferenceChangeListener { _, newValue: Any? ->
                val isDarkTheme = newValue as Boolean

                if (isDarkTheme) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                    devicePrefs.isDayNightModeAutoEnabled = false
                } else {
                    if (devicePrefs.isDayNightModeAutoEnabled) {
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_AUTO_TIME)
                    } else {
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                    }
                }
                true
            }
        }

        // The entry setters must run before the summary setters, because the summary setters look
        // up entries and entry values by index or by name.
        setColorPickerEntryValues()
        setFontStyleEntryValues()
        setImageCompressionQualityValues()
        setUnitEntries()
        setDriverStatusUpdateFrequencySummary()
        setChosenColorThemeSummary()
        setChosenFontStyleSummary()
        setChosenImageCompressionQualitySummary()
        setUnitSummary()
        setVbusIntervalSummary()
    }

    /**
     * Entries get the localized full names and values get the enum names, both in the order of
     * OdometerUnits.values(), so index i describes the same unit in both arrays.
     */
    private fun setUnitEntries() {
        (findPreference<Preference>(getString(R.string.preference_unit_of_distance_key)) as? ListPreference)?.run {
            val values = OdometerUnits.values()
            val summary = arrayOfNulls<String>(values.size)
            val units = arrayOfNulls<String>(values.size)

            for (i in values.indices) {
                summary[i] = values[i].getLocaleFullname(requireContext())
                units[i] = values[i].name
            }

            entries = summary
            entryValues = units
        }
    }

    /**
     * Only entryValues are replaced, with the resource entry names of the styles listed in
     * color_themes. The entries stay as loaded from the preference XML.
     */
    private fun setColorPickerEntryValues() {
        val colorPreference = findPreference<Preference>(getString(R.string.preference_theme_key)) as? ListPreference
        val typedArray = resources.obtainTypedArray(R.array.color_themes)
        val size = typedArray.length()
        val stringArray = arrayOfNulls<String>(size)

        for (i in 0 until size) {
            val resID = typedArray.getResourceId(i, 0)
            stringArray[i] = resources.getResourceEntryName(resID)
        }

        // The TypedArray is recycled once the ids are read and before the names are used.
        typedArray.recycle()

        colorPreference?.run {
            entryValues = stringArray
        }
    }

    private fun setFontStyleEntryValues() {
        val fontStyles = resources.getStringArray(R.array.font_style_values)
        val fontStylePreference = findPreference<Preference>(getString(R.string.preference_font_style_key)) as? ListPreference

        // Masks screenLayout down to its size bits, so it can be compared with the
        // SCREENLAYOUT_SIZE constants.
        val screenSize = (resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK)

        val fonts = mutableListOf(
            R.style.FontStyleSmall,
            R.style.FontStyleNormal,
            R.style.FontStyleLarge)

        // The huge font is only offered on screens larger than normal
        if (screenSize != Configuration.SCREENLAYOUT_SIZE_NORMAL && screenSize != Configuration.SCREENLAYOUT_SIZE_SMALL) {
            fonts.add(R.style.FontStyleHuge)
        }

        // Labels are taken from font_style_values by position. That array must hold at least as
        // many items as fonts (four on large screens) and follow the order Small, Normal, Large,
        // Huge.
        val stringArray = arrayOfNulls<String>(fonts.size)
        val fontStyleLabels = arrayOfNulls<String>(fonts.size)

        fontStylePreference?.run {
            for (i in fonts.indices) {
                stringArray[i] = resources.getResourceEntryName(fonts[i])
                fontStyleLabels[i] = fontStyles[i]
            }

            entries = fontStyleLabels
            entryValues = stringArray
        }
    }

    override fun onResume() {
        super.onResume()

        // Both listeners are registered only while the fragment is resumed, and onPause removes
        // them again in the same pairing.
        resolver.registerContentObserver(DbAccountProperty.ACCOUNT_PROPERTY_CONTENT_URI, false, observer)
        preferenceScreen.sharedPreferences?.registerOnSharedPreferenceChangeListener(this)
    }

    override fun onPause() {
        super.onPause()

        resolver.unregisterContentObserver(observer)
        preferenceScreen.sharedPreferences?.unregisterOnSharedPreferenceChangeListener(this)
    }

    /**
     * Durations over one minute are shown in minutes, anything else in seconds. For example, five
     * minutes gives the plural summary with 5, while exactly one minute is not greater and gives
     * the seconds summary with 60.
     */
    private fun setDriverStatusUpdateFrequencySummary() {
        val prefKey = getString(R.string.account_prop_hos_driverstatus_updatefrequency)
        val defaultStatusUpdateFrequencyPref = findPreference<Preference>(prefKey)
        val duration = accountPropertyUtil.driverStatusUpdateFrequency

        defaultStatusUpdateFrequencyPref?.summary = (if (duration > RDuration.standardMinutes(1L)) {
            String.format(
                getString(R.string.driver_status_update_frequency_plural_summary),
                duration.standardMinutes)
        } else {
            String.format(
                getString(R.string.driver_status_update_frequency_summary),
                duration.standardSeconds)
        })
    }

    private fun setUnitSummary() {
        val odometerUnit = userPrefs.odometerUnits
        val summary = String.format(getString(R.string.unit_of_distance_summary), odometerUnit.fullName)

        findPreference<Preference>(getString(R.string.preference_unit_of_distance_key))?.run {
            this.summary = summary
        }
    }

    /**
     * The interval is treated as seconds. For example, 30 gives the seconds text with 30, 60 gives
     * the singular minute text with 1, and 150 gives the minutes text with 2 through integer
     * division.
     */
    private fun setVbusIntervalSummary() {
        val vbusSaveIntervalPreference = findPreference<Preference>(getString(R.string.preference_vbus_save_interval_key)) as? ListPreference
        val vbusInterval = userPrefs.vbusUpdateInterval

        vbusSaveIntervalPreference?.run {
            summary = when {
                vbusInterval < 60 -> String.format(getString(R.string.vbus_interval_seconds_summary), vbusInterval)
                vbusInterval == 60 -> String.format(getString(R.string.vbus_interval_minute_summary), vbusInterval / 60)
                else -> String.format(getString(R.string.vbus_interval_minutes_summary), vbusInterval / 60)
            }
        }
    }

    /**
     * With no stored value, the default theme's resource id is turned into its entry name and
     * matched against the entry values filled by setColorPickerEntryValues. That position is then
     * saved via setValueIndex.
     */
    private fun setChosenColorThemeSummary() {
        (findPreference<Preference>(getString(R.string.preference_theme_key)) as? ListPreference)?.run {
            if (entry == null) {
                val defaultValue = devicePrefs.defaultSelectedTheme
                val theme = resources.getResourceEntryName(defaultValue)
                val position = entryValues.toList().indexOf(theme)
                setValueIndex(position)
                summary = entries[position]
            } else {
                summary = entry
            }
        }
    }

    /**
     * Index 1 is FontStyleNormal in the list built by setFontStyleEntryValues, the same default
     * that onSharedPreferenceChanged uses for a missing font value.
     */
    private fun setChosenFontStyleSummary() {
        (findPreference<Preference>(getString(R.string.preference_font_style_key)) as? ListPreference)?.run {
            if (entry == null) {
                setValueIndex(1)
                summary = entries[1]
            } else {
                summary = entry
            }
        }
    }

    /**
     * With no stored value, the third entry of the image compression arrays becomes the default
     * and is saved.
     */
    private fun setChosenImageCompressionQualitySummary() {
        (findPreference<Preference>(getString(R.string.preference_image_compression_quality_key)) as? ListPreference)?.run {
            if (entry == null) {
                setValueIndex(2)
                summary = entries[2]
            } else {
                summary = entry
            }
        }
    }

    /**
     * Called only for keys written to the screen's shared preferences. Theme and font changes copy
     * the chosen style name into the device preferences and recreate the activity so the style
     * takes effect.
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
        when (key) {
            getString(R.string.account_prop_hos_driverstatus_updatefrequency) -> {
                setDriverStatusUpdateFrequencySummary()
            }
            getString(R.string.preference_theme_key) -> {
                val theme = devicePrefs.defaultSelectedTheme
                devicePrefs.setThemeName(sharedPreferences.getString(
                    key, resources.getResourceEntryName(theme)) ?: "")
                // The list already holds the new value here, so the summary setter takes its entry
                // branch and does not call setValueIndex again.
                setChosenColorThemeSummary()
                ActivityCompat.recreate(requireActivity())
            }
            getString(R.string.preference_font_style_key) -> {
                devicePrefs.setFontStyleName(sharedPreferences.getString(
                    key, resources.getResourceEntryName(R.style.FontStyleNormal)) ?: "")
                setChosenFontStyleSummary()
                ActivityCompat.recreate(requireActivity())
            }
            getString(R.string.preference_image_compression_quality_key) -> {
                setChosenImageCompressionQualitySummary()
            }
            else -> {
                // Any key not matched above only produces an error log. Nothing is updated for it.
                Log.e(this.getTAG(), "Unknown parameter (need to add): $key")
            }
        }
    }
}
