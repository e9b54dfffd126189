/*
 * Shows one fragment over the window's content view; the empty check stops a recreated activity
 * from adding a second one over the restored fragment.
 */
package com.solnonia.vtlib.preferences

import android.os.Bundle
import com.solnonia.vtlib.util.VtActivity

/**
 * Hosts VbusConnectivityReviewFragment, opened from the vehicle bus preferences.
 */
class VbusConnectivityReviewActivity : VtActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (supportFragmentManager.findFragmentById(android.R.id.content) == null) {
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, VbusConnectivityReviewFragment.newInstance())
                .commit()
        }
    }
}
