/*
 * TimeRemainingClocksDialog subclass whose factory supplies the argument bundle.
 */
package com.solnonia.hos_integration.dialogs

import android.os.Bundle

import com.solnonia.drivertraq.dialogs.TimeRemainingClocksDialog

class HosTimeRemainingClocksDialog : TimeRemainingClocksDialog() {
    companion object {
        const val HOS_TIME_REMAINING_DIALOG_TAG = "TimeRemainingDialog"

        fun newInstance(): HosTimeRemainingClocksDialog {
            val args = Bundle()
            // is_lock is always false for instances built by this factory.
            args.putBoolean("is_lock", false)
            val f = HosTimeRemainingClocksDialog()
            f.arguments = args

            return f
        }
    }
}
