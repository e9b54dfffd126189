/*
 * Suspend block for the positive click of the toll-road confirmation that records a toll-road end
 * remark for the captured vehicle bus data.
 */
package com.solnonia.drivertraq.dialogs

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope

internal class TimeRemainingClocksDialogShowTollRoadConfirmationDialogOnPositiveClickClosure1x1(
    private val dialog: TimeRemainingClocksDialog,
    private val vbusData: VbusData
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The factory, session and timestamp are all resolved when the block runs, not when the
        // click handler builds it.
        dialog.eventFactory.createTollRoadEndRemarkEvent(dialog.userSession, vbusData, RDateTime.now())
    }
}
