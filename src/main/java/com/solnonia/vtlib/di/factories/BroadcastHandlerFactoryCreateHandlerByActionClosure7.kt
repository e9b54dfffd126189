/*
 * Handles a request that records driving for the unidentified-driver session. If that session
 * exists, it launches on the application scope the creation of two events: an auto driving event
 * stamped 15 minutes before now, and an auto on-duty event stamped now. If no such session exists,
 * it fails with HOS_ERROR_NO_USER_FOUND.
 */
package com.solnonia.vtlib.di.factories

import android.content.Context
import android.content.Intent

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hos_integration.receivers.AbstractReceiver
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.minutes
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.model.impl.UserSession

import kotlinx.coroutines.launch

class BroadcastHandlerFactoryCreateHandlerByActionClosure7(
    intent: Intent,
    session: UserSession,
    private val factory: BroadcastHandlerFactory,
    private val appComponent: ApplicationComponent,
    context: Context
) : AbstractReceiver(context, intent, session) {
    override fun go() {
        // The Vbus data is read once, before launching, so both events get the same snapshot.
        val cdVbusData = factory.vbusChangedEvents.value.vbusData
        val unidentifiedDriverSession = factory.appState.unidentifiedDriverSession

        if (unidentifiedDriverSession != null) {
            factory.applicationScope.launch {
                appComponent.eventFactory.createAutoDrivingEvent(unidentifiedDriverSession, cdVbusData, RDateTime.now().minus(15.minutes))
                appComponent.eventFactory.createAutoOnDutyEvent(unidentifiedDriverSession, cdVbusData, RDateTime.now())
            }
            // Success is sent right after launching, so the events may not exist yet when the
            // caller hears back.
            sendSuccess()
        } else {
            sendFailure(ResultCode.HOS_ERROR_NO_USER_FOUND, "NO UNID SESSION")
        }
    }
}
