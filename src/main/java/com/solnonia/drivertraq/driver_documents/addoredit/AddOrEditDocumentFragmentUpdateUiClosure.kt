/*
 * Fills the fragment's address, city and state fields from a reverse geocode of the given
 * position, run as a suspending coroutine block. The lookup uses the fragment's userSession. If
 * the lookup gives no state, the state is worked out from its coordinates through the fragment's
 * stateBoundariesUtil. The spinner and selectedState change only when one of the two finds a
 * state, so otherwise the earlier choice stays.
 */
package com.solnonia.drivertraq.driver_documents.addoredit

import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.vtlib.services.service_position.EldPos

import kotlinx.coroutines.CoroutineScope

internal class AddOrEditDocumentFragmentUpdateUiClosure(
    private val eldPos: EldPos,
    private val fragment: AddOrEditDocumentFragment
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val reverseGeocodeLocation = eldPos.getELDReverseGeocode(fragment.userSession)

        fragment.addressET.setText(reverseGeocodeLocation.fullAddress)
        fragment.cityET.setText(reverseGeocodeLocation.city)

        // Fall back to the state boundaries when the geocoder gives no state
        val state = reverseGeocodeLocation.state ?: fragment.stateBoundariesUtil.getState(
            reverseGeocodeLocation.latitude,
            reverseGeocodeLocation.longitude
        )
        if (state != null) {
            // The spinner's first entry comes before the states
            fragment.stateSpinner.setSelection(RStateCountry.values().indexOf(state) + 1)
            fragment.selectedState = state
        }
    }
}
