/*
 * Writes an off-road remark event through the activity's event factory, using the activity's user
 * session and the VbusData captured when the closure was built.
 */
package com.solnonia.drivertraq.lock_screen

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope

/**
 *
 * Remark: Off Road event writer.
 */
internal class LockScreenWarningActivityShowOffRoadConfirmationDialogOnPositiveClickClosure1x2(
    private val activity: LockScreenWarningActivity,
    private val vbusData: VbusData
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // RDateTime.now() is read at invocation, so the event carries the time the block actually
        // runs, not the time it was built.
        activity.eventFactory.createOffRoadRemarkEvent(activity.userSession, vbusData, RDateTime.now())
    }
}
