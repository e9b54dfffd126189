/*
 * Hosts AddOrEditJobSiteFragment as the whole content view and passes on the jobSiteId extra,
 * which is 0 when the intent lacks it.
 */
package com.solnonia.hvat.jobsite

import android.os.Bundle

import com.solnonia.vtlib.util.VtActivity

class AddOrEditJobSiteActivity : VtActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val jobSiteId = intent.getLongExtra("jobSiteId", 0)

        // After recreation the fragment manager restores the existing fragment, so this guard
        // stops a second copy from being added.
        if (supportFragmentManager.findFragmentById(android.R.id.content) == null) {
            supportFragmentManager.beginTransaction().add(
                android.R.id.content, AddOrEditJobSiteFragment.newInstance(jobSiteId)
            ).commit()
        }
    }
}
