/*
 * Handles a request by replying with success at once, without reading extras or changing any
 * state.
 */
package com.solnonia.vtlib.di.factories

import android.content.Context
import android.content.Intent

import com.solnonia.hos_integration.receivers.AbstractReceiver
import com.solnonia.vtlib.model.impl.UserSession

class BroadcastHandlerFactoryCreateHandlerByActionClosure5(
    intent: Intent,
    session: UserSession,
    context: Context
) : AbstractReceiver(context, intent, session) {
    override fun go() {
        sendSuccess()
    }
}
