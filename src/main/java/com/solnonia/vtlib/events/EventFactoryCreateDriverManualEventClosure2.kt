/*
 * Holds every field of one manual duty-status entry, captured at construction, as a suspend
 * function object. On invoke it builds a DriverManualEvent from those fields plus the
 * EventFactory's applicationScope and two vbus change sources, then returns the result of
 * addEvent. Co-drivers are not handled here, so only the given session receives the entry.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.driver.DriverManualEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope

internal class EventFactoryCreateDriverManualEventClosure2(
    private val userSession: UserSession,
    private val eventFactory: EventFactory,
    private val vbusData: VbusData,
    private val driverEdited: Boolean,
    private val eventType: REventType,
    private val editReason: String,
    private val latitude: Double,
    private val longitude: Double,
    private val location: String?,
    private val note: String?,
    private val note2: List<String>,
    private val odometerKm: Double,
    private val odometerSource: OdometerSource?,
    private val eventTime: RDateTime
) : suspend (CoroutineScope) -> IDriverHistory? {

    override suspend fun invoke(scope: CoroutineScope): IDriverHistory? {
        // location and note are nullable in this class, but orEmpty turns a null into an empty
        // string before the event sees them. note2, odometerKm and a possibly null odometerSource
        // are passed through as given. All arguments are positional, so their order must match the
        // constructor.
        val driverManualEvent = DriverManualEvent(
            userSession,
            eventFactory.applicationScope,
            vbusData,
            eventFactory.vbusConnectionChangedEvents,
            eventFactory.vbusChangedEvents,
            driverEdited,
            eventType,
            editReason,
            latitude,
            longitude,
            location.orEmpty(),
            note.orEmpty(),
            note2,
            odometerKm,
            odometerSource,
            eventTime
        )

        return driverManualEvent.addEvent()
    }
}
