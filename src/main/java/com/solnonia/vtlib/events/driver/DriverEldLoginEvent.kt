/*
 * Adds an ELD login record, with the note "ELD Connection", only when the guards in addEvent allow
 * it. addEvent returns null if the latest login/logout record is already a login. It also returns
 * null if the regulation mode is AOBRD or LOGBOOK and the event type's type code isn't 1.
 * Otherwise it publishes the event for background accounts, runs the intrastate check if the user
 * preference asks for it, then hands over to the base addEvent.
 */
package com.solnonia.vtlib.events.driver

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.getLastEldLoginLogoutEvent
import com.solnonia.hos.model.impl.isAOBRD
import com.solnonia.hos.model.impl.isLOGBOOK
import com.solnonia.hosrules.extensions.isLogin
import com.solnonia.hosrules.model.Login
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

class DriverEldLoginEvent(
    userSession: UserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: RDateTime,
    private val driverEvents: DriverEvents,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractDriverEvent(userSession, applicationScope, vbusData, eventTime, vbusConnectionChangedEvents, vbusChangedEvents) {

    override val eventType = Login

    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        return super.makeBuilder(eventType)
            .note("ELD Connection")
    }

    override suspend fun addEvent(): IDriverHistory? {
        val lastLoginLogoutEvent = rHosAlg.hosList.getLastEldLoginLogoutEvent()
        // Skipping a second login in a row keeps login and logout records alternating. With no
        // earlier login/logout record (null), the login goes ahead.
        if (lastLoginLogoutEvent != null && lastLoginLogoutEvent.eventType.isLogin()) {
            return null
        }

        // In AOBRD or LOGBOOK mode, only an event type whose type code is 1 may continue. Any
        // other value returns null before any publishing or checking happens.
        if (regulationMode.isAOBRD() || regulationMode.isLOGBOOK()) {
            if (eventType.type != 1) {
                return null
            }
        }

        // Publishing happens before the record is added, so listeners see the login even if
        // super.addEvent later returns null.
        if (userSession.isBackgroundAccount) {
            driverEvents.publishLoginLogoutEvent(eventType)
        }

        // The check runs before the record is stored, and only when the user preference enables
        // it.
        if (userPrefs.shouldPerformIntrastateCheck) {
            performIntrastateCheck()
        }

        return super.addEvent()
    }
}
