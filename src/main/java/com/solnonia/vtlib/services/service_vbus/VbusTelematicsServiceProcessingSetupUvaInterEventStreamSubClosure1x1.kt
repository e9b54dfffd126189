/*
 * Inserts one unassigned intermediate event through the DAO, on the IO dispatcher. The row holds
 * engine hours, the GPS time read as UTC, latitude, longitude and total distance converted from
 * miles to km, and a null distance stays null. generateUvaInterEvents later reads these rows to
 * find the one nearest each target time.
 */
package com.solnonia.vtlib.services.service_vbus

import com.dorderix.ultra.telematics.common.event.UnassignedIntermediateEvent
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RTimeZone
import com.solnonia.vtlib.model.impl.UnassignedInterEvent
import com.solnonia.vtlib.util.extensions.milesToKm
import kotlinx.coroutines.CoroutineScope

/**
 * Insert an intermediate log into the database.
 */
internal class VbusTelematicsServiceProcessingSetupUvaInterEventStreamSubClosure1x1(
    private val processing: VbusTelematicsServiceProcessing,
    private val intermediateEvent: UnassignedIntermediateEvent
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        processing.unassignedInterEventDao.insert(
            UnassignedInterEvent(
                intermediateEvent.totalEngineHours,
                RDateTime(intermediateEvent.gpsDatetime, RTimeZone.UTC.id),
                intermediateEvent.latitude,
                intermediateEvent.longitude,
                intermediateEvent.totalVehicleDistance?.milesToKm()
            )
        )
    }
}
