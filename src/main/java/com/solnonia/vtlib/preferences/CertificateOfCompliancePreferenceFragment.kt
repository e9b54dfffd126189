/*
 * Displays the certificate of compliance screen by inflating one fixed layout, with no text, data
 * or listeners set from code.
 */
package com.solnonia.vtlib.preferences

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.VtFragment

class CertificateOfCompliancePreferenceFragment : VtFragment() {
    private lateinit var devicePrefs: VtDevicePreferences


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        devicePrefs = appComponent.devicePrefs
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(
            R.layout.cert_of_compliance_preference_fragment,
            container,
            false
        )
    }
}
