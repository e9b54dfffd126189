/*
 * Computes drive, duty and elapsed totals for driver-history events as measured at one fixed
 * instant, and judges whether runs of consecutive events form rest periods for split-sleeper
 * rules. Every event duration comes from calcDuration at the context's instant. The Alaska, Texas
 * and oil-field flags change which event types count toward elapsed time and which long rest
 * period is required. RestPeriodRequirement checks adjacent events against a type restriction and
 * a minimum length. SleeperPairRequirements holds a short and a long requirement plus a required
 * pair total. RestPeriod sums one such run, and RestPeriodCandidate writes per-event totals for it
 * into a caller-supplied map.
 */
package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.algorithm.RHosAlg.DriveDutyElapsed
import com.solnonia.hosrules.extensions.isAgriculturalOperations
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isOnDutyType
import com.solnonia.hosrules.extensions.isSleeper
import com.solnonia.hosrules.extensions.isStateOfEmergency
import com.solnonia.hosrules.extensions.isWaitingAtSite
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.IRDriverHistory
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.hours
import kotlin.collections.IndexedValue

/**
 * Bundles information needed to do HOS calculations relative to a particular instant
 * (yesterday, today, a year ago, etc.).
 */
internal class CalculationContext(
    private val isAlaska: Boolean,
    val isOilField: Boolean,
    private val isTexas: Boolean,
    val instant: RDateTime
) {

    /** Duration of the event as of the instant */
    fun eventDuration(event: IRDriverHistory): RDuration = event.calcDuration(instant)
    fun eventDuration(event: IndexedValue<IRDriverHistory>): RDuration = eventDuration(event.value)
    /**
     * Each total gets either the full event duration or zero, based on the event type. For
     * example, a 2h driving event yields 2h for both drive and duty, because driving also counts
     * as duty.
     */
    fun eventToDriveDutyElapsed(event: IRDriverHistory): DriveDutyElapsed {
        val duration = eventDuration(event)
        return DriveDutyElapsed(
            drive = if (event.eventType.contributesToDrive) duration else RDuration.ZERO,
            duty = if (event.eventType.contributesToDuty) duration else RDuration.ZERO,
            optimisticElapsed = if (event.eventType.contributesToElapsed) duration else RDuration.ZERO
        )
    }

    /**
     * Sums the per-event totals using DriveDutyElapsed's plus operator. An empty list returns the
     * default DriveDutyElapsed.
     */
    fun eventsToDriveDutyElapsed(events: List<IndexedValue<IRDriverHistory>>):DriveDutyElapsed {
        val zero = DriveDutyElapsed()
        return events.fold(zero) { acc, event ->
            acc + eventToDriveDutyElapsed(event.value)
        }
    }

    /**
     * Only duty-status event types can count. The Alaska and Texas checks are the same test, so
     * either flag alone removes off-duty and sleeper time.
     */
    private val REventType.contributesToElapsed: Boolean
        get() =
            // Off-duty and sleeper time don't add to the elapsed time in Alaska and Texas.
            // Waiting time, agricultural exemption periods and states of emergency never do.
            !(isAlaska && (this.isOffDutyType() || this.isSleeper())) &&
                    !(isTexas && (this.isOffDutyType() || this.isSleeper())) &&
                    !this.isWaitingAtSite() &&
                    !this.isAgriculturalOperations() &&
                    !this.isStateOfEmergency() &&
                    this.isDutyStatusType()

    /**
     * Duty includes driving as well as on-duty types, so any time counted as drive is also counted
     * as duty.
     */
    private val REventType.contributesToDuty: Boolean get() = this.isDriving() || this.isOnDutyType()
    private val REventType.contributesToDrive: Boolean get() = this.isDriving()

    /**
     * A requirement that a run of adjacent rest events has allowed types and lasts at least
     * minDuration in total.
     */
    inner class RestPeriodRequirement(val minDuration: RDuration, val type: SplitSleeperTypeRestriction) {
        fun candidateMatches(
            event: IndexedValue<IRDriverHistory>,
            list: List<IndexedValue<IRDriverHistory>> = emptyList()
        ): RequirementMatch {
            // The event must directly follow the run collected so far. Only an explicit false from
            // indexAbuts rejects it, so a null result lets the event through.
            if (list.isNotEmpty() && list.indexAbuts(event.index) == false) {
                return RequirementMatch.NoMatch
            }

            if (!type.candidateEventTypeMatches(event.value, list)) {
                return RequirementMatch.NoMatch
            }

            val eventDuration = eventDuration(event)
            val currentHistoryDuration = list.fold(RDuration.ZERO) { acc, e ->
                acc + this@CalculationContext.eventDuration(e)
            }
            // The run's total is compared with minDuration. For example, with a 7h minimum and 5h
            // already collected, a 1.5h event gives 6.5h (AlmostMatches), while a 2h event gives
            // 7h (Matches).
            return if (eventDuration + currentHistoryDuration >= minDuration) {
                RequirementMatch.Matches
            } else {
                RequirementMatch.AlmostMatches
            }
        }

        // Every event must extend the run, and one NoMatch fails the whole list. The run must also
        // be long enough by its last event, so an empty list returns false.
        fun eventListMatches(events: List<IndexedValue<IRDriverHistory>>): Boolean {
            var currentHistory = mutableListOf<IndexedValue<IRDriverHistory>>()
            var currentMatch = RequirementMatch.NoMatch

            for (event in events) {
                currentMatch = candidateMatches(event, currentHistory)
                when (currentMatch) {
                    RequirementMatch.Matches, RequirementMatch.AlmostMatches -> {
                        currentHistory.add(event)
                    }
                    RequirementMatch.NoMatch -> return false
                }
            }
            // return true only if the last candidate created a full match
            return currentMatch == RequirementMatch.Matches
        }
    }

    /**
     * Groups the short and long rest requirements with the minimum combined duration that a
     * short/long pair must reach.
     */
    inner class SleeperPairRequirements(
        private val short: RestPeriodRequirement,
        private val long: RestPeriodRequirement,
        val sleeperBerthPairDurationRequirement: RDuration,
        val driveLimits: RDriveLimits,
        val hosAlg: RHosAlg<*>) {

        /**
         * Both limits are computed on first access and then reused.
         */
        val shiftDutyLimit: RDuration by lazy { driveLimits.getShiftDutyLimit(hosAlg) }
        val shiftDriveLimit: RDuration by lazy { driveLimits.getShiftDriveLimit(hosAlg) }

        /**
         * For oil-field operation, the long requirement becomes a 2-hour homogeneous period,
         * whatever the limits specify.
         */
        constructor(limits: RDriveLimits, hosAlg: RHosAlg<*>): this(
            RestPeriodRequirement(limits.sleeperPeriodShortHours, limits.sleeperPeriodShortHoursType),
            RestPeriodRequirement(
                if (isOilField) 2.hours else limits.sleeperPeriodLongHours,
                if (isOilField) SplitSleeperTypeRestriction.Homogeneous else limits.sleeperPeriodLongHoursType
            ),
            limits.splitSleeperCumulativeLimit,
            limits,
            hosAlg
        )

        fun shiftElapsedLimit(storeSegments: Boolean) = driveLimits.getShiftElapsedLimit(hosAlg, storeSegments)

        /**
         * Lets callers select the short or long requirement by index.
         */
        operator fun get(which: ShortOrLong): RestPeriodRequirement {
            return when (which) {
                ShortOrLong.Long -> long
                ShortOrLong.Short -> short
            }
        }

        override fun toString(): String =
            "(${short.type} short >= ${short.minDuration}) + (${long.type} long >= ${long.minDuration}) >= $sleeperBerthPairDurationRequirement"
    }

    /**
     * A RestPeriod is a set of consecutive events that represent a rest event. We call it a rest
     * period because it could be made up of multiple events
     */
    inner class RestPeriod(
        val events: List<IndexedValue<IRDriverHistory>>,
        private val sleeperPairRequirements: SleeperPairRequirements,
        val which: Set<ShortOrLong>,
        val isEndingShiftReset: Boolean
        ) {

        /**
         * The duration is computed once, on first access. It stays consistent because every event
         * is measured at the same instant.
         */
        val duration: RDuration by lazy { events.fold(RDuration.ZERO) { acc, v -> acc + eventDuration(v) } }
        val startingEvent: IRDriverHistory get() = events.first().value
        val endingEventIndex: Int get() = events.last().index

        /**
         * A rest period pairs with another rest period if together they satisfy the requirement
         *
         * @param other The other rest period
         */
        fun canPairWith(other: RestPeriod): Boolean {
            // Check that one is long and the other is short
            which.firstOrNull { other.which.contains(!it) }
                ?: return false
            // This line is reached only if one of this period's roles has its negation in the
            // other period's roles. For example, periods of 3h and 7h pair against a 10h
            // requirement but not against an 11h one.
            return duration + other.duration >= sleeperPairRequirements.sleeperBerthPairDurationRequirement
        }

        override fun toString(): String {
            return "$duration of $which candidate"
        }
    }

    /**
     * A RestPeriodCandidate is a rest period plus the set of events that happened before it.
     */
    inner class RestPeriodCandidate(
        val restPeriod: RestPeriod,
        // Events that happened before the rest period
        private val beforeEvents: List<IndexedValue<IRDriverHistory>> = mutableListOf(),
        var isTimeExcludedFromElapsed: Boolean = false,
        val driveDutyElapsedAtStart: DriveDutyElapsed = DriveDutyElapsed(),
        driveDutyElapsedMap: MutableMap<IRDriverHistory, DriveDutyElapsed> = mutableMapOf(),
    ) {
        /**
         * Zero when the rest time is excluded from elapsed time; otherwise the whole rest
         * duration.
         */
        val excludedTime: RDuration
        val isEndingShiftReset: Boolean

        /**
         * The rest-period totals are written into the caller's map before the remaining fields are
         * set.
         */
        init {
            calculateRestPeriodDde(driveDutyElapsedMap)
            excludedTime = if (isTimeExcludedFromElapsed) RDuration.ZERO else restPeriod.duration
            isEndingShiftReset = restPeriod.isEndingShiftReset
        }

        /**
         * When the rest time is excluded, every event gets the starting totals with no pessimistic
         * time. Otherwise each event records the running sum of the earlier rest events. For
         * example, events of 2h then 5h get 0 and 2h.
         */
        fun calculateRestPeriodDde(driveDutyElapsedMap: MutableMap<IRDriverHistory, DriveDutyElapsed>) {
            if (isTimeExcludedFromElapsed)
                restPeriod.events.forEach { event ->
                    driveDutyElapsedMap[event.value] = driveDutyElapsedAtStart.copy(
                        pessimisticTimeBeforeEvent = RDuration.ZERO,
                        isEventPessimistic = false,
                        isPartOfTakenRestPeriod = true)
                }
            else {
                var elapsed = RDuration.ZERO
                restPeriod.events.forEach { event ->
                    val eventDuration = eventDuration(event)
                    driveDutyElapsedMap[event.value] = driveDutyElapsedAtStart.copy(
                        pessimisticTimeBeforeEvent = elapsed,
                        isEventPessimistic = true,
                        isPartOfTakenRestPeriod = true,   // The events that form part of the rest period are milestones
                    )
                    elapsed += eventDuration
                }
            }
        }

        fun canPairWith(otherRestPeriod: RestPeriod): Boolean = restPeriod.canPairWith(otherRestPeriod)

        override fun toString(): String = restPeriod.toString()

        /**
         * True when this period's last event ends at or after the other's first event starts, so
         * overlapping periods also count as after.
         */
        fun isAfter(otherRestPeriod: RestPeriod): Boolean =
            restPeriod.events.last().value.endTimestamp >= otherRestPeriod.events.first().value.eventTime
    }


}
