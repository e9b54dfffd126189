/*
 * Wraps one suspend call in a function object. The call has the dialog's eventFactory create a
 * driver-clear-personal-conveyance event from the dialog's userSession, the captured vbusData and
 * the current time.
 */
package com.solnonia.drivertraq.dialogs

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope

internal class SwitchEquipmentDialogShowEndPersonalConveyanceConfirmDialogOnPositiveClickClosure1x1(
        private val dialog: SwitchEquipmentDialog,
        private val vbusData: VbusData
) : suspend (CoroutineScope) -> Unit {

    /**
     * The timestamp is taken when invoke runs, not when this object is constructed.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        dialog.eventFactory.createDriverClearPersonalConveyanceEvent(
                dialog.userSession,
                vbusData,
                RDateTime.now()
        )
    }
}
