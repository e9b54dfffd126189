/*
 * Lists every supported cycle with its lookup label, display description and country, and maps
 * text back to cycles. Lookups try an exact label or description match first, then fall back to
 * toRCycle on the trimmed text. fromNote splits a cycle-change note into its old and new cycles.
 * Extension properties group cycles by country and by Canadian South or North region, and pick an
 * operating zone for a cycle.
 */
package com.solnonia.hosrules.model

import com.solnonia.hosrules.util.toRCycle

/**
 * Defines the HOS cycles that can be applied to a driver's log.
 */
enum class RCycle(val label: String, val desc: String, val country: RCountry) {

    /**
     * fromLabelOrDesc matches against the label, so changing a label alters how stored text
     * resolves. Because find returns the first entry in declaration order, labels and descriptions
     * must stay distinct across entries.
     */
    US60hr7days("US60hr7days", "US 60hr7days", RCountry.USA),
    US70hr8days("US70hr8days", "US 70hr8days", RCountry.USA),
    Alaska70hr7days("AK70hr7days", "Alaska 70hr7days", RCountry.USA),
    Alaska80hr8days("AK80hr8days", "Alaska 80hr8days", RCountry.USA),
    Alabama60hr7days("AL60hr7days", "Alabama 60hr7days", RCountry.USA),
    Alabama70hr8days("AL70hr8days", "Alabama 70hr8days", RCountry.USA),
    California80hr8days("CA80hr8days", "California 80hr8days", RCountry.USA),
    California112hr8days("CA112hr8days", "California 8days Agricultural", RCountry.USA),
    Florida70hr7days("FL70hr7days", "Florida 70hr7days", RCountry.USA),
    Florida80hr8days("FL80hr8days", "Florida 80hr8days", RCountry.USA),
    Illinois60hr7days("IL60hr7days", "Illinois 60hr7days", RCountry.USA),
    Illinois70hr8days("IL70hr8days", "Illinois 70hr8days", RCountry.USA),
    Maryland70hr7days("MD70hr7days", "Maryland 70hr7days", RCountry.USA),
    Maryland80hr8days("MD80hr8days", "Maryland 80hr8days", RCountry.USA),
    Massachusetts60hr7days("MA60hr7days", "Massachusetts 60hr7days", RCountry.USA),
    Massachusetts70hr8days("MA70hr8days", "Massachusetts 70hr8days", RCountry.USA),
    Michigan60hr7days("MI60hr7days", "Michigan 60hr7days", RCountry.USA),
    Michigan70hr8days("MI70hr8days", "Michigan 70hr8days", RCountry.USA),
    Minnesota60hr7days("MN60hr7days", "Minnesota 60hr7days", RCountry.USA),
    Minnesota70hr8days("MN70hr8days", "Minnesota 70hr8days", RCountry.USA),
    NewHampshire60hr7days("NH60hr7days", "New Hampshire 60hr7days", RCountry.USA),
    NewHampshire70hr8days("NH70hr8days", "New Hampshire 70hr8days", RCountry.USA),
    NewYork60hr7days("NY60hr7days", "New York 60hr7days", RCountry.USA),
    NewYork70hr8days("NY70hr8days", "New York 70hr8days", RCountry.USA),
    NorthCarolina70hr7days("NC70hr7days", "North Carolina 70hr7days", RCountry.USA),
    NorthCarolina80hr8days("NC80hr8days", "North Carolina 80hr8days", RCountry.USA),
    NorthDakota70hr7days("ND70hr7days", "North Dakota 70hr7days", RCountry.USA),
    Pennsylvania60hr7days("PA60hr7days", "Pennsylvania 60hr7days", RCountry.USA),
    Pennsylvania70hr8days("PA70hr8days", "Pennsylvania 70hr8days", RCountry.USA),
    SouthCarolina70hr7days("SC70hr7days", "SouthCarolina 70hr7days", RCountry.USA),
    SouthCarolina80hr8days("SC80hr8days", "SouthCarolina 80hr8days", RCountry.USA),
    Tennessee60hr7days("TN60hr7days", "Tennessee 60hr7days", RCountry.USA),
    Tennessee70hr8days("TN70hr8days", "Tennessee 70hr8days", RCountry.USA),
    Texas70hr7days("TX70hr7days", "Texas 70hr7days", RCountry.USA),
    Vermont60hr7days("VT60hr7days", "Vermont 60hr7days", RCountry.USA),
    Vermont70hr8days("VT70hr8days", "Vermont 70hr8days", RCountry.USA),
    Virginia70hr7days("VA70hr7days", "Virginia 70hr7days", RCountry.USA),
    Virginia80hr8days("VA80hr8days", "Virginia 80hr8days", RCountry.USA),
    Wisconsin70hr7days("WI70hr7days", "Wisconsin 70hr7days", RCountry.USA),
    Wisconsin80hr8days("WI80hr8days", "Wisconsin 80hr8days", RCountry.USA),

