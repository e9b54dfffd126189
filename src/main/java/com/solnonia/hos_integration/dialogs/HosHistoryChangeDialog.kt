/*
 * DutyStatusChangeDialog subclass whose factory records an optional event type and a request code
 * in the fragment arguments.
 */
package com.solnonia.hos_integration.dialogs

import android.os.Bundle

import com.solnonia.drivertraq.dialogs.duty_status_change_dialog.DutyStatusChangeDialog
import com.solnonia.hos.util.getName
import com.solnonia.hosrules.model.REventType

class HosHistoryChangeDialog : DutyStatusChangeDialog() {
    companion object {
        private val TAG = HosHistoryChangeDialog::class.java.simpleName
        private const val ARG_EVENT_TYPE = "eventType"
        private const val ARG_REQUEST_CODE = "requestCode"

        fun newInstance(type: REventType?, requestCode: Int): HosHistoryChangeDialog {
            val args = Bundle()
            // A null type leaves the eventType key absent rather than stored as null; a present
            // type is saved by its getName string.
            type?.let {
                args.putString(ARG_EVENT_TYPE, type.getName())
            }
            args.putInt(ARG_REQUEST_CODE, requestCode)
            val f = HosHistoryChangeDialog()
            f.arguments = args

            return f
        }
    }
}
