/*
 * Sets the driver options title and, on first creation only, adds HosDriverOptionFragment to the
 * content view. After a recreation the restored fragment is reused.
 */
package com.solnonia.hos_integration.dashboard

import android.os.Bundle
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.VtActivity

/**
 * Hosts the driver options screen opened from the integration dashboard's options button.
 */
class HosDriverOptionActivity : VtActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs on every creation, recreation included, because it sits outside the first-creation
        // check.
        setTitle(R.string.main_hos_driver_options)

        if (supportFragmentManager.findFragmentById(android.R.id.content) == null) {
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, HosDriverOptionFragment.newInstance())
                .commit()
        }
    }
}
