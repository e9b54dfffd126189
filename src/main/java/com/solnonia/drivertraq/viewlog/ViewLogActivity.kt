/*
 * Shows ViewLogFragment in android.R.id.content, passing it an optional date taken from the
 * viewDate intent extra. Both the system back press and the toolbar home button are offered to the
 * fragment first. The default handling runs only when the fragment's onBackPressed does not return
 * true.
 */
package com.solnonia.drivertraq.viewlog

import android.os.Bundle
import android.view.MenuItem
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.VtActivity

class ViewLogActivity : VtActivity() {

    companion object {
        val EXTRA_VIEW_DATE = "viewDate"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.activity_edit_log)

        val dateString: String? = intent.getStringExtra(EXTRA_VIEW_DATE)
        // A missing extra gives a null date, which is passed to newInstance unchanged.
        val viewDate = dateString?.let { RLocalDate(it) }

        // This check avoids adding a second fragment when the activity is recreated, since the
        // fragment manager restores the existing one into the container.
        if (supportFragmentManager.findFragmentById(android.R.id.content) == null) {
            val viewLogFragment = ViewLogFragment.newInstance(viewDate)

            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, viewLogFragment)
                .commit()
        }
    }

    override fun onBackPressed() {
        // Check if fragment has handled the back press
        if (handleBackPressFromFragment()) {
            return
        }
        super.onBackPressed()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Give fragment priority to handle back press first
            if (handleBackPressFromFragment()) {
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun handleBackPressFromFragment(): Boolean {
        // With no fragment in the container, the safe call yields null, so this returns false and
        // normal back handling proceeds.
        val fragment = supportFragmentManager.findFragmentById(android.R.id.content) as ViewLogFragment?
        return fragment?.onBackPressed() == true
    }

    override fun showVbusConnectionBar() {}
}
