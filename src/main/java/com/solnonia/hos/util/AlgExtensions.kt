/*
 * Extension helpers over the history list held by an RHosAlg. They look up records by id or uuid,
 * find gaps such as missing locations, and work out break, shift and cycle reset points and the
 * 30-minute break clock. The uuid lookups rebuild a uuid-to-sorted-set map from hosList on every
 * call. The time-based helpers locate an index with findHistoryBegin or findHistoryEnd and then
 * walk hosList backwards from it, adding the time of consecutive rest records.
 */
package com.solnonia.hos.util

import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.extensions.findHistoryBegin
import com.solnonia.hosrules.extensions.findHistoryEnd
import com.solnonia.hosrules.extensions.isActive
import com.solnonia.hosrules.extensions.isAsphaltBeginBreak
import com.solnonia.hosrules.extensions.isDutyStatus
import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.extensions.isHazMatBeginBreak
import com.solnonia.hosrules.extensions.isInterType
import com.solnonia.hosrules.extensions.isOffDuty
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isOperatingZoneType
import com.solnonia.hosrules.extensions.isPcOrYmType
import com.solnonia.hosrules.extensions.isPersonalConveyance
import com.solnonia.hosrules.extensions.isPowerType
import com.solnonia.hosrules.extensions.isSleeper
import com.solnonia.hosrules.extensions.isWaitingAtSite
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.ClearPC
import com.solnonia.hosrules.model.ClearYM
import com.solnonia.hosrules.model.DiagMissing
import com.solnonia.hosrules.model.DutyStatus
import com.solnonia.hosrules.model.IRDriverHistory
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.model.isActive as isRecordStatusActive
import com.solnonia.hosrules.model.toRCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RInterval
import com.solnonia.hosrules.time.minutes
import com.solnonia.vtlib.compliance_tests.DataRecordingComplianceTestTypes
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper

import java.util.HashMap
import java.util.SortedSet
import java.util.TreeSet
import java.util.UUID

/**
 * Builds a new map on each call, so every uuid lookup costs a full pass over hosList.
 */
private fun RHosAlg<IDriverHistory>.getHosMap() = hosList.popUuidToHistorySetMap()

fun RHosAlg<IDriverHistory>.getFirstValidDriverHistory() = hosList.getFirstValidDriverHistory()

/**
 * If no record is Active this returns the first record, and an empty hosList makes that index
 * throw.
 */
fun RHosAlg<IDriverHistory>.getLastActiveHos() = hosList.getLastActiveHos() as IDriverHistory

fun RHosAlg<IDriverHistory>.getMissingLocationHistories() = hosList.getMissingLocationHistories()

/** Property form of [getMissingLocationHistories], as some callers use it. */
val RHosAlg<IDriverHistory>.missingLocationHistories: List<IDriverHistory>
    /**
     * The JvmName keeps this getter's JVM signature apart from the extension function of the same
     * name and receiver, which would otherwise clash.
     */
    @JvmName("missingLocationHistoriesOf") get() = getMissingLocationHistories()

fun RHosAlg<IDriverHistory>.getNextViolation(): RDriverViolation? {
    return currentDutyStatusEvent.nextViolation
}

fun RHosAlg<IDriverHistory>.getLastActiveHosInter(): IDriverHistory? {
    return hosList.reversed().firstOrNull {
        it.recordStatus == RecordStatus.Active && it.eventType.isInterType
    }
}

/**
 * The "Break" note check is case-sensitive and applies only to off-duty or sleeper statuses. The
 * hazmat and asphalt begin-break events count on their own.
 */
fun RHosAlg<IDriverHistory>.isOnBreak(): Boolean {
    val ds = currentDutyStatusEvent
    val eventType = currentDutyStatusEvent.eventType
    val currentlyOnOffDutyOrSbBreak = (ds.eventType.isOffDutyType || ds.eventType.isSleeper)
            && ds.note.contains("Break")
    val currentlyOnHazMatBreak = eventType.isHazMatBeginBreak
    val currentlyOnAsphaltBreak = eventType.isAsphaltBeginBreak
    return currentlyOnOffDutyOrSbBreak || currentlyOnHazMatBreak || currentlyOnAsphaltBreak
}

