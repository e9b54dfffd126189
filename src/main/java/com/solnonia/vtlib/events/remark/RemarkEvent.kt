/*
 * Base for remark entries in the driver history: it carries an optional note, location, regulation
 * mode and record origin into the builder. Subclasses extend makeBuilder by calling it first and
 * then adding or overriding fields.
 */
package com.solnonia.vtlib.events.remark

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.driver.AbstractDriverEvent
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

@Suppress("LeakingThis")
open class RemarkEvent(
    userSession: UserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    private val note: String = "",
    private val location: String? = "",
    eventTime: RDateTime,
    private val regMode: RegulationMode? = null,
    private val recordOrigin: RecordOrigin? = null,
    override val eventType: REventType,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>,
) : AbstractDriverEvent(
    userSession,
    applicationScope,
    vbusData,
    eventTime,
    vbusConnectionChangedEvents,
    vbusChangedEvents
) {

    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        val h = super.makeBuilder(eventType)
            .note(note)
        // Null, empty or whitespace-only locations are skipped, leaving whatever the parent
        // builder holds; the same holds for a null regMode or recordOrigin below.
        if (!location.isNullOrBlank()) {
            h.location(location)
        }
        if (regMode != null) {
            h.regulationMode(regMode)
        }
        if (recordOrigin != null) {
            h.recordOrigin(recordOrigin)
        }
        return h
    }

    /**
     * Left empty, so storing a remark runs no compliance checks on it, for this class and for each
     * subclass shown.
     */
    override fun runComplianceTests(h: IDriverHistory) {}

    companion object
}
