/*
 * Hosts DvirHistoryFragment in the content area. It passes along a roadside-inspection flag taken
 * from the launching intent, which is false when the extra is absent.
 */
package com.solnonia.drivertraq.dvir

import android.os.Bundle
import android.view.MenuItem
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.VtActivity

class DvirHistoryActivity : VtActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        title = appContext.getString(R.string.dvir_history_title)

        val isRoadsideInspection = intent.getBooleanExtra("EXTRA_IS_ROADSIDE_INSPECTION", false)

        // The fragment is added only when none is present, so a fragment restored after recreation
        // is not duplicated.
        if (supportFragmentManager.findFragmentById(android.R.id.content) == null) {
            supportFragmentManager.beginTransaction().add(
                android.R.id.content,
                DvirHistoryFragment.newInstance(isRoadsideInspection)
            ).commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Returning false leaves the refresh item unconsumed, so fragments still get to handle it.
        return if (item.itemId == R.id.menu_refresh) {
            false
        } else super.onOptionsItemSelected(item)
    }

    companion object
}
