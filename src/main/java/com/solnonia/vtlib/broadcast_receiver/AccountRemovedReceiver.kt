/*
 * Reacts to a broadcast by checking each stored logged-in user against the Android accounts that
 * exist now, and tells the application state to drop every user whose account has gone.
 */
package com.solnonia.vtlib.broadcast_receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.provider.helper.LoggedInUserDbHelper
import com.solnonia.vtlib.util.extensions.TAG

class AccountRemovedReceiver : BroadcastReceiver() {

    lateinit var appState: ApplicationState

    lateinit var loggedInUserDbHelper: LoggedInUserDbHelper

    lateinit var accountGeneral: AccountGeneral

    override fun onReceive(context: Context, intent: Intent) {
        // The three lateinit fields are filled by injection here, so nothing may read them before
        // this call.
        VtApplication.getInstance().appComponent.inject(this)

        try {
            val loggedInUsers = loggedInUserDbHelper.getAll()
            // With no stored users, there is nothing to reconcile.
            if (loggedInUsers.isEmpty()) return
            val vtAccounts = accountGeneral.vtAccounts
            // Logged-in users whose Android account no longer exists
            val deletedAccounts = loggedInUsers.filter {
                // A user counts as deleted only if no account has exactly the same name. For
                // example, stored users "a" and "b" with only account "a" present leaves just "b".
                vtAccounts.none { act -> act.name == it.accountName }
            }
            deletedAccounts.forEach {
                Log.w(TAG, String.format("Account %s has been removed.", it.accountName))
                appState.removeDeletedAccount(it.accountName)
            }
        } catch (e: IllegalStateException) {
            // This failure is only logged; any users not yet handled are left as they are.
            Log.e(TAG, "Database connection closed. Did you login as a user in a different account?")
        }
    }
}
