/*
 * Records a driver status change whose type, coordinates, odometer and edit details all come from
 * the caller, unlike the sibling events, which fix their type. makeBuilder starts from the
 * AbstractDriverEvent builder and adds the requester's full name, a state looked up from the
 * coordinates, and every constructor field. An edit time is added only for driver edits.
 */
package com.solnonia.vtlib.events.driver

import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class DriverManualEvent(
    userSession: UserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>,

    private val driverEdited: Boolean,
    override val eventType: REventType,
    private val editReason: String,
    private val latitude: Double,
    private val longitude: Double,
    private val location: String,
    private val note: String,
    private val note2: List<String>,
    private val odometerKm: Double,
    private val odometerSource: OdometerSource?,
    eventTime: RDateTime

) : AbstractDriverEvent(
    userSession, applicationScope, vbusData, eventTime, vbusConnectionChangedEvents, vbusChangedEvents
) {

    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        val requestedByName = userUtils.getFullName(userPrefs.userServerId)
        // The state comes only from latitude and longitude, so the location string has no effect
        // on it.
        val state = stateBoundariesUtil.getState(latitude, longitude)

        val builder = super.makeBuilder(eventType)
            .changeRequestedByName(requestedByName)
            .isDriverEdited(driverEdited)
            .editReason(editReason)
            .state(state)
            .latitude(latitude)
            .longitude(longitude)
            .location(location)
            .note(note)
            .note2(note2)
            .odometerKm(odometerKm)
            .odometerSource(odometerSource)

        // Reads back the flag set by isDriverEdited just above, so editTime is stamped only for
        // driver edits. The stamp is the clock at build time, which can differ from eventTime.
        if (builder.driverEdited) {
            builder.editTime(RDateTime.now())
        }

        return builder
    }

}
