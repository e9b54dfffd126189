/*
 * Records a carrier-information-changed remark. Callers supply only the session, vbus data, event
 * time and factory. The note text and event type are fixed here. Invoking the instance builds a
 * RemarkEvent with those values and returns its addEvent result.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.model.CarrierInformationChanged
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.remark.RemarkEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope

/**
 * There is no note parameter, so every remark created through this class carries the same text.
 */
internal class EventFactoryCreateCarrierInformationChangedRemarkEventClosure2(
    private val userSession: UserSession,
    private val eventFactory: EventFactory,
    private val vbusData: VbusData,
    private val eventTime: RDateTime
) : suspend (CoroutineScope) -> IDriverHistory? {

    override suspend fun invoke(scope: CoroutineScope): IDriverHistory? {
        // The literal note and CarrierInformationChanged are paired here, so changing one without
        // the other would produce a remark whose text and type disagree.
        return RemarkEvent(
            userSession = userSession,
            applicationScope = eventFactory.applicationScope,
            vbusData = vbusData,
            note = "Carrier Information Changed",
            eventTime = eventTime,
            eventType = CarrierInformationChanged,
            vbusConnectionChangedEvents = eventFactory.vbusConnectionChangedEvents,
            vbusChangedEvents = eventFactory.vbusChangedEvents
        ).addEvent()
    }
}
