/*
 * Records the end of a toll-road stretch as a remark event, built by the activity's event factory
 * from its user session and the captured VbusData.
 */
package com.solnonia.drivertraq.lock_screen

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope

/**
 *
 * Remark: End Toll Road event writer.
 */
internal class LockScreenWarningActivityShowTollRoadConfirmationDialogOnPositiveClickClosure1x1(
    private val activity: LockScreenWarningActivity,
    private val vbusData: VbusData
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The time stamped on the event is the moment this block runs, which can lag behind the
        // confirming click if the launch is delayed.
        activity.eventFactory.createTollRoadEndRemarkEvent(activity.userSession, vbusData, RDateTime.now())
    }
}
