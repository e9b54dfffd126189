package com.solnonia.drivertraq.dialogs

import com.solnonia.vtlib.services.service_position.EldPos
import kotlinx.coroutines.CoroutineScope

// Reverse-geocodes the ELD position and shows the resulting address in the remark location field.
internal class AddRemarkDialogOnCreateDialogClosure6(
    private val eldPos: EldPos,
    private val dialog: AddRemarkDialog
) : suspend (CoroutineScope) -> Unit {

    /**
     * Runs as a suspend block, so the reverse-geocode lookup does not block the caller; the
     * address is stored on the dialog before being copied into the field.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        dialog.location = eldPos.getELDReverseGeocode(dialog.userSession).fullAddress

        dialog.driverOptionRemarkLocationEt.setText(dialog.location)
    }
}
