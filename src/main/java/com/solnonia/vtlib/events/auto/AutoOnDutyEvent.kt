/*
 * Defines an automatic On Duty event with the fixed type OnDuty. Its builder gets the inherited
 * Auto origin and note plus the caller's note2 list.
 */
package com.solnonia.vtlib.events.auto

import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class AutoOnDutyEvent constructor(
    userSession: UserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: RDateTime,
    private val note2: List<String>,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractAutoEvent(userSession, vbusData, eventTime, applicationScope, vbusConnectionChangedEvents, vbusChangedEvents) {

    override val eventType: REventType = OnDuty

    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        // Calling super first keeps the Auto origin and note. note2 is then added to that same
        // builder before it is returned.
        val builder = super.makeBuilder(eventType)
        builder.note2(note2)
        return builder
    }
}
