/*
 * When invoked, creates an off-duty event for one driver session and adds it. It uses the note and
 * eventTime captured at construction plus the EventFactory's shared applicationScope and vbus
 * change sources, and returns addEvent's result.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.driver.DriverOffDutyEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope

internal class EventFactoryCreateDriverOffDutyEventClosure2(
    private val userSession: UserSession,
    private val eventFactory: EventFactory,
    private val vbusData: VbusData,
    private val note: String,
    private val eventTime: RDateTime
) : suspend (CoroutineScope) -> IDriverHistory? {

    override suspend fun invoke(scope: CoroutineScope): IDriverHistory? {
        // This constructor takes the two vbus sources before note and eventTime, which is the
        // reverse of the on-duty and sleeper closures. Check the order against the constructor
        // when editing.
        return DriverOffDutyEvent(
            userSession,
            eventFactory.applicationScope,
            vbusData,
            eventFactory.vbusConnectionChangedEvents,
            eventFactory.vbusChangedEvents,
            note,
            eventTime
        ).addEvent()
    }
}
