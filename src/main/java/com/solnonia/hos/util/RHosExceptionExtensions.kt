/*
 * Maps hours-of-service exception values to localized display text and sorts them by country.
 * Three private sets classify values as USA, Canadian or Mexican, and the Mexican set is the USA
 * set itself. Each country filter copies the caller's set and strips out the other country's set,
 * rather than keeping only the matching members. A parse and write pair turns a set into a
 * comma-joined string and back. The receiver-style and plain-call forms at the end only forward to
 * the main methods, so changes in behaviour belong in those methods.
 */
package com.solnonia.hos.util

import android.content.Context
import com.solnonia.hosrules.model.RHosException
import com.solnonia.vtlib.R

/**
 * Extensions for the RHosException class
 */
object RHosExceptionExtensions {

    /**
     * Values treated as US-only. The USA and Mexico filters keep these, while canExceptions(...)
     * strips them. Values in neither this set nor canExceptions, such as CaliforniaTankDriver or
     * AbReducedRestOption, pass through every country filter.
     */
    private val usaExceptions = setOf(
            RHosException.Asphalt30MinOnDutyBreak,
            RHosException.AdverseDrivingConditions,
            RHosException.Agricultural,
            RHosException.DriverSalesPerson,
            RHosException.DrivingWindow16Hour,
            RHosException.EmergencyConditions,
            RHosException.HazMatInAttendanceBreak,
            RHosException.HiRail,
            RHosException.NotCmv,
            RHosException.OilFieldOperations,
            RHosException.OversizeLoads,
            RHosException.PetroleumNoBreak,
            RHosException.StateOfEmergency,
            RHosException.ShortHaulNoBreak,
            RHosException.ShortHaul12HourNoBreak,
            RHosException.ShortHaulNoLog,
            RHosException.ShortHaulReadyMixed,
            RHosException.TransportOfBeesOrLivestock,
            RHosException.TwentyFourHourRestart,
            RHosException.UtilityServiceVehicle)

    /**
     * Values treated as Canada-only. The USA and Mexico filters remove these and nothing else from
     * their input.
     */
    private val canExceptions = setOf(
            RHosException.CanAdverseDrivingConditions,
            RHosException.CanEmergencyConditions,
            RHosException.Can14DayFertilizer,
            RHosException.CanFerry,
            RHosException.CanLocalNoLog,
            RHosException.CanOilWellServicePermit,
            RHosException.CanSpecialPermit)

    // Mexico uses the same exceptions as the USA.
    private val mexicoExceptions = usaExceptions

    /**
     * Holds three strings that are already resolved, so it reflects the locale of the Context that
     * built it and does not change if the locale changes later.
     */
    data class HosExceptionInfo(val summary: String, val description: String, val regulation: String)

