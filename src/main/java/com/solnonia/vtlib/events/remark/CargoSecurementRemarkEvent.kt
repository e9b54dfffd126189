/*
 * Records a cargo inspection remark with the fixed note Inspected Cargo and a location, optionally
 * attaching a manually entered odometer reading. makeBuilder extends the base builder. addEvent
 * wraps the base insertion so that, for background accounts, the stored history is also pushed to
 * DriverEvents.
 */
package com.solnonia.vtlib.events.remark

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hosrules.model.CargoSecurement
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.stream.DriverEvents
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class CargoSecurementRemarkEvent(
    userSession: UserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: RDateTime,
    location: String,
    private val odometer: Double,
    private val odometerSrc: OdometerSource,
    private val driverEvents: DriverEvents,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : RemarkEvent(
    userSession = userSession,
    applicationScope = applicationScope,
    vbusData = vbusData,
    note = "Inspected Cargo",
    location = location,
    eventTime = eventTime,
    eventType = CargoSecurement,
    vbusConnectionChangedEvents = vbusConnectionChangedEvents,
    vbusChangedEvents = vbusChangedEvents
) {

    /**
     * The odometer value and its source are written only when the source is Manual. For any other
     * source, the reading passed in is ignored and the base builder's output is left as is.
     */
    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        val builder = super.makeBuilder(eventType)

        if (odometerSrc == OdometerSource.Manual)
            builder.odometerKm(odometer).odometerSource(odometerSrc)

        return builder
    }

    /**
     * Returns the base result unchanged, including null. Publishing happens only after the
     * insertion and receives that possibly null result.
     */
    override suspend fun addEvent(): IDriverHistory? {
        val history = super.addEvent()
        if (userSession.isBackgroundAccount)
            driverEvents.publishCargoSecurementEvent(history)
        return history
    }

    companion object
}
