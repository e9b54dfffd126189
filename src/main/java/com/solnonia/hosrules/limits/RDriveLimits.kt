/*
 * Holds one set of hours-of-service limits as fixed durations and adjusts them on each query using
 * the exceptions, operating zone, cycle and Canadian off-duty deferral events read from an
 * RHosAlg. Instances are built through the nested Builder, and newBuilder copies an instance back
 * into a Builder so a variant can be derived from it. The companion object indexes the predefined
 * USA, Canada and Mexico instances by cycle name, or by cycle name plus cargo name, and
 * getDriveLimits looks them up with the cargo-specific key first. The zone-dispatching getters
 * give Mexico the same rules as the USA and send both Canadian zones to the Canadian rules.
 */
package com.solnonia.hosrules.limits

import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.algorithm.SplitSleeperTypeRestriction
import com.solnonia.hosrules.extensions.isCanOffDutyDeferDay1
import com.solnonia.hosrules.extensions.isCan14DayFertilizer
import com.solnonia.hosrules.extensions.isAdverseDrivingConditions
import com.solnonia.hosrules.extensions.is16HourDrivingWindow
import com.solnonia.hosrules.extensions.isHiRail
import com.solnonia.hosrules.extensions.isOilFieldOperations
import com.solnonia.hosrules.extensions.isTwentyFourHourRestart
import com.solnonia.hosrules.extensions.isAlbertaReducedRestOption
import com.solnonia.hosrules.extensions.isMichiganSeasonalConstruction
import com.solnonia.hosrules.extensions.isCaliforniaTankDriver
import com.solnonia.hosrules.extensions.isCanSpecialPermit
import com.solnonia.hosrules.extensions.isCanAdverseDrivingConditions
import com.solnonia.hosrules.model.CanNorthZone
import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.model.MexZone
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.isUSA
import com.solnonia.hosrules.model.isCanSouth
import com.solnonia.hosrules.model.isCanNorth
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.model.USAZone
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDays
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.hours

import java.util.HashMap

/**
 * The constructor is protected, so instances come from Builder.build or from subclasses. It reads
 * every builder property once, so each lateinit property must be set before build, or reading it
 * throws UninitializedPropertyAccessException.
 */
open class RDriveLimits protected constructor(builder: Builder) {

    /**
     * The copy is made through the Builder's secondary constructor. Canadian limits that were null
     * in the original builder come back as explicit ZERO values.
     */
    fun newBuilder(): Builder = Builder(this)

    /**
     * A builder that never set cycle or cargo yields US70hr8days and PROPERTY, so the companion
     * keys derived from these names are never built from null.
     */
    val cycle: RCycle = builder.cycle ?: RCycle.US70hr8days
    val cargo: RCargo = builder.cargo ?: RCargo.PROPERTY

    /**
     * Always 30 minutes, because Builder declares breakLength as a val with no setter.
     */
    val breakLength: RDuration = builder.breakLength
    val cycleDays: RDays = builder.cycleDays
    val cycleDutyLimit: RDuration = builder.cycleDutyLimit
    val cycleResetLimit: RDuration = builder.cycleResetLimit
    val isAbleToDeferOffDuty: Boolean = builder.isAbleToDeferOffDutyTime
    val shiftDriveLimit: RDuration = builder.shiftDriveLimit
    val shiftElapsedLimit: RDuration = builder.shiftElapsedLimit
    val shiftResetLimit: RDuration = builder.shiftResetLimit
    /**
     * This is resolved once here. It equals shiftResetLimit unless the builder set its own
     * override.
     */
    val splitSleeperCumulativeLimit: RDuration = builder.splitSleeperCumulativeLimit
    val sleeperPeriodLongHours: RDuration = builder.sleeperPeriodLongHours
    val sleeperPeriodShortHours: RDuration = builder.sleeperPeriodShortHours
    val sleeperPeriodLongHoursType: SplitSleeperTypeRestriction = builder.sleeperPeriodLongHoursType
    val sleeperPeriodShortHoursType: SplitSleeperTypeRestriction = builder.sleeperPeriodShortHoursType
    val until30MinBreakLimit: RDuration = builder.until30MinBreakLimit

