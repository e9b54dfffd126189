/*
 * Computes US hours-of-service clocks and reset times over the driver's event list `algHosList`,
 * built on the shared `RHosAlg` logic. `rules()` and `dailyRules()` hand the base class functions
 * that map an instant to an `RClock`. Those functions depend on the accumulation, reset and break
 * helpers here. Each helper locates its place in `algHosList` through `findHistoryBegin` or
 * `calcLastShiftCompPoint`, then walks forward or backward over duty-status events only.
 * `setupBreakResets` writes a break reset time into each event's `dcBuilder`, and sleeper-split
 * pairing is delegated to `SplitSleeper`.
 */
package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.extensions.isAlaska
import com.solnonia.hosrules.extensions.isAtLeast
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isOnDutyType
import com.solnonia.hosrules.extensions.isSleeper
import com.solnonia.hosrules.extensions.isUsaOilFieldOperations
import com.solnonia.hosrules.extensions.isWaitingAtSite
import com.solnonia.hosrules.extensions.minOf
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.IRDriverHistory
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.model.RUser
import com.solnonia.hosrules.model.ToRDriverHistory
import com.solnonia.hosrules.model.isPassenger
import com.solnonia.hosrules.model.isProperty
import com.solnonia.hosrules.rules.usa.usaBreakDriveHours
import com.solnonia.hosrules.rules.usa.usaCycleDutyHours
import com.solnonia.hosrules.rules.usa.usaShiftDriveHours
import com.solnonia.hosrules.rules.usa.usaShiftElapsedHoursOptimistic
import com.solnonia.hosrules.rules.usa.usaShiftElapsedHoursPessimistic
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RDuration.Companion.ZERO
import com.solnonia.hosrules.time.RLocalTime
import com.solnonia.hosrules.time.RTimeZone
import com.solnonia.hosrules.time.minutes

