package com.solnonia.vtlib.events

import com.solnonia.vtlib.services.service_position.EldPos
import kotlinx.coroutines.CoroutineScope

// Resolves the full address of the given position by reverse geocoding it for the event's user session.
internal class AbstractEventMakeBuilderLocationNameClosure(
    private val eldPos: EldPos,
    private val event: AbstractEvent
) : suspend (CoroutineScope) -> String {
    /**
     * The scope parameter is not used; the lookup runs in the caller's coroutine, so cancelling
     * that coroutine cancels the geocode call.
     */
    override suspend operator fun invoke(scope: CoroutineScope): String {
        // The result is the full address text of the reverse geocode, resolved against the event's
        // user session.
        val address = eldPos.getELDReverseGeocode(event.userSession).fullAddress
        return address
    }
}
