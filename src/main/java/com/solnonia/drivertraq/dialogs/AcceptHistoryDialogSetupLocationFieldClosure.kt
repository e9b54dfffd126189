/*
 * Suspend function that takes a coroutine scope, reverse-geocodes the position for the dialog's
 * session, stores the full address on the dialog and shows it in its location field.
 */
package com.solnonia.drivertraq.dialogs

import com.solnonia.vtlib.services.service_position.EldPos

import kotlinx.coroutines.CoroutineScope

internal class AcceptHistoryDialogSetupLocationFieldClosure(
    private val eldPos: EldPos,
    private val dialog: AcceptHistoryDialog,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val geocode = eldPos.getELDReverseGeocode(dialog.userSession)
        dialog.location = geocode.fullAddress
        dialog.binding.locationET.setText(dialog.location)
    }
}
