/*
 * Creates an automatic power event of the given type at a fixed event time. The session, vbus data
 * and asset database helper are taken from the processing object as they stand when the coroutine
 * runs.
 */
package com.solnonia.vtlib.services.service_vbus

import com.solnonia.hosrules.model.Power
import com.solnonia.hosrules.time.RDateTime
import kotlinx.coroutines.CoroutineScope

internal class VbusTelematicsServiceProcessingSetupEngineStateStreamSubClosure1x2(
    private val processing: VbusTelematicsServiceProcessing,
    private val eventType: Power,
    private val eventTime: RDateTime
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        processing.eventFactory.createAutoPowerEvent(
            processing.userSession,
            eventType,
            processing.vbusData,
            processing.assetDbHelper,
            eventTime
        )
    }
}