    /**
     * Unset Canadian limits become ZERO rather than null, so limit sets without Canadian rules
     * report zero for all of them.
     */
    val canCycle2OnDutyHoursWithout24Off: RDuration = builder.canCycle2OnDutyHoursWithout24Off ?: RDuration.ZERO
    val canCoreHoursLimits: RDuration = builder.canCoreHours ?: RDuration.ZERO
    val canCycleDriveLimit: RDuration = builder.canCycleDriveLimit ?: RDuration.ZERO
    val canDailyDriveLimit: RDuration = builder.canDailyDriveLimit ?: RDuration.ZERO
    val canDailyOffDutyLimit: RDuration = builder.canDailyOffDutyLimit ?: RDuration.ZERO
    val canDailyDutyLimit: RDuration = builder.canDailyDutyLimit ?: RDuration.ZERO
    val canShiftDutyLimit: RDuration = builder.canShiftDutyLimit ?: RDuration.ZERO


    /**
     * The Canadian 14-day fertilizer exception replaces the configured cycle length. Every other
     * case returns cycleDays unchanged.
     */
    fun getCycleDays(hosAlg: RHosAlg<*>): RDays {
        return if (hosAlg.isCan14DayFertilizer) RDays.days(14) else cycleDays
    }

    /**
     * Oil field operations on the three listed cycles force a 24-hour restart without checking
     * cycle.isUSA. Any other cycle needs both a USA cycle and the TwentyFourHourRestart exception.
     */
    fun getCycleResetLimit(exceptions: Set<RHosException>): RDuration {

        // Oil field operations on these cycles use a 24 hour restart
        val texas70hr7dayOilField =
            exceptions.isOilFieldOperations() &&
                    (cycle == RCycle.US70hr8days || cycle == RCycle.Texas70hr7days || cycle == RCycle.NorthDakota70hr7days)

        // 24 Hour Restart
        val twentyFourHourRestart = (texas70hr7dayOilField || (cycle.isUSA && exceptions.isTwentyFourHourRestart()))

        // Canada 36 hour Reset Exception
        val cfr836HourReset = cycle.isCanSouth && exceptions.isCan14DayFertilizer()

        // The order sets precedence. A 24-hour restart wins over the 36-hour Canadian reset, and
        // the configured cycleResetLimit applies only when neither case holds.
        return when {
            twentyFourHourRestart -> 24.hours
            cfr836HourReset -> 36.hours
            else -> cycleResetLimit
        }
    }

    /**
     * The when has no else branch, so a new zone subtype will not compile until a branch is added
     * here and in the two getters below.
     */
    fun getShiftDriveLimit(hosAlg: RHosAlg<*>): RDuration = when (hosAlg.operatingZone) {
        is USAZone -> getUsaShiftDriveLimit(hosAlg)
        is MexZone -> getUsaShiftDriveLimit(hosAlg)
        is CanSouthZone, is CanNorthZone -> getCanShiftDriveLimit(hosAlg)
    }

    /**
     * MAX_DURATION stands for no shift on-duty limit in the USA and Mexico zones; only the
     * Canadian zones have one.
     */
    fun getShiftDutyLimit(hosAlg: RHosAlg<*>): RDuration = when (hosAlg.operatingZone) {
        is USAZone -> RDuration.MAX_DURATION
        is MexZone -> RDuration.MAX_DURATION
        is CanSouthZone, is CanNorthZone -> getCanShiftDutyLimit(hosAlg)
    }

    /**
     * isNorthPTDI matters only for Canadian zones, where getCanShiftElapsedLimit uses it to choose
     * 18 hours on northern cycles.
     */
    fun getShiftElapsedLimit(hosAlg: RHosAlg<*>, isNorthPTDI: Boolean): RDuration = when (hosAlg.operatingZone) {
        is USAZone -> getUsaShiftElapsedLimit(hosAlg)
        is MexZone -> getUsaShiftElapsedLimit(hosAlg)
        is CanSouthZone, is CanNorthZone -> getCanShiftElapsedLimit(hosAlg, isNorthPTDI)
    }

    /**
     * The Alberta reduced rest option gives 4 hours in every zone, not only Canadian ones.
     */
    fun getShiftResetLimit(hosAlg: RHosAlg<*>): RDuration =
        if (hosAlg._exceptions.isAlbertaReducedRestOption()) 4.hours else shiftResetLimit

