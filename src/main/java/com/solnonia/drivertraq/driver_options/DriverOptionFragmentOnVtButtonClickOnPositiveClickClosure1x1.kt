/*
 * Coroutine body that creates a sleeper berth pairing enabled remark event from the fragment's
 * user session and the captured VbusData.
 */
package com.solnonia.drivertraq.driver_options

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope

internal class DriverOptionFragmentOnVtButtonClickOnPositiveClickClosure1x1(
    private val eventFactory: EventFactory,
    private val fragment: DriverOptionFragment,
    private val vbusData: VbusData
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope is not read, and the event is stamped when the coroutine runs rather than when it
     * was built.
     */
    override suspend fun invoke(scope: CoroutineScope) {

        // Records that sleeper berth pairing was turned on.
        eventFactory.createSleeperBerthPairingEnabledRemarkEvent(
            fragment.userSession,
            vbusData,
            RDateTime.now()
        )
    }
}
