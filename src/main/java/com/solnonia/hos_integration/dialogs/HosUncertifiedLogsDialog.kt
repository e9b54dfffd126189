/*
 * UncertifiedLogsDialog subclass whose factory reuses the base factory's arguments and adds a
 * request code.
 */
package com.solnonia.hos_integration.dialogs

import com.solnonia.drivertraq.dialogs.uncertified_logs_dialog.UncertifiedLogsDialog

class HosUncertifiedLogsDialog : UncertifiedLogsDialog() {
    companion object {
        private const val ARG_REQUEST_CODE = "request_code"

        fun newInstance(requestCode: Int): HosUncertifiedLogsDialog {
            val args = UncertifiedLogsDialog.newInstance().arguments
            // If the base factory returns no arguments, the request code is dropped and the dialog
            // gets null arguments.
            args?.putInt(ARG_REQUEST_CODE, requestCode)

            val dialog = HosUncertifiedLogsDialog()
            dialog.arguments = args
            dialog.retainInstance = true

            return dialog
        }
    }
}
