/*
 * Suspend block that reverse-geocodes the ELD position for the dialog's session, stores the full
 * address as the dialog's location and shows it in the location field.
 */
package com.solnonia.drivertraq.dialogs.history_change_dialog

import com.solnonia.vtlib.services.service_position.EldPos

import kotlinx.coroutines.CoroutineScope

internal class HistoryChangeDialogOnCreateDialogClosure5(
        private val eldPos: EldPos,
        private val dialog: HistoryChangeDialog) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        dialog.location = eldPos.getELDReverseGeocode(dialog.userSession).fullAddress
        dialog.locationEt.setText(dialog.location)
    }
}
