/*
 * Shows the communication settings from an XML resource, fills the summaries for server and port,
 * and copies the HTTPS toggle into the device preferences. Both summaries are set when the
 * preferences are created, and the port summary is set again after each HTTPS change. The change
 * listener is registered in onResume and removed in onPause, so changes are copied only while the
 * screen is in the foreground.
 */
package com.solnonia.vtlib.preferences

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.util.extensions.getTAG

class CommunicationsPreferenceFragment : PreferenceFragmentCompat(),
        SharedPreferences.OnSharedPreferenceChangeListener {

    private lateinit var devicePrefs: VtDevicePreferences
    private lateinit var userPrefs: IUserPreferenceUtil
    private lateinit var appContext: Context

    /**
     * Fields are set before super.onCreate because it runs onCreatePreferences, which reads
     * devicePrefs for the port summary.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val appComponent = VtApplication.instance.appComponent
        devicePrefs = appComponent.devicePrefs
        userPrefs = appComponent.applicationState.foregroundSession.userPrefs
        appContext = appComponent.applicationContext
        super.onCreate(savedInstanceState)
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preference_communications, rootKey)
        setServerSummary()
        setPortSummary()
    }

    override fun onResume() {
        super.onResume()
        preferenceScreen.sharedPreferences?.registerOnSharedPreferenceChangeListener(this)
    }

    override fun onPause() {
        super.onPause()
        preferenceScreen.sharedPreferences?.unregisterOnSharedPreferenceChangeListener(this)
    }

    private fun setPortSummary() {
        val portKey = getString(R.string.preference_server_port_key)
        // Reads the port from the device preferences, not from the shared preferences behind this
        // screen.
        val port = devicePrefs.port

        (findPreference(portKey) as Preference?)?.summary = port.toString()
    }

    private fun setServerSummary() {
        val serverKey = getString(R.string.preference_server_key)
        // The server summary comes from a fixed string resource, so no stored setting changes it.
        val serverVal = getString(R.string.preference_server)

        (findPreference(serverKey) as Preference?)?.summary = serverVal
    }

    /**
     * Only the HTTPS key is handled; any other key, null included, is logged as an error and
     * ignored.
     */
    override fun onSharedPreferenceChanged(sharedPref: SharedPreferences, key: String?) {
        val https = getString(R.string.preference_use_https_protocol_key)

        if (key == https) {
            // The resource default applies when the key has no stored value.
            val httpsEnabled = sharedPref.getBoolean(
                    key, resources.getBoolean(R.bool.preference_use_https_protocol))
            devicePrefs.isUseHttpsProtocol = httpsEnabled
            // Refreshes the port summary after the HTTPS flag is written, so it shows the port as
            // read after the change.
            setPortSummary()
        } else {
            Log.e(getTAG(this), "Unknown parameter (need to add): $key")
        }
    }
}