open class RHosAlgUsa<H : ToRDriverHistory>(
    hosList: List<H>,
    cargo: RCargo,
    cycle: RCycle,
    coDrivers: Set<RUser>,
    exceptions: Set<RHosException>,
    operatingZone: ROperatingZone,
    terminalTimeZone: RTimeZone = RTimeZone.default,
    startTimeOfDay: RLocalTime = RLocalTime.MIDNIGHT,
    flagOne: Boolean = false,
    flagTwo: Boolean = true,
    prevCycleResetTime: RDateTime? = null,
    currentTime: RDateTime = RDateTime.now(),
) : RHosAlg<H>(
    hosList,
    cargo,
    cycle,
    coDrivers,
    exceptions,
    operatingZone,
    terminalTimeZone,
    startTimeOfDay,
    flagOne,
    flagTwo,
    prevCycleResetTime,
    currentTime
) {

    /**
     * Passenger cargo gets three shift rules; property cargo also gets the optimistic
     * elapsed-hours rule.
     */
    override fun rules(): List<(RDateTime) -> RClock> =
        listOf(this::usaBreakDriveHours, this::usaShiftDriveHours, this::usaShiftElapsedHoursPessimistic) +
            if (cargo.isProperty()) listOf(this::usaShiftElapsedHoursOptimistic) else emptyList()

    override fun dailyRules(): List<(RDateTime) -> RClock> = listOf(this::usaCycleDutyHours)

    override fun getShiftDriveDutyElapsed(instant: RDateTime): DriveDutyElapsed {
        return when (cargo) {
            RCargo.PROPERTY -> super.getShiftDriveDutyElapsed(instant)
            // Passenger results are looked up in `ddeCache`, falling back to a fresh calculation.
            RCargo.PASSENGER -> ddeCache.getOrElse(instant) { calcShiftDriveDutyElapsedHoursPassenger(instant) }
        }
    }

    override fun calcShiftDriveDutyElapsedHoursPassenger(instant: RDateTime): DriveDutyElapsed {
        check(cargo.isPassenger()) { "Wrong Cargo Type.  Found: ${cargo.name} Expected: ${RCargo.PASSENGER.name}" }

        val shiftResetCompleted = calcShiftResetComplete(instant);
        // A non-positive remaining reset time means the shift has fully reset, so all three totals
        // are zero.
        if (shiftResetCompleted <= ZERO) {
            return DriveDutyElapsed(ZERO, ZERO, ZERO)
        }

        var driveAcc = ZERO
        var onDutyAcc = ZERO
        var dutyAcc = ZERO
        var prevHistory: IRDriverHistory? = null
        var prevDriveAcc = ZERO
        var prevOnDutyAcc = ZERO
        var prevDutyAcc = ZERO
        // Accumulation starts at the last shift completion point, not at the start of the list.
        var algId = calcLastShiftCompPoint(instant)

        while (algId < algHosList.size) {
            val history = algHosList[algId++]

            if (!history.isDutyStatusType()) continue

            // Events starting at or after `instant` do not count.
            if (history.eventTime >= instant) break

            val duration = history.calcDuration(instant)
            dutyAcc += duration

            if (history.eventType.isOnDutyType()) {
                onDutyAcc += duration
            } else if (history.eventType.isDriving()) {
                onDutyAcc += duration
                driveAcc += duration
            } else {
                if (history.eventType.isOffDutyType() || history.eventType.isSleeper()) {
                    dutyAcc -= duration
                }

                // Only sleeper events reach this branch, since on-duty, waiting-at-site, off-duty
                // and driving are all excluded.
                if (!(history.eventType.isOnDutyType() || history.eventType.isWaitingAtSite() || history.eventType.isOffDutyType())) {
                    // Sleeper type
                    val driveLimits = RDriveLimits.getDriveLimits(cargo, cycle)
                    val isPrevSleeperShort = prevHistory?.isAtLeast(driveLimits.sleeperPeriodShortHours) ?: false
                    val isSleeperShort = history.isAtLeast(driveLimits.sleeperPeriodShortHours)
                    // Both this sleeper and the previous one must meet the short sleeper minimum,
                    // and together they must reach the shift reset limit.
                    if (isPrevSleeperShort && isSleeperShort &&
                        RDuration(prevHistory!!.eventTime, prevHistory.endTimestamp) +
                        RDuration(history.eventTime, history.endTimestamp) >= driveLimits.getShiftResetLimit(this)
                    ) {
                        // Split sleeper reset: count only what accrued since the previous sleeper period
                        val newDriveAcc = driveAcc - prevDriveAcc
                        val newOnDutyAcc = onDutyAcc - prevOnDutyAcc
                        val newDutyAcc = dutyAcc - prevDutyAcc
                        // The reduced totals become the new baseline, so a later pairing subtracts
                        // only what accrued after this sleeper. For example, with `driveAcc` at 8h
                        // and `prevDriveAcc` at 5h, both become 3h.
                        prevDriveAcc = newDriveAcc
                        prevOnDutyAcc = newOnDutyAcc
                        prevDutyAcc = newDutyAcc
                        driveAcc = newDriveAcc
                        onDutyAcc = newOnDutyAcc
                        dutyAcc = newDutyAcc
                    } else {
                        // When there is no qualifying pair, this sleeper becomes the baseline with
                        // the running totals unchanged.
                        prevDriveAcc = driveAcc
                        prevOnDutyAcc = onDutyAcc
                        prevDutyAcc = dutyAcc
                    }
                    // `prevHistory` changes only on sleeper events, so pairing compares
                    // consecutive sleeper periods even when other events lie between them.
                    prevHistory = history;
                }
            }
        }
        return DriveDutyElapsed(driveAcc, onDutyAcc, dutyAcc)
    }

    /**
     * Returns the off-duty time still needed before a cycle reset. A value of zero or less means
     * the reset is complete.
     */
    override fun calcCycleResetComplete(instant: RDateTime): RDuration {
        var (algId, history) = findHistoryBegin(instant)

        // Look backwards to find the first duty status event at or preceding instant
        while (!history.isDutyStatusType()) history = algHosList[--algId]

        val cycleResetLimit = RDriveLimits.getDriveLimits(cargo, cycle).getCycleResetLimit(_exceptions)
        if (history.eventType.isOnDutyType() || history.eventType.isDriving()) {
            // While on duty or driving, the full reset period is still needed.
            return cycleResetLimit
        }

        // Currently off duty; find the last on duty or driving event with non-zero duration
        while (algId >= 0) {
            history = algHosList[algId]
            if (history.isDutyStatusType() &&
                history.calcDuration() != ZERO &&
                (history.eventType.isOnDutyType() || history.eventType.isDriving())
            ) {
                break
            }
            algId--
        }

        // If the limit were 34h and the last on-duty or driving event ended 10h before `instant`,
        // 24h would remain. If the scan runs out, `history` is the first list entry.
        return cycleResetLimit - RDuration(history.endTimestamp, instant)
    }

    override fun calcShiftResetComplete(instant: RDateTime): RDuration {
        var (algId, history) = findHistoryBegin(instant)

        // Look backwards to find the first duty status event at or preceding instant
        while (!history.isDutyStatusType()) history = algHosList[--algId]

        // This mirrors the cycle calculation but uses the shift reset limit, which depends on this
        // algorithm's state.
        val shiftResetLimit = RDriveLimits.getDriveLimits(cargo, cycle).getShiftResetLimit(this)
        if (history.eventType.isOnDutyType() || history.eventType.isDriving()) {
            return shiftResetLimit
        }

        // Currently off duty; find the last on duty or driving event with non-zero duration
        while (algId >= 0) {
            history = algHosList[algId]
            if (history.isDutyStatusType() &&
                history.calcDuration(instant) != ZERO &&
                (history.eventType.isOnDutyType() || history.eventType.isDriving())
            ) {
                return shiftResetLimit - RDuration(history.endTimestamp, instant)
            }
            algId--
        }
        // If no on-duty or driving event is found, the off time is counted from the start of the
        // earliest event.
        return shiftResetLimit - RDuration(history.eventTime, instant)
    }

    /**
     * Sums driving backward from `instant` until a non-driving span of at least 30 minutes
     * separates two driving stretches. For example, with driving 9:00–11:00, off 11:00–11:20, on
     * 11:20–11:40, driving 11:40–12:00 and `instant` at 12:00, the result is 20m.
     */
    internal fun calcDrivingSinceLast30MinBreak(instant: RDateTime): RDuration {
        val breakDuration = 30.minutes
        var result = ZERO
        var prevStart = instant
        // The slice runs from the list start through the event current at `instant`, inclusive,
        // and is walked newest first.
        for (history in algHosList.slice(0..findHistoryBegin(instant).first).reversed()) {
            if (!history.isDutyStatusType()) continue

            if (history.eventType.isDriving()) {
                // Driving that extends past `instant` is clipped to it.
                val endTS = minOf(instant, history.endTimestamp)
                val duration = history.calcDuration(endTS)
                prevStart = history.eventTime
                result += duration
            }
            // For non-driving events, this measures from their start to the start of the next
            // driving stretch (or `instant`), so consecutive non-driving events combine.
            if (RDuration(history.eventTime, prevStart) >= breakDuration) {
                break
            }

        }
        return result
    }

    override fun setupBreakResets() {
        var i = 0
        // The outer loop starts examining at index 1 and skips driving events.
        while (++i < algHosList.size) {
            val history = algHosList[i]
            if (history.eventType.isDriving()) continue

            val offDutyStart = history.eventTime
            var cumulativeDriving = ZERO
            // `cumulativeDriving` actually accumulates the non-driving block's durations.
            val breakDuration = RDriveLimits.getDriveLimits(cargo, cycle).breakLength

            // Walk the non-driving block; the outer loop resumes after it
            i--
            while (++i < algHosList.size && !algHosList[i].eventType.isDriving()) {
                val h = algHosList[i]
                cumulativeDriving += h.calcDuration()
                // For example, with a block starting 10:00 and a 30m break: the event 10:00–10:20
                // gets null, the event 10:20–10:45 gets 10:30, and the event 10:45–11:00 gets null
                // because 10:30 is before its start.
                h.dcBuilder.breakResetTs = (offDutyStart + breakDuration).takeIf {
                    cumulativeDriving >= breakDuration && it >= h.eventTime
                }
            }
        }
    }

    override fun calculateSleeperSplits(
        shiftHistories: List<IRDriverHistory>,
        nextShiftResetEvents: List<IRDriverHistory>
    ): Sequence<EventTimes> {
        // The context carries the Alaska, oil-field and Texas-cycle flags plus `currentTime` for
        // the split-sleeper evaluation.
        val context = CalculationContext(
            this.isAlaska,
            this.isUsaOilFieldOperations,
            this.cycle == RCycle.Texas70hr7days,
            this.currentTime
        )

        // Pair requirements come from the cargo and cycle limits, and `invoke()` yields the
        // resulting event times.
        return SplitSleeper(
            context,
            shiftHistories,
            nextShiftResetEvents,
            context.SleeperPairRequirements(RDriveLimits.getDriveLimits(cargo, cycle), this)
        ).invoke()
    }
}
