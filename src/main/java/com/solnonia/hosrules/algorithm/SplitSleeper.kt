/*
 * Finds sleeper-berth rest periods in a driver's shift history and explores every way of pairing
 * them to work out when the drive, duty and elapsed shift limits are reached. invoke scans the
 * shift for short and long rest periods with getRestPeriods, merges them by start time, appends
 * the longest periods of the ending shift reset, and passes them to findBestResult. That search
 * keeps a worklist of PotentialResult paths. On each step a path pops one rest period and either
 * skips it or branches into new paths that take it as the first or second half of a pair. A branch
 * copies its parent's pair list, remaining periods and violation map, while ddeMap and
 * RestPeriodCandidate objects are shared only where the code passes them on directly.
 */
package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.algorithm.CalculationContext.RestPeriod
import com.solnonia.hosrules.algorithm.CalculationContext.RestPeriodCandidate
import com.solnonia.hosrules.algorithm.CalculationContext.SleeperPairRequirements
import com.solnonia.hosrules.algorithm.RHosAlg.DriveDutyElapsed
import com.solnonia.hosrules.extensions.getLeadingOffDutyEvents
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.model.IRDriverHistory
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import java.util.concurrent.atomic.AtomicReference

/**
 * Holds the inputs for one split-sleeper calculation. ctx supplies the current instant and builds
 * RestPeriod and RestPeriodCandidate objects, while sleeperPairRequirements decides what counts as
 * a short or long rest and sets the shift limits.
 */
