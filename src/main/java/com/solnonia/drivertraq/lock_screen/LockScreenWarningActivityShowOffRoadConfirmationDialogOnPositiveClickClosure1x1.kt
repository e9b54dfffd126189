/*
 * Writes an on-road remark event through the activity's event factory, passing the activity's user
 * session and the VbusData captured when the closure was built.
 */
package com.solnonia.drivertraq.lock_screen

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope

/**
 *
 * Remark: On Road event writer.
 */
internal class LockScreenWarningActivityShowOffRoadConfirmationDialogOnPositiveClickClosure1x1(
    private val activity: LockScreenWarningActivity,
    private val vbusData: VbusData
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The timestamp is taken when the closure runs rather than when it is built, so a delayed
        // launch records the later time.
        activity.eventFactory.createOnRoadRemarkEvent(activity.userSession, vbusData, RDateTime.now())
    }
}
