/*
 * Tracks the agricultural operations HOS exception in a driver's history list. It works out the
 * spans where the exception applies, subtracts them from durations, and ends the exception at a
 * later duty status change. getAgriculturalOperationInterval scans active records in list order:
 * an add remark opens an interval, and a removal or duty status change closes it. Clearing first
 * finds an end time in the session's hosList. It then moves an existing removal record, or
 * launches creation of a new one, and finally drops the exception from the daily, syncs
 * preferences for the current day and asks for a recalculation.
 */
package com.solnonia.hos.util

import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.isCurrentDay
import com.solnonia.hosrules.extensions.findHistoryBegin
import com.solnonia.hosrules.extensions.findHistoryEnd
import com.solnonia.hosrules.extensions.isAgriculturalOperations
import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.model.AddedException
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.model.isActive
import com.solnonia.hosrules.model.isNotActive
import com.solnonia.hosrules.model.Remark
import com.solnonia.hosrules.model.RemovedException
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RInterval
import com.solnonia.vtlib.events.EldEventActions
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.DriverDailyUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

object AgriculturalOperationsUtil {

    /**
     * @return List of intervals where an agricultural operations exception was added until the first duty status change or agricultural exception removal.
     */
    fun getAgriculturalOperationInterval(hosList: List<IDriverHistory>): List<RInterval> {
        val agricultureIntervals = mutableListOf<RInterval>()

        // A null value means no interval is open, so the check below decides whether a record
        // opens or closes one.
        var intervalStart: RDateTime? = null
        hosList.forEach { history ->
            if (history.recordStatus != RecordStatus.Active) return@forEach

            // An add while an interval is already open does not restart it; it falls through to
            // the closing check instead.
            if (isAddAgriculturalException(history) && intervalStart == null) {
                intervalStart = history.eventTime
            }

            // Checked only when the record did not open an interval, so a record that both adds the
            // exception and is a duty status change opens an interval without closing it.
            else if (intervalStart != null && (isRemoveAgriculturalException(history) || history.eventType.isDutyStatusType())) {
                // For example, an add at 08:00 followed by a duty status change at 10:30 yields
                // the interval 08:00 to 10:30.
                agricultureIntervals.add(RInterval(intervalStart!!, history.eventTime))
                intervalStart = null
            }
        }

        // An interval still open after the last record runs to MAX_DATE_TIME, so later overlap
        // checks treat it as open-ended.
        if (intervalStart != null) {
            agricultureIntervals.add(RInterval(intervalStart!!, DateTimeUtil.MAX_DATE_TIME))
        }

        return agricultureIntervals
    }

    /**
     * Returns the duration of [intervalToShorten] that is not covered by the agricultural spans of [history].
     */
    fun adjustDurationForAgricultureException(history: IDriverHistory, intervalToShorten: RInterval): RDuration {
        // History that is not marked as an agriculture exception keeps its full duration.
        if (!history.isAgricultureException) return intervalToShorten.toRDuration()

        val agricultureSpans = history.agricultureSpans
        // A single span covering the whole interval means nothing is left, so the overlap sum is
        // skipped.
        if (agricultureSpans.any { it.contains(intervalToShorten) }) return RDuration.ZERO

        // For example, 10:00 to 12:00 with spans 09:00 to 10:30 and 11:30 to 13:00 overlaps 30
        // plus 30 minutes, which leaves one hour.
        return intervalToShorten
            .toRDuration()
            .minus(
                agricultureSpans.fold(RDuration.ZERO) { agSpanDuration, span ->
                    agSpanDuration + (span.overlap(intervalToShorten)?.toRDuration() ?: RDuration.ZERO)
                }
            )
    }

    /**
     * Both tests must pass: the note starts with "Added" and names the agricultural exception, and
     * the event is a Remark, an AddedException or an agricultural operations event.
     */
    private fun isAddAgriculturalException(history: IDriverHistory): Boolean {
        val remark = history.note

        val noteIsFromAgricultureAddition =
            remark.startsWith("Added") && remark.contains(RHosException.Agricultural.toString())
        val typeIsSupported =
            history.eventType == Remark || history.eventType == AddedException || history.eventType.isAgriculturalOperations()
        return noteIsFromAgricultureAddition && typeIsSupported
    }

    /**
     * This mirrors the add test with "Removed", but an agricultural operations event type does not
     * qualify here.
     */
    fun isRemoveAgriculturalException(history: IDriverHistory): Boolean {
        val remark = history.note

        val noteIsFromAgricultureRemoval =
            remark.startsWith("Removed") && remark.contains(RHosException.Agricultural.toString())
        val typeIsSupported = history.eventType == Remark || history.eventType == RemovedException
        return noteIsFromAgricultureRemoval && typeIsSupported
    }

