/*
 * Collects a cargo securement remark's time, location and odometer reading. When invoked, it
 * builds a CargoSecurementRemarkEvent and returns the addEvent result. Driver events, vbus
 * connection events and vbus change events come from eventFactory at invocation.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.remark.CargoSecurementRemarkEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope

/**
 * location is a plain String. The odometer value and its source are kept as separate fields and
 * passed together.
 */
internal class EventFactoryCreateCargoSecurementRemarkEventClosure2(
    private val userSession: UserSession,
    private val eventFactory: EventFactory,
    private val vbusData: VbusData,
    private val eventTime: RDateTime,
    private val location: String,
    private val odometerKm: Double,
    private val odometerSource: OdometerSource
) : suspend (CoroutineScope) -> IDriverHistory? {

    override suspend fun invoke(scope: CoroutineScope): IDriverHistory? {
        // odometerKm goes to the odometer parameter with no conversion, and odometerSource goes to
        // odometerSrc, so both reach the event exactly as the caller supplied them.
        return CargoSecurementRemarkEvent(
            userSession = userSession,
            applicationScope = eventFactory.applicationScope,
            vbusData = vbusData,
            eventTime = eventTime,
            location = location,
            odometer = odometerKm,
            odometerSrc = odometerSource,
            driverEvents = eventFactory.driverEvents,
            vbusConnectionChangedEvents = eventFactory.vbusConnectionChangedEvents,
            vbusChangedEvents = eventFactory.vbusChangedEvents
        ).addEvent()
    }
}
