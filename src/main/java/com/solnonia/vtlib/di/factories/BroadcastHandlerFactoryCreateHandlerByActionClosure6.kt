/*
 * Handles a request that sets whether the lock screen is disabled from the DISABLE_LOCKSCREEN
 * extra, then replies with success.
 */
package com.solnonia.vtlib.di.factories

import android.content.Context
import android.content.Intent

import com.solnonia.hos_integration.receivers.AbstractReceiver
import com.solnonia.vtlib.model.impl.UserSession

class BroadcastHandlerFactoryCreateHandlerByActionClosure6(
    requestIntent: Intent,
    session: UserSession,
    private val factory: BroadcastHandlerFactory,
    context: Context
) : AbstractReceiver(context, requestIntent, session) {
    override fun go() {
        val disableLockscreen = requestIntent.getBooleanExtra("DISABLE_LOCKSCREEN", false)
        // This writes to the foreground session's preferences, not to the session this receiver
        // was built with. A missing extra counts as false.
        factory.appState.foregroundSession.userPrefs.isLockScreenDisabled = disableLockscreen
        sendSuccess()
    }
}
