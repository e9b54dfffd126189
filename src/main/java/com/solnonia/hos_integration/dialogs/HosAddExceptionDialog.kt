/*
 * AddExceptionDialog subclass whose factory packs a title and a date into the fragment arguments.
 */
package com.solnonia.hos_integration.dialogs

import android.os.Bundle

import com.solnonia.drivertraq.dialogs.AddExceptionDialog
import com.solnonia.hosrules.time.RLocalDate

class HosAddExceptionDialog : AddExceptionDialog() {
    companion object {
        const val HOS_ADD_EXCEPTION_DIALOG_TAG = "HosExceptionDialog"

        fun newInstance(title: String?, date: RLocalDate): HosAddExceptionDialog {
            val dialog = HosAddExceptionDialog()
            val args = Bundle()
            args.putString("title", title)
            // The date travels as its toString text, and a null title is stored as null.
            args.putString("date", date.toString())
            dialog.arguments = args

            return dialog
        }
    }
}
