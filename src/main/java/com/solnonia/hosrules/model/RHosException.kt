/*
 * Lists the exemptions. The companion decides which of them a cycle or a cargo type allows and
 * reads a stored list back. getExceptionsForCycle runs every constant through four ordered rules.
 * getExceptionsForCargo removes the property-only ones for passenger cargo.
 */
package com.solnonia.hosrules.model

/**
 * The exemptions a driver can claim. Stored and parsed by constant name, so renaming a constant
 * breaks stored notes.
 */
enum class RHosException {
    StateOfEmergency,
    AdverseDrivingConditions,
    EmergencyConditions,
    DriverSalesPerson,
    OilFieldOperations,
    ShortHaulNoBreak,
    ShortHaul12HourNoBreak,
    ShortHaulNoLog,
    ShortHaulReadyMixed,
    Agricultural,
    TwentyFourHourRestart,
    UtilityServiceVehicle,
    DrivingWindow16Hour,
    HazMatInAttendanceBreak,
    TransportOfBeesOrLivestock,
    Asphalt30MinOnDutyBreak,
    HiRail,
    OversizeLoads,
    PetroleumNoBreak,
    CaliforniaTankDriver,
    MichiganSeasonalConstruction,
    MinnesotaConstruction,
    NotCmv,
    CanFerry,
    Can14DayFertilizer,
    CanSpecialPermit,
    CanOilWellServicePermit,
    CanEmergencyConditions,
    CanAdverseDrivingConditions,
    CanLocalNoLog,
    AbReducedRestOption;

    /**
     * parseException does no trimming and is case-sensitive. "HiRail, NotCmv" yields only HiRail,
     * because " NotCmv" keeps its space. An empty string yields an empty list, and duplicates are
     * kept.
     */
    companion object {
        /**
         * AbReducedRestOption is also in this set, but its own rule is checked first and decides
         * it.
         */
        private val canadian = setOf(
            CanFerry, Can14DayFertilizer, CanSpecialPermit, CanOilWellServicePermit,
            CanEmergencyConditions, CanAdverseDrivingConditions, CanLocalNoLog, AbReducedRestOption
        )

        // Exceptions that only a named state's cycle offers
        private val stateOnly = mapOf(
            CaliforniaTankDriver to listOf(RCycle.California80hr8days, RCycle.California112hr8days),
            MichiganSeasonalConstruction to listOf(RCycle.Michigan60hr7days, RCycle.Michigan70hr8days),
            MinnesotaConstruction to listOf(RCycle.Minnesota60hr7days, RCycle.Minnesota70hr8days)
        )

        // Exceptions that apply to property-carrying drivers only
        private val propertyOnly = setOf(
            DrivingWindow16Hour, TwentyFourHourRestart, ShortHaulReadyMixed, ShortHaulNoBreak,
            ShortHaul12HourNoBreak, Asphalt30MinOnDutyBreak, HazMatInAttendanceBreak, PetroleumNoBreak,
            TransportOfBeesOrLivestock, CaliforniaTankDriver
        )

        /**
         * Reads a comma-separated list of constant names; unknown names are dropped.
         */
        fun parseException(s: String): List<RHosException> =
            s.split(",").mapNotNull { name -> values().firstOrNull { it.name == name } }

        /**
         * Canadian cycles offer the Canadian exceptions (the reduced rest option only in Alberta);
         * USA and Mexico cycles offer the others, the state ones only on their own state's cycles.
         */
        fun getExceptionsForCycle(cycle: RCycle): Set<RHosException> = values().filter {
            // The first matching branch wins. On a cycle outside Canada, AbReducedRestOption and
            // the Canadian set are false. CaliforniaTankDriver is true only on the two California
            // cycles, and an unlisted exemption such as HiRail is true.
            when {
                it == AbReducedRestOption -> cycle == RCycle.Alberta
                it in canadian -> cycle.country == RCountry.Canada
                // Any non-Canadian exemption on a Canadian cycle stops here.
                cycle.country == RCountry.Canada -> false
                else -> stateOnly[it]?.contains(cycle) ?: true
            }
        }.toSet()

        /**
         * Looks only at the cargo type, so Canadian and state exemptions remain in the result. The
         * when must cover every RCargo, so a new cargo type needs a new branch.
         */
        fun getExceptionsForCargo(cargo: RCargo): Set<RHosException> = when (cargo) {
            RCargo.PROPERTY -> values().toSet()
            // Removes the ten property-only exemptions, leaving 21 of the 31.
            RCargo.PASSENGER -> values().toSet() - propertyOnly
        }
    }
}
