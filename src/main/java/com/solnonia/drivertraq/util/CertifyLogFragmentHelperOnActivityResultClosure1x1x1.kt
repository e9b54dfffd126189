/*
 * Listens for a MessageDialog to be dismissed and then tells the helper's listener that the
 * certification flow has ended.
 */
package com.solnonia.drivertraq.util

import androidx.fragment.app.DialogFragment

import com.solnonia.vtlib.dialogs.MessageDialog

class CertifyLogFragmentHelperOnActivityResultClosure1x1x1 internal constructor(private val helper: CertifyLogFragmentHelper) :
    MessageDialog.MessageDialogListener {

    override fun onMessageDialogDismiss(fragment: DialogFragment) {
        helper.listener?.onComplete()
    }

}
