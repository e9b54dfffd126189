/*
 * Holds the inputs for a remark about removing an active-driver role and builds it only later,
 * when the caller invokes this object as a suspend function of a CoroutineScope.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.remark.RemoveRoleAsActiveDriverEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope

/**
 * Adds a remark when a driver is removed as an active driver.
 */
internal class EventFactoryCreateRemoveRolesAsActiveDriverRemarkEventClosure2(
    private val userSession: UserSession,
    private val eventFactory: EventFactory,
    private val vbusData: VbusData,
    private val eventTime: RDateTime,
) : suspend (CoroutineScope) -> IDriverHistory? {

    /**
     * Each call builds a fresh event, reading applicationScope and both vbus event sources from
     * the factory at that moment, and returns addEvent's result, which may be null.
     */
    override suspend fun invoke(scope: CoroutineScope): IDriverHistory? {
        return RemoveRoleAsActiveDriverEvent(
            userSession,
            eventFactory.applicationScope,
            vbusData,
            eventTime,
            eventFactory.vbusConnectionChangedEvents,
            eventFactory.vbusChangedEvents,
        ).addEvent()
    }
}