    /**
     * Resolves each field with its own getString call on every invocation, so the Context's
     * resources must hold every string id named below.
     */
    fun RHosException.getInfo(context: Context): HosExceptionInfo {
        /**
         * Used as an expression with no else branch, so it must cover every RHosException value.
         * Adding a value to the enum breaks compilation here until a branch is added for it.
         */
        return when (this) {
            RHosException.StateOfEmergency -> HosExceptionInfo(context.getString(R.string.StateOfEmergency_summary), context.getString(R.string.StateOfEmergency_desc), context.getString(R.string.StateOfEmergency_reg))
            RHosException.AdverseDrivingConditions -> HosExceptionInfo(context.getString(R.string.AdverseDrivingConditions_summary), context.getString(R.string.AdverseDrivingConditions_desc), context.getString(R.string.AdverseDrivingConditions_reg))
            RHosException.EmergencyConditions -> HosExceptionInfo(context.getString(R.string.EmergencyConditions_summary), context.getString(R.string.EmergencyConditions_desc), context.getString(R.string.EmergencyConditions_reg))
            RHosException.DriverSalesPerson -> HosExceptionInfo(context.getString(R.string.DriverSalesPerson_summary), context.getString(R.string.DriverSalesPerson_desc), context.getString(R.string.DriverSalesPerson_reg))
            RHosException.OilFieldOperations -> HosExceptionInfo(context.getString(R.string.OilFieldOperations_summary), context.getString(R.string.OilFieldOperations_desc), context.getString(R.string.OilFieldOperations_reg))
            RHosException.ShortHaulNoBreak -> HosExceptionInfo(context.getString(R.string.ShortHaulNoBreak_summary), context.getString(R.string.ShortHaulNoBreak_desc), context.getString(R.string.ShortHaulNoBreak_reg))
            // Shares its regulation resource with the ShortHaulNoBreak branch above.
            RHosException.ShortHaul12HourNoBreak -> HosExceptionInfo(context.getString(R.string.ShortHaulNoBreak14Hour_summary), context.getString(R.string.ShortHaulNoBreak14Hour_desc), context.getString(R.string.ShortHaulNoBreak_reg))
            RHosException.ShortHaulNoLog -> HosExceptionInfo(context.getString(R.string.ShortHaulNoLog520_summary), context.getString(R.string.ShortHaulNoLog520_desc), context.getString(R.string.ShortHaulNoLog_reg))
            RHosException.ShortHaulReadyMixed -> HosExceptionInfo(context.getString(R.string.ShortHaulReadyMixed_summary), context.getString(R.string.ShortHaulReadyMixed_desc), context.getString(R.string.ShortHaulReadyMixed_reg))
            RHosException.Agricultural -> HosExceptionInfo(context.getString(R.string.Agricultural_summary), context.getString(R.string.Agricultural_desc), context.getString(R.string.Agricultural_reg))
            RHosException.TwentyFourHourRestart -> HosExceptionInfo(context.getString(R.string.TwentyFourHourRestart_summary), context.getString(R.string.TwentyFourHourRestart_desc), context.getString(R.string.TwentyFourHourRestart_reg))
            RHosException.UtilityServiceVehicle -> HosExceptionInfo(context.getString(R.string.UtilityServiceVehicle_summary), context.getString(R.string.UtilityServiceVehicle_desc), context.getString(R.string.UtilityServiceVehicle_reg))
            RHosException.DrivingWindow16Hour -> HosExceptionInfo(context.getString(R.string.DrivingWindow16Hour_summary), context.getString(R.string.DrivingWindow16Hour_desc), context.getString(R.string.DrivingWindow16Hour_reg))
            RHosException.HazMatInAttendanceBreak -> HosExceptionInfo(context.getString(R.string.HazMatInAttendanceBreak_summary), context.getString(R.string.HazMatInAttendanceBreak_desc), context.getString(R.string.HazMatInAttendanceBreak_reg))
            RHosException.TransportOfBeesOrLivestock -> HosExceptionInfo(context.getString(R.string.TransportOfBeesOrLivestock_summary), context.getString(R.string.TransportOfBeesOrLivestock_desc), context.getString(R.string.TransportOfBeesOrLivestock_reg))
            RHosException.Asphalt30MinOnDutyBreak -> HosExceptionInfo(context.getString(R.string.Asphalt30MinOnDutyBreak_summary), context.getString(R.string.Asphalt30MinOnDutyBreak_desc), context.getString(R.string.Asphalt30MinOnDutyBreak_reg))
            RHosException.HiRail -> HosExceptionInfo(context.getString(R.string.HiRail_summary), context.getString(R.string.HiRail_desc), context.getString(R.string.HiRail_reg))
            RHosException.OversizeLoads -> HosExceptionInfo(context.getString(R.string.OversizeLoads_summary), context.getString(R.string.OversizeLoads_desc), context.getString(R.string.OversizeLoads_reg))
            RHosException.PetroleumNoBreak -> HosExceptionInfo(context.getString(R.string.PetroleumNoBreak_summary), context.getString(R.string.PetroleumNoBreak_desc), context.getString(R.string.PetroleumNoBreak_reg))
            RHosException.CaliforniaTankDriver -> HosExceptionInfo(context.getString(R.string.CaliforniaTankDriver_summary), context.getString(R.string.CaliforniaTankDriver_desc), context.getString(R.string.CaliforniaTankDriver_reg))
            // This branch and the NotCmv branch pass the shared empty_string resource as the
            // regulation instead of an entry of their own.
            RHosException.MichiganSeasonalConstruction -> HosExceptionInfo(context.getString(R.string.MichiganSeasonalConstruction_summary), context.getString(R.string.MichiganSeasonalConstruction_desc), context.getString(R.string.empty_string))
            RHosException.MinnesotaConstruction -> HosExceptionInfo(context.getString(R.string.MinnesotaConstruction_summary), context.getString(R.string.MinnesotaConstruction_desc), context.getString(R.string.MinnesotaConstruction_reg))
            RHosException.NotCmv -> HosExceptionInfo(context.getString(R.string.NotCmv_summary), context.getString(R.string.NotCmv_desc), context.getString(R.string.empty_string))
            RHosException.CanFerry -> HosExceptionInfo(context.getString(R.string.CanFerry_summary), context.getString(R.string.CanFerry_desc), context.getString(R.string.CanFerry_reg))
            RHosException.Can14DayFertilizer -> HosExceptionInfo(context.getString(R.string.CanFertilizer_summary), context.getString(R.string.CanFertiizer_desc), context.getString(R.string.CanFertilizer_reg))
            RHosException.CanSpecialPermit -> HosExceptionInfo(context.getString(R.string.CanSpecialPermit_summary), context.getString(R.string.CanSpecialPermit_desc), context.getString(R.string.CanSpecialPermit_reg))
            RHosException.CanOilWellServicePermit -> HosExceptionInfo(context.getString(R.string.CanOilWellServicePermit_summary), context.getString(R.string.CanOilWellServicePermit_desc), context.getString(R.string.CanOilWellServicePermit_reg))
            RHosException.CanEmergencyConditions -> HosExceptionInfo(context.getString(R.string.CanEmergencyConditions_summary), context.getString(R.string.CanEmergencyConditions_desc), context.getString(R.string.CanEmergencyConditions_reg))
            RHosException.CanAdverseDrivingConditions -> HosExceptionInfo(context.getString(R.string.CanAdverseDrivingConditions_summary), context.getString(R.string.CanAdverseDrivingConditions_desc), context.getString(R.string.CanAdverseDrivingConditions_reg))
            RHosException.CanLocalNoLog -> HosExceptionInfo(context.getString(R.string.CanLocalNoLog_summary), context.getString(R.string.CanLocalNoLog_desc), context.getString(R.string.CanLocalNoLog_reg))
            // AbReducedRestOption has text here but is in none of the country sets, so every
            // country filter keeps it.
            RHosException.AbReducedRestOption -> HosExceptionInfo(context.getString(R.string.AbReducedRestOption_summary), context.getString(R.string.AbReducedRestOption_desc), context.getString(R.string.AbReducedRestOption_reg))
        }
    }