/**
 * Searching from the end means a later record wins when ids repeat.
 */
fun RHosAlg<IDriverHistory>.getHistoryById(id: Long): IDriverHistory? {
    return this.hosList.reversed().firstOrNull { it.id == id }
}

/**
 * A null uuid finds nothing, because records without a uuid are never put in the map. The list
 * comes out latest validBeginTime first, with the higher id first on ties.
 */
fun RHosAlg<IDriverHistory>.getHistoryByUuid(uuid: UUID?): List<IDriverHistory> {
    return this.getHosMap()[uuid]?.toList() ?: emptyList()
}

/**
 * Reversing the descending set gives ascending order, so this picks the Active record with the
 * earliest validBeginTime, and the lower id on ties.
 */
fun RHosAlg<IDriverHistory>.getActiveParentHistory(driverHistory: IDriverHistory): IDriverHistory? {
    return this.getHistoryByUuid(driverHistory.uuid).reversed().firstOrNull { it.recordStatus.isRecordStatusActive() }
}

/**
 * True when another record sharing the uuid has a higher id than the given one.
 */
fun RHosAlg<IDriverHistory>.isChildHistory(driverHistory: IDriverHistory): Boolean {
    return this.getHistoryByUuid(driverHistory.uuid).reversed().any { it.id > driverHistory.id }
}

/**
 * Results come out in reverse list order. A record qualifies only if it is active, has one of the
 * listed event types and has an empty location.
 */
private fun List<IDriverHistory>.getMissingLocationHistories(): List<IDriverHistory> {
    return this.reversed().mapNotNull { driverHistory ->
        val type = driverHistory.eventType

        driverHistory.takeIf { it.isActive() }
            ?.takeIf { type.isDutyStatus || type.isInterType || type.isPcOrYmType || type.isPowerType || type.isOperatingZoneType }
            ?.takeIf { it.location.isEmpty() }
    }
}

/**
 * Keeps active missing-data malfunctions for the driver whose begin time falls inside the interval
 * and whose description, ignoring case, names the Location data element.
 */
fun getPreviousMissDiag(targetInterval: RInterval, eldMalfunctionDbHelper: EldMalfunctionDbHelper, driverId: Long): MutableList<EldMalfunction> {
    return eldMalfunctionDbHelper.getActiveMalfunctions(driverId, DiagMissing).filter { malfunction ->
        targetInterval.contains(malfunction.beginTimestamp) &&
                malfunction.description.equals("Missing: ${DataRecordingComplianceTestTypes.MissingDataElements.Location.name}", ignoreCase = true)
    }.toMutableList()
}

/**
 * Skips leading records whose eventTime is not after EPOCH.
 */
private fun List<IDriverHistory>.getFirstValidDriverHistory(): IDriverHistory? {
    return this.firstOrNull { it.eventTime > RDateTime.EPOCH }
}

private fun List<IDriverHistory>.popUuidToHistorySetMap(): Map<UUID, SortedSet<IDriverHistory>> {
    val map = HashMap<UUID, SortedSet<IDriverHistory>>()

    this.forEach { history ->

        val set = map[history.uuid]

        if (set == null) {
            // The comparator sorts by validBeginTime descending, then id descending. Two records
            // equal on both compare as 0, so the TreeSet keeps only the first.
            val newSet: SortedSet<IDriverHistory> = TreeSet { l, r ->
                val validTimeComparison: Int = compareValues(r.validBeginTime, l.validBeginTime)

                if (validTimeComparison != 0) {
                    validTimeComparison
                } else {
                    // greater id is earlier
                    r.id.compareTo(l.id)
                }
            }

            newSet.add(history)

            // A record with a null uuid gets a set that is never stored, so it is dropped from the
            // map.
            history.uuid?.let {
                map[it] = newSet
            }

        } else {
            set.add(history)
        }
    }

    return map
}

private fun List<IRDriverHistory>.getLastActiveHos(): IRDriverHistory {
    return this.reversed().firstOrNull { it.recordStatus == RecordStatus.Active } ?: this[0]
}

/**
 * Returns the latest duty-status record at or before the index from findHistoryEnd. It throws if
 * none exists in that range.
 */
