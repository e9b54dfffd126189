package com.solnonia.hosrules.model

/**
 * Cycle 1 covers the 7-day Canadian cycles, south at 70 hours and north at 80 hours.
 */
val RCycle.isCycle1: Boolean
    get() = isCan70hr7daysSouth || isCan80hr7daysNorth

/**
 * Cycle 2 covers the 14-day Canadian cycles, both at 120 hours.
 */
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

val RCycle.isCanada: Boolean
    get() = country == RCountry.Canada

val RCycle.isMexico: Boolean
    get() = country == RCountry.Mexico

val RCycle.isUSA: Boolean
    get() = country == RCountry.USA

/**
 * The source set has no order, so the order of the returned list is not fixed.
 */
val Set<RCycle>.canCycles: List<RCycle>
    get() = this.filter { it.country == RCountry.Canada }

val Set<RCycle>.usaCycles: List<RCycle>
    get() = this.filter { it.country == RCountry.USA }

val Set<RCycle>.mexCycles: List<RCycle>
    get() = this.filter { it.country == RCountry.Mexico }

val RCycle.operatingZoneForCycle: ROperatingZone
    get() {
        // Southern and northern Canada cycles are tested before country, so a Canadian cycle gets
        // its own zone rather than a country-wide one.
        return when {
            isCanSouth -> CanSouthZone
            isCanNorth -> CanNorthZone
            isMexico -> MexZone
            // USA cycles and any country not listed here both fall back to USAZone.
            isUSA -> USAZone
            else -> USAZone
        }
    }
