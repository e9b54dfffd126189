/*
 * Replies with the current vbus connection status, taken from the StateFlow's latest value and put
 * as its name under HOS_EXTRA_VC_STATUS on an Intent built from resultAction, then passed to
 * sendSuccess.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent

import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.impl.UserSession

import kotlinx.coroutines.flow.StateFlow

class VbusConnectionChangedReceiver(
    context: Context,
    intent: Intent,
    userSession: UserSession,
    private val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>
) : AbstractReceiver(context, intent, userSession) {

    override fun go() {
        // Reading value takes the latest state at once, with no suspending or collecting.
        val connectionStatus = vbusConnectionChangedEvents.value.connectionStatus

        val result = Intent(resultAction)
            .putExtra("HOS_EXTRA_VC_STATUS", connectionStatus.name)

        sendSuccess(result)
    }
}
