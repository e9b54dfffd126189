/*
 * Records one historical intermediate event for the unidentified driver session, using a given
 * vbus data sample and time. The position is built from that sample when it carries coordinates.
 */
package com.solnonia.vtlib.services.service_vbus

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.services.service_position.EldPos
import com.solnonia.vtlib.services.service_position.GpsFix
import kotlinx.coroutines.CoroutineScope

internal class VbusTelematicsServiceProcessingGenerateUvaInterEventsClosure1x2x1(
    private val data: VbusData,
    private val processing: VbusTelematicsServiceProcessing,
    private val unidentifiedDriver: UserSession,
    private val timestamp: RDateTime
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Use the recorded position when the vbus data has coordinates, otherwise the default one
        val eldPos = when {
            // Latitude and longitude must both be non-null. A sample that has only one of them
            // falls back to the default position. The fix is wrapped with 0.0, false and null for
            // the remaining position fields.
            data.latitude != null && data.longitude != null -> EldPos(
                GpsFix.fromVbusData(
                    data,
                ), 0.0, false, null, processing.dispatcherProvider
            )

            else -> EldPos.getDefaultEldPos(processing.dispatcherProvider)
        }

        processing.eventFactory.createHistoricalIntermediateEvent(unidentifiedDriver, data, timestamp, eldPos)
    }
}
