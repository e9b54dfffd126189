/*
 * Records a driver remark that unlisted trailers were attached or detached, reusing RemarkEvent's
 * shared setup with the SwitchUnlistedTrailer event type. makeBuilder extends the parent's builder
 * in three ways. It adds a readable note listing the trailer names. It adds a JSON array holding
 * each trailer's name and license plate. It marks the record as driver-originated.
 */
package com.solnonia.vtlib.events.remark

import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.SwitchUnlistedTrailer
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UnlistedTrailer
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.encodeToString

class SwitchUnlistedTrailerRemarkEvent(
    userSession: UserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: RDateTime,
    private val trailers: List<UnlistedTrailer>,
    private val isAttachTrailer: Boolean,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : RemarkEvent(
    userSession = userSession,
    applicationScope = applicationScope,
    vbusData = vbusData,
    eventTime = eventTime,
    eventType = SwitchUnlistedTrailer,
    vbusConnectionChangedEvents = vbusConnectionChangedEvents,
    vbusChangedEvents = vbusChangedEvents
) {

    /**
     * Calls the parent first so the base fields are set before the note, the type-specific data
     * and the origin are layered on top; the builder returned is the one recordOrigin hands back.
     */
    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        val builder = super.makeBuilder(eventType)

        val trailerNames = trailers.joinToString(", ") { it.name }
        // Example: attaching trailers named A and B gives "Attached Trailer(s) A, B"; an empty
        // list leaves only the prefix and a trailing space.
        val note = if(isAttachTrailer) "Attached Trailer(s) $trailerNames" else "Detached Trailer(s) $trailerNames"
        builder.note(note)

        val specificData = trailers.map {
            SwitchUnlistedTrailerEventTypeSpecificData(
                name = it.name,
                license = it.licensePlate
            )
        }

        // Produces a JSON array such as [{"name":"A","license":"X1"}], and [] for an empty trailer
        // list; private constructor properties are still serialized.
        val json = Json.encodeToString(specificData)
        builder.setEventTypeSpecificData(json)
        return builder.recordOrigin(RecordOrigin.Driver)
    }

    @Serializable
    data class SwitchUnlistedTrailerEventTypeSpecificData(
        private val name: String,
        private val license: String
    )
}
