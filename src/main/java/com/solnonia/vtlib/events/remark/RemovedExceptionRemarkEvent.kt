/*
 * Records a remark event listing the exceptions that were removed, and can trigger a follow-up
 * off-duty event. The constructor builds the remark text from the exception set and passes
 * everything else to RemarkEvent. addEvent first lets the base class store the record, then checks
 * the set.
 */
package com.solnonia.vtlib.events.remark

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.RemovedException
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * The remark text is "Removed " followed by each exception's string form, comma-separated; a
 * two-element set gives "Removed X, Y".
 */
class RemovedExceptionRemarkEvent(
    userSession: UserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: RDateTime,
    private val removedExceptions: Set<RHosException>,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>,
) : RemarkEvent(
        userSession,
        applicationScope,
        vbusData,
        removedExceptions.joinToString(prefix = "Removed ", separator = ", "),
        eventTime = eventTime,
        eventType = RemovedException,
        vbusConnectionChangedEvents = vbusConnectionChangedEvents,
        vbusChangedEvents = vbusChangedEvents,
    ) {
    /**
     * Marks the record as automatically originated and stamps its modification time when it is
     * built, not at eventTime.
     */
    override fun makeBuilder(eventType: REventType): DriverHistory.Builder =
        super.makeBuilder(eventType)
            .modifiedAt(RDateTime.now())
            .recordOrigin(RecordOrigin.Auto)

    /**
     * The base result is returned right away; the off-duty event is launched asynchronously, so it
     * may complete after this returns.
     */
    override suspend fun addEvent(): IDriverHistory? {
        val history = super.addEvent()

        // Removing one of these exceptions puts the driver back off duty
        if (removedExceptions.contains(RHosException.Agricultural) || removedExceptions.contains(RHosException.StateOfEmergency)) {
            applicationScope.launch { eventFactory.createDriverOffDutyEvent(userSession, vbusData, eventTime = eventTime) }
        }

        return history
    }

    companion object
}
