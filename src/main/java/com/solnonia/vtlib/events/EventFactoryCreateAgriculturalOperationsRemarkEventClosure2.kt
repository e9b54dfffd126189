package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.driver.DriverOffDutyEvent
import com.solnonia.vtlib.events.remark.AgriculturalOperationsRemarkEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope

/**
 * Used to create an agricultural operations remark event.
 *
 * @param createOffDuty -- Boolean value. If true, an off duty event is created prior to the remark
 * event.
 * @param eventTime -- The time to assign to the event.
 * @param reason -- The reason to create the event.
 *
 */
internal class EventFactoryCreateAgriculturalOperationsRemarkEventClosure2(
    private val createOffDuty: Boolean,
    private val userSession: UserSession,
    private val eventFactory: EventFactory,
    private val vbusData: VbusData,
    private val eventTime: RDateTime,
    private val reason: String
) : suspend (CoroutineScope) -> IDriverHistory? {

    /**
     * Adds up to two events in order, an optional off duty event first and then the remark, and
     * returns only the history from the remark's addEvent.
     */
    override suspend fun invoke(scope: CoroutineScope): IDriverHistory? {

        // The off duty event must be added before the remark, so that the remark is recorded after
        // the driver is already off duty at the same eventTime.
        if (createOffDuty) {
            val offDutyEvent = DriverOffDutyEvent(
                userSession, eventFactory.applicationScope, vbusData, eventTime,
                eventFactory.vbusConnectionChangedEvents,
                eventFactory.vbusChangedEvents
            )
            // The history returned here is discarded; the caller only sees the result of adding
            // the remark below.
            offDutyEvent.addEvent()
        }

        val event = AgriculturalOperationsRemarkEvent(
            userSession, eventFactory.applicationScope, vbusData, eventTime, reason,
            eventFactory.vbusConnectionChangedEvents,
            eventFactory.vbusChangedEvents
        )
        // The reason is passed through as given, so an empty string still produces a remark event.
        return event.addEvent()
    }
}
