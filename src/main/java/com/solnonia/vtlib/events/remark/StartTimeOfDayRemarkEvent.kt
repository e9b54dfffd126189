/*
 * Builds a driver-origin remark whose note is the StartTimeOfDay name followed by the new time,
 * and whose event-type-specific data holds that time as JSON. makeBuilder adds both the origin and
 * the JSON on top of the base RemarkEvent builder.
 */
package com.solnonia.vtlib.events.remark

import com.google.gson.GsonBuilder
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.StartTimeOfDay
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.gson.serializer.RLocalTimeSerializer
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * Remark recording a new start time of day; the time is kept in the record's data so that
 * accepting the record on another device applies it there (see EldEventActions).
 */
class StartTimeOfDayRemarkEvent(
    userSession: UserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: RDateTime,
    private val startTimeOfDay: RLocalTime,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : RemarkEvent(
    userSession = userSession,
    applicationScope = applicationScope,
    vbusData = vbusData,
    note = "${StartTimeOfDay.strName} $startTimeOfDay",
    eventTime = eventTime,
    eventType = StartTimeOfDay,
    vbusConnectionChangedEvents = vbusConnectionChangedEvents,
    vbusChangedEvents = vbusChangedEvents
) {

    /**
     * A new Gson is built on every call. Gson names JSON keys after fields by default, so the key
     * is startTimeOfDay, and renaming that property changes the stored data that readers expect.
     */
    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        // Written with the same Gson adapter EldEventActions reads it back with.
        val json = GsonBuilder()
            .registerTypeAdapter(RLocalTime::class.java, RLocalTimeSerializer())
            .create()
            .toJson(StartTimeOfDayEventTypeSpecificData(startTimeOfDay))
        return super.makeBuilder(eventType)
            .recordOrigin(RecordOrigin.Driver)
            .eventTypeSpecificData(json)
    }

    /**
     * Serialized with RLocalTimeSerializer for its single field, so the time's text form in the
     * JSON comes from that serializer rather than from RLocalTime itself.
     */
    data class StartTimeOfDayEventTypeSpecificData(val startTimeOfDay: RLocalTime)
}
