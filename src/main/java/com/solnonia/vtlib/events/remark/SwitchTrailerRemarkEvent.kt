/*
 * Records a trailer attach or detach as a remark event of the SwitchTrailer type. The session,
 * scope, vehicle bus data and both vehicle bus flows go to RemarkEvent unchanged, and the trailer
 * details are added only when the record builder is made.
 */
package com.solnonia.vtlib.events.remark

import com.solnonia.hos.model.IAsset
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.SwitchTrailer
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * Remark for attaching or detaching trailers from the equipment list; isAttachTrailer picks the
 * note wording and the record lists the trailers' names.
 */
class SwitchTrailerRemarkEvent(
    userSession: UserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: RDateTime,
    private val trailers: List<IAsset>,
    private val isAttachTrailer: Boolean,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : RemarkEvent(
    userSession = userSession,
    applicationScope = applicationScope,
    vbusData = vbusData,
    eventTime = eventTime,
    eventType = SwitchTrailer,
    vbusConnectionChangedEvents = vbusConnectionChangedEvents,
    vbusChangedEvents = vbusChangedEvents
) {

    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        // Names are joined in list order with a comma and a space. For example, trailers named A
        // and B give "A, B" and the note "Attached Trailer(s) A, B".
        val trailerNames = trailers.joinToString(", ") { it.name }
        val note = if (isAttachTrailer) "Attached Trailer(s) $trailerNames" else "Detached Trailer(s) $trailerNames"
        // The note and trailer numbers are set after the base builder is made, so they win over
        // any value the base builder gave those fields.
        return super.makeBuilder(eventType)
            .note(note)
            .trailerNumbers(trailerNames)
    }
}
