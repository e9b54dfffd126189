/*
 * Records a yard moves event when the driver confirmed an alert with its positive action, and
 * otherwise reports the request as canceled. The location name is resolved from the ELD position
 * before the event is created on the application scope. The username is then added to the intent
 * and success is sent.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.impl.UserSession
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class SwitchYardMovesReceiver(
    context: Context,
    intent: Intent,
    userSession: UserSession,
    private val appComponent: ApplicationComponent,
    private val applicationScope: CoroutineScope,
    private val appState: ApplicationState,
    vbusChangedEvents: StateFlow<VbusChangedEvent>,
) : AbstractReceiver(context, intent, userSession) {
    /**
     * Both values are read when the receiver is built, so the event carries the vehicle bus data
     * as of construction, not as of go.
     */
    val eventFactory = appComponent.eventFactory
    val vbusData = vbusChangedEvents.value.vbusData

    override fun go() {
        // Any other value, including a missing extra, is treated as a cancel.
        if (requestIntent.getStringExtra("DRIVER_ALERT_BUTTON_ACTION") != "DRIVER_ALERT_POSITIVE_ACTION") {
            sendFailure(ResultCode.HOS_CANCELED, "User didnt change OP Zone")
            return
        }

        val location = appState.eldPos.getLocName(
            appComponent.devicePrefs, userSession,
            appComponent.accountPropertyUtil.useHighResolutionLocations,
            rHosAlg.currentDutyStatusEvent.isPersonalConveyance
        )

        // Event creation runs asynchronously, and success is sent without waiting for it.
        applicationScope.launch {
            val now = RDateTime.now()
            eventFactory.createDriverYardMovesEvent(userSession, vbusData, now, location)
        }

        requestIntent.putExtra(
            "HOS_USER_ID",
            userSession.username
        )
        sendSuccess()
    }
}
