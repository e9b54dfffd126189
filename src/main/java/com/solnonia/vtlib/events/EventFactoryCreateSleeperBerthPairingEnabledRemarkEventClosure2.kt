/*
 * Counterpart to the disabled case: it holds the session, factory, vbus data and time, and on
 * invoke records a remark that sleeper berth pairing was turned on.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.model.SleeperBerthPairingEnabled
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.remark.RemarkEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope

internal class EventFactoryCreateSleeperBerthPairingEnabledRemarkEventClosure2(
    private val userSession: UserSession,
    private val eventFactory: EventFactory,
    private val vbusData: VbusData,
    private val eventTime: RDateTime
) : suspend (CoroutineScope) -> IDriverHistory? {

    /**
     * Only the remark text and the SleeperBerthPairingEnabled type differ from the disabled
     * closure, so change the two together. The factory's applicationScope and vbus event sources
     * are read at call time, not at construction.
     */
    override suspend fun invoke(scope: CoroutineScope): IDriverHistory? {
        return RemarkEvent(
            userSession,
            eventFactory.applicationScope,
            vbusData,
            "SB/Off Duty Pairing Enabled",
            eventTime = eventTime,
            eventType = SleeperBerthPairingEnabled,
            vbusConnectionChangedEvents = eventFactory.vbusConnectionChangedEvents,
            vbusChangedEvents = eventFactory.vbusChangedEvents
        ).addEvent()
    }
}