    // Adverse driving conditions extend the shift drive limit by 2 hours.
    private fun getUsaShiftDriveLimit(alg: RHosAlg<*>): RDuration = when {
        // Branch order sets precedence. With adverse conditions and Michigan seasonal construction
        // both active, an 11-hour limit becomes 13 hours, not 12.
        alg.isAdverseDrivingConditions -> shiftDriveLimit.plus(2.hours)
        // The Michigan branch is checked before the California one, so having both exceptions
        // yields 12 hours.
        alg._exceptions.isMichiganSeasonalConstruction() -> 12.hours
        alg._exceptions.isCaliforniaTankDriver() -> 10.hours
        else -> shiftDriveLimit
    }

    /**
     * The first matching branch wins. The 16-hour window, Michigan construction and hi-rail all
     * give 16 hours, even when a short-haul exception is also present.
     */
    private fun getUsaShiftElapsedLimit(alg: RHosAlg<*>): RDuration = when {
        // 16 Hour Driving Window
        alg.is16HourDrivingWindow || alg._exceptions.isMichiganSeasonalConstruction() || alg.isHiRail ->
            16.hours
        // No Log
        alg._exceptions.contains(RHosException.ShortHaulNoLog) -> 14.hours
        // Ready Mixed
        alg._exceptions.contains(RHosException.ShortHaulReadyMixed) -> 14.hours
        // No Break
        alg._exceptions.contains(RHosException.ShortHaulNoBreak) -> 14.hours
        // 12 Hour, No Break
        alg._exceptions.contains(RHosException.ShortHaul12HourNoBreak) -> 14.hours
        // AC on
        alg._exceptions.contains(RHosException.AdverseDrivingConditions) -> shiftElapsedLimit.plus(2.hours)
        // default
        else -> shiftElapsedLimit
    }

    /**
     * The fertilizer exception fixes core hours at 9. Otherwise the configured value is used,
     * which is ZERO when it was never set.
     */
    fun getCanCoreHoursLimit(hosAlg: RHosAlg<*>): RDuration =
        if (hosAlg.isCan14DayFertilizer) 9.hours else canCoreHoursLimits

    /**
     * Looks up the latest off-duty deferral event for the day that contains instant, using the day
     * start computed by hosAlg. A special permit, or adverse conditions on a southern cycle, adds
     * a flat 2 hours and takes precedence over any deferral. Otherwise time deferred on day 1 of a
     * deferral is added; for example, a 13-hour limit with 1.5 hours deferred gives 14.5 hours.
     */
    fun getCanDailyDriveLimit(instant: RDateTime, hosAlg: RHosAlg<*>): RDuration {
        val offDutyDeferEvent = hosAlg.getCanLastOffDutyDeferEvent(hosAlg.toStartOfDayDateTime(instant).toRLocalDate())
            ?.toRDriverHistory()

        val deferred = when {
            hosAlg._exceptions.isCanSpecialPermit() || (hosAlg.cycle.isCanSouth && hosAlg._exceptions.isCanAdverseDrivingConditions()) ->
                2.hours
            // The comparison is true only when the event is non-null, so the non-null smart cast
            // on the next line is valid.
            offDutyDeferEvent?.eventType?.isCanOffDutyDeferDay1 == true ->
                offDutyDeferEvent.canOffDutyTimeDeferred
            else ->
                RDuration.ZERO
        }

        return canDailyDriveLimit.plus(deferred)
    }

    /**
     * This uses the same adjustment logic as getCanDailyDriveLimit, applied to canDailyDutyLimit,
     * so a change to one usually needs the same change in the other.
     */
    fun getCanDailyDutyLimit(instant: RDateTime, hosAlg: RHosAlg<*>): RDuration {
        val offDutyDeferEvent = hosAlg.getCanLastOffDutyDeferEvent(hosAlg.toStartOfDayDateTime(instant).toRLocalDate())
            ?.toRDriverHistory()

        val deferred = when {
            hosAlg._exceptions.isCanSpecialPermit() || (hosAlg.cycle.isCanSouth && hosAlg._exceptions.isCanAdverseDrivingConditions()) ->
                2.hours
            offDutyDeferEvent?.eventType?.isCanOffDutyDeferDay1 == true ->
                offDutyDeferEvent.canOffDutyTimeDeferred
            else ->
                RDuration.ZERO
        }

        return canDailyDutyLimit.plus(deferred)
    }