fun RHosAlg<IDriverHistory>.findDutyStatusAtRDateTime(timestamp: RDateTime): IDriverHistory {
    val idx = this.hosList.findHistoryEnd(timestamp).first
    return this.hosList.slice(0..idx).reversed().firstOrNull { it.eventType.isDutyStatusType } ?: throw RuntimeException("AlgExtensions: Not Reached")
}

/**
 * True when the rest just before h adds up to at least the break length for the daily cargo and
 * the cycle of the operating zone. For example, with a 30-minute limit, 20 minutes off duty
 * followed by 15 minutes sleeper gives 35 minutes, so the result is true. Rest events themselves
 * are never a compliance point.
 */
fun RHosAlg<IDriverHistory>.isBreakCompPoint(h: IDriverHistory, daily: IDriverDaily): Boolean {
    val et = h.eventType

    if (et.isOffDuty || et.isSleeper || et.isWaitingAtSite || et.isPersonalConveyance || h.isPersonalConveyance || h.isAgricultureException) {
        return false
    }

    val breakComp = RDriveLimits
        .getDriveLimits(daily.cargo, daily.getCycle(operatingZone.toRCountry())).breakLength
    var offDutyTime = RDuration.ZERO

    // Starts one record before the record found for h's time, so h itself is not counted.
    var indx = this.hosList.findHistoryBegin(h.eventTime).first - 1

    while (indx >= 0) {
        val hos = this.hosList[indx--]

        // Zero-length and inactive records are skipped without ending the walk. The first active
        // non-rest record stops it.
        if (hos.calcDuration().isEqual(RDuration.ZERO) || hos.recordStatus != RecordStatus.Active) {
            continue
        }

        if (hos.eventType.isOffDuty || hos.eventType.isSleeper || hos.eventType.isWaitingAtSite) {
            offDutyTime = offDutyTime.plus(RDuration(hos.eventTime, hos.endTimestamp))
        } else {
            break
        }
    }

    return !offDutyTime.isShorterThan(breakComp)
}

/**
 * Same backward walk as isBreakCompPoint, but only off-duty-type records count. The limit is the
 * shift reset limit, which takes this algorithm as its input.
 */
fun RHosAlg<IDriverHistory>.isShiftCompPoint(
    h: IDriverHistory,
    daily: IDriverDaily
): Boolean {
    val et = h.eventType

    if (et.isOffDuty || et.isSleeper || et.isWaitingAtSite || et.isPersonalConveyance || h.isPersonalConveyance || h.isAgricultureException) {
        return false
    }

    val shiftComp = RDriveLimits
        .getDriveLimits(daily.cargo, daily.getCycle(operatingZone.toRCountry())).getShiftResetLimit(this)
    var offDutyTime = RDuration.ZERO
    var indx = this.hosList.findHistoryBegin(h.eventTime).first - 1

    while (indx >= 0) {
        val hos = this.hosList[indx--]

        if (hos.calcDuration().isEqual(RDuration.ZERO) || hos.recordStatus != RecordStatus.Active) {
            continue
        }

        if (hos.eventType.isOffDutyType) {
            offDutyTime = offDutyTime.plus(RDuration(hos.eventTime, hos.endTimestamp))
        } else {
            break
        }
    }

    return !offDutyTime.isShorterThan(shiftComp)
}

/**
 * Takes its limit from h's own calculated cycle and the algorithm's exceptions rather than the
 * daily cycle. The rest time comes from calcOffDutyTime, which starts at the record found for h's
 * time and also counts personal conveyance.
 */
fun RHosAlg<IDriverHistory>.isCycleCompPoint(
    h: IDriverHistory,
    daily: IDriverDaily
): Boolean {
    val et = h.eventType

    if (et.isOffDutyType || h.isPersonalConveyance || h.isAgricultureException) {
        return false
    }

    val cycleComp = RDriveLimits
        .getDriveLimits(daily.cargo, h.driverCalc.cycle).getCycleResetLimit(this.exceptions)
    return !calcOffDutyTime(h.eventTime).isShorterThan(cycleComp)
}

/**
 * Other records sharing the uuid that are not Active. The argument is excluded by identity, not by
 * equality.
 */
