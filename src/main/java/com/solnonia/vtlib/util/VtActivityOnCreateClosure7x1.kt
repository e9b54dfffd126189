/*
 * Suspend block for a forced logout: it looks up the user session for the event's account. Only if
 * that session is in the foreground does it forward its Android account for logout and finish the
 * activity.
 */
package com.solnonia.vtlib.util

import com.solnonia.vtlib.events.stream.ForceLogoutEvent
import kotlinx.coroutines.CoroutineScope

internal class VtActivityOnCreateClosure7x1(
    private val event: ForceLogoutEvent,
    private val activity: VtActivity
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // With no matching session, the block does nothing.
        activity.appState.getUserSessionByAccountName(event.account ?: "")?.let { session ->
            if (session.isForeground) {
                activity.appState.forwardAccountsToLogout(session.androidAccount)
                activity.finish()
            }
        }
    }
}
