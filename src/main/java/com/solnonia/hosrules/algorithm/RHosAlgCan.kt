/*
 * Computes Canadian hours-of-service clocks and totals for a driver's event history. It adds
 * Canadian rule closures to RHosAlg and overrides its daily, cycle, sleeper, deferral and reset
 * calculations. Three lists are built lazily on first read and cached: adjusted-hours events,
 * active deferral events, and off-duty intervals each carrying an optional core window. Because of
 * that caching, hosList and allOffDutyTypeIntervals must already hold their final contents before
 * the first read. Most totals combine event durations clipped to a window with adjusted-hours
 * amounts from CanAdlHoursUtil. Core windows set by positionCoreOffDutyHours feed the off-duty
 * sums in odhnpc8, npc8sum, canContinueDay1Deferral and getCanPairOffDutyLimits.
 */
package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.calculations.RHosSum
import com.solnonia.hosrules.extensions.isCanAdlHoursType
import com.solnonia.hosrules.extensions.isCanOffDutyDeferType
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isOnDutyType
import com.solnonia.hosrules.extensions.isSleeper
import com.solnonia.hosrules.extensions.isActive
import com.solnonia.hosrules.extensions.duration
import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.extensions.isCan14DayFertilizer
import com.solnonia.hosrules.extensions.isAlaska
import com.solnonia.hosrules.extensions.isUsaOilFieldOperations
import com.solnonia.hosrules.extensions.isTeamDriving
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.manager.RHosAlgHelper
import com.solnonia.hosrules.model.CanOffDutyDeferDay1
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.IRDriverHistory
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RDriverHistory
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.model.RUser
import com.solnonia.hosrules.model.Sleeper
import com.solnonia.hosrules.model.ToRDriverHistory
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDays
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RInterval
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.hosrules.time.RLocalTime
import com.solnonia.hosrules.time.RTimeZone
import com.solnonia.hosrules.time.hours
import com.solnonia.hosrules.time.minutes
import com.solnonia.hosrules.util.CanAdlHoursUtil
import kotlin.comparisons.maxOf
import kotlin.comparisons.minOf

/**
 * The constructor only forwards its arguments to RHosAlg and keeps no state of its own beyond the
 * three caches below.
 */