    /**
     * Special permit or adverse conditions take 2 hours off, for example 10 to 8. Unlike the duty
     * limits, this check does not require a southern cycle.
     */
    fun getCanDailyOffDutyLimit(hosAlg: RHosAlg<*>): RDuration =
        if (hosAlg._exceptions.isCanSpecialPermit() || hosAlg._exceptions.isCanAdverseDrivingConditions())
            canDailyOffDutyLimit.minus(2.hours) else canDailyOffDutyLimit

    /**
     * Special permit or adverse conditions add 2 hours whatever the cycle region; there is no
     * isCanSouth check here.
     */
    fun getCanShiftDriveLimit(hosAlg: RHosAlg<*>): RDuration =
        if (hosAlg._exceptions.isCanSpecialPermit() || hosAlg._exceptions.isCanAdverseDrivingConditions())
            shiftDriveLimit.plus(2.hours) else shiftDriveLimit

    /**
     * Adverse conditions count only on southern cycles, while a special permit counts on any
     * cycle.
     */
    fun getCanShiftDutyLimit(hosAlg: RHosAlg<*>): RDuration =
        if (hosAlg._exceptions.isCanSpecialPermit() || (hosAlg.cycle.isCanSouth && hosAlg._exceptions.isCanAdverseDrivingConditions()))
            canShiftDutyLimit.plus(2.hours) else canShiftDutyLimit

    /**
     * Precedence runs Alberta reduced rest (14 hours), then southern adverse conditions
     * (configured + 2), then northern cycles with isNorthPTDI (18 hours), then the configured
     * value.
     */
    fun getCanShiftElapsedLimit(hosAlg: RHosAlg<*>, isNorthPTDI: Boolean): RDuration = when {
        hosAlg._exceptions.isAlbertaReducedRestOption() -> 14.hours
        hosAlg.cycle.isCanSouth && hosAlg._exceptions.isCanAdverseDrivingConditions() -> shiftElapsedLimit.plus(2.hours)
        hosAlg.cycle.isCanNorth && isNorthPTDI -> 18.hours
        else -> shiftElapsedLimit
    }

    /**
     * This is a mutable, fluent builder. cycleDays, cycleDutyLimit, cycleResetLimit and the three
     * shift limits have no defaults and must be assigned before build.
     */
    class Builder() {
        var cycle: RCycle? = null
        var cargo: RCargo? = null
        /**
         * There is no setter, so every built instance gets a 30-minute break length.
         */
        val breakLength: RDuration = RDuration.standardMinutes(30L)
        lateinit var cycleDays: RDays
        lateinit var cycleDutyLimit: RDuration
        lateinit var cycleResetLimit: RDuration
        /**
         * By default, the long sleeper period is 8 hours and must be continuous sleeper, while the
         * short period is 2 hours and mixable.
         */
        var sleeperPeriodLongHours: RDuration = 8.hours
        var sleeperPeriodShortHours: RDuration = 2.hours
        var sleeperPeriodLongHoursType: SplitSleeperTypeRestriction = SplitSleeperTypeRestriction.ContinuousSleeper
        var sleeperPeriodShortHoursType: SplitSleeperTypeRestriction = SplitSleeperTypeRestriction.Mixable
        var until30MinBreakLimit: RDuration = RDuration.ZERO
        var isAbleToDeferOffDutyTime: Boolean = true
        lateinit var shiftDriveLimit: RDuration
        lateinit var shiftElapsedLimit: RDuration
        lateinit var shiftResetLimit: RDuration

        // Falls back to the shift reset limit when not set explicitly
        private var _splitSleeperCumulativeLimit: RDuration? = null
        /**
         * Until an override is set, the getter follows whatever shiftResetLimit holds when it is
         * read. Reading it before shiftResetLimit is assigned throws, because that property is
         * lateinit.
         */
        var splitSleeperCumulativeLimit: RDuration
            get() = _splitSleeperCumulativeLimit ?: shiftResetLimit
            set(value) {
                _splitSleeperCumulativeLimit = value
            }

        /**
         * The Canadian limits stay nullable here so an unset value can become ZERO when the
         * instance is built.
         */
        var canCoreHours: RDuration? = null
        var canCycle2OnDutyHoursWithout24Off: RDuration? = null
        var canCycleDriveLimit: RDuration? = null
        var canDailyDriveLimit: RDuration? = null
        var canDailyOffDutyLimit: RDuration? = null
        var canDailyDutyLimit: RDuration? = null
        var canShiftDutyLimit: RDuration? = null

