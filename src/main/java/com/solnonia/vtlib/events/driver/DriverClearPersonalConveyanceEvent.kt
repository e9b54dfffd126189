/*
 * Records the driver ending personal conveyance. The built record points back, through
 * relatedUuid, to the most recent active PersonalConveyance record and carries the note given at
 * construction. Before the record is added, a device preference for this user session is set to
 * restart the personal conveyance core.
 */
package com.solnonia.vtlib.events.driver

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.model.ClearPC
import com.solnonia.hosrules.model.PersonalConveyance
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class DriverClearPersonalConveyanceEvent(
    userSession: UserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: RDateTime,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>,
    private var note: String
) : AbstractDriverEvent(userSession, applicationScope, vbusData, eventTime, vbusConnectionChangedEvents, vbusChangedEvents) {
    override val eventType: REventType = ClearPC

    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        // This is null when no active PersonalConveyance record exists, and the builder then
        // receives a null relatedUuid.
        val relatedUuid = findRelatedUuid(PersonalConveyance)

        return super.makeBuilder(eventType)
            .relatedUuid(relatedUuid)
            .note(note)
    }

    override suspend fun addEvent(): IDriverHistory? {
        // The flag is set before super.addEvent runs, and nothing here clears it, so it stays set
        // even if the base call returns null.
        devicePrefs.setRestartPersonalConveyanceCore(userSession, true)

        return super.addEvent()
    }
}
