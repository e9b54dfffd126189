/*
 * When invoked, creates an on-duty event for one driver session and adds it. It uses the note and
 * eventTime captured at construction plus the EventFactory's applicationScope and vbus change
 * sources, and returns addEvent's result.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.driver.DriverOnDutyEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope

internal class EventFactoryCreateDriverOnDutyEventClosure2(
    private val userSession: UserSession,
    private val eventFactory: EventFactory,
    private val vbusData: VbusData,
    private val note: String,
    private val eventTime: RDateTime
) : suspend (CoroutineScope) -> IDriverHistory? {

    override suspend fun invoke(scope: CoroutineScope): IDriverHistory? {
        // note and eventTime come before the two vbus sources here, the reverse of
        // DriverOffDutyEvent. Both orders are positional, so a swap of same-typed arguments would
        // not be caught by types alone.
        return DriverOnDutyEvent(
            userSession,
            eventFactory.applicationScope,
            vbusData,
            note,
            eventTime,
            eventFactory.vbusConnectionChangedEvents,
            eventFactory.vbusChangedEvents
        ).addEvent()
    }
}
