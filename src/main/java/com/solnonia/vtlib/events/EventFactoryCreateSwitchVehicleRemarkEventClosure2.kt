/*
 * Wraps the creation of a vehicle switch remark in a suspending block that returns the
 * IDriverHistory? from addEvent. It reads applicationScope and both vbus event sources from
 * factory.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.remark.SwitchVehicleRemarkEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope

internal class EventFactoryCreateSwitchVehicleRemarkEventClosure2 internal constructor(
    private val userSession: UserSession,
    private val factory: EventFactory,
    private val vbusData: VbusData,
    private val previousVehicle: IAsset?,
    private val newVehicle: IAsset
) : suspend (CoroutineScope) -> IDriverHistory? {

    /**
     * previousVehicle may be null and is passed through as is. The time is taken from
     * RDateTime.now() when invoke runs, not when the block is built.
     */
    override suspend fun invoke(scope: CoroutineScope): IDriverHistory? {
        return SwitchVehicleRemarkEvent(
            userSession,
            factory.applicationScope,
            vbusData,
            RDateTime.now(),
            previousVehicle,
            newVehicle,
            factory.vbusConnectionChangedEvents,
            factory.vbusChangedEvents
        ).addEvent()
    }
}
