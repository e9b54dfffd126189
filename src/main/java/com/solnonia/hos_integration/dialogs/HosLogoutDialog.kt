/*
 * LogoutDialog subclass that, on dismissal, starts any close intent held by DeveloperAPI, and
 * whose factory builds its argument bundle.
 */
package com.solnonia.hos_integration.dialogs

import android.accounts.Account
import android.content.DialogInterface
import android.os.Bundle

import com.solnonia.vtlib.app.DeveloperAPI
import com.solnonia.vtlib.dialogs.LogoutDialog

class HosLogoutDialog : LogoutDialog() {

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // The base dismissal runs first; when DeveloperAPI holds an intent to launch on close, it
        // is started from appContext.
        if (DeveloperAPI.getIntentToLaunchOnClose() != null) {
            appContext.startActivity(DeveloperAPI.getIntentToLaunchOnClose())
        } else {
            DeveloperAPI.isHosAsLibrary()
        }
    }

    companion object {
        const val HOS_LOGOUT_DIALOG_TAG = "LogoutDialog"

        private const val ARG_IS_HIDDEN = "isHidden"
        private const val ARG_ACCOUNT = "account"

        fun newInstance(account: Account?, isIntent: Boolean): HosLogoutDialog {
            val args = Bundle()
            // The dialog is always created with isHidden false; the account may be null and is
            // stored as a Parcelable.
            args.putBoolean(ARG_IS_HIDDEN, false)
            args.putParcelable(ARG_ACCOUNT, account)
            args.putBoolean("isIntent", isIntent)
            val dialog = HosLogoutDialog()
            dialog.arguments = args

            return dialog
        }
    }

}
