/*
 * Defines an automatic Driving event. Its builder carries the inherited Auto origin and note plus
 * a caller-supplied note2 list.
 */
package com.solnonia.vtlib.events.auto

import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class AutoDrivingEvent constructor(
    userSession: UserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: RDateTime,
    private val note2: List<String>,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractAutoEvent(userSession, vbusData, eventTime, applicationScope, vbusConnectionChangedEvents, vbusChangedEvents) {

    /**
     * The type is fixed at construction, unlike AutoIntermediateEvent's type, which is recomputed
     * on every read.
     */
    override val eventType: REventType = Driving

    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        // The base builder is made first, so the Auto origin and note are already set when note2
        // is added. The same builder is then returned.
        val builder = super.makeBuilder(eventType)
        builder.note2(note2)
        return builder
    }
}
