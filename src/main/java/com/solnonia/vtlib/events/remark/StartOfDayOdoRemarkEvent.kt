/*
 * Records an automatic remark that holds the start-of-day odometer reading. The note is built
 * once, at construction, from vbusData.odometerKm. It shows that value in kilometres and,
 * converted with HosGlobals.KM_TO_MILES, in miles. makeBuilder keeps the base builder and only
 * marks the record's origin as automatic.
 */
package com.solnonia.vtlib.events.remark

import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.StartOfDayOdo
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * String.format formats each figure with two decimals and uses the default locale, so the decimal
 * separator may be a comma.
 */
class StartOfDayOdoRemarkEvent(
    userSession: UserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: RDateTime,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : RemarkEvent(
    userSession = userSession,
    applicationScope = applicationScope,
    vbusData = vbusData,
    note = String.format(
        "Start of day odometer: %.2fkm/%.2fmi",
        vbusData.odometerKm,
        vbusData.odometerKm * HosGlobals.KM_TO_MILES
    ),
    eventTime = eventTime,
    eventType = StartOfDayOdo,
    vbusConnectionChangedEvents = vbusConnectionChangedEvents,
    vbusChangedEvents = vbusChangedEvents
) {

    /**
     * The base builder is returned unchanged except for recordOrigin, which is set to
     * RecordOrigin.Auto.
     */
    protected override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        return super.makeBuilder(eventType)
            .recordOrigin(RecordOrigin.Auto)
    }

    companion object
}
