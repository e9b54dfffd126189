/*
 * Handles an ELD logout request. If the vehicle-bus connection is down it replies
 * ELD_ERROR_NOT_LOGGED_IN; otherwise it stops the vehicle-bus service through the application's
 * utilities and replies success.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.impl.UserSession
import kotlinx.coroutines.flow.StateFlow

class EldLogoutReceiver(
    context: Context,
    intent: Intent,
    userSession: UserSession,
    private val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>
) : AbstractReceiver(context, intent, userSession) {
    override fun go() {
        // Reads the StateFlow's current value once, at the moment the request is handled.
        if (vbusConnectionChangedEvents.value.connectionStatus.isConnected == false) {
            sendFailure(ResultCode.ELD_ERROR_NOT_LOGGED_IN, "Not logged in")
            return
        }

        VtApplication.getInstance().appComponent.appUtils
            .stopVbusService(true, userSession)
        sendSuccess()
    }
}
