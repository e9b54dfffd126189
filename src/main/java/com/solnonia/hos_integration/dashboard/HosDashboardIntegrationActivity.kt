/*
 * Adds HosDashboardIntegrationFragment to the content view on first creation only. After a
 * recreation the fragment manager has already restored it, so no second copy is added.
 */
package com.solnonia.hos_integration.dashboard

import android.os.Bundle
import com.solnonia.vtlib.util.VtActivity

/**
 * Hosts the HOS dashboard that another app opens through ExportedActivity.
 */
class HosDashboardIntegrationActivity : VtActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (supportFragmentManager.findFragmentById(android.R.id.content) == null) {
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, HosDashboardIntegrationFragment.newInstance())
                .commit()
        }
    }
}
