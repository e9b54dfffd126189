/*
 * Runs as a suspending block inside a coroutine scope and turns one selected operating zone into
 * one event through the presenter's event factory. Each branch passes the same three inputs: the
 * presenter's user session, the vehicle bus data held in the current value of vbusChangedEvents,
 * and the time at the moment of the call.
 */
package com.solnonia.drivertraq.dialogs.country_cycle_selector_dialog

import com.solnonia.hosrules.model.CanNorthZone
import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.model.MexZone
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.model.USAZone
import com.solnonia.hosrules.time.RDateTime
import kotlinx.coroutines.CoroutineScope

// Records an operating zone event matching the selected zone.
internal class ZoneCycleSelectorPresenterSaveSelectionsAndRecalcRulesClosure(
    private val operatingZone: ROperatingZone,
    private val presenter: ZoneCycleSelectorPresenter,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Zones are compared by equality in a fixed order; a zone equal to none of the four
        // creates no event, and the block just returns.
        if (operatingZone == USAZone) {
            presenter.eventFactory.createOperatingZoneUSAEvent(
                presenter.userSession,
                presenter.vbusChangedEvents.value.vbusData,
                RDateTime.now(),
            )
        } else if (operatingZone == CanSouthZone) {
            presenter.eventFactory.createOperatingZoneCanSouthEvent(
                presenter.userSession,
                presenter.vbusChangedEvents.value.vbusData,
                RDateTime.now(),
            )
        } else if (operatingZone == CanNorthZone) {
            presenter.eventFactory.createOperatingZoneCanNorthEvent(
                presenter.userSession,
                presenter.vbusChangedEvents.value.vbusData,
                RDateTime.now(),
            )
        } else if (operatingZone == MexZone) {
            presenter.eventFactory.createOperatingZoneMexEvent(
                presenter.userSession,
                presenter.vbusChangedEvents.value.vbusData,
                RDateTime.now(),
            )
        }
    }
}
