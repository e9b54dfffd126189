/*
 * Hosts AddOrEditWorkOrderFragment as the content view. It passes the fragment the job site and
 * work order ids read from the launching intent, each defaulting to 0 when absent.
 */
package com.solnonia.hvat.workorder

import android.os.Bundle
import com.solnonia.vtlib.util.VtActivity

class AddOrEditWorkOrderActivity : VtActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val siteId = intent.getLongExtra(JOB_SITE_ID_KEY, 0)
        val workOrderId = intent.getLongExtra(WORK_ORDER_ID_KEY, 0)

        // Adds the fragment only when none is attached, so recreation keeps the restored fragment
        // instead of adding a second one.
        if (supportFragmentManager.findFragmentById(android.R.id.content) == null) {
            val fragment = AddOrEditWorkOrderFragment.newInstance(siteId, workOrderId)
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, fragment)
                .commit()
        }
    }

    companion object {
        const val WORK_ORDER_ID_KEY = "workOrderId"
        const val JOB_SITE_ID_KEY = "jobSiteId"
    }
}
