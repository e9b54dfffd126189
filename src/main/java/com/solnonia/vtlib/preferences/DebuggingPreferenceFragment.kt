/*
 * Builds a debugging settings screen from an XML preference resource and wires each entry to an
 * action or a stored setting. onCreate pulls every dependency from the application component
 * before the preference tree is built, and setupPreferences then attaches click and change
 * listeners. Several switches and the speed threshold list persist through the user preference
 * data store and also write the matching userPrefs property. Other keys reach
 * onSharedPreferenceChanged and are copied into devicePrefs while the fragment is resumed.
 * Deleting cached driver statuses goes through a confirmation dialog whose answer comes back
 * through onActivityResult.
 */
package com.solnonia.vtlib.preferences

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.widget.Toast

import androidx.preference.ListPreference
import androidx.preference.MultiSelectListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference

import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.crashreports.VTUncaughtExceptionHandler
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.impl.UserPreferenceUtil
import com.solnonia.vtlib.room.dao.DriverStatusDao
import com.solnonia.vtlib.services.service_malfunction.MalfunctionReviewActivity
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.EmailUtil
import com.solnonia.vtlib.util.VtFileUtils
import com.solnonia.vtlib.util.extensions.TAG

import java.io.File
import java.net.URLConnection

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Acts as its own shared preference listener, so onResume and onPause must stay paired, or
 * callbacks would arrive after the fragment is hidden.
 */
