/*
 * Runs a state-of-emergency remark as a suspending block that takes a CoroutineScope and returns
 * IDriverHistory?, optionally preceded by an off-duty event. The constructor captures every input,
 * and invoke reads applicationScope and both vbus event sources from factory each time it runs.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.driver.DriverOffDutyEvent
import com.solnonia.vtlib.events.remark.StateOfEmergencyRemarkEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope

internal class EventFactoryCreateStateOfEmergencyRemarkEventClosure2 internal constructor(
    private val createOffDuty: Boolean,
    private val userSession: UserSession,
    private val factory: EventFactory,
    private val vbusData: VbusData,
    private val eventTime: RDateTime,
    private val reason: String
) : suspend (CoroutineScope) -> IDriverHistory? {

    override suspend fun invoke(scope: CoroutineScope): IDriverHistory? {
        // When createOffDuty is true, the off-duty event is added first and its result is
        // discarded, so callers only get the remark's history. When it is false, only the remark
        // is added.
        if (createOffDuty) {
            DriverOffDutyEvent(
                userSession,
                factory.applicationScope,
                vbusData,
                eventTime,
                factory.vbusConnectionChangedEvents,
                factory.vbusChangedEvents
            ).addEvent()
        }
        return StateOfEmergencyRemarkEvent(
            userSession,
            factory.applicationScope,
            vbusData,
            eventTime,
            reason,
            factory.vbusConnectionChangedEvents,
            factory.vbusChangedEvents
        ).addEvent()
    }
}
