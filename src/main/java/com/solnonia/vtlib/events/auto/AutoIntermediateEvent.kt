/*
 * Defines an automatic intermediate log event. Both its type and whether it is written depend on
 * the current duty status, country and HOS exceptions, read fresh on each call. addEvent writes
 * nothing and returns null under a state-of-emergency exception, or for personal conveyance in
 * Canada. Otherwise it defers to the base class, and its builder also carries the shipment
 * manifest number.
 */
package com.solnonia.vtlib.events.auto

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.extensions.isStateOfEmergency
import com.solnonia.hosrules.model.Inter
import com.solnonia.hosrules.model.InterRP
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class AutoIntermediateEvent constructor(
    userSession: UserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: RDateTime,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractAutoEvent(userSession, vbusData, eventTime, applicationScope, vbusConnectionChangedEvents, vbusChangedEvents) {

    /**
     * This getter runs on every access. Personal conveyance outside Canada gives InterRP, and
     * every other case gives Inter. For example, personal conveyance in Canada would give Inter,
     * but addEvent skips that case anyway.
     */
    override val eventType: REventType
        get() {
            return if (rHosAlg.currentDutyStatusEvent.isPersonalConveyance && !userPrefs.country.isCanada())
                InterRP
            else
                Inter
        }

    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        return super.makeBuilder(eventType)
            .shippingDocsManifestNo(userPrefs.shipmentDocsManifest)
    }

    override suspend fun addEvent(): IDriverHistory? {
        val currentDutyStatusEvent = rHosAlg.currentDutyStatusEvent

        // A null return here means the event was deliberately not recorded. super.addEvent is
        // never reached in that case.
        if (userPrefs.hosExceptions.isStateOfEmergency() || (currentDutyStatusEvent.isPersonalConveyance && userPrefs.country.isCanada())) {
            return null
        }

        return super.addEvent()
    }
}