fun RHosAlg<IDriverHistory>.getInactiveSubHistory(driverHistory: IDriverHistory): List<IDriverHistory> {
    return this.getHistoryByUuid(driverHistory.uuid).filter { it.recordStatus != RecordStatus.Active && it !== driverHistory }
}

/**
 * Walks PC and YM records from newest to oldest and returns the latest record of the given type.
 * It returns null if the matching clear event (ClearPC for personal conveyance, otherwise ClearYM)
 * comes first. For example, with the sequence PC, ClearPC, the result is null.
 */
fun RHosAlg<IDriverHistory>.getLastPuYmEvent(puYmEventType: REventType): IDriverHistory? {
    var result: IDriverHistory? = null
    val clearEventType = if (puYmEventType.isPersonalConveyance) ClearPC else ClearYM
    val histories = this.hosList.filter { it.eventType.isPcOrYmType }

    if (histories.isNotEmpty()) {
        var indx = histories.size - 1

        while (indx >= 0) {
            val hos = histories[indx--]

            if (hos.eventType == puYmEventType) {
                result = hos
                break
            }

            if (hos.eventType == clearEventType) {
                break
            }
        }
    }

    return result
}

fun RHosAlg<IDriverHistory>.calcBreakTimeOffDuty(instant: RDateTime): RClock {
    val breakLimit = 30.minutes

    var idx = this.hosList.findHistoryBegin(instant).first
    var hos = this.hosList[idx]

    // Steps back to the nearest record that is a calculation type.
    while (!hos.isCalculationType) hos = this.hosList[--idx]

    if ((hos.eventType.isOffDutyType || hos.eventType.isSleeper || hos.isPersonalConveyance || hos.isAgricultureException)
        && hos.note.contains("Break")
    ) {
        // When the current record is a break, the walk back is narrowed by the filter and the
        // takeWhile closures. Of the records they pass, the earliest one is kept, or the current
        // record if none pass. That record decides only whether the agriculture span path is used.
        hos = this.hosList
            .slice(idx downTo 0)
            .asSequence()
            .filter(AlgExtensionsCalcBreakTimeOffDutyFirstOffDutyClosure)
            .takeWhile(AlgExtensionsCalcBreakTimeOffDutyFirstOffDutyClosure2)
            .lastOrNull() ?: hos
    } else {
        // When the record is not a break, the full 30 minutes are still left.
        return RClock(RDrivingRuleType.BREAK_DRIVE_HOURS, instant, breakLimit, breakLimit)
    }

    val accumulated = if (hos.isAgricultureException) {
        RDuration(hos.agricultureSpans.last().start, instant)
    } else {
        calcOffDutyTime(instant)
    }

    // The remaining time is the limit minus the accumulated rest. For example, 12 minutes of
    // accumulated rest leaves 18 minutes.
    return RClock(
        drivingRuleType = RDrivingRuleType.BREAK_DRIVE_HOURS,
        instant = instant,
        limit = breakLimit,
        left = breakLimit.minus(accumulated)
    )
}

/**
 * Sums the rest just before the instant, starting at the record found for it. Zero-length,
 * inactive and non-DutyStatus records are skipped. Off-duty, sleeper, waiting-at-site and personal
 * conveyance statuses add calcDuration(instant), and any other duty status stops the walk. For
 * example, sleeper 8h after off duty 2h after driving gives 10h.
 */
fun RHosAlg<IDriverHistory>.calcOffDutyTime(instant: RDateTime): RDuration {
    var offDuty = RDuration.ZERO
    var idx = this.hosList.findHistoryBegin(instant).first

    while (idx >= 0) {
        val hos = this.hosList[idx--]

        if (hos.calcDuration().isEqual(RDuration.ZERO)) {
            continue
        }

        if (hos.recordStatus == RecordStatus.Active) {
            when (hos.eventType) {
                is DutyStatus -> {
                    if (hos.eventType.isOffDuty || hos.eventType.isSleeper || hos.eventType.isWaitingAtSite || hos.eventType.isPersonalConveyance) {
                        offDuty = offDuty.plus(hos.calcDuration(instant))
                    } else {
                        break
                    }
                }
                else -> {}
            }
        }
    }

    return offDuty
}
