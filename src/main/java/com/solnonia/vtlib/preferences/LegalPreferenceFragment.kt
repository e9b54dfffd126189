/*
 * Shows the legal preferences screen by inflating legal_preference_fragment. The container only
 * supplies layout parameters and is not attached to, leaving insertion to the fragment manager.
 */
package com.solnonia.vtlib.preferences

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.VtFragment

class LegalPreferenceFragment : VtFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        inflater.inflate(R.layout.legal_preference_fragment, container, false)
}
