/*
 * Represents a driver history event requested through the HOS integration. It passes the session,
 * scope, vehicle bus data and time to AbstractDriverEvent, and adds the request's edit reason,
 * note and location to every history record that makeBuilder builds.
 */
package com.solnonia.hos_integration.events

import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.driver.AbstractDriverEvent
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * Driver event created from a third party HOS integration request.
 */
class HosIntegrationEvent(
    private val editReasonCode: String,
    private val note: String,
    eventTime: RDateTime,
    eventType: REventType,
    private val location: String,
    userSession: UserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractDriverEvent(userSession, applicationScope, vbusData, eventTime, vbusConnectionChangedEvents, vbusChangedEvents) {

    /**
     * Declared without an initializer and assigned once in the init block from the constructor
     * argument.
     */
    override val eventType: REventType

    /**
     * The eventType parameter, not the property, goes to the base builder; eventTime below is the
     * inherited member, since a plain constructor parameter is not visible inside a method.
     */
    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        return super.makeBuilder(eventType)
            .editReason(editReasonCode)
            .eventTime(eventTime)
            .location(location)
            .note(note)
    }

    init {
        this.eventType = eventType
    }
}
