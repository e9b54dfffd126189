/*
 * Turns a stored malfunction or diagnostic record into its matching clear event and records it as
 * an automatic driver-history entry. Building the object picks the clear type and, for the power,
 * sync, transfer and unidentified types, changes flags on the user session at that moment. When
 * the event is added, it first closes the record if it is still open and saves it. It then
 * publishes the clear type and the updated record, and only after that hands off to the base
 * class.
 */
package com.solnonia.vtlib.events.malfunction

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.model.DiagMissing
import com.solnonia.hosrules.model.DiagMissingClear
import com.solnonia.hosrules.model.DiagOther
import com.solnonia.hosrules.model.DiagOtherClear
import com.solnonia.hosrules.model.DiagPower
import com.solnonia.hosrules.model.DiagPowerClear
import com.solnonia.hosrules.model.DiagSync
import com.solnonia.hosrules.model.DiagSyncClear
import com.solnonia.hosrules.model.DiagTransfer
import com.solnonia.hosrules.model.DiagTransferClear
import com.solnonia.hosrules.model.DiagUnidentified
import com.solnonia.hosrules.model.DiagUnidentifiedClear
import com.solnonia.hosrules.model.MalDiag
import com.solnonia.hosrules.model.MalOther
import com.solnonia.hosrules.model.MalOtherClear
import com.solnonia.hosrules.model.MalPos
import com.solnonia.hosrules.model.MalPosClear
import com.solnonia.hosrules.model.MalPower
import com.solnonia.hosrules.model.MalPowerClear
import com.solnonia.hosrules.model.MalRecord
import com.solnonia.hosrules.model.MalRecordClear
import com.solnonia.hosrules.model.MalSync
import com.solnonia.hosrules.model.MalSyncClear
import com.solnonia.hosrules.model.MalTime
import com.solnonia.hosrules.model.MalTimeClear
import com.solnonia.hosrules.model.MalTransfer
import com.solnonia.hosrules.model.MalTransferClear
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.compliance_tests.SynchronizationComplianceTest_c
import com.solnonia.vtlib.events.driver.AbstractDriverEvent
import com.solnonia.vtlib.events.stream.DriverEvents
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * The base event time is taken from RDateTime.now() at construction, but makeBuilder overrides the
 * history record's time with one drawn from the malfunction.
 */
class ClearMalfunctionEvent(
    userSession: UserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    private var eldMalfunction: EldMalfunction,
    private val driverEvents: DriverEvents,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractDriverEvent(
    userSession,
    applicationScope,
    vbusData,
    RDateTime.now(),
    vbusConnectionChangedEvents,
    vbusChangedEvents
) {

    /**
     * Evaluated once at construction, so the session side effects below happen even if addEvent is
     * never called; any type outside these twelve throws at construction.
     */
    override val eventType: MalDiag = when (eldMalfunction.eventType) {
        MalOther -> MalOtherClear
        MalPos -> MalPosClear
        MalPower -> {
            // Clearing the power malfunction resets the flag to false, while clearing the power
            // diagnostic below sets it to true; the transfer pair follows the same pattern.
            userSession.isHasClearedPowerComplianceDiagnostic = false
            MalPowerClear
        }
        MalRecord -> MalRecordClear
        MalSync -> {
            // Resets the last sync diagnostic time to the epoch on every sync-malfunction clear.
            userSession.lastSyncDiagnostic = RDateTime.EPOCH
            MalSyncClear
        }
        MalTime -> MalTimeClear
        MalTransfer -> {
            userSession.isHasClearedDataTransferDiagnostic = false
            MalTransferClear
        }
        DiagMissing -> DiagMissingClear
        DiagOther -> DiagOtherClear
        DiagPower -> {
            userSession.isHasClearedPowerComplianceDiagnostic = true
            DiagPowerClear
        }
        DiagSync -> DiagSyncClear
        DiagTransfer -> {
            userSession.isHasClearedDataTransferDiagnostic = true
            DiagTransferClear
        }
        DiagUnidentified -> {
            userSession.isHasClearedUnidentifiedDiagnostic = true
            DiagUnidentifiedClear
        }
        else -> throw Exception("Not Reached")
    }

    /**
     * Only a DiagSyncClear history entry triggers a follow-up check; it is launched in
     * applicationScope, so this returns before the test runs, and every other type does nothing.
     */
    override fun runComplianceTests(h: IDriverHistory) {
        when (h.eventType) {
            DiagSyncClear -> applicationScope.launch {
                SynchronizationComplianceTest_c(
                    applicationScope,
                    userSession,
                    null,
                    eldMalfunctionDbHelper,
                    devicePrefs,
                    syncHelper,
                    vbusConnectionChangedEvents,
                    vbusChangedEvents
                ).executeTest()
            }
            else -> {}
        }
    }

    /**
     * Every clear record is marked automatic, and its time comes from the malfunction rather than
     * the moment the record is built.
     */
    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        val builder = super.makeBuilder(eventType).recordOrigin(RecordOrigin.Auto)
        if (eventType == DiagPowerClear) {
            // A power-diagnostic clear is stamped one second after the malfunction began, e.g.
            // begin 08:15:00 gives 08:15:01, whatever the end time.
            builder.eventTime(eldMalfunction.beginTimestamp.plusSeconds(1))
        } else {
            // For all other types the record uses the malfunction's end time, falling back to the
            // current time if it is still unset.
            builder.eventTime(eldMalfunction.endTimestamp ?: RDateTime.now())
        }
        return builder
    }

    override suspend fun addEvent(): IDriverHistory? {
        // An already closed record is neither restamped nor saved again; only an open one gets an
        // end time and is written back.
        if (eldMalfunction.endTimestamp == null) {
            // The field is reassigned, so makeBuilder and the publisher below read the closed copy
            // with its new end time.
            eldMalfunction = setMalfunctionEndTimestamp()
            eldMalfunctionDbHelper.update(eldMalfunction)
        }
        // Publishing happens before super.addEvent, so listeners see the clear type even if
        // recording the history entry later fails.
        driverEvents.publishMalfunctionEvent(eventType)
        integrationPointsPublisher.publishEldMalfunctionUpdates(eldMalfunction, userSession)
        return super.addEvent()
    }

    /**
     * Returns a new copy instead of changing the current one; DIRTY is set alongside the end time
     * so the change is marked as unsynced.
     */
    private fun setMalfunctionEndTimestamp(): EldMalfunction {
        return EldMalfunction.Builder(eldMalfunction)
            .endTimestamp(RDateTime.now())
            .restState(RestState.DIRTY)
            .build()
    }

}
