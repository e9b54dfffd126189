/*
 * When invoked, creates a sleeper-berth event for one driver session and adds it. It uses the
 * captured note and eventTime plus the EventFactory's applicationScope and vbus change sources,
 * and returns addEvent's result with no co-driver handling.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.driver.DriverSleeperEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope

internal class EventFactoryCreateDriverSleeperEventClosure2(
    private val userSession: UserSession,
    private val eventFactory: EventFactory,
    private val vbusData: VbusData,
    private val note: String,
    private val eventTime: RDateTime
) : suspend (CoroutineScope) -> IDriverHistory? {

    override suspend fun invoke(scope: CoroutineScope): IDriverHistory? {
        // Argument order matches DriverOnDutyEvent, with note and eventTime before the vbus
        // sources. DriverOffDutyEvent takes them the other way round, so don't copy argument lists
        // between these calls.
        val sleeperEvent =
            DriverSleeperEvent(
                userSession,
                eventFactory.applicationScope,
                vbusData,
                note,
                eventTime,
                eventFactory.vbusConnectionChangedEvents,
                eventFactory.vbusChangedEvents
            )
        return sleeperEvent.addEvent()
    }
}
