/*
 * Creates an automatic power event of the given type at a fixed time for the session passed in at
 * construction. The vbus data and asset database helper are read from the processing object only
 * when the coroutine runs.
 */
package com.solnonia.vtlib.services.service_vbus

import com.solnonia.hosrules.model.Power
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.UserSession
import kotlinx.coroutines.CoroutineScope

internal class VbusTelematicsServiceProcessingSetupEngineStateStreamSubClosure1x3x1(
    private val processing: VbusTelematicsServiceProcessing,
    private val session: UserSession,
    private val eventType: Power,
    private val eventTime: RDateTime
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        processing.eventFactory.createAutoPowerEvent(session, eventType, processing.vbusData, processing.assetDbHelper, eventTime)
    }
}
