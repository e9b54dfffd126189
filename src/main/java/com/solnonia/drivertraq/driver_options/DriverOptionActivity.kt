/*
 * Sets the screen title and places DriverOptionFragment directly in the activity's content view,
 * with no layout of its own.
 */
package com.solnonia.drivertraq.driver_options

import android.os.Bundle
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.VtActivity

/**
 * Hosts the driver options screen opened from the dashboard's options button.
 */
class DriverOptionActivity : VtActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The title comes from a string resource, so it follows the app's locale.
        setTitle(R.string.main_hos_driver_options)

        // After a recreation the fragment manager restores the existing fragment, so a new one is
        // added only on the first creation.
        if (supportFragmentManager.findFragmentById(android.R.id.content) == null) {
            // commit is asynchronous, so the fragment is attached after onCreate returns.
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, DriverOptionFragment.newInstance())
                .commit()
        }
    }
}