@Suppress("DuplicatedCode")
class RHosAlgCan<H : ToRDriverHistory>(
    hosList: List<H>,
    cargo: RCargo,
    cycle: RCycle,
    coDrivers: Set<RUser>,
    exceptions: Set<RHosException>,
    operatingZone: ROperatingZone,
    terminalTimeZone: RTimeZone = RTimeZone.default,
    startTimeOfDay: RLocalTime = RLocalTime.MIDNIGHT,
    supportDriverShift: Boolean = false,
    supportRestartBreakReset: Boolean = true,
    companyZone: RDateTime? = null,
    currentTime: RDateTime = RDateTime.now()
) : RHosAlg<H>(
    hosList,
    cargo,
    cycle,
    coDrivers,
    exceptions,
    operatingZone,
    terminalTimeZone,
    startTimeOfDay,
    supportDriverShift,
    supportRestartBreakReset,
    companyZone,
    currentTime

) {

    /**
     * Backing fields for the lazy getters. Each one is filled on its first read and is not rebuilt
     * after that, so later changes to the history are not reflected.
     */
    private lateinit var _canAdlHoursList: List<H>
    private lateinit var _canOffDutyDeferralList: List<H>
    private lateinit var _canOffDutyIntervals: List<CanOffDutyInterval>

    /**
     * A copy of a DutyInterval with an optional core window. A null core8Hours means no core
     * window was placed in this interval.
     */
    class CanOffDutyInterval(
        dutyInterval: DutyInterval,
        val core8Hours: RInterval?,
    ) : DutyInterval(dutyInterval) {

        // Mutable so positionCoreOffDutyHours can set core8Hours while earlier builders are
        // already being read as prior intervals.
        data class Builder(
            val dutyInterval: DutyInterval,
            var core8Hours: RInterval? = null
        ) {
            fun build() = CanOffDutyInterval(dutyInterval, core8Hours)
        }
    }

    /**
     * The closures are returned in this fixed order. Each one is given this instance so it can
     * read the calculations below.
     */
    override fun rules(): List<(RDateTime) -> RClock> {
        return listOf(
            RHosAlgCanRulesClosure(this),
            RHosAlgCanRulesClosure2(this),
            RHosAlgCanRulesClosure3(this),
            RHosAlgCanRulesClosure4(this),
            RHosAlgCanRulesClosure5(this),
            RHosAlgCanRulesClosure6(this),
            RHosAlgCanRulesClosure7(this),
            RHosAlgCanRulesClosure8(this),
            RHosAlgCanRulesClosure9(this),
            RHosAlgCanRulesClosure10(this),
            RHosAlgCanRulesClosure11(this),
            RHosAlgCanRulesClosure12(this),
            RHosAlgCanRulesClosure13(this),
            RHosAlgCanRulesClosure14(this),
            RHosAlgCanRulesClosure15(this),
            RHosAlgCanRulesClosure16(this),
            RHosAlgCanRulesClosure17(this),
            RHosAlgCanRulesClosure18(this),
            RHosAlgCanRulesClosure19(this),
            RHosAlgCanRulesClosure20(this)
        )
    }

    /**
     * Returns an empty list, so no per-day rules are applied for this algorithm.
     */
    override fun dailyRules(): List<(RDateTime) -> RClock> {
        return listOf(
        )
    }

    override val canAdlHoursList: List<H>
        get() {
            if (!::_canAdlHoursList.isInitialized) {
                // Keeps every event whose type is an adjusted-hours type, whether or not it is
                // active. CanAdlHoursUtil reads this list for all the adjusted totals.
                _canAdlHoursList = hosList.filter { it.toRDriverHistory().eventType.isCanAdlHoursType }
            }
            return _canAdlHoursList
        }

    override val canOffDutyDeferralList: List<H>
        get() {
            if (!::_canOffDutyDeferralList.isInitialized) {
                // Unlike the adjusted-hours list, this list also requires isActive().
                _canOffDutyDeferralList =
                    hosList.filter { it.toRDriverHistory().let { ev -> ev.eventType.isCanOffDutyDeferType && ev.isActive() } }
            }
            return _canOffDutyDeferralList
        }

    /**
     * Places one core window inside each off-duty interval that is at least as long as the
     * Canadian core limit. Shorter intervals keep a null core window. The output has the same
     * length and order as the input. Where the window goes depends on how the interval sits
     * against the day boundaries given by toStartOfDayDateTime.
     */
    private fun positionCoreOffDutyHours(
        alg: RHosAlgCan<H>,
        intervals: List<DutyInterval>
    ): List<CanOffDutyInterval> {
        // A builder is made for every interval, not only the eligible ones. This way the
        // prior-interval slice at the day-crossing case also covers short intervals that have no
        // core window.
        val offDutyIntervals: MutableList<CanOffDutyInterval.Builder> =
            intervals.map { offDutyInterval ->
                CanOffDutyInterval.Builder(
                    offDutyInterval
                )
            }.toMutableList()

        // The limit is read once here. The filter below calls the same getter again with the same
        // arguments.
        val driveLimits = RDriveLimits.getDriveLimits(alg.cargo, alg.cycle)
        val core8HourLimit = driveLimits.getCanCoreHoursLimit(alg)
        val eligibleOffDutyIntervals =
            offDutyIntervals.filter {
                it.dutyInterval.intv.toRDuration() >= driveLimits.getCanCoreHoursLimit(
                    alg
                )
            }


        // filter returns the same builder objects, so setting core8Hours here updates the entries
        // in offDutyIntervals that are returned at the end.
        eligibleOffDutyIntervals.forEachIndexed { index, builder ->
            val localStart = alg.toStartOfDayDateTime(builder.dutyInterval.intv.start)

            // Capping the end at the next day start means localEnd is either localStart itself or
            // the next boundary. In the first case the interval ends within its starting day; in
            // the second it reaches the next day.
            val localEnd =
                alg.toStartOfDayDateTime(minOf(builder.dutyInterval.intv.end, localStart.plusDays(1)))
            when {
                // An interval whose day start equals this helper constant gets its core window
                // starting at the interval's own start.
                localStart == RHosAlgHelper.START_OF_FIRST_DAY_IN_1970 -> {
                    builder.core8Hours =
                        builder.dutyInterval.intv.let { RInterval(it.start, it.start + core8HourLimit) }
                }

                localStart.plusDays(1) < localEnd -> {
                    localStart.plusDays(1).let { builder.core8Hours = RInterval(it, it + core8HourLimit) }
                }

                // The interval ends inside its starting day, so the core window begins at the
                // interval start.
                localStart == localEnd -> {
                    builder.core8Hours =
                        builder.dutyInterval.intv.let { RInterval(it.start, it.start + core8HourLimit) }
                }

                // The interval runs into the next day. The core start is delayed so that earlier
                // off-duty time on the starting day reaches 2 hours (1 hour in the fertilizer
                // case). The start is then pulled back by any overrun past the interval end.
                localStart.plusDays(1) == localEnd -> {
                    // Uses indexOfFirst with === because Builder is a data class. Equality by
                    // content could match a different builder that holds an equal interval.
                    val priorOffDutyIntrv =
                        offDutyIntervals.slice(0 until offDutyIntervals.indexOfFirst { it === builder }).map { it.build() }
                    // Earlier builders already have their core windows here, so odhnpc8 leaves out
                    // the latest of those cores from the prior sum.
                    val priorNetOffDutyHours = alg.odhnpc8(localStart, offDutyInts = priorOffDutyIntrv)

                    // Worked example: prior off-duty is 30 minutes and the interval starts at
                    // 20:00 (not fertilizer). The result is 20:00 + (2h - 30m) = 21:30.
                    val priorOffDutyTime = builder.dutyInterval.intv.let {
                        when {
                            priorNetOffDutyHours < 2.hours && !alg.isCan14DayFertilizer ->
                                it.start + (2.hours - priorNetOffDutyHours)

                            priorNetOffDutyHours < 1.hours && alg.isCan14DayFertilizer ->
                                it.start + (1.hours - priorNetOffDutyHours)

                            else -> it.start
                        }
                    }
                    // Continuing the example with a core limit of 8 hours, the core would end at
                    // 05:30. If the interval ends at 04:00, there is a 1.5 hour debt.
                    val beginningOffDuty = priorOffDutyTime + core8HourLimit
                    var debtHours = RDuration.ZERO
                    if (beginningOffDuty > builder.dutyInterval.intv.end) {
                        debtHours = (RInterval(builder.dutyInterval.intv.end, beginningOffDuty)).toRDuration()
                    }

                    // Subtracting the debt moves the core back to 20:00–04:00, so it fits inside
                    // the interval again.
                    val off8Start = priorOffDutyTime - debtHours
                    builder.core8Hours = RInterval(off8Start, off8Start + core8HourLimit)
                }

                else -> {
                    // Any other day alignment stops the calculation with an exception.
                    throw RuntimeException("HosAlgCan not reached")
                }
            }
        }
        return offDutyIntervals.map { it.build() }
    }

    /**
     * Built from allOffDutyTypeIntervals on first read. The same list is then used for every later
     * call.
     */
    private val canOffDutyIntervals: List<CanOffDutyInterval>
        get() {
            if (!::_canOffDutyIntervals.isInitialized) {
                _canOffDutyIntervals = positionCoreOffDutyHours(this, allOffDutyTypeIntervals)
            }
            return _canOffDutyIntervals
        }

    // Sums off-duty periods of 30 minutes or more in the window, leaving out the most recent core off-duty block.
    internal fun odhnpc8(
        beginOfDay: RDateTime,
        instant: RDateTime = beginOfDay.plusDays(1),
        offDutyInts: List<CanOffDutyInterval> = canOffDutyIntervals
    ): RDuration {
        // The window covers beginOfDay up to instant, which defaults to exactly one day later.
        val timeFrame = RInterval(beginOfDay, instant)

        var timeInLasap = RDuration.ZERO
        var core8HoursOff: RInterval? = null
        // The intervals are walked newest first, so the first core window met is the most recent
        // one. Only that core is cut out; older cores are counted as plain off-duty time.
        offDutyInts.reversed().filter { it.intv.overlaps(timeFrame) }.forEach { offDuty ->
            var core8Interval = offDuty.core8Hours
            when {
                core8Interval == null -> {
                    // The !! relies on the overlaps filter above. Each piece is clipped to the
                    // window before the 30-minute check.
                    val off = offDuty.intv.overlap(timeFrame)!!
                    if (off.toRDuration() >= 30.minutes) {
                        timeInLasap += off.toRDuration()
                    }
                }

                // Example: off-duty 13:00–23:30 with core 14:00–22:00. The 1h before the core and
                // the 1.5h after it both pass the 30-minute test, so 2.5h is added.
                core8HoursOff == null -> {
                    core8HoursOff = core8Interval
                    // This is null when the part before the core lies fully outside the window.
                    val beforeIntervals = offDuty.intv.withEnd(core8Interval.start).overlap(timeFrame)
                    if (beforeIntervals != null && beforeIntervals.toRDuration() >= 30.minutes) {
                        timeInLasap += beforeIntervals.toRDuration()
                    }
                    val afterIntervals = offDuty.intv.withStart(core8Interval.end).overlap(timeFrame)
                    if (afterIntervals != null && afterIntervals.toRDuration() >= 30.minutes) {
                        timeInLasap += afterIntervals.toRDuration()
                    }
                }

                else -> {
                    // An older core window is ignored. The whole clipped interval counts as long
                    // as it is at least 30 minutes.
                    core8Interval = null
                    val off = offDuty.intv.overlap(timeFrame)!!
                    if (off.toRDuration() >= 30.minutes) {
                        timeInLasap += off.toRDuration()
                    }
                }
            }
        }
        return timeInLasap
    }

    // Sums the parts of the target interval outside every core off-duty block, counting pieces of 30 minutes or more.
    internal fun npc8sum(
        targetIntv: RInterval,
        offDutyInts: List<CanOffDutyInterval> = canOffDutyIntervals
    ): RDuration {
        // Removes excluded from intv and returns zero, one or two pieces. Example: 10:00–20:00
        // minus 12:00–14:00 gives 10:00–12:00 and 14:00–20:00.
        fun excludeIntv(intv: RInterval, excluded: RInterval): List<RInterval> {
            if (!intv.overlaps(excluded)) {
                return listOf(intv)
            }
            val remaining = mutableListOf<RInterval>()
            if (intv.start < excluded.start) {
                remaining.add(RInterval(intv.start, minOf(intv.end, excluded.start)))
            }
            if (excluded.end < intv.end) {
                remaining.add(RInterval(maxOf(intv.start, excluded.end), intv.end))
            }
            return remaining.toList()
        }

        var intervals: List<RInterval> = mutableListOf(targetIntv)
        // Only intervals whose core window overlaps the target are cut out. The filter already
        // ensures core8Hours is not null, so the elvis throw only satisfies the type.
        offDutyInts.filter { it.core8Hours?.overlaps(targetIntv) ?: false }.forEach { offDuty ->
            val core8Interval = offDuty.core8Hours
                ?: throw RuntimeException(RHosAlgCan::class.qualifiedName!! + " not reached")
            // Each core is cut from every piece left over by the earlier cuts. Several cores can
            // therefore break the target into many pieces.
            intervals = intervals.flatMap { excludeIntv(it, core8Interval) }
        }
        // The 30-minute test runs after all the cuts. A piece shortened below 30 minutes by a cut
        // is dropped entirely.
        return intervals.filter { it.toRDuration() >= 30.minutes }
            .fold(RDuration.ZERO) { acc, interval -> acc + interval.toRDuration() }
    }

    /**
     * Adds up driving and on-duty time from the start of the instant's day up to instant, with
     * each event clipped to that span. It then adds adjusted drive and on-duty time.
     */
    internal fun calcCanDailyDutyHours(
        instant: RDateTime
    ): RDuration {
        val localDate = toStartOfDayDateTime(instant)
        val rDutyInterval = RInterval(localDate, instant)
        // The slice runs from the event in effect at the day start to the last event at instant.
        // This makes an event that began the day before contribute its clipped part.
        val startIdx = findDutyStatus(localDate).first
        val endIdx = findHistoryEnd(instant).first
        val onDutyIntervals =
            algHosList.slice(startIdx..endIdx)
                .filter { it.eventType.isDriving || it.eventType.isOnDutyType }
                .mapNotNull { event ->
                    rDutyInterval.overlap(RInterval(event.eventTime, event.endTimestamp))
                }
        val dutyHours = onDutyIntervals.fold(RDuration.ZERO) { acc, interval -> acc + interval.toRDuration() }

        // The adjusted hours cover the whole day up to the next day start, not just up to instant.
        val adlOnDuty = CanAdlHoursUtil.calcAdlHours(localDate, localDate.plusDays(1), canAdlHoursList)

        return dutyHours + (adlOnDuty.driveTime + adlOnDuty.onDutyTime)
    }

    /**
     * Clips each off-duty interval to beginOfDay..instant and drops pieces under 30 minutes.
     * Adjusted drive and on-duty time for the same span is then subtracted. Example: pieces of 20
     * minutes and 9 hours with 1 hour of adjusted on-duty give 8 hours.
     */
    override fun calcCanDailyOffDutyHours(beginOfDay: RDateTime, instant: RDateTime): RDuration {
        val rOffDutyInterval = RInterval(beginOfDay, instant)
        val offDutyIntervals =
            allOffDutyTypeIntervals.mapNotNull { offDuty -> offDuty.intv.overlap(rOffDutyInterval) }
        val offDutyHours =
            offDutyIntervals.fold(RDuration.ZERO) { acc, interval ->
                val rInterval = interval.toRDuration()
                acc + if (rInterval < 30.minutes) {
                    RDuration.ZERO
                } else {
                    rInterval
                }
            }
        // Unlike the daily duty total, the adjusted amount here is limited to instant.
        val adl = CanAdlHoursUtil.calcAdlHours(beginOfDay, instant, canAdlHoursList)
        return offDutyHours - (adl.driveTime + adl.onDutyTime)
    }

    /**
     * Adds up driving since the last cycle computation point, plus adjusted drive time from that
     * point's event time to instant.
     */
    fun calcCycleDriveHours(instant: RDateTime): RDuration {
        val index = calcLastCycleCompPoint(instant)
        val driveIntervals =
            algHosList.subList(index, algHosList.size)
                .filter { it.eventType.isDriving && it.eventTime <= instant }
        // Only events that started by instant are counted. The length of each one comes from
        // calcDuration(instant).
        val driveHours = driveIntervals.fold(RDuration.ZERO) { acc, event -> acc + event.calcDuration(instant) }

        val adlDriveHours =
            CanAdlHoursUtil.calcAdlHours(algHosList[index].eventTime, instant, canAdlHoursList).driveTime

        return driveHours + adlDriveHours
    }

    /**
     * Same windowing as calcCanDailyDutyHours, applied to sleeper events. The adjusted sleep time
     * covers the whole day.
     */
    override fun calcDailySleeperHours(instant: RDateTime): RDuration {
        val localDate = toStartOfDayDateTime(instant)
        val rDutyInterval = RInterval(localDate, instant)
        val startIdx = findDutyStatus(localDate).first
        val endIdx = findHistoryEnd(instant).first

        val sleeperIntervals =
            algHosList.slice(startIdx..endIdx)
                .filter { it.eventType.isSleeper }
                .mapNotNull { event -> rDutyInterval.overlap(RInterval(event.eventTime, event.endTimestamp)) }
        val sleeperHours = sleeperIntervals.fold(RDuration.ZERO) { acc, interval -> acc + interval.toRDuration() }

        val adlSleeperHours =
            CanAdlHoursUtil.calcAdlHours(localDate, localDate.plusDays(1), canAdlHoursList).sleepTime

        return sleeperHours + adlSleeperHours
    }

    /**
     * Returns true unless the day's last deferral event is a day-1 deferral. In that case, it
     * returns true only when the deferred time is used up and no sleeper split has been found.
     */
    fun canContinueDay1Deferral(instant: RDateTime): Boolean {
        val startOfDay = toStartOfDayDateTime(instant)
        val deferEvent = getCanLastOffDutyDeferEvent(startOfDay.toRLocalDate())?.toRDriverHistory()
        if (deferEvent != null && deferEvent.eventType == CanOffDutyDeferDay1) {
            val offDutyHours = calcCanDailyOffDutyHours(startOfDay, instant)
            // Example: deferred 2h and 9h off duty so far. The remaining time is 1h, so
            // deferredLeft is 2h - 1h = 1h and the result is false.
            val remainingOffDuty = 10.hours - offDutyHours
            // With only 7h off duty, the remaining 3h is capped at 2h. deferredLeft is then 0,
            // which passes the under-1-minute check.
            val deferredLeft = deferEvent.canOffDutyTimeDeferred - minOf(remainingOffDuty, 2.hours)
            val previousDayStart = startOfDay.minusDays(1)
            val previousDay = RInterval(previousDayStart, startOfDay)
            val firstHoursOfDay = RInterval(startOfDay, startOfDay + 8.hours)
            // Finds the last interval with a core window that lies wholly in the previous day or
            // in the first 8 hours of today.
            val lastCoreOffDuty = canOffDutyIntervals.lastOrNull {
                it.core8Hours != null && (previousDay.contains(it.intv) || firstHoursOfDay.contains(it.intv))
            }
            // Sleeper periods are searched from the end of that core, or from the previous day
            // start if there is none.
            val searchStart = lastCoreOffDuty?.core8Hours?.end ?: previousDayStart
            val sleeperPeriods = algHosList
                .filter { it.eventTime >= searchStart }
                .filter {
                    val sleeperDuration = it.calcDuration(instant)
                    it.eventType.isSleeper && sleeperDuration >= 2.hours && sleeperDuration < 8.hours
                }
            // A split needs at least two sleeper periods of 2 to 8 hours, together totalling at
            // least 8 hours. A single period is not a split.
            val hasSleeperSplit = if (sleeperPeriods.size > 1) {
                sleeperPeriods.fold(RDuration.ZERO) { acc, event -> acc + event.calcDuration(instant) } >= 8.hours
            } else {
                false
            }
            return deferredLeft < 1.minutes && !hasSleeperSplit
        }
        return true
    }

    /**
     * Returns the last active deferral event whose time falls in the given day's bounds. It then
     * maps that event back to the last hosList item with the same rulesId.
     */
    override fun getCanLastOffDutyDeferEvent(instant: RLocalDate): H? {
        val startOf1970 = toStartOfDayDateTime(instant)
        val endOf1970 = toEndOfDayDateTime(instant)
        // Because canOffDutyDeferralList only holds deferral types, the type test inside the
        // lambda always passes. The time bounds do the selecting.
        return canOffDutyDeferralList
            .lastOrNull {
                val rDriverHis = it.toRDriverHistory()
                val time = rDriverHis.eventTime
                rDriverHis.eventType.isCanOffDutyDeferType &&
                        time >= startOf1970 && time < endOf1970
            }
            ?.let {eventTime ->
                hosList.lastOrNull { it.rulesId == eventTime.rulesId }
            }
    }

    /**
     * Returns the deferral taken over from the previous day, paired with the off-duty time still
     * owed today. The targets are 10h + deferral overall and 8h + deferral for one consecutive
     * break.
     */
    override fun getCanPairOffDutyLimits(
        instant: RDateTime,
        hosSum: RHosSum,
        driveLimits: RDriveLimits
    ): Pair<RDuration, RDuration> {

        val dDayStart = toStartOfDayDateTime(instant)
        val todaysInterval = RInterval(dDayStart, instant)

        val currentEvent = findDutyStatus(instant).second
        // Being in off-duty or sleeper status means the current run is subtracted when deciding
        // whether earlier off-duty time already goes past the deferral.
        val offDuty = currentEvent.eventType == OffDuty || currentEvent.eventType == Sleeper
        // The deferral comes from the previous day's deferral event, so a deferral made yesterday
        // raises today's targets.
        val deferral = getLastDeferralForInstant(instant)

        val adjGoal =  10.hours + deferral
        var toGoal = 8.hours + deferral

        // This uses the adjusted daily off-duty total, so off-duty pieces under 30 minutes are not
        // counted.
        val offDutyLapsed = calcCanDailyOffDutyHours(dDayStart, instant)

        val adjRemaining = maxOf(adjGoal - offDutyLapsed, RDuration.ZERO)

        // Finds the latest off-duty interval that lies wholly within today up to instant, has a
        // core window, and is at least 8h + deferral long.
        val breakTaken =
            canOffDutyIntervals.reversed()
                .firstOrNull { offDuty -> todaysInterval.contains(offDuty.intv) && offDuty.core8Hours != null && offDuty.intv.toRDuration() >= toGoal }
        // This is the off-duty time left once the qualifying break or the current off-duty run is
        // taken out.
        var toAdjustedGoal = if (breakTaken != null) {
            offDutyLapsed - breakTaken.intv.toRDuration()
        } else if (offDuty) {
            offDutyLapsed - currentEvent.calcDuration(instant)
        } else {
            offDutyLapsed
        }
        // Example: currently off duty for 2h with 5h lapsed and no deferral. 5h - 2h = 3h > 0, so
        // an adjustment is needed.
        val needToAdjustAdjRemaining = toAdjustedGoal > deferral
        val toRemaining =
            when {
                // When not off duty, with no qualifying break and less than 8h + deferral left,
                // the full consecutive target applies. Example: 3h lapsed leaves 7h, so 8h is
                // returned.
                !(offDuty || adjRemaining >= toGoal || breakTaken != null) -> toGoal
                // Continuing the off-duty example: 8h - 2h of the current run gives 6h.
                offDuty && breakTaken == null && needToAdjustAdjRemaining ->
                    maxOf(toGoal - currentEvent.calcDuration(instant), RDuration.ZERO)

                breakTaken != null && !needToAdjustAdjRemaining -> maxOf(adjRemaining, RDuration.ZERO)
                else -> minOf(adjRemaining, adjGoal)
            }

        return Pair(
            deferral,
            toRemaining
        )
    }

    /**
     * Finds the latest reset timestamp recorded on any event's dcBuilder, and throws if there is
     * none. It then reports whether any event from that timestamp on is a sleeper period of at
     * least 2 hours.
     */
    fun isDoingSplitSleeper(): Boolean {
        val shiftResetTs = algHosList.lastOrNull {
            it.dcBuilder.shiftResetTs != null
        }?.dcBuilder?.shiftResetTs
            ?: throw RuntimeException("Not Reached isDoingSplitSleeper dcBuilderWithReset not found")
        val lastDutyEvents = algHosList.asReversed().filter { shiftResetTs <= it.eventTime }
        val sleeperSplits = lastDutyEvents.any {
            it.eventType.isSleeper && it.duration >= 2.hours
        }
        return sleeperSplits
    }

    /**
     * Looks up the deferral event of the day before instant's day. It returns that event's
     * deferred time, or zero when there is none.
     */
    override fun getLastDeferralForInstant(instant: RDateTime): RDuration {
        val startLastOffDutyDefer = toStartOfDayDateTime(instant).minusDays(1)
        return getCanLastOffDutyDeferEvent(startLastOffDutyDefer.toRLocalDate())
            ?.toRDriverHistory()?.canOffDutyTimeDeferred
            ?: RDuration.ZERO
    }

    /**
     * Computes how much off-duty time may still be deferred today, capped at 2 hours, based on how
     * much of the 10-hour daily off-duty remains.
     */
    override fun calcCanAllowedOffDutyDeferralHours(instant: RDateTime): RDuration {
        val status = findDutyStatus(instant).second.eventType
        val daysOffDuty = calcCanDailyOffDutyHours(toStartOfDayDateTime(instant), instant)
        val remainingHours10 = maxOf(10.hours - daysOffDuty, RDuration.ZERO)

        return when {
            // Example: 1h off duty so far leaves 9h. In off-duty status this gives 2h.
            remainingHours10 >= 8.hours && status.isOffDutyType -> 2.hours
            // Otherwise, with the same 9h left, the result is 9h - 8h = 1h.
            remainingHours10 >= 8.hours -> minOf(remainingHours10 - 8.hours, 2.hours)
            else -> minOf(remainingHours10, 2.hours)
        }
    }

    /**
     * Walks back from the latest event to the last cycle point, adding up each driving or on-duty
     * event. It stops once one of those events is preceded by an unbroken off-duty run that
     * started at least 24 hours before it; that event is included in the sum.
     */
    override fun calcCanHoursOnDutyWithout24OffDutyHours(instant: RDateTime): RDuration {
        var onDutyHours: RDuration = RDuration.ZERO
        val lastCyclePoint = calcLastCycleCompPoint(instant)
        // Events are visited newest first, so the sum grows backward in time.
        for (dutyIndex in findHistoryEnd(instant).first downTo lastCyclePoint) {
            val dutyEvent = algHosList[dutyIndex]
            if (dutyEvent.isDutyStatusType() &&
                (
                        dutyEvent.eventType.isDriving || dutyEvent.eventType.isOnDutyType
                        )
            ) {
                onDutyHours += dutyEvent.calcDuration(instant)
                val stopTime = dutyEvent.eventTime
                // This inner scan goes back to index 0, not to the cycle point. Non-duty-status
                // events are skipped, and any other duty status ends the run.
                for (offDutyIdx in dutyIndex - 1 downTo 0) {
                    val offDutyEvent = algHosList[offDutyIdx]
                    if (offDutyEvent.isDutyStatusType()) {
                        if (!offDutyEvent.eventType.isOffDutyType) {
                            break
                        }
                        // The gap is measured from the start of an off-duty event to the start of
                        // the on-duty event. As the scan goes back, it covers the whole run so
                        // far.
                        val timeDriftDiff = RDuration(offDutyEvent.eventTime, stopTime)
                        if (timeDriftDiff >= 24.hours) {
                            return onDutyHours
                        }
                    }
                }
            }
        }
        return onDutyHours
    }

    /**
     * Uses the same backward scan as the hours variant. It returns the time from the start of the
     * day of the first on-duty event after a 24-hour off-duty run up to instant.
     */
    override fun calcCanDaysOnDutyWithout24OffDutyHours(instant: RDateTime): RDuration {
        val lastCyclePoint = calcLastCycleCompPoint(instant)
        for (dutyIndex in findHistoryEnd(instant).first downTo lastCyclePoint) {
            val dutyEvent = algHosList[dutyIndex]
            if (dutyEvent.isDutyStatusType() &&
                (
                        dutyEvent.eventType.isDriving ||
                                dutyEvent.eventType.isOnDutyType
                        )
            ) {
                val adjTimeStamp = dutyEvent.eventTime
                // Here the inner scan stops at the last cycle point instead of index 0.
                for (idx in dutyIndex - 1 downTo lastCyclePoint) {
                    val offDutyEvent = algHosList[idx]
                    if (offDutyEvent.isDutyStatusType()) {
                        if (!offDutyEvent.eventType.isOffDutyType) {
                            break
                        }
                        val timeDriftDiff = RDuration(offDutyEvent.eventTime, adjTimeStamp)
                        if (timeDriftDiff >= 24.hours) {
                            return RDuration(toStartOfDayDateTime(adjTimeStamp), instant)
                        }
                    }
                }
            }
        }
        // If no such run is found, the count starts at the day start of the cycle point's event.
        return RDuration(
            toStartOfDayDateTime(algHosList[lastCyclePoint].eventTime),
            instant
        )
    }

    /**
     * Within a 24-day look-back ending at the end of instant's day, finds each off-duty or sleeper
     * run that ends in driving or on-duty. Runs of 24 hours or more are converted to whole days
     * and added up.
     */
    override fun calcCanOilFieldServiceOffDutyDays(instant: RDateTime): RDuration {
        var daysOffDuty: RDays = RDays.ZERO
        // One day is added to the day start and 24 days subtracted, giving the start of a window
        // 24 days long.
        val predSwitchOffDuty = toStartOfDayDateTime(instant).plusDays(1).minusDays(24)
        val iter = findHistoryEnd(instant).first
        for (i in iter downTo 0) {
            val event = algHosList[i]
            if (event.isDutyStatusType()) {
                // stop once events end before the look-back window
                if (event.endTimestamp <= predSwitchOffDuty) {
                    break
                }
                if (event.eventType.isDriving || event.eventType.isOnDutyType) {
                    var start = event.eventTime
                    val stop = event.eventTime
                    // Walks back over the run of off-duty and sleeper events just before the
                    // on-duty event. Each step moves start earlier, and the walk stops at any
                    // other duty status or at an event ending before the window.
                    for (j in i - 1 downTo 0) {
                        val event2 = algHosList[j]
                        if (event2.isDutyStatusType()) {
                            if ((!event2.eventType.isOffDutyType && !event2.eventType.isSleeper) ||
                                event2.endTimestamp <= predSwitchOffDuty
                            ) {
                                break
                            }
                            start = event2.eventTime
                        }
                    }
                    var offStart = start
                    // The run is clipped to the window start, so time before the window does not
                    // count.
                    if (offStart < predSwitchOffDuty) offStart = predSwitchOffDuty
                    val duration =
                        RDuration(offStart, stop)
                    // Only runs that are followed by an on-duty event are measured here. An
                    // off-duty run still going at instant is not counted.
                    if (duration >= 24.hours) {
                        daysOffDuty += duration.toStandardDays()
                    }
                }
            }
        }

        return daysOffDuty.toStandardDuration()
    }

    /**
     * Time left before a break is due: the limit minus the time since the last valid break ended.
     * Example: a 4h limit with a break that ended 3h ago gives 1h. The result goes negative once
     * the limit is passed.
     */
    internal fun calcAlbertaUntilBreak(
        instant: RDateTime,
        limit: RDuration
    ): RDuration {
        val intervalLimit = limit
        val sinceLastPause = RDuration(calcAlbertaLastValidBreakEnd(instant), instant)
        return intervalLimit - sinceLastPause
    }

    /**
     * Scans the current shift's filtered events to find drive stretches and the gaps between them.
     * It returns the end of the last gap that counts as a break, or the shift's first event time
     * when no gap counts.
     */
    private fun calcAlbertaLastValidBreakEnd(timeStamp: RDateTime): RDateTime {
        val iterStart = calcLastShiftCompPoint(timeStamp)

        // list of completed breaks
        val breaks: MutableList<RInterval> = ArrayList()

        // temp start and stops for driving sequences
        var dutyStart = algHosList[iterStart].eventTime
        var dutyEnd = algHosList[iterStart].eventTime
        // This holds only the most recent drive stretch, from its start to its stop. It starts at
        // zero length, so a gap of 10 minutes or more before the first drive also counts.
        var recentCumulativeNoBreakWithin4Hours: RInterval = RInterval(0L, 0L)
        var inDrive = false
        var lastHistory: RDriverHistory? = null
        val shiftEvents = algHosList.slice(iterStart until algHosList.size).asSequence()
            .filter(RHosAlgCanCalcAlbertaLastValidBreakEndClosure)
            .filter(RHosAlgCanCalcAlbertaLastValidBreakEndClosure2(timeStamp))
            .takeWhile(RHosAlgCanCalcAlbertaLastValidBreakEndClosure3(timeStamp))
        for (history in shiftEvents) {
            lastHistory = history
            if (inDrive && history.eventType != Driving) {
                // driving has stopped
                inDrive = false
                dutyEnd = history.eventTime
                recentCumulativeNoBreakWithin4Hours = RInterval(dutyStart, history.eventTime)
            } else if (!inDrive && history.eventType.isDriving) {
                // driving has started; the time since the last drive may be a break
                inDrive = true
                dutyStart = history.eventTime
                // The gap runs from the last stop (or the shift start) to this drive start.
                // Example: 3h of driving and a 15-minute stop counts as a break; after 5h of
                // driving the same stop does not.
                val breakInterval = RInterval(dutyEnd, history.eventTime)
                // a break counts if it lasts 30 minutes, or 10 minutes after at most 4 hours of driving
                if (breakInterval.toRDuration() >= 30.minutes ||
                    breakInterval.toRDuration() >= 10.minutes
                    && recentCumulativeNoBreakWithin4Hours.toRDuration() <= 4.hours
                ) {
                    breaks.add(breakInterval)
                }
            }
        }
        // A trailing gap is only checked when the last event seen is not driving. It uses the same
        // 30-minute or 10-minute-after-at-most-4-hours rule.
        if (!inDrive && lastHistory != null && lastHistory.eventType != Driving) {
            // the break still running at the timestamp
            val breakInterval = RInterval(dutyEnd, timeStamp)
            if (breakInterval.toRDuration() >= 30.minutes ||
                breakInterval.toRDuration() >= 10.minutes
                && recentCumulativeNoBreakWithin4Hours.toRDuration() <= 4.hours
            ) {
                breaks.add(breakInterval)
            }
        }
        // The last break added is the latest one, because breaks are appended in time order.
        return if (breaks.isEmpty()) algHosList[iterStart].eventTime else breaks.last().end
    }

    /**
     * Builds the context from the Alaska, oil-field and Texas-cycle flags and the current time. It
     * then runs SplitSleeper on the given shift and next-reset events.
     */
    override fun calculateSleeperSplits(shiftHistories: List<IRDriverHistory>, nextShiftResetEvents: List<IRDriverHistory>): Sequence<EventTimes> {
            val calculationContext = CalculationContext(
            this.isAlaska,
            this.isUsaOilFieldOperations,
            this.cycle == RCycle.Texas70hr7days,
            this.currentTime
        )
        val driveLimits = RDriveLimits.getDriveLimits(cargo, cycle)
        // For team driving, the drive limits are rebuilt with the split-sleeper cumulative value
        // set to 8 and both sleeper period values set to 4. Otherwise the base limits are used as
        // they are.
        val useLimits = if (this.isTeamDriving) {
            driveLimits.newBuilder().splitSleeperCumulativeLimitHours(8)
                .sleeperPeriodLongHours(4).sleeperPeriodShortHours(4).build()
        } else {
            driveLimits
        }
        val sleeperPairRequirements =
            calculationContext.SleeperPairRequirements(
                useLimits, this)


        val splitSleeper = SplitSleeper(calculationContext, shiftHistories, nextShiftResetEvents, sleeperPairRequirements)

        return splitSleeper()
    }

    /**
     * Returns how much of the cycle reset is still needed at instant. The time since the end of
     * the last non-off-duty, non-sleeper duty event is subtracted from the limit.
     */
    override fun calcCycleResetComplete(instant: RDateTime): RDuration {
        val (histIdx, histEvent) = findHistoryBegin(instant)
        var trueIndex = histIdx
        var trueEvent = histEvent
        // Steps back from the event in effect at instant to the nearest duty-status event.
        while(!trueEvent.isDutyStatusType()) {
            trueEvent = algHosList[--trueIndex]
        }
        val cycleResetLimit = RDriveLimits.getDriveLimits(cargo, cycle).getCycleResetLimit(_exceptions)
        // While on duty or driving, no reset has started, so the full limit remains.
        if (trueEvent.eventType.isOnDutyType || trueEvent.eventType.isDriving) {
            return cycleResetLimit
        }
        // This walks back to the last duty event before the current off-duty run. The reset counts
        // from that event's end time.
        while (trueIndex >= 0) {
            trueEvent = algHosList[trueIndex]
            if (trueEvent.isDutyStatusType() && !trueEvent.eventType.isOffDutyType && !trueEvent.eventType.isSleeper) {
                break
            }
            trueIndex--
        }
        // If no working event is found, the walk ends at index -1 and trueEvent is left as the
        // first event. The reset is then counted from that event's start. Example with a 36h
        // limit: work that ended 30h ago leaves 6h.
        val duration = RDuration(if (trueIndex >= 0) trueEvent.endTimestamp else trueEvent.eventTime, instant)
        return cycleResetLimit - duration
    }

    /**
     * Returns how much of the shift reset is still needed. The limit is reduced by the time from
     * the start of the current unbroken off-duty and sleeper run up to instant.
     */
    override fun calcShiftResetComplete(instant: RDateTime): RDuration {
        val (histIdx, histEvent) = findHistoryBegin(instant)
        var trueIndex = histIdx
        var offDutyEvent: IRDriverHistory = histEvent
        val driveLimits = RDriveLimits.getDriveLimits(cargo, cycle)
        val shiftResetLimit = driveLimits.getShiftResetLimit(this)
        // Unlike the cycle version, this checks only the event found at instant. It does not first
        // step back to a duty-status event.
        if (histEvent.eventType.isOnDutyType || histEvent.eventType.isDriving) {
            return shiftResetLimit
        }
        // Walks back over off-duty and sleeper duty events, skipping non-duty events. offDutyEvent
        // ends up as the earliest event in the run.
        while (trueIndex >= 0) {
            val event = algHosList[trueIndex]
            if (!event.isDutyStatusType()) {
                trueIndex--
                continue
            }
            if (!event.eventType.isOffDutyType && !event.eventType.isSleeper) {
                break
            }
            trueIndex--
            offDutyEvent = event
        }
        // Example with a 10h limit: a run that began 7h ago leaves 3h.
        val duration = RDuration(offDutyEvent.eventTime, instant)
        return shiftResetLimit - duration
    }

    /**
     * Adds the whole day's adjusted drive time to the base daily drive total.
     */
    override fun calcDailyDriveHours(instant: RDateTime): RDuration {
        val baseDriveHours = super.calcDailyDriveHours(instant)
        val localDate = toStartOfDayDateTime(instant)

        val adlDriveHours =
            CanAdlHoursUtil.calcAdlHours(localDate, localDate.plusDays(1), canAdlHoursList).driveTime

        return baseDriveHours + adlDriveHours
    }

    /**
     * The day start is found through toStartOfDayDateTime, so the adjusted hours follow the same
     * day boundary as the instant-based overload.
     */
    override fun calcDailyDriveHours(localDate: RLocalDate): RDuration {
        val dateTimeAlignment = toStartOfDayDateTime(localDate.toRDateTimeAtStartOfDay())
        val baseDriveHours = super.calcDailyDriveHours(localDate)
        val adlDriveHours = CanAdlHoursUtil.calcAdlHours(
            dateTimeAlignment, dateTimeAlignment.plusDays(1), canAdlHoursList
        ).driveTime

        return baseDriveHours + adlDriveHours
    }

    /**
     * Calling this throws IllegalStateException through error().
     */
    override fun calcShiftDriveDutyElapsedHoursPassenger(instant: RDateTime): DriveDutyElapsed {
        error("Canada does not have passenger driving rules")
    }
}
