/*
 * Records a driver yard-move event. startTransition gathers a snapshot: the latest vehicle bus
 * data held by the StateFlow, a location name from the ELD position, and the current time. It then
 * hands them to the event factory in a coroutine on the application-wide scope.
 */
package com.solnonia.vtlib.activities.switch_yard_move_activity

import androidx.lifecycle.ViewModel
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

internal class SwitchYardMovesViewModel(
    private val appComp: ApplicationComponent,
    private val applicationState: ApplicationState,
    private val applicationScope: CoroutineScope,
    private val eventFactory: EventFactory,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>
) : ViewModel() {

    /**
     * Every input is read synchronously on the calling thread, so the event reflects the state at
     * the moment of the tap.
     */
    fun startTransition(userSession: UserSession) {
        // Reads the latest value held by the StateFlow.
        val vbus = vbusChangedEvents.value.vbusData
        val eldPos = applicationState.eldPos
        val devicePrefs = appComp.devicePrefs
        val useHighRes = appComp.accountPropertyUtil.useHighResolutionLocations
        val hs = userSession.rHosAlg.currentDutyStatusEvent
        // The personal-conveyance flag of the current duty status is passed on to the
        // location-name lookup.
        val isPc = hs.isPersonalConveyance

        val loc = eldPos.getLocName(devicePrefs, userSession, useHighRes, isPc)
        // The time is captured before the coroutine launches, so any delay in scheduling does not
        // shift the event time.
        val time = RDateTime.now()

        publishYardMoveEvent(vbus, loc, time, userSession)
    }

    private fun publishYardMoveEvent(vbus: VbusData, loc: String, time: RDateTime, userSession: UserSession) {
        // Uses the injected application scope rather than the ViewModel's own scope, so clearing
        // this ViewModel does not cancel event creation.
        applicationScope.launch {
            eventFactory.createDriverYardMovesEvent(userSession, vbus, time, loc)
        }
    }
}
