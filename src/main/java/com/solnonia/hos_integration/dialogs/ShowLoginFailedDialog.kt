/*
 * Shows a LoginFailedDialog carrying the result description on the given activity.
 */
package com.solnonia.hos_integration.dialogs

import androidx.appcompat.app.AppCompatActivity

internal fun LoginTaskActivityDialog.showLoginFailedDialog(resultDesc: String, activity: AppCompatActivity) {
    LoginTaskActivityDialog.LoginFailedDialog.newInstance(resultDesc)
        .also {
            activity.supportFragmentManager
                .beginTransaction()
                .add(it, "LoginFailedDialog")
                .commitAllowingStateLoss()
        }

    // Runs the committed add at once, so the dialog is attached before this returns.
    activity.supportFragmentManager.executePendingTransactions()
}