        /**
         * Assigning splitSleeperCumulativeLimit through its setter stores it as an explicit
         * override. A later change to shiftResetLimit on this copy therefore no longer changes it.
         */
        constructor(driveLimits: RDriveLimits) : this() {
            canCoreHours = driveLimits.canCoreHoursLimits
            canCycle2OnDutyHoursWithout24Off = driveLimits.canCycle2OnDutyHoursWithout24Off
            canCycleDriveLimit = driveLimits.canCycleDriveLimit
            canDailyDriveLimit = driveLimits.canDailyDriveLimit
            canDailyDutyLimit = driveLimits.canDailyDutyLimit
            canShiftDutyLimit = driveLimits.canShiftDutyLimit
            canDailyOffDutyLimit = driveLimits.canDailyOffDutyLimit
            cargo = driveLimits.cargo
            cycle = driveLimits.cycle
            cycleDays = driveLimits.cycleDays
            cycleDutyLimit = driveLimits.cycleDutyLimit
            cycleResetLimit = driveLimits.cycleResetLimit
            isAbleToDeferOffDutyTime = driveLimits.isAbleToDeferOffDuty
            shiftDriveLimit = driveLimits.shiftDriveLimit
            shiftElapsedLimit = driveLimits.shiftElapsedLimit
            shiftResetLimit = driveLimits.shiftResetLimit
            sleeperPeriodLongHours = driveLimits.sleeperPeriodLongHours
            sleeperPeriodLongHoursType = driveLimits.sleeperPeriodLongHoursType
            sleeperPeriodShortHours = driveLimits.sleeperPeriodShortHours
            sleeperPeriodShortHoursType = driveLimits.sleeperPeriodShortHoursType
            splitSleeperCumulativeLimit = driveLimits.splitSleeperCumulativeLimit
            until30MinBreakLimit = driveLimits.until30MinBreakLimit
        }

        /**
         * Each fluent setter returns the same builder through apply, so calls can be chained
         * before build.
         */
        fun cycle(cycle: RCycle): Builder = apply { this.cycle = cycle }
        fun cargo(cargo: RCargo): Builder = apply { this.cargo = cargo }
        /**
         * The Int setters only produce whole days or hours. Fractional values have to be assigned
         * through the properties directly.
         */
        fun cycleDays(int: Int): Builder = apply { this.cycleDays = RDays.days(int) }
        fun cycleDutyLimit(int: Int): Builder = apply { this.cycleDutyLimit = RDuration.standardHours(int) }
        fun cycleResetLimit(int: Int): Builder = apply { this.cycleResetLimit = RDuration.standardHours(int) }
        fun isAbleToDeferOffDutyTime(bool: Boolean): Builder = apply { this.isAbleToDeferOffDutyTime = bool }
        fun shiftDriveLimit(int: Int): Builder = apply { this.shiftDriveLimit = RDuration.standardHours(int) }
        fun shiftElapsedLimit(int: Int): Builder = apply { this.shiftElapsedLimit = RDuration.standardHours(int) }
        fun shiftResetLimit(int: Int): Builder = apply { this.shiftResetLimit = RDuration.standardHours(int) }
        /**
         * Passing null clears the override and restores the fallback to shiftResetLimit.
         */
        fun splitSleeperCumulativeLimitHours(int: Int?): Builder = apply { this._splitSleeperCumulativeLimit = int?.hours }
        fun sleeperPeriodLongHours(int: Int): Builder = apply { this.sleeperPeriodLongHours = RDuration.standardHours(int) }
        fun sleeperPeriodShortHours(int: Int): Builder = apply { this.sleeperPeriodShortHours = RDuration.standardHours(int) }
        fun sleeperPeriodLongHoursType(type: SplitSleeperTypeRestriction): Builder = apply { this.sleeperPeriodLongHoursType = type }
        fun sleeperPeriodShortHoursType(type: SplitSleeperTypeRestriction): Builder = apply { this.sleeperPeriodShortHoursType = type }
        /**
         * The argument is read as whole hours.
         */
        fun until30MinBreakLimit(int: Int): Builder = apply { this.until30MinBreakLimit = RDuration.standardHours(int) }