internal class SplitSleeper(
    val ctx: CalculationContext,
    private val shiftHosList: List<IRDriverHistory>,
    val endingShiftResetEvents: List<IRDriverHistory>,
    val sleeperPairRequirements: SleeperPairRequirements,
) {
    /**
     * Builds a lazy sequence, so none of the scanning or searching below runs until the caller
     * iterates it. It yields every EventTimes the search reports, in the order they are found.
     */
    operator fun invoke() = sequence {
        // In the case of splitting due to the use of a sleeper berth the Daily limit resets with each rest period.
        // We have to be able to split on either the first or second rest period found, after the starting shift reset.
        // this requires backtracking down multiple paths at once.
        val leadingOffDutyEvents = shiftHosList.getLeadingOffDutyEvents()

        // These are the longest short and longest long rest in the off-duty run before the shift.
        // Either may be null when that run holds no qualifying period.
        val leadingRestPeriods =
            getLongestDurationLongAndShortFromShiftReset(leadingOffDutyEvents)
        // Does the same for the reset that ends the shift, built with endingShift = true so that
        // those periods can be told apart from in-shift rest.
        val endingRestPeriods = getLongestDurationLongAndShortFromShiftReset(
            endingShiftResetEvents,
            endingShift = true
        )

        // Starts the scan after the leading off-duty events, so that rest is counted only through
        // leadingRestPeriods and never again as in-shift rest.
        val hosList = HosListSequence(shiftHosList, leadingOffDutyEvents.size, ctx.instant)
        val shortPeriods = getRestPeriods(ShortOrLong.Short, hosList)
        val longPeriods = getRestPeriods(ShortOrLong.Long, hosList)
        // The ending-shift periods come after all in-shift periods, so a path reaches them only
        // once it has considered every in-shift period.
        val allPeriods =
            shortPeriods.mergeRestPeriods(longPeriods, periods = endingRestPeriods)

        yieldAll(findBestResult(allPeriods, leadingRestPeriods, hosList))
    }

    /**
     * Returns the longest short and the longest long rest period in list, each null when none
     * qualifies. Each scan gets a fresh HosListSequence starting at index 0, because
     * getRestPeriods consumes the iterator it is given.
     */
    private fun getLongestDurationLongAndShortFromShiftReset(
        list: List<IRDriverHistory>,
        endingShift: Boolean = false,
    ) = ShiftResetRestPeriods(
        getRestPeriods(ShortOrLong.Short, HosListSequence(list, start = 0, ctx.instant), endingShift).maxByOrNull {
            it.duration
        },
        getRestPeriods(ShortOrLong.Long, HosListSequence(list, start = 0, ctx.instant), endingShift).maxByOrNull {
            it.duration
        },
    )

    /**
     * Two-pointer merge of the short periods (the receiver) and the long periods, ordered by the
     * eventTime of each period's first event. It relies on both inputs already being in time
     * order. On equal start times the short period goes first, because a long period wins only
     * when it is strictly earlier. Example: short periods at 02:00 and 09:00 and a long one at
     * 05:00 give 02:00 short, 05:00 long, 09:00 short. The shift-reset periods are then appended
     * without sorting.
     */
    private fun List<RestPeriod>.mergeRestPeriods(
        list: List<RestPeriod>,
        periods: ShiftResetRestPeriods,
    ): MutableList<RestPeriod> {
        val shortPeriods = this
        val longPeriods = list

        val out = ArrayList<RestPeriod>(shortPeriods.size + longPeriods.size)
        var i = 0
        var j = 0

        while (i < shortPeriods.size && j < longPeriods.size) {
            if (longPeriods[j].events.first().value.eventTime.isBefore(shortPeriods[i].events.first().value.eventTime)) {
                out.add(longPeriods[j++])
            } else {
                out.add(shortPeriods[i++])
            }
        }

        while (i < shortPeriods.size) {
            out.add(shortPeriods[i++])
        }

        while (j < longPeriods.size) {
            out.add(longPeriods[j++])
        }

        if (periods.longestShort != null) {
            out.add(periods.longestShort)
        }

        if (periods.longestLong != null) {
            out.add(periods.longestLong)
        }

        return out
    }

    /**
     * Longest short and longest long rest of one shift reset; either is null when the reset holds
     * none.
     */
    data class ShiftResetRestPeriods(
        val longestShort: RestPeriod?,
        val longestLong: RestPeriod?,
    )

    /**
     * Scans sequence once, growing a run of events that almost meet the short or long requirement.
     * When a run fully matches, the restPeriodFound closure takes over with the shared iterator
     * and the accumulated list. Returns the periods that closure collects, in scan order.
     */
    private fun getRestPeriods(
        shortOrLong: ShortOrLong,
        sequence: HosListSequence,
        endingShift: Boolean = false,
    ): List<RestPeriod> {
        val requirement = sleeperPairRequirements[shortOrLong]

        val periods = mutableListOf<RestPeriod>()

        // Shared with the callback, which may replace the list once a rest period is found
        val possibleRestPeriodStartList =
            AtomicReference<MutableList<IndexedValue<IRDriverHistory>>?>(mutableListOf())
        /**
         * This iterator is shared with the closure, so any events the closure advances past are
         * not seen again by this loop.
         */
        val indexedIterator = sequence.listIterator()

        val restPeriodFound = SplitSleeperGetRestPeriodsRestPeriodFoundClosure(
            possibleRestPeriodStartList,
            this,
            indexedIterator,
            shortOrLong,
            endingShift,
            periods,
        )

        while (indexedIterator.hasNext()) {
            val currentValue = indexedIterator.next()
            // Tests the current event together with the run collected so far. The !! means the
            // reference must never be null when it is read here.
            when (requirement.candidateMatches(currentValue, possibleRestPeriodStartList.get()!!)) {
                RequirementMatch.Matches -> {
                    restPeriodFound(currentValue)
                }

                RequirementMatch.AlmostMatches -> {
                    // The run still falls short of the requirement, so it keeps growing.
                    possibleRestPeriodStartList.get()!!.add(currentValue)
                }

                RequirementMatch.NoMatch -> {
                    // The run is broken, so it is dropped. The current event is then tested on its
                    // own so it can still start a new run or complete one.
                    possibleRestPeriodStartList.get()!!.clear()
                    when (requirement.candidateMatches(currentValue)) {
                        RequirementMatch.Matches -> {
                            restPeriodFound(currentValue)
                        }

                        RequirementMatch.AlmostMatches -> {
                            possibleRestPeriodStartList.get()!!.add(currentValue)
                        }

                        RequirementMatch.NoMatch -> {
                        }
                    }
                }
            }
        }

        return periods
    }

    /**
     * Called once matchedSoFar already meets the requirement. It keeps appending the following
     * events while they still match. On the first non-match it steps the iterator back, so the
     * caller's next call to next() returns that event again. The result is marked with
     * shortOrLong, plus the opposite kind when the same events also meet that requirement, so one
     * stretch of rest can serve as either half of a pair.
     */
    internal fun extendRestPeriod(
        iterator: ListIterator<IndexedValue<IRDriverHistory>>,
        matchedSoFar: MutableList<IndexedValue<IRDriverHistory>>,
        shortOrLong: ShortOrLong,
        endingShift: Boolean,
    ): RestPeriod {
        val requirement = sleeperPairRequirements[shortOrLong]

        loop@ while (iterator.hasNext()) {
            val current = iterator.next()
            when (requirement.candidateMatches(current, matchedSoFar)) {
                RequirementMatch.Matches -> {
                    matchedSoFar.add(current)
                }

                RequirementMatch.AlmostMatches -> {
                    throw NotImplementedError("This is not possible since restPeriod is already a RestPeriod")
                }

                RequirementMatch.NoMatch -> {
                    iterator.previous()
                    break@loop
                }
            }
        }

        val oppositeRequirement = sleeperPairRequirements[shortOrLong.not()]
        val set = mutableSetOf(shortOrLong)
        if (oppositeRequirement.eventListMatches(matchedSoFar)) {
            set.add(shortOrLong.not())
        }

        return ctx.RestPeriod(matchedSoFar, sleeperPairRequirements, set, endingShift)
    }

    /**
     * One search path. It holds the events not yet processed, the last rest period taken, the
     * pairs completed, the rest periods still to consider, the first violation found for each rule
     * type, and the DriveDutyElapsed recorded before each event.
     */
    inner class PotentialResult(
        private val hosListRemaining: HosListSequence,
        val lastRestPeriodTaken: RestPeriodCandidate? = null,
        val restPeriodPairsTaken: MutableList<Pair<RestPeriodCandidate, RestPeriodCandidate>> = mutableListOf<Pair<RestPeriodCandidate, RestPeriodCandidate>>(),
        private val remainingRestPeriods: MutableList<RestPeriod>,
        val firstViolationMap: MutableMap<RDrivingRuleType, RDriverViolation> = mutableMapOf(),
        val ddeMap: MutableMap<IRDriverHistory, DriveDutyElapsed> = mutableMapOf(),
    ) {
        /**
         * Advances this path by one rest period, popped from the head of remainingRestPeriods.
         * Returning without calling onResultFound leaves the path in the worklist with that period
         * skipped, which is how the skip option is explored next to any path added here that takes
         * the period. A path ends through onResultFound when it has taken an ending shift reset,
         * has hit a violation, or has no periods left.
         */
        fun processNextRestPeriod(
            potentialResults: MutableList<PotentialResult>,
            onResultFound: (PotentialResult, DriveDutyElapsed) -> Unit,
        ) {
            val restPeriod = remainingRestPeriods.removeFirstOrNull()

            if (lastRestPeriodTaken != null && restPeriod != null) {
                // A period that starts before the last one taken cannot follow it, so it is
                // skipped. The path itself stays and moves on to the next period on its next step.
                if (lastRestPeriodTaken.isAfter(restPeriod)) {
                    return // Path invalid
                }
            }

            // Once an ending shift reset has been taken, the result is the elapsed state stored at
            // that period's start.
            if (lastRestPeriodTaken?.isEndingShiftReset == true) {
                onResultFound(this, lastRestPeriodTaken.driveDutyElapsedAtStart)
                return
            }

            if (restPeriod != null) {
                // Collects the unprocessed events before this period's first event, found by
                // identity. If that event is absent, every remaining event is collected.
                val eventsUntilRestPeriod = ArrayList<IndexedValue<IRDriverHistory>>()
                loop@ for (event in hosListRemaining) {
                    if (event.value === restPeriod.startingEvent) {
                        break@loop
                    }
                    eventsUntilRestPeriod.add(event)
                }

                // Fills ddeMap for those events and may record violations into firstViolationMap.
                val driveDutyElapsedAtRestPeriod = eventsUntilRestPeriod.processEventsInSequence(
                    lastRestPeriodTaken.getDriveDutyElapsedAtStart(),
                )

                // A recorded violation ends the path here, with the totals reached up to this rest
                // period.
                if (firstViolationMap.isNotEmpty()) {
                    onResultFound(this, driveDutyElapsedAtRestPeriod)
                    return
                }

                // With no rest taken yet, this period can only open a pair. A new path takes it
                // and resumes after its last event, with its own copy of ddeMap shared with the
                // new candidate. This path returns and keeps the option of skipping the period.
                if (lastRestPeriodTaken == null) {
                    val newDdeMap = ddeMap.toMutableMap()
                    val newSequence = hosListRemaining.withStartAt(restPeriod.endingEventIndex + 1)
                    val newCandidate = ctx.RestPeriodCandidate(
                        restPeriod,
                        eventsUntilRestPeriod.toMutableList(),
                        false,
                        driveDutyElapsedAtRestPeriod,
                        newDdeMap,
                    )
                    val newResult = PotentialResult(
                        newSequence,
                        newCandidate,
                        this,
                        newDdeMap,
                    )

                    potentialResults.add(newResult)
                    return
                }

                // Takes this period as the second half of a pair. Earlier events lose their
                // pessimistic time, the first half is marked as excluded from elapsed time, and
                // its DDE is recalculated. All of this changes this path's own objects before they
                // are copied, so this path also treats the first half as excluded from then on.
                // The new candidate counts only the events since the first half, and the branch
                // records the pair.
                if (lastRestPeriodTaken.canPairWith(restPeriod)) {
                    eventsUntilRestPeriod.forEach {
                        if (ddeMap.containsKey(it.value)) {
                            ddeMap[it.value] = ddeMap[it.value]!!.copy(pessimisticTimeBeforeEvent = RDuration.ZERO)
                        }
                    }
                    lastRestPeriodTaken.isTimeExcludedFromElapsed = true
                    lastRestPeriodTaken.calculateRestPeriodDde(ddeMap)

                    val newDdeMap = ddeMap.toMutableMap()
                    val newCandidate = ctx.RestPeriodCandidate(
                        restPeriod,
                        eventsUntilRestPeriod.toMutableList(),
                        true,
                        ctx.eventsToDriveDutyElapsed(eventsUntilRestPeriod),
                        newDdeMap
                    )
                    val newResult = PotentialResult(
                        HosListSequence(hosListRemaining.list, restPeriod.endingEventIndex + 1, ctx.instant),
                        newCandidate,
                        this,
                        newDdeMap,
                        lastRestPeriodTaken to newCandidate,
                    )

                    potentialResults.add(newResult)
                }

                // When the last period taken closed a pair, this period may also open a new one.
                // Its totals carry on from the previous candidate's start plus the events since
                // then. This can add a path in the same step as the pairing branch above.
                if (isCurrentPaired()) {
                    val newDdeMap = ddeMap.toMutableMap()
                    val newCandidate = ctx.RestPeriodCandidate(
                        restPeriod,
                        eventsUntilRestPeriod.toMutableList(),
                        false,
                        lastRestPeriodTaken.driveDutyElapsedAtStart + ctx.eventsToDriveDutyElapsed(eventsUntilRestPeriod),
                        newDdeMap
                    )
                    val newResult = PotentialResult(
                        hosListRemaining.withStartAt(restPeriod.endingEventIndex + 1),
                        newCandidate,
                        this,
                        newDdeMap,
                    )

                    potentialResults.add(newResult)
                }
            } else {
                // With no periods left, the rest of the shift is processed from the last period's
                // start. When an ending shift reset exists and the last period was not excluded,
                // that period's own events are first added into the elapsed totals.
                var lastElapsed = lastRestPeriodTaken.getDriveDutyElapsedAtStart()
                if (endingShiftResetEvents.isNotEmpty()) {
                    if (lastRestPeriodTaken != null && lastRestPeriodTaken.isTimeExcludedFromElapsed.not()) {
                        lastElapsed += ctx.eventsToDriveDutyElapsed(lastRestPeriodTaken.restPeriod.events)
                    }
                }
                val dde = hosListRemaining.toList()
                    .processEventsInSequence(lastElapsed)

                onResultFound(this, dde)
                return
            }
        }

        /**
         * Walks the events in order. For each one it stores in ddeMap the totals as they stood
         * before the event, then adds the event's drive, duty and elapsed time. It also records
         * when the shift drive, shift duty and shift elapsed limits would be reached. Returns the
         * totals after the last event, or the result of a single re-run when a driving event
         * breaks a limit.
         */
        private fun List<IndexedValue<IRDriverHistory>>.processEventsInSequence(
            lastElapsed: DriveDutyElapsed,
            isFromViolation: Boolean = false,
        ): DriveDutyElapsed {
            // Any rest period taken puts the totals under split-sleeper rules, which also selects
            // the elapsed limit further down.
            val isPaired = lastRestPeriodTaken != null
            // Pessimistic time starts as the time excluded by the last rest period. It is zero on
            // a violation re-run or when no rest has been taken.
            var lastElapsedInternal: DriveDutyElapsed =
                lastElapsed.copy(
                    isUsingSplitSleeper = isPaired,
                    pessimisticTimeBeforeEvent = if (isFromViolation) RDuration.ZERO else lastRestPeriodTaken?.excludedTime ?: RDuration.ZERO
                )

            forEach { event ->
                val eventElapsed = lastElapsedInternal.copy()
                // The map holds the totals from before this event, and the violations added below
                // are attached to that same object.
                ddeMap[event.value] = eventElapsed

                lastElapsedInternal += ctx.eventToDriveDutyElapsed(event.value)

                // The limit time is the event's end, or ctx.instant for an open event ending at
                // MAX_DATE_TIME, plus the remaining allowance, but never earlier than the event's
                // start. Example: with a 13 h limit and 11 h driven through an event ending at
                // 10:00, the result is 12:00. With 14 h driven it is 09:00, raised to the event's
                // start if that is later.
                val remainingDrive = sleeperPairRequirements.shiftDriveLimit - lastElapsedInternal.drive
                val driveShiftRemainingTime = if (event.value.endTimestamp == RDateTime.MAX_DATE_TIME) {
                    ctx.instant
                } else {
                    event.value.endTimestamp
                } + remainingDrive
                eventElapsed.violations.add(
                    RDriverViolation(
                        RDrivingRuleType.SHIFT_DRIVE_HOURS,
                        sleeperPairRequirements.shiftDriveLimit,
                        maxOf(driveShiftRemainingTime, event.value.eventTime)
                    )
                )

                val remainingShift = sleeperPairRequirements.shiftDutyLimit - lastElapsedInternal.duty
                val shiftRemaining = if (event.value.endTimestamp == RDateTime.MAX_DATE_TIME) {
                    ctx.instant
                } else {
                    event.value.endTimestamp
                } + remainingShift
                eventElapsed.violations.add(
                    RDriverViolation(
                        RDrivingRuleType.CAN13_2_SHIFT_DUTY_HOURS,
                        sleeperPairRequirements.shiftDutyLimit,
                        maxOf(shiftRemaining, event.value.eventTime)
                    )
                )

                // The elapsed limit depends on whether split-sleeper rules apply, and it is
                // measured against optimistic elapsed time.
                val shiftElapsedLimit = sleeperPairRequirements.shiftElapsedLimit(lastElapsedInternal.isUsingSplitSleeper)

                val shiftRemaining2 = shiftElapsedLimit - lastElapsedInternal.optimisticElapsed
                val elapsedRemaining = if (event.value.endTimestamp == RDateTime.MAX_DATE_TIME) {
                    ctx.instant
                } else {
                    event.value.endTimestamp
                } + shiftRemaining2
                eventElapsed.violations.add(
                    RDriverViolation(RDrivingRuleType.SHIFT_ELAPSED_HOURS, shiftElapsedLimit, maxOf(elapsedRemaining, event.value.eventTime))
                )

                // Only a driving event can record a violation, and only the first one for each
                // rule type is kept.
                if (event.value.eventType.isDriving()) {
                    if (remainingDrive < RDuration.ZERO) {
                        if (!getHasDrivingViolation(firstViolationMap)) {
                            firstViolationMap[RDrivingRuleType.SHIFT_DRIVE_HOURS] = RDriverViolation(
                                RDrivingRuleType.SHIFT_DRIVE_HOURS,
                                sleeperPairRequirements.shiftDriveLimit,
                                maxOf(driveShiftRemainingTime, event.value.eventTime)
                            )
                        }
                    }

                    if (remainingShift < RDuration.ZERO) {
                        if (!getHasDutyViolation(firstViolationMap)) {
                            firstViolationMap[RDrivingRuleType.CAN13_2_SHIFT_DUTY_HOURS] = RDriverViolation(
                                RDrivingRuleType.CAN13_2_SHIFT_DUTY_HOURS,
                                sleeperPairRequirements.shiftDutyLimit,
                                maxOf(shiftRemaining, event.value.eventTime)
                            )
                        }
                    }

                    if (shiftRemaining2 < RDuration.ZERO) {
                        if (!getHasElapsedViolation(firstViolationMap)) {
                            firstViolationMap[RDrivingRuleType.SHIFT_ELAPSED_HOURS] = RDriverViolation(
                                RDrivingRuleType.SHIFT_ELAPSED_HOURS,
                                shiftElapsedLimit,
                                maxOf(elapsedRemaining, event.value.eventTime)
                            )
                        }
                    }

                    // On the first violation the map is cleared and all of hosListRemaining, not
                    // just this list, is processed again from lastElapsed with isFromViolation
                    // set. The re-run therefore cannot recurse again, and it leaves its own first
                    // violations in the map for the caller.
                    if (isFromViolation.not()) {
                        if (firstViolationMap.isNotEmpty()) {
                            firstViolationMap.clear()
                            // If the last period is an unpaired first half that was not excluded,
                            // the re-run counts that rest period's events as elapsed time.
                            if (lastRestPeriodTaken != null && lastRestPeriodTaken.isTimeExcludedFromElapsed.not()) {
                                if (isCurrentPaired().not()) {
                                    val elapsedWithRestPeriod =
                                        lastElapsed + ctx.eventsToDriveDutyElapsed(lastRestPeriodTaken.restPeriod.events)
                                    return hosListRemaining.toList()
                                        .processEventsInSequence(elapsedWithRestPeriod, isFromViolation = true)
                                }
                            }

                            return hosListRemaining.toList()
                                .processEventsInSequence(lastElapsed, isFromViolation = true)
                        }
                    }
                }
            }

            return lastElapsedInternal
        }

        private fun getHasDrivingViolation(map: Map<RDrivingRuleType, RDriverViolation>) =
            map.containsKey(RDrivingRuleType.SHIFT_DRIVE_HOURS)

        private fun getHasDutyViolation(map: Map<RDrivingRuleType, RDriverViolation>) =
            map.containsKey(RDrivingRuleType.CAN13_2_SHIFT_DUTY_HOURS)

        private fun getHasElapsedViolation(map: Map<RDrivingRuleType, RDriverViolation>) =
            map.containsKey(RDrivingRuleType.SHIFT_ELAPSED_HOURS)

        /**
         * True when the last period taken is the second half of the most recent pair, compared by
         * identity.
         */
        private fun isCurrentPaired() =
            restPeriodPairsTaken.lastOrNull()?.let { it.second === lastRestPeriodTaken } == true

        /**
         * Branch constructor. It copies the parent's pairs, remaining periods and violations so
         * that paths never change each other's lists. It uses ddeMap when one is given, otherwise
         * a copy of the parent's, and appends pairTaken. The remaining periods are copied after
         * the parent has already popped the current one, so the branch starts with the next
         * period.
         */
        constructor(
            hosListRemaining: HosListSequence,
            restPeriodTaken: RestPeriodCandidate?,
            potentialResult: PotentialResult,
            ddeMap: MutableMap<IRDriverHistory, DriveDutyElapsed>? = null,
            pairTaken: Pair<RestPeriodCandidate, RestPeriodCandidate>? = null,
        ) : this(
            hosListRemaining,
            restPeriodTaken,
            potentialResult.restPeriodPairsTaken.toMutableList(),
            potentialResult.remainingRestPeriods.toMutableList(),
            potentialResult.firstViolationMap.toMutableMap(),
            ddeMap ?: potentialResult.ddeMap.toMutableMap(),
        ) {
            if (pairTaken != null) {
                this@PotentialResult.restPeriodPairsTaken.add(pairTaken)
            }
        }
    }

    /**
     * Runs every path until the worklist is empty. Because the loop ends only then, paths can
     * leave it only through the onResultFound closure built for their index. Iterating from the
     * last index down means paths added during a pass have higher indices and wait for the next
     * pass. If the closure removes entry i, the lower indices still to be visited keep their
     * positions.
     */
    private fun findBestResult(
        restPeriods: MutableList<RestPeriod>,
        leadingRestPeriods: ShiftResetRestPeriods,
        hosList: HosListSequence,
    ): List<EventTimes> {
        val potentialResults = initializePotentialResults(hosList, restPeriods, leadingRestPeriods)
        val foundResults = mutableListOf<EventTimes>()

        while (potentialResults.isNotEmpty()) {
            for (i in potentialResults.lastIndex downTo 0) {
                potentialResults[i].processNextRestPeriod(
                    potentialResults,
                    onResultFound = SplitSleeperFindBestResultClosure(potentialResults, i, foundResults),
                )
            }
        }

        return foundResults
    }

    /**
     * Starts with one path that has taken no rest and pops from restPeriods itself. It adds one
     * more path for each of the leading reset's longest short and long periods, treated as a first
     * half already taken and excluded from elapsed time. Those extra paths get copies of
     * restPeriods, made before any popping, and a ddeMap shared with their candidate.
     */
    private fun initializePotentialResults(
        hosList: HosListSequence,
        restPeriods: MutableList<RestPeriod>,
        leadingRestPeriods: ShiftResetRestPeriods,
    ): MutableList<PotentialResult> {
        val potentialResults = mutableListOf<PotentialResult>()
        potentialResults.add(
            PotentialResult(
                hosListRemaining = hosList,
                remainingRestPeriods = restPeriods,
            )
        )
        if (leadingRestPeriods.longestShort != null) {
            val map = mutableMapOf<IRDriverHistory, DriveDutyElapsed>()
            potentialResults.add(
                PotentialResult(
                    hosListRemaining = hosList,
                    lastRestPeriodTaken = ctx.RestPeriodCandidate(
                        leadingRestPeriods.longestShort,
                        isTimeExcludedFromElapsed = true,
                        driveDutyElapsedMap = map,
                    ),
                    remainingRestPeriods = restPeriods.toMutableList(),
                    ddeMap = map,
                )
            )
        }

        if (leadingRestPeriods.longestLong != null) {
            val map = mutableMapOf<IRDriverHistory, DriveDutyElapsed>()
            potentialResults.add(
                PotentialResult(
                    hosListRemaining = hosList,
                    lastRestPeriodTaken = ctx.RestPeriodCandidate(
                        leadingRestPeriods.longestLong,
                        isTimeExcludedFromElapsed = true,
                        driveDutyElapsedMap = map,
                    ),
                    remainingRestPeriods = restPeriods.toMutableList(),
                    ddeMap = map,
                )
            )
        }
        return potentialResults
    }

}
