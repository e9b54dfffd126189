/*
 * Adds DriverLogsCardFragment to the content view once, on first creation. After a recreation the
 * restored fragment is kept.
 */
package com.solnonia.hos_integration.driverlogs

import android.os.Bundle
import com.solnonia.drivertraq.driverlogs.DriverLogsCardFragment
import com.solnonia.vtlib.util.VtActivity

/**
 * Hosts the driver logs screen opened from the integration dashboard, the driver options and
 * another app's view-logs request.
 */
class DriverLogsCardActivity : VtActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (supportFragmentManager.findFragmentById(android.R.id.content) == null) {
            // The fragment is added under its class's simple name as a tag, so it can be found
            // with findFragmentByTag.
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, DriverLogsCardFragment.newInstance(), DriverLogsCardFragment::class.java.simpleName)
                .commit()
        }
    }
}