    /**
     * Only these four Canadian cycles count as South or North, and as Cycle 1 or Cycle 2, in the
     * extensions below.
     */
    Can70hr7daysSouth("CanS70hr7days", "Canada 70hr7days South (Cycle 1)", RCountry.Canada),
    Can120hr14daysSouth("CanS120hr14days", "Canada 120hr14days South (Cycle 2)", RCountry.Canada),
    Can80hr7daysNorth("CanN80hr7days", "Canada 80hr7days North (Cycle 1)", RCountry.Canada),
    Can120hr14daysNorth("CanN120hr14days", "Canada 120hr14days North (Cycle 2)", RCountry.Canada),
    /**
     * Alberta and BritishColumbia are Canadian by country but belong to neither South nor North,
     * nor to Cycle 1 or 2.
     */
    Alberta("Alberta Province", "Alberta Province Province", RCountry.Canada),
    BritishColumbia("British Columbia Logging", "British Columbia Logging", RCountry.Canada),

    Mexico("Mexico", "Mexico", RCountry.Mexico);


    companion object {
        /**
         * Trims s, keeping null as null, and hands the result to toRCycle.
         */
        fun from(s: String?): RCycle? = (s?.trim()).toRCycle()

        /** Returns the cycle whose label or desc equals the trimmed [s], otherwise null. */
        fun fromLabelOrDesc(s: String?): RCycle? = values().find { it.label == s?.trim() || it.desc == s?.trim() }
        /**
         * Example: "Cycle changed from US60hr7days to CanS70hr7days" leaves " US60hr7days to
         * CanS70hr7days". The part before " to " trims to US60hr7days and the part after is
         * CanS70hr7days, giving (US60hr7days, Can70hr7daysSouth). A null note gives (null, null).
         * Without the marker phrase, substringAfter returns the whole note. Without " to ", both
         * halves are the whole text, so both sides resolve from the same string. Each side tries
         * the label or description first, then from.
         */
        fun fromNote(s: String?): Pair<RCycle?, RCycle?> {
            val changes = s?.substringAfter("Cycle changed from")
            return changes?.run {
                Pair(
                    fromLabelOrDesc(substringBefore(" to ")) ?: from(substringBefore(" to ")),
                    fromLabelOrDesc(substringAfter(" to ")) ?: from(substringAfter(" to "))
                )
            } ?: Pair(null as RCycle?, null as RCycle?)
        }
    }
}

/**
 * Covers only the two 7-day Canadian cycles, South and North.
 */
val RCycle.isCycle1: Boolean
    get() = isCan70hr7daysSouth || isCan80hr7daysNorth

val RCycle.isCycle2: Boolean
    get() = isCan120hr14daysSouth || isCan120hr14daysNorth

val RCycle.isCanSouth: Boolean
    get() = (this == RCycle.Can70hr7daysSouth) || (this == RCycle.Can120hr14daysSouth)

val RCycle.isCan70hr7daysSouth: Boolean
    get() = this == RCycle.Can70hr7daysSouth

val RCycle.isCan120hr14daysSouth: Boolean
    get() = this == RCycle.Can120hr14daysSouth

val RCycle.isCanNorth: Boolean
    get() = (this == RCycle.Can80hr7daysNorth) || (this == RCycle.Can120hr14daysNorth)

val RCycle.isCan80hr7daysNorth: Boolean
    get() = this == RCycle.Can80hr7daysNorth

val RCycle.isCan120hr14daysNorth: Boolean
    get() = this == RCycle.Can120hr14daysNorth

/**
 * Checks the country, so unlike isCanSouth and isCanNorth it is also true for Alberta and
 * BritishColumbia.
 */
val RCycle.isCanada: Boolean
    get() = country == RCountry.Canada

val RCycle.isMexico: Boolean
    get() = country == RCountry.Mexico

val RCycle.isUSA: Boolean
    get() = country == RCountry.USA

/**
 * The result follows the set's iteration order; a set with no Canadian cycles gives an empty list.
 */
val Set<RCycle>.canCycles: List<RCycle>
    get() = this.filter { it.country == RCountry.Canada }

val Set<RCycle>.usaCycles: List<RCycle>
    get() = this.filter { it.country == RCountry.USA }

val Set<RCycle>.mexCycles: List<RCycle>
    get() = this.filter { it.country == RCountry.Mexico }

/**
 * Branches are tried in order. Alberta and BritishColumbia match none of the first four, so they
 * reach else and get USAZone.
 */
val RCycle.operatingZoneForCycle: ROperatingZone
    get() {
        return when {
            isCanSouth -> CanSouthZone
            isCanNorth -> CanNorthZone
            isMexico -> MexZone
            isUSA -> USAZone
            else -> USAZone
        }
    }
