package com.solnonia.drivertraq.dialogs

import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope

// Records a remark event for the change from the old cycle to the new one.
internal class AddExceptionDialogValidateOilFieldOperationExceptionOnPositiveClickClosure1x1(
    private val dialog: AddExceptionDialog,
    private val vbusData: VbusData,
    private val oldCycle: RCycle,
    private val newCycle: RCycle
) : suspend (CoroutineScope) -> Unit {
    /**
     * Runs as a coroutine body; the scope argument goes unused and only supplies the suspend
     * context.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // The remark is stamped with the time of the click, not any time held in vbusData, and
        // records both the old and new cycle.
        dialog.eventFactory.createCycleChangedRemarkEvent(dialog.userSession, vbusData, RDateTime.now(), oldCycle, newCycle)
    }
}
