/*
 * Shows a multiple-session warning for the account passed in the intent and offers to log that
 * account out. The positive button opens a LogoutDialog. Confirming there switches the foreground
 * session if needed and starts the logout. The sync dialog callbacks then finish this activity and
 * forward the account for logout. A force-logout event for a foreground session closes the dialog
 * the same way.
 */
package com.solnonia.vtlib.activities

import android.accounts.Account
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenStarted
import com.solnonia.vtlib.R
import com.solnonia.vtlib.dialogs.LogoutDialog
import com.solnonia.vtlib.events.stream.ForceLogoutEvent
import com.solnonia.vtlib.events.stream.VtLocalBroadcastEvents
import com.solnonia.vtlib.sync.SyncDialog
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.VtDialogActivity
import dagger.android.AndroidInjection
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import java.util.ArrayList
import javax.inject.Inject

class MultipleLoginWarningActivityDialog : VtDialogActivity(), LogoutDialog.LogoutDialogListener,
    SyncDialog.SyncDialogListener {
    private lateinit var accountToLogout: Account
    private lateinit var forceLogoutEvents: SharedFlow<ForceLogoutEvent>

    @Inject
    lateinit var vtLocalBroadcastEvents: VtLocalBroadcastEvents

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection must run before super.onCreate and before vtLocalBroadcastEvents is read
        // below, otherwise accessing the lateinit property throws.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        forceLogoutEvents = vtLocalBroadcastEvents.forceLogoutEvents

        val bundle = intent.extras
        val title = bundle?.getString(
            "TITLE",
            appContext.getString(R.string.driver_multiple_session)
        ) ?: appContext.getString(R.string.driver_multiple_session)
        val message = bundle?.getString("MESSAGE", "") ?: ""
        // The intent must carry an Account under ARG_ACCOUNT. If the extras or the account are
        // missing, the non-null assertion throws and the activity fails to open.
        accountToLogout = bundle?.getParcelable("ARG_ACCOUNT")!!
        val messageTemplate = appContext.getString(R.string.driver_multiple_session_msg_format)
        // The template gets the MESSAGE extra as its first argument and the Account's string form
        // as its second.
        val formattedMessage = String.format(messageTemplate, message, accountToLogout)

        setDialogTitle(title)
        setMessage(formattedMessage)
        setNegativeButton(appContext.getString(R.string.cancel), 0)
        setPositiveButton(appContext.getString(R.string.logout), 0)

        appComponent.syncHelper.syncAll(SyncRequestType.INCREMENTAL_SYNC, userSession)

        // Events are collected on lifecycleScope and handled only while the activity is started.
        // An event closes the dialog only if its account maps to a session that is in the
        // foreground.
        forceLogoutEvents.onEach { forceLogoutEvent ->
            whenStarted {
                val targetSession =
                    appState.getUserSessionByAccountName(forceLogoutEvent.account ?: "")
                        ?.takeIf { it.isForeground }

                targetSession?.let {
                    appState.forwardAccountsToLogout(it.androidAccount)
                    finish()
                }
            }
        }.launchIn(lifecycleScope)
    }

    override fun onButtonClick(v: View, which: DialogActivityButton) {
        when (which) {
            DialogActivityButton.POSITIVE -> LogoutDialog.newInstance(accountToLogout)
                .show(supportFragmentManager, LOGOUT_DIALOG_TAG)
            else -> super.onButtonClick(v, which)
        }
    }

    override fun onLogoutConfirm(
        dialog: DialogFragment,
        accountToLogout: Account,
        createOffDuty: Boolean,
        disconnectFromVbus: Boolean
    ) {
        // With several sessions signed in, bring the one being logged out to the foreground first
        val name = appState.getUserSessionByAccountName(accountToLogout.name)
        // The session is switched only when more than one session exists and the account's session
        // was found. With a single session, the logout starts directly.
        if (appState.allUserSessions.size > 1 && name != null) {
            appState.switchForegroundVtAccount(name)
        }
        // The dialog's createOffDuty choice is passed as isIntegrationLogout, and
        // disconnectFromVbus is passed as stopVbusService.
        appState.beginLogout(
            accountToLogout,
            supportFragmentManager,
            isIntegrationLogout = createOffDuty,
            stopVbusService = disconnectFromVbus
        )
    }

    /**
     * A completed sync and a dismissed sync both end the logout for every account in the list. A
     * cancelled sync leaves this dialog open.
     */
    override fun onSyncComplete(accounts: ArrayList<Account>) {
        accounts.forEach { account -> finishLogout(account) }
    }

    override fun onSyncDismissed(accounts: ArrayList<Account>) {
        accounts.forEach { account -> finishLogout(account) }
    }

    override fun onSyncCancelled(accounts: ArrayList<Account>) {}

    private fun finishLogout(accountToLogout: Account) {
        // The activity is finished before the account is forwarded for logout.
        finish()
        appState.forwardAccountsToLogout(accountToLogout)
    }

    companion object {
        private const val LOGOUT_DIALOG_TAG = "LOGOUT_DIALOG_TAG"
    }
}
