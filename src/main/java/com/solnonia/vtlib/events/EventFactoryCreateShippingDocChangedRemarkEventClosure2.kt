/*
 * Holds the inputs for a shipping document change remark and builds it only when invoked as a
 * suspend function of a CoroutineScope. Besides the session, vbus data and time, it also carries
 * the driver daily, a DriverDailyUtil and the shipping doc list. All of these go to
 * ShippingDocChangedRemarkEvent together with the factory's applicationScope and vbus event
 * sources.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.remark.ShippingDoc
import com.solnonia.vtlib.events.remark.ShippingDocChangedRemarkEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.util.DriverDailyUtil
import kotlinx.coroutines.CoroutineScope

internal class EventFactoryCreateShippingDocChangedRemarkEventClosure2(
    private val userSession: UserSession,
    private val eventFactory: EventFactory,
    private val vbusData: VbusData,
    private val eventTime: RDateTime,
    private val driverdaily: IDriverDaily,
    private val driverDailyUtil: DriverDailyUtil,
    private val shippingDocs: List<ShippingDoc>
) : suspend (CoroutineScope) -> IDriverHistory? {

    /**
     * The list is passed as given, so its order and an empty list reach the event unchanged. The
     * result is whatever addEvent returns, possibly null.
     */
    override suspend fun invoke(scope: CoroutineScope): IDriverHistory? {
        return ShippingDocChangedRemarkEvent(
            userSession,
            eventFactory.applicationScope,
            vbusData,
            eventTime,
            driverdaily,
            driverDailyUtil,
            shippingDocs,
            eventFactory.vbusConnectionChangedEvents,
            eventFactory.vbusChangedEvents
        ).addEvent()
    }
}
