/*
 * Builds an ELD authentication remark event for the session's driver and records it through
 * addEvent, returning the resulting driver history or null. The object is itself a suspend
 * function over a CoroutineScope. The application scope and both vbus event streams are read from
 * the EventFactory when invoke runs, not when the object is built.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.model.EldAuthentication
import com.solnonia.hosrules.model.EldUnAuthentication
import com.solnonia.vtlib.events.remark.EldAuthenticationRemarkEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.util.DriverDailyUtil
import kotlinx.coroutines.CoroutineScope

internal class EventFactoryCreateEldAuthenticationRemarkEventClosure2(
    private val action: EldAuthenticationRemarkEvent.ActionType,
    private val userSession: UserSession,
    private val eventFactory: EventFactory,
    private val vbusData: VbusData,
    private val driverDailyUtil: DriverDailyUtil
) : suspend (CoroutineScope) -> IDriverHistory? {

    override suspend fun invoke(scope: CoroutineScope): IDriverHistory? {
        return EldAuthenticationRemarkEvent(
            userSession = userSession,
            applicationScope = eventFactory.applicationScope,
            vbusData = vbusData,
            action = action,
            driverDailyUtil = driverDailyUtil,
            eventType = when (action) {
                // Only DRIVER_AUTHENTICATE maps to EldAuthentication; every other ActionType value
                // falls through to else and is recorded as EldUnAuthentication.
                EldAuthenticationRemarkEvent.ActionType.DRIVER_AUTHENTICATE -> EldAuthentication
                else -> EldUnAuthentication
            },
            vbusConnectionChangedEvents = eventFactory.vbusConnectionChangedEvents,
            vbusChangedEvents = eventFactory.vbusChangedEvents
        ).addEvent()
    }
}
