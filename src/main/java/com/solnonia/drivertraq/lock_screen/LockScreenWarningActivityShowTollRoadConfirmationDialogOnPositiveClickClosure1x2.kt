/*
 * Records the start of a toll-road stretch as a remark event, built by the activity's event
 * factory from its user session and the captured VbusData.
 */
package com.solnonia.drivertraq.lock_screen

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope

/**
 *
 * Remark: Start Toll Road event writer.
 */
internal class LockScreenWarningActivityShowTollRoadConfirmationDialogOnPositiveClickClosure1x2(
    private val activity: LockScreenWarningActivity,
    private val vbusData: VbusData
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The time comes from RDateTime.now() at run time, so any scheduling delay shifts the
        // recorded begin time later.
        activity.eventFactory.createTollRoadBeginRemarkEvent(activity.userSession, vbusData, RDateTime.now())
    }
}