class DebuggingPreferenceFragment : PreferenceFragmentCompat(),
    SharedPreferences.OnSharedPreferenceChangeListener {

    companion object {
        /**
         * Identifies the delete-cache confirmation dialog, so onActivityResult can tell its answer
         * apart from other results.
         */
        private const val REQUEST_CODE_DELETE_DRIVER_STATUS_CACHE = 1
    }

    /**
     * All of these are assigned in onCreate; reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var devicePrefs: VtDevicePreferences
    private lateinit var acctPropUtil: AccountPropertyUtil
    private lateinit var emailUtil: EmailUtil
    private lateinit var appContext: Context
    private lateinit var userPrefs: IUserPreferenceUtil
    private lateinit var accountGeneral: AccountGeneral
    private lateinit var applicationScope: CoroutineScope
    private lateinit var driverStatusDbHelper: DriverStatusDao

    override fun onCreate(savedInstanceState: Bundle?) {
        val app = VtApplication.getInstance()
        accountGeneral = app.appComponent.getAccountGeneral()
        acctPropUtil = app.appComponent.getAccountPropertyUtil()
        devicePrefs = app.appComponent.getDevicePrefs()
        driverStatusDbHelper = app.appComponent.getDriverStatusDao()
        emailUtil = app.appComponent.getEmailUtil()
        // userPrefs belongs to the foreground session as it stands now, so the screen works on
        // that session's settings.
        userPrefs = app.appComponent.getApplicationState().getForegroundSession().userPrefs
        appContext = app.appComponent.getApplicationContext()
        applicationScope = app.appComponent.getApplicationScope()
        // The fields are filled before super.onCreate because PreferenceFragmentCompat calls
        // onCreatePreferences from its onCreate, and setupPreferences reads userPrefs,
        // accountGeneral and devicePrefs there.
        super.onCreate(savedInstanceState)
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preference_debugging, rootKey)
        setupPreferences()
    }

    override fun onResume() {
        super.onResume()
        // The safe call skips registration when the screen has no SharedPreferences.
        preferenceScreen.sharedPreferences?.registerOnSharedPreferenceChangeListener(this)
    }

    override fun onPause() {
        super.onPause()
        preferenceScreen.sharedPreferences?.unregisterOnSharedPreferenceChangeListener(this)
    }

    private fun setupPreferences() {

        val debugFeatures = findPreference<Preference>(getString(R.string.preference_debugging_features_key))
        // The preference stays visible but can't be used unless the session allows debugging
        // features.
        debugFeatures?.isEnabled = userPrefs.showDebuggingFeatures

        val showDebugLog = findPreference<Preference>(getString(R.string.preference_debug_view_debug_log))
        showDebugLog?.setOnPreferenceClickListener {
            launchViewDebugLogActivity()
            true
        }

        val emailDebugLog = findPreference<Preference>(getString(R.string.preference_debug_email_debug_log))
        emailDebugLog?.setOnPreferenceClickListener {
            launchEmailDebugLogActivity()
            true
        }

        val malfReview =
            findPreference<Preference>(getString(R.string.preference_malfunction_review_key))
        malfReview?.setOnPreferenceClickListener {

            val intent = Intent(appContext, MalfunctionReviewActivity::class.java)

            startActivity(intent)

            true
        }

        val dataUsage =
            findPreference<Preference>(getString(R.string.preference_debug_review_data_usage_key))
        dataUsage?.setOnPreferenceClickListener {

            val intent = Intent(appContext, DataUsageReviewActivity::class.java)

            startActivity(intent)

            true
        }

        val copyPassword = findPreference<Preference>(getString(R.string.preference_unidentified_driver_password_key))

        if (copyPassword != null) {
            // The title names the account only when one exists; otherwise the title from the XML
            // stays.
            val unidAcct = accountGeneral.getUnidentifiedAccount()

            if (unidAcct != null) {
                val copyPasswordFormat = getString(R.string.copy_unid_password_format)
                val copyPasswordText = String.format(copyPasswordFormat, unidAcct.name)
                copyPassword.title = copyPasswordText
            }

            copyPassword.setOnPreferenceClickListener {

                // The account is looked up again on each click rather than reusing unidAcct, so
                // the copied password matches the account present at that moment.
                val password = accountGeneral.getPasswordFromAccount(accountGeneral.getUnidentifiedAccount())

                val clipboard = appContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

                val clip = ClipData.newPlainText("UnidentifiedDriverPassword", password)
                clipboard.setPrimaryClip(clip)

                Toast.makeText(
                    appContext,
                    getString(R.string.password_copied_to_clipboard),
                    Toast.LENGTH_LONG
                ).show()

                true
            }
        }

        // The cast needs the concrete UserPreferenceUtil, because only it exposes prefsDataStore;
        // any other IUserPreferenceUtil would throw ClassCastException here.
        val preferenceStore = (userPrefs as UserPreferenceUtil).prefsDataStore

        val showStrmlnAlkonVerstring =
            findPreference<Preference>(getString(R.string.preference_debug_command_alkon_key)) as? SwitchPreference
        // With a data store set, the switch saves through it instead of SharedPreferences, so its
        // key never reaches onSharedPreferenceChanged; the listener below writes userPrefs
        // instead, and returning true lets the switch accept the new state.
        showStrmlnAlkonVerstring?.preferenceDataStore = preferenceStore
        showStrmlnAlkonVerstring?.isChecked = userPrefs.isDebugCommandAlkon
        showStrmlnAlkonVerstring?.setOnPreferenceChangeListener { preference, newValue ->
            userPrefs.isDebugCommandAlkon = newValue as Boolean
            true
        }

        val logUncaughtExceptions =
            findPreference<Preference>(getString(R.string.preference_debug_log_uncaught_exceptions_key)) as? SwitchPreference
        logUncaughtExceptions?.preferenceDataStore = preferenceStore
        logUncaughtExceptions?.isChecked = userPrefs.logUncaughtExceptions
        logUncaughtExceptions?.setOnPreferenceChangeListener { preference, newValue ->

            val value = newValue as Boolean
            userPrefs.logUncaughtExceptions = value

            // The handler is registered or removed at once, so the choice takes effect without a
            // restart.
            if (value) VTUncaughtExceptionHandler.registerExceptionHandler(requireContext())
            else VTUncaughtExceptionHandler.unregisterExceptionHandler()

            true
        }

        val enableEditDrivingTime =
            findPreference<Preference>(getString(R.string.preference_enable_edit_driving_time_key)) as? SwitchPreference
        enableEditDrivingTime?.preferenceDataStore = preferenceStore
        enableEditDrivingTime?.isChecked = userPrefs.isEditDrivingTimeEnabled
        enableEditDrivingTime?.setOnPreferenceChangeListener { preference, newValue ->
            userPrefs.isEditDrivingTimeEnabled = newValue as Boolean
            true
        }

        val disableLockScreen =
            findPreference<Preference>(getString(R.string.preference_disable_lock_screen_key)) as? SwitchPreference
        disableLockScreen?.preferenceDataStore = preferenceStore
        disableLockScreen?.isChecked = userPrefs.isLockScreenDisabled
        disableLockScreen?.setOnPreferenceChangeListener { preference, newValue ->
            userPrefs.isLockScreenDisabled = newValue as Boolean
            true
        }

        val vehicleMovementSpeedThreshold =
            findPreference<Preference>(getString(R.string.preference_vbus_speed_threshold_aobrd_key)) as? ListPreference

        // When the user may not set the threshold, the list is disabled and shows the account's
        // value instead.
        vehicleMovementSpeedThreshold?.isEnabled = userPrefs.canSetAobrdSpeedThreshold

        vehicleMovementSpeedThreshold?.preferenceDataStore = preferenceStore

        // ListPreference works with string values, so the integer threshold is turned into text;
        // for example 10 becomes "10".
        vehicleMovementSpeedThreshold?.value =
            if (userPrefs.canSetAobrdSpeedThreshold) userPrefs.aobrdSpeedThreshold.toString()
            else acctPropUtil.getAobrdSpeedThreshold().toString()

        // A change is stored only if the user may set the threshold. The summary is rebuilt from
        // userPrefs, which is already updated by then, so it shows the new number even though the
        // list commits its value only after this returns true.
        vehicleMovementSpeedThreshold?.setOnPreferenceChangeListener { preference, newValue ->
            if (userPrefs.canSetAobrdSpeedThreshold) {
                userPrefs.aobrdSpeedThreshold = (newValue as String).toInt()
            }
            updateVehicleMovementSpeedSummary()
            true
        }

        // This sets the summary once at start, before any change has happened.
        updateVehicleMovementSpeedSummary()

        val requiredVars = findPreference<Preference>(getString(R.string.preference_required_vars_key)) as? MultiSelectListPreference
        requiredVars?.positiveButtonText = getString(R.string.ok)
        requiredVars?.negativeButtonText = getString(R.string.cancel)

        val deleteCachedDriverStatusPreference = findPreference<Preference>(getString(R.string.preference_debug_delete_cached_driver_statuses))
        deleteCachedDriverStatusPreference?.setOnPreferenceClickListener {
            val dlog = ConfirmationDialog.newInstance(
                getString(R.string.preference_title_confirmation_delete_cached_driver_statuses),
                getString(R.string.preference_body_confirmation_delete_cached_driver_statuses),
                appContext.getString(R.string.yes),
                appContext.getString(R.string.no)
            )
            // The dialog reports back to this fragment under
            // REQUEST_CODE_DELETE_DRIVER_STATUS_CACHE, and onActivityResult below acts on that
            // answer.
            dlog.setTargetFragment(this, REQUEST_CODE_DELETE_DRIVER_STATUS_CACHE)
            dlog.show(parentFragmentManager, null)
            true
        }

        // This runs last, so visibility is decided after every preference has been set up.
        toggleViewsForInternalBuild()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a positive answer to the delete dialog deletes anything; cancellation and every
        // other request go to the superclass.
        if (requestCode == REQUEST_CODE_DELETE_DRIVER_STATUS_CACHE && resultCode == Activity.RESULT_OK) {
            // The delete runs in the application scope, so it keeps going if the fragment is
            // destroyed first, and it removes only the rows for the current user's server id.
            applicationScope.launch {
                driverStatusDbHelper.deleteByUserServerId(userPrefs.userServerId)
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun launchViewDebugLogActivity() {

        // With no debug file the click does nothing and shows no message.
        val logFile: File = CrashUtils.debugFile ?: return

        val uri = VtFileUtils.generateUri(appContext, logFile)

        // The MIME type is guessed from the file name at the end of the URI; an unknown extension
        // gives null, and the intent is then sent with no type.
        val mimeType = URLConnection.guessContentTypeFromName(uri.toString())

        val showIntent = Intent(Intent.ACTION_VIEW)
        // The activity is started from the application context, which needs
        // FLAG_ACTIVITY_NEW_TASK; the read grant lets the viewing app open the content URI.
        showIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
        showIntent.setDataAndType(uri, mimeType)

        try {
            appContext.startActivity(showIntent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(
                appContext,
                getString(R.string.error_no_handler_for_file_type),
                Toast.LENGTH_LONG
            ).show()
        }
    }

    private fun launchEmailDebugLogActivity() {

        // As with viewing, a missing debug file means no email is started.
        val logFile: File = CrashUtils.debugFile ?: return

        val attachments = ArrayList<Uri>()
        attachments.add(VtFileUtils.generateUri(appContext, logFile))

        // The log goes as one plain-text attachment, sent through the content URI made for it.
        emailUtil.sendEmail(
            null,
            null,
            "Debug Log",
            "Debug Log",
            EmailUtil.MIME_TYPE_TEXT_PLAIN,
            attachments
        )
    }

    /**
     * Only keys saved through SharedPreferences arrive here; the switches and the list backed by
     * the data store never do.
     */
    override fun onSharedPreferenceChanged(sharedPref: SharedPreferences, key: String?) {

        if (key == getString(R.string.preference_is_debug_mode_key)) {

            // When the key has no stored value, the default is the boolean resource.
            val isDebugMode = sharedPref.getBoolean(
                key,
                resources.getBoolean(R.bool.preference_is_debug_mode)
            )

            // The value is copied into devicePrefs at once, while the screen is resumed.
            devicePrefs.isDebugMode = isDebugMode

        } else if (key == getString(R.string.preference_debug_vehicle_stationary_timeout_secs_key)) {

            val defaultVal = getString(R.string.preference_debug_vehicle_stationary_timeout_secs)

            // The null case becomes an empty string, which then fails the parse below and is
            // ignored.
            val strVal = sharedPref.getString(key, defaultVal) ?: ""

            // The stored string must parse as a whole number of seconds. An empty or non-numeric
            // value is ignored, for example "90" gives a 90-second timeout.
            val rDuration = RDuration.standardSeconds(strVal.toLongOrNull() ?: return)

            devicePrefs.vehicleStationaryTimeoutSeconds = rDuration

        } else if (key == getString(R.string.preference_debug_intermediate_event_frequency_min_key)) {

            val defaultVal =
                getString(R.string.preference_debug_intermediate_event_frequency_min)

            val strVal = sharedPref.getString(key, defaultVal) ?: ""

            // The value counts whole minutes, so "15" gives 15 minutes; as with the timeout above,
            // a value that doesn't parse ends the method and keeps the previous frequency.
            val rDuration = RDuration.standardMinutes(strVal.toLongOrNull() ?: return)

            devicePrefs.intermediateEventFrequency = rDuration
        } else {
            // Any key not handled above is logged as an error and otherwise ignored.
            Log.e(TAG, "Unknown parameter (need to add): $key")
        }
    }

    /**
     * Hides six entries unless the build is internal: the edit driving time, stationary timeout,
     * event frequency, password copy, lock screen and required vars preferences. Listeners set up
     * earlier stay attached but can't be reached while hidden.
     */
    private fun toggleViewsForInternalBuild() {
        val logUncaughtExceptionsPreference = findPreference<Preference>(getString(R.string.preference_enable_edit_driving_time_key))
        logUncaughtExceptionsPreference?.isVisible = devicePrefs.isInternalBuild()

        val fixedVehicleBusMoveSpeedPreference = findPreference<Preference>(getString(R.string.preference_debug_vehicle_stationary_timeout_secs_key))
        fixedVehicleBusMoveSpeedPreference?.isVisible = devicePrefs.isInternalBuild()

        val intermediateEventTimoutPreference =
            findPreference<Preference>(getString(R.string.preference_debug_intermediate_event_frequency_min_key))
        intermediateEventTimoutPreference?.isVisible = devicePrefs.isInternalBuild()

        val copyPasswordPreference = findPreference<Preference>(getString(R.string.preference_unidentified_driver_password_key))
        copyPasswordPreference?.isVisible = devicePrefs.isInternalBuild()

        val disableLockScreen = findPreference<Preference>(getString(R.string.preference_disable_lock_screen_key))
        disableLockScreen?.isVisible =
            devicePrefs.isInternalBuild()

        val requiredVars = findPreference<Preference>(getString(R.string.preference_required_vars_key))
        requiredVars?.isVisible = devicePrefs.isInternalBuild()
    }

    /**
     * The summary shows the same number the list uses: the user's value when allowed, otherwise
     * the account's value, formatted with the label of the current odometer units.
     */
    private fun updateVehicleMovementSpeedSummary() {
        val vehicleMovementSpeedThreshold =
            findPreference<Preference>(getString(R.string.preference_vbus_speed_threshold_aobrd_key))

        val units = userPrefs.odometerUnits
        val value = if (userPrefs.canSetAobrdSpeedThreshold)
            userPrefs.aobrdSpeedThreshold else acctPropUtil.getAobrdSpeedThreshold()
        val summaryFormat = getString(R.string.speed_threshold_summary)

        // If the list is missing from the XML, the summary step is skipped, but userPrefs and the
        // format string are still read.
        if (vehicleMovementSpeedThreshold != null) {
            val summaryText = String.format(summaryFormat, value, units.getLabel())
            vehicleMovementSpeedThreshold.summary = summaryText
        }
    }
}
