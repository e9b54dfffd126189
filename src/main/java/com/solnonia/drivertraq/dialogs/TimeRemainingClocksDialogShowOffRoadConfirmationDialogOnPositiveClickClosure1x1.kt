/*
 * Suspend block for the positive click of the off-road confirmation that records an on-road remark
 * for the captured vehicle bus data.
 */
package com.solnonia.drivertraq.dialogs

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope

internal class TimeRemainingClocksDialogShowOffRoadConfirmationDialogOnPositiveClickClosure1x1(
    private val dialog: TimeRemainingClocksDialog,
    private val vbusData: VbusData
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The dialog's factory and session are read when the block runs, and the timestamp is
        // taken then rather than when the block is built.
        dialog.eventFactory.createOnRoadRemarkEvent(dialog.userSession, vbusData, RDateTime.now())
    }
}
