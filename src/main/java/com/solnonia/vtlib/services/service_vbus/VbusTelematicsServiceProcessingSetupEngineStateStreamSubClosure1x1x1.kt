/*
 * Creates an automatic power event of the given type for the supplied session, stamped with the
 * time the coroutine runs rather than when this object was built. The processing object's vbus
 * data and asset database helper are also read at that moment.
 */
package com.solnonia.vtlib.services.service_vbus

import android.util.Log
import com.solnonia.hosrules.model.Power
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.util.extensions.TAG
import kotlinx.coroutines.CoroutineScope

internal class VbusTelematicsServiceProcessingSetupEngineStateStreamSubClosure1x1x1(
    private val processing: VbusTelematicsServiceProcessing,
    private val session: UserSession,
    private val eventType: Power
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        processing.eventFactory.createAutoPowerEvent(
            session,
            eventType,
            processing.vbusData,
            processing.assetDbHelper,
            RDateTime.now()
        ).also {
            // The created event is logged at error level under the scope's tag, then discarded.
            Log.e(scope.TAG, it.toString())
        }
    }
}
