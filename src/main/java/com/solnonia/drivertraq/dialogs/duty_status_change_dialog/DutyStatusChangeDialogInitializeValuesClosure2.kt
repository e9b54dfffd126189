package com.solnonia.drivertraq.dialogs.duty_status_change_dialog

import com.solnonia.vtlib.services.service_position.EldPos
import kotlinx.coroutines.CoroutineScope

// Fills the location field with the reverse geocoded address of the position.
internal class DutyStatusChangeDialogInitializeValuesClosure2(
    private val eldPos: EldPos,
    private val dialog: DutyStatusChangeDialog,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Runs as a coroutine because the reverse geocode lookup is suspending; the model is updated
     * before the text field so both hold the same address.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        dialog.model.location = eldPos.getELDReverseGeocode(dialog.userSession).fullAddress
        dialog.binding.locationET.setText(dialog.model.location)
    }
}
