/*
 * Records a remark when the driver's hours-of-service cycle changes. The note names the old and
 * new cycle labels. makeBuilder attaches a JSON payload built from the new cycle plus the cargo
 * type and exceptions read from userPrefs, and marks the record's origin as automatic. Only
 * newCycle is kept as a field, because oldCycle is needed just once, for the note.
 */
package com.solnonia.vtlib.events.remark

import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hosrules.model.CycleChanged
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class CycleChangedRemarkEvent(
    userSession: UserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: RDateTime,
    oldCycle: RCycle,
    private val newCycle: RCycle,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : RemarkEvent(
    userSession = userSession,
    applicationScope = applicationScope,
    vbusData = vbusData,
    note = String.format(
        "Cycle changed from %s to %s",
        oldCycle.label,
        newCycle.label
    ),
    eventTime = eventTime,
    eventType = CycleChanged,
    vbusConnectionChangedEvents = vbusConnectionChangedEvents,
    vbusChangedEvents = vbusChangedEvents
) {

    /**
     * userPrefs is read when the builder is made, not when the event is constructed, so the cargo
     * and exceptions reflect the preferences at that moment.
     */
    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        val data = CycleChangedEventTypeSpecificData(
            hosCycle = newCycle,
            cargoType = userPrefs.cargo,
            exceptions = userPrefs.hosExceptions
        )
        return super.makeBuilder(eventType)
            .recordOrigin(RecordOrigin.Auto)
            .eventTypeSpecificData(Json.encodeToString(data))
    }

    /**
     * Encoded with the default Json instance, so property names become the keys, giving
     * {"hosCycle":…,"cargoType":…,"exceptions":[…]}, with the set written as an array. Renaming a
     * property changes the stored payload.
     */
    @Serializable
    data class CycleChangedEventTypeSpecificData(
        val hosCycle: RCycle,
        val cargoType: RCargo,
        val exceptions: Set<RHosException>
    ) {
        companion object
    }

    companion object
}