    fun clearAgOperationOnNextDutyStatus(
        userSession: UserSession,
        agTimestamp: RDateTime,
        daily: IDriverDaily,
        driverDailyUtil: DriverDailyUtil,
        eldEventActions: EldEventActions,
        eventFactory: EventFactory,
        syncHelper: SyncHelper,
        vbusChangedEvents: StateFlow<VbusChangedEvent>,
        applicationScope: CoroutineScope,
    ) {
        // Nothing is cleared when no later duty status change is found, or when a removal already
        // sits at that instant.
        getAgOperationEndTime(userSession, agTimestamp)?.let { endTime ->
            clearAgOperationAt(
                userSession,
                endTime,
                daily,
                driverDailyUtil,
                eldEventActions,
                eventFactory,
                syncHelper,
                vbusChangedEvents,
                applicationScope,
            )
        }
    }

    fun clearAgOperationAt(
        userSession: UserSession,
        agOperationEndTime: RDateTime,
        daily: IDriverDaily,
        driverDailyUtil: DriverDailyUtil,
        eldEventActions: EldEventActions,
        eventFactory: EventFactory,
        syncHelper: SyncHelper,
        vbusChangedEvents: StateFlow<VbusChangedEvent>,
        applicationScope: CoroutineScope,
    ) {
        // The vehicle bus snapshot is read once, before the coroutine below can run.
        val vbusData = vbusChangedEvents.value.vbusData

        val agExceptionHistory = findAgException(userSession.rHosAlg.hosList, agOperationEndTime)
        // The removal lands one millisecond before the end time, so it comes before the duty
        // status change at that instant.
        val endTime = agOperationEndTime.minusMillis(1)
        if (agExceptionHistory == null) {
            // The remark is created asynchronously, and the daily update below does not wait for
            // it.
            applicationScope.launch {
                eventFactory.createRemovedExceptionRemarkEvent(
                    userSession,
                    vbusData,
                    endTime,
                    setOf(RHosException.Agricultural)
                )
            }
        } else {
            // The found removal record is moved in place to the new time and then persisted.
            agExceptionHistory.eventTime = endTime

            eldEventActions.updateHistory(userSession, agExceptionHistory)
        }

        val exceptions = daily.exceptions.toMutableList()
        // If the daily did not list the exception, the method stops here, but the history change
        // above has already been made.
        if (!exceptions.remove(RHosException.Agricultural)) return

        daily.exceptions = exceptions.toSet()
        driverDailyUtil.updateDaily(userSession, daily)
        // User preferences only mirror the exceptions of the current day, so only that day
        // triggers a preference sync.
        if (daily.isCurrentDay) {
            userSession.userPrefs.hosExceptions = daily.exceptions
            syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)
        }
        // Recalculation starts at the beginning of the daily's day so every result from that day
        // reflects the removed exception.
        userSession.hosAlgUpdateManager.recalcAfterPreferenceChanges(daily.toStartOfDay())
    }

    /**
     * Finds the last active agricultural exception removal after the last active agricultural operations event
     * before [agOperationEndTime].
     */
    private fun findAgException(
        hosList: List<IDriverHistory>,
        agOperationEndTime: RDateTime,
    ): IDriverHistory? {
        var lastAgIndex = -1
        // The backward walk starts at the index findHistoryEnd gives for the end time and stops at
        // the first match.
        for (i in hosList.findHistoryEnd(agOperationEndTime).first downTo 0) {
            val history = hosList[i]
            if (history.eventType.isAgriculturalOperations() && !history.recordStatus.isNotActive() && history.eventTime < agOperationEndTime) {
                lastAgIndex = i
                break
            }
        }

        // When no agricultural event is found, lastAgIndex stays -1 and the whole list is searched
        // for the removal.
        return hosList
            .slice(lastAgIndex + 1 until hosList.size)
            .filter { it.recordStatus.isActive() }
            .lastOrNull { isRemoveAgriculturalException(it) }
    }

    /**
     * Returns the time of the first non-agricultural duty status change after [time], or null if there is none
     * or an agricultural exception removal shares its timestamp.
     */
    private fun getAgOperationEndTime(userSession: UserSession, time: RDateTime): RDateTime? {
        val hosList = userSession.rHosAlg.hosList

        var result: RDateTime? = null
        for (i in hosList.findHistoryBegin(time).first ..< hosList.size) {
            val history = hosList[i]

            // Records at or before the start time and inactive records are ignored, and only later
            // active ones count.
            if (history.eventTime <= time || history.recordStatus.isNotActive()) continue

            // Only the first non-agricultural duty status change is kept; later ones go to the
            // removal check.
            if (result == null && history.eventType.isDutyStatusType() && !history.eventType.isAgriculturalOperations()) {
                result = history.eventTime
            } else if ((history.eventType == Remark || history.eventType == RemovedException)
                && (history.note.startsWith("Removed") && history.note.contains(RHosException.Agricultural.toString()))
            ) {
                // A removal with exactly the same timestamp as the chosen change means the
                // exception already ends there, so null is returned.
                if (result?.isEqual(history.eventTime) == true) return null
            }
        }

        return result
    }
}
