/*
 * Adds an ELD logout record, with the note "ELD Disconnection", using the same guards as the login
 * event. It returns null when the latest login/logout record is already a logout, or when AOBRD or
 * LOGBOOK mode meets an event type whose type code isn't 1. Background accounts get the logout
 * published first. After the base addEvent returns, the session's auto-driving end timestamp is
 * updated to this event's time.
 */
package com.solnonia.vtlib.events.driver

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.getLastEldLoginLogoutEvent
import com.solnonia.hos.model.impl.isAOBRD
import com.solnonia.hos.model.impl.isLOGBOOK
import com.solnonia.hosrules.extensions.isLogout
import com.solnonia.hosrules.model.Logout
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.stream.DriverEvents
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class DriverEldLogoutEvent(
    userSession: UserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: RDateTime,
    private val driverEvents: DriverEvents,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractDriverEvent(userSession, applicationScope, vbusData, eventTime, vbusConnectionChangedEvents, vbusChangedEvents) {

    override val eventType = Logout

    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        return super.makeBuilder(eventType)
            .note("ELD Disconnection")
    }

    override suspend fun addEvent(): IDriverHistory? {
        val lastEvent = rHosAlg.hosList.getLastEldLoginLogoutEvent()
        // Blocking a second logout in a row keeps the login/logout sequence alternating. Null
        // means there was no prior login/logout, so the logout goes ahead.
        if (lastEvent != null && lastEvent.eventType.isLogout()) {
            return null
        }

        if (regulationMode.isAOBRD() || regulationMode.isLOGBOOK()) {
            if (eventType.type != 1) {
                return null
            }
        }

        // As with login, the event is published before the base call, so it goes out whether or
        // not a record is stored.
        if (userSession.isBackgroundAccount) {
            driverEvents.publishLoginLogoutEvent(eventType)
        }

        // The also block runs for any result of super.addEvent, including null. The auto-driving
        // end timestamp therefore moves to eventTime even when no record was stored.
        return super.addEvent()
            .also {
                eldEventActions.updateAutoDrivingEndTimestamp(userSession, eventTime)
            }
    }
}
