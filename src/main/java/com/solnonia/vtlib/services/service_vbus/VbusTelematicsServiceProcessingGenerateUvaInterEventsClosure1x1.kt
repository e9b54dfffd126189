/*
 * Records one historical intermediate event for the unidentified driver session at a fixed time.
 * It uses the initial vbus data and the default position, not any live reading.
 */
package com.solnonia.vtlib.services.service_vbus

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.services.service_position.EldPos
import kotlinx.coroutines.CoroutineScope

internal class VbusTelematicsServiceProcessingGenerateUvaInterEventsClosure1x1(
    private val processing: VbusTelematicsServiceProcessing,
    private val unidentifiedDriver: UserSession,
    private val timestamp: RDateTime
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The factory's return value is not kept, and the coroutine scope passed in is not used.
        processing.eventFactory.createHistoricalIntermediateEvent(
            unidentifiedDriver,
            VbusData.INITAL_VBUS_DATA,
            timestamp,
            EldPos.getDefaultEldPos(processing.dispatcherProvider)
        )
    }
}
