/*
 * Hosts CheckInFragment for the work order id in the launching intent. The id is read under
 * AddOrEditWorkOrderActivity's key and defaults to 0.
 */
package com.solnonia.hvat.workorder

import android.os.Bundle
import com.solnonia.vtlib.util.VtActivity

class CheckInActivity : VtActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val workOrderId = intent.getLongExtra(AddOrEditWorkOrderActivity.WORK_ORDER_ID_KEY, 0)

        if (supportFragmentManager.findFragmentById(android.R.id.content) == null) {
            val fragment = CheckInFragment.newInstance(workOrderId)
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, fragment)
                .commit()
        }

    }

    companion object {
        /**
         * CheckOutConfirmationDialog also passes this as the result code it reports on yes.
         */
        const val REQUEST_CHECK_IN = 5
    }
}
