/*
 * Hosts the roadside inspection fragment in the content container and passes it the operating
 * zone, plus the comment, unidentified flag and edit date from the intent. It also switches the
 * device into roadside inspection mode and hides settings, logout and the connection indicator
 * from the menu.
 */
package com.solnonia.drivertraq.logreview.inspection

import android.os.Bundle
import android.view.Menu

import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.VtActivity

class RoadsideInspectionActivity : VtActivity() {
    override fun showVbusConnectionBar() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing extras default to an empty comment and false, and a missing edit date becomes
        // null.
        val comment = intent.extras?.getString("ARG_COMMENT") ?: ""
        val isUnidentified = intent.extras?.getBoolean("ARG_IS_UNIDENTIFIED", false) ?: false
        val editDate = intent.getSerializableExtra("editDate") as RLocalDate?

        if (supportFragmentManager.findFragmentById(android.R.id.content) == null) {
            // Reached only on first creation; after recreation the restored fragment already fills
            // the container, and adding again would stack a duplicate.
            val frag = AbstractRoadsideInspectionFragment.newInstance(userPrefs.operatingZone, editDate,
                    comment,
                    isUnidentified)
            supportFragmentManager.beginTransaction().add(android.R.id.content, frag).commit()
        }

        setTitle(R.string.do_roadside_inspection)

        appComponent.devicePrefs.isRoadsideInspectionMode = true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        menu.findItem(R.id.menu_settings).isVisible = false
        menu.findItem(R.id.vbus_connection_indicator).isVisible = false
        menu.findItem(R.id.menu_logout).isVisible = false
        return true
    }

    companion object
}
