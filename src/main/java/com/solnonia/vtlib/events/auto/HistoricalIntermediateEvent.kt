/*
 * Builds an Inter driver history entry and leaves recording to AbstractAutoEvent. The entry's GPS
 * source, coordinates and location name come from the EldPos given at construction, and the
 * shipment manifest is added. Unlike the power events, the type is fixed and does not depend on
 * duty status.
 */
package com.solnonia.vtlib.events.auto

import com.solnonia.hosrules.model.Inter
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.services.service_position.EldPos
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class HistoricalIntermediateEvent(
    userSession: UserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: RDateTime,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>,
    private val eldPos: EldPos,
) : AbstractAutoEvent(
    userSession, vbusData, eventTime, applicationScope, vbusConnectionChangedEvents, vbusChangedEvents
) {

    /**
     * The location name uses the account's high-resolution-location setting, with the last
     * getLocName argument fixed to false.
     */
    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        return super.makeBuilder(eventType)
            .shippingDocsManifestNo(userPrefs.shipmentDocsManifest)
            .gpsSource(eldPos.gpsSource)
            .latitude(eldPos.latitude)
            .longitude(eldPos.longitude)
            .location(eldPos.getLocName(devicePrefs, userSession, accountPropertyUtil.useHighResolutionLocations, false))
    }

    /**
     * Stored once at construction, not recomputed per read like the power events' getters.
     */
    override val eventType: REventType = Inter
}