    /**
     * Returns every enum value not in the given set, in declaration order, because toMutableSet
     * keeps insertion order. An empty input yields all values.
     */
    fun complementOf(exceptions: Set<RHosException>): Set<RHosException> {
        // values() builds a fresh array on each call, so the static sets are never touched.
        val mutableSet = RHosException.values().toMutableSet()
        // Any given values that are missing from the set are simply ignored.
        mutableSet.removeAll(exceptions)
        // Returns a read-only copy, so later edits to mutableSet could not reach the caller.
        return mutableSet.toSet()
    }

    /**
     * Converts a string representation of a set of RHosException types (comma-separated)
     * into a set of the types themselves.
     */
    fun parseException(s: String?): Set<RHosException> {
        // Null and "" both give an empty set, which matches what writeException produces for a
        // null or empty set.
        if (s.isNullOrEmpty()) {
            return setOf()
        } else {
            // Tokens are not trimmed. "HiRail,CanFerry" yields both values, but "HiRail, CanFerry"
            // yields only HiRail, because " CanFerry" is not a valid name. A trailing comma
            // produces an empty token, which is dropped the same way.
            return s.split(",").mapNotNull { e ->
                try {
                    // valueOf matches the exact, case-sensitive constant name and throws for
                    // anything else.
                    RHosException.valueOf(e)
                } catch (ex: Exception) {
                    // An unknown name drops only that token. The parse as a whole does not fail,
                    // so the other names in the string are still returned.
                    null
                }
            }.toSet()
        }
    }

    /**
     * Converts a set of RHosException types into a
     * comma-separated string representation.
     */
    fun writeException(set: Set<RHosException>?): String {
        // Joins each element's toString with bare commas, the form parseException splits on. A
        // null set gives "", the same as an empty one.
        return set?.joinToString(",") ?: ""
    }

    /**
     * Return a list of exceptions applicable in the USA.
     */
    fun usaExceptions(exceptions: Set<RHosException>): Set<RHosException> =
            exceptions.toMutableSet().apply { removeAll(canExceptions) }

    /**
     * Return a list of exceptions applicable in Canada.
     */
    fun canExceptions(exceptions: Set<RHosException>): Set<RHosException> =
            exceptions.toMutableSet().apply {
                // Removes every US value and keeps values in neither set. For example, {HiRail,
                // CanFerry, CaliforniaTankDriver} becomes {CanFerry, CaliforniaTankDriver} here,
                // while usaExceptions turns it into {HiRail, CaliforniaTankDriver}.
                removeAll(usaExceptions)
                // mexicoExceptions refers to the same set as usaExceptions, so while they stay
                // aliased this removes nothing beyond the line above.
                removeAll(mexicoExceptions)
            }

    /**
     * Return a list of exceptions applicable in Mexico.
     */
    fun mexExceptions(exceptions: Set<RHosException>): Set<RHosException> =
            exceptions.toMutableSet().apply { removeAll(canExceptions) }


    // Receiver forms of the two conversions above, as some callers use them.
    @JvmName("parseExceptionOf")
    fun String?.parseException(): Set<RHosException> = parseException(this)

    @JvmName("writeExceptionOf")
    fun Set<RHosException>?.writeException(): String = writeException(this)

    /**
     * Returns a new set. The receiver is copied by toMutableSet and left unchanged.
     */
    @JvmName("usaExceptionsOf")
    fun Set<RHosException>.usaExceptions(): Set<RHosException> = usaExceptions(this)

    /**
     * Forwards to the named-parameter filter, so only values in usaExceptions are removed.
     */
    @JvmName("canExceptionsOf")
    fun Set<RHosException>.canExceptions(): Set<RHosException> = canExceptions(this)

    /**
     * Always gives the same result as usaExceptions, since both filters remove exactly the
     * canExceptions values.
     */
    @JvmName("mexExceptionsOf")
    fun Set<RHosException>.mexExceptions(): Set<RHosException> = mexExceptions(this)

    /** Plain-call form of [getInfo]. */
    @JvmName("getInfoOf")
    fun getInfo(exception: RHosException, context: Context): HosExceptionInfo = exception.getInfo(context)
}
