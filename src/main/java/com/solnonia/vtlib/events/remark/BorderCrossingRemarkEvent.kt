/*
 * Records a remark when the vehicle moves from one state or province into another. The constructor
 * turns both RStateCountry values into the note text and passes it to RemarkEvent with the
 * BorderCrossing type. makeBuilder then marks the resulting record's origin as automatic.
 */
package com.solnonia.vtlib.events.remark

import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hosrules.model.BorderCrossing
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * The note puts the new location first, so a move from Michigan, US to Ontario, CA reads Crossed
 * into Ontario, CA from Michigan, US. Each part is the stateName or country as rendered by %s.
 */
class BorderCrossingRemarkEvent(
    userSession: UserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: RDateTime,
    newStateCounty: RStateCountry,
    previousStateCountry: RStateCountry,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : RemarkEvent(
    userSession = userSession,
    applicationScope = applicationScope,
    vbusData = vbusData,
    note = String.format(
        "Crossed into %s, %s from %s, %s",
        newStateCounty.stateName,
        newStateCounty.country,
        previousStateCountry.stateName,
        previousStateCountry.country
    ),
    eventTime = eventTime,
    eventType = BorderCrossing,
    vbusConnectionChangedEvents = vbusConnectionChangedEvents,
    vbusChangedEvents = vbusChangedEvents
) {
    /**
     * RecordOrigin.Auto is applied on top of whatever the base builder already holds.
     */
    override fun makeBuilder(eventType: REventType): DriverHistory.Builder =
        super.makeBuilder(eventType).recordOrigin(RecordOrigin.Auto)

    companion object
}
