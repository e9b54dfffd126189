/*
 * Suspend block for the positive click of the off-road confirmation that records an off-road
 * remark for the captured vehicle bus data.
 */
package com.solnonia.drivertraq.dialogs

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope

internal class TimeRemainingClocksDialogShowOffRoadConfirmationDialogOnPositiveClickClosure1x2(
    private val dialog: TimeRemainingClocksDialog,
    private val vbusData: VbusData
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The timestamp comes from the moment the block runs, and the event uses the dialog's
        // current user session.
        dialog.eventFactory.createOffRoadRemarkEvent(dialog.userSession, vbusData, RDateTime.now())
    }
}
