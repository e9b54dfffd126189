/*
 * Builds the settings header list from one XML resource and prunes it according to the user's
 * session, enabled features, device preferences and resource flags. onCreate gathers every
 * collaborator and the enabled feature set before calling super. onCreatePreferences inflates all
 * headers, and onViewCreated removes the ones that do not apply and retitles the HOS entry. Each
 * removal goes through a helper that looks headers up by keys taken from string resources and
 * skips keys it cannot find, so removing the same header twice does nothing.
 */
package com.solnonia.vtlib.preferences

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceScreen
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VtFeature
import com.solnonia.vtlib.model.impl.isEldEnabled
import com.solnonia.vtlib.model.impl.isHosEnabled
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.VtActivity

class AppPreferenceFragment : PreferenceFragmentCompat() {

    private lateinit var appState: ApplicationState
    private lateinit var userSession: UserSession
    private lateinit var userPrefs: IUserPreferenceUtil
    private lateinit var appUtils: AppUtils
    private lateinit var devicePrefs: VtDevicePreferences
    private lateinit var userUtils: UserUtils
    /**
     * Computed once per creation from the user's server id, so later feature changes show only
     * after the fragment is rebuilt.
     */
    private lateinit var enabledVtFeatures: Set<VtFeature>

    /**
     * Fields are assigned before super.onCreate because it runs onCreatePreferences.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val appComponent = VtApplication.instance.appComponent
        appState = appComponent.applicationState
        userSession = appState.foregroundSession
        userPrefs = userSession.userPrefs
        userUtils = appComponent.userUtils
        appUtils = appComponent.appUtils
        devicePrefs = appComponent.devicePrefs
        enabledVtFeatures = userUtils.getEnabledFeatures(userPrefs.userServerId)
        super.onCreate(savedInstanceState)
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preference_headers, rootKey)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A transparent, zero-height divider hides the separators between headers.
        setDivider(ColorDrawable(Color.TRANSPARENT))
        setDividerHeight(0)
        val preferenceScreen = preferenceScreen

        // Looked up before any removal, so the reference can still be retitled below even if its
        // header is later taken off the screen.
        val hosPref = findPreference<Preference>(getString(R.string.preference_title_hos))

        //Hide User Preference Header if the user can access ELD features
        if (userPrefs.showDriverLogs && userUtils.canAccessEldFeatures(userPrefs)) {
            val userPrefHeader = getString(R.string.preference_title_user_preference)
            removePreference(preferenceScreen!!, userPrefHeader)
        } else {
            val hosHeader = getString(R.string.preference_title_hos)
            removePreference(preferenceScreen!!, hosHeader)
        }

        val certOfComplianceStr = getString(R.string.cert_of_compliance_title)
        // Removed in every case, so the removal under the ELD check finds nothing.
        removePreference(preferenceScreen!!, certOfComplianceStr)

        if (!resources.getBoolean(R.bool.settings_show_communications_header)) {
            val communicationStr = getString(R.string.communications)
            removePreference(preferenceScreen!!, communicationStr)
        }

        if (!appUtils.shouldShowPrivacy()) {
            val privacyStr = getString(R.string.preference_title_privacy)
            removePreference(preferenceScreen!!, privacyStr)
        }

        // When both checks pass, the HOS title set later wins, so with ELD off and HOS on the
        // entry reads as HOS.
        if (!isEldEnabled(enabledVtFeatures, devicePrefs)) {
            hosPref?.run {
                setTitle(R.string.preference_title_user_preference)
                setSummary(R.string.preference_summary_user_settings)
            }
            removePreference(preferenceScreen!!, getString(R.string.cert_of_compliance_title))
            removePreference(
                preferenceScreen!!, getString(R.string.preference_title_vehicle_data_settings)
            )
        }

        if (isHosEnabled(enabledVtFeatures, devicePrefs)) {
            hosPref?.run {
                setTitle(R.string.preference_title_hos)
                setSummary(R.string.preference_summary_hos)
            }
        }

        if (!appUtils.shouldShowEula()) {
            val legalStr = getString(R.string.legal)
            removePreference(preferenceScreen!!, legalStr)
        }

        if (!devicePrefs.isShowDebuggingPreference) {
            val debugStr = getString(R.string.preference_title_debugging)
            removePreference(preferenceScreen!!, debugStr)
        }

        // The vehicle data header survives only for background accounts that also have ELD
        // enabled.
        if (!appState.foregroundSession.isBackgroundAccount) {
            val driverVehicleStr =
                getString(R.string.preference_title_vehicle_data_settings)
            removePreference(preferenceScreen!!, driverVehicleStr)
        }

        // The listener is attached before logout may be removed below; the dialog opens only when
        // the host is a VtActivity, and returning true marks the click handled.
        val logoutPref = findPreference<Preference>(getString(R.string.logout))
        logoutPref?.apply {
            onPreferenceClickListener = Preference.OnPreferenceClickListener {
                val activity = activity
                if (activity is VtActivity) activity.launchLogoutDialog(userSession.androidAccount)
                true
            }
        }
        // Logout is removed only when both the resource flag and devicePrefs.hideLogoutButtons are
        // false.
        if (!resources.getBoolean(R.bool.hide_hosDash_logout)) {
            if (!devicePrefs.hideLogoutButtons) {
                removePreference(preferenceScreen!!, getString(R.string.logout))
            }
        }
    }

    /**
     * Does nothing when no preference has this key.
     */
    private fun removePreference(prefScreen: PreferenceScreen, key: String) {
        prefScreen.findPreference<Preference>(key)?.run { prefScreen.removePreference(this) }
    }
}