        fun canCoreHours(int: Int): Builder = apply { this.canCoreHours = RDuration.standardHours(int) }
        fun canCycle2OnDutyHoursWithout24Off(int: Int): Builder = apply { this.canCycle2OnDutyHoursWithout24Off = RDuration.standardHours(int) }
        fun canCycleDriveLimit(int: Int): Builder = apply { this.canCycleDriveLimit = RDuration.standardHours(int) }
        fun canDailyOffDutyLimit(int: Int): Builder = apply { this.canDailyOffDutyLimit = RDuration.standardHours(int) }
        fun canDailyDutyLimit(int: Int): Builder = apply { this.canDailyDutyLimit = RDuration.standardHours(int) }
        fun canShiftDutyLimit(int: Int): Builder = apply { this.canShiftDutyLimit = RDuration.standardHours(int) }
        fun canDailyDriveLimit(int: Int): Builder = apply { this.canDailyDriveLimit = RDuration.standardHours(int) }

        /**
         * Creates the instance, reading all properties at this point, so later changes to the
         * builder do not affect it.
         */
        fun build(): RDriveLimits = RDriveLimits(this)
    }

    companion object {
        /**
         * Filled once in the init block below. Keys join the cycle name and cargo name with no
         * separator, or use the cycle name alone.
         */
        private val cache = HashMap<String, RDriveLimits>()

        init {
            // USA cargo-typed limits and Mexico limits are keyed by cycle and cargo. Intrastate
            // and Canadian limits are keyed by cycle alone.
            RDriveLimitsUsa.usaWithCargoTypeLimits.forEach {
                cache["${it.cycle.name}${it.cargo.name}"] = it
            }

            RDriveLimitsUsa.usaIntraStateLimits.forEach {
                cache[it.cycle.name] = it
            }

            // Entries are added in this order, so a later list replaces an earlier entry with the
            // same key. For example, a province entry replaces a Canadian entry that has the same
            // cycle name.
            RDriveLimitsCan.canadaLimits.forEach {
                cache[it.cycle.name] = it
            }

            RDriveLimitsCan.canadaProvinceLimits.forEach {
                cache[it.cycle.name] = it
            }

            RDriveLimitsMex.mexicoLimits.forEach {
                cache["${it.cycle.name}${it.cargo.name}"] = it
            }
        }

        /**
         * The cargo-specific key is tried first. For cycle US70hr8days and cargo PROPERTY that key
         * is "US70hr8daysPROPERTY", and the plain "US70hr8days" is tried only if it is missing. A
         * RuntimeException is thrown when neither key exists.
         */
        fun getDriveLimits(cargo: RCargo, cycle: RCycle): RDriveLimits {
            val cargoCycleKey = "${cycle.name}${cargo.name}"
            val cycleKey = cycle.name
            try {
                return when {
                    cache.containsKey(cargoCycleKey) -> cache[cargoCycleKey]!!
                    cache.containsKey(cycleKey) -> cache[cycleKey]!!
                    else -> throw RuntimeException("No drive limits found for either keys: $cycleKey or $cargoCycleKey")
                }
            } catch (e: NullPointerException) {
                // Any NullPointerException raised during the lookup is rethrown as a
                // RuntimeException naming both keys.
                throw RuntimeException("Illegal key: $cycleKey or $cargoCycleKey")
            }
        }

        /**
         * Removes whitespace from the state name and lowercases it, then finds the first cycle
         * whose lowercase name starts with it and ends with "<days>days". For example, "North
         * Dakota" with 7 matches NorthDakota70hr7days. Intrastate limits are searched before
         * cargo-typed ones, and null is returned when neither list matches.
         */
        fun getCycleForState(stateCountry: RStateCountry, days: Int): RCycle? {
            val state = stateCountry.stateName.replace("\\s+".toRegex(), "").lowercase()
            val result = RDriveLimitsUsa.usaIntraStateLimits.find { cycle ->
                cycle.cycle.name.lowercase().run {
                    startsWith(state) && endsWith("${days}days")
                }
            }?.cycle ?: RDriveLimitsUsa.usaWithCargoTypeLimits.find { cycle ->
                cycle.cycle.name.lowercase().run {
                    startsWith(state) && endsWith("${days}days")
                }
            }?.cycle

            return result
        }
    }
}
