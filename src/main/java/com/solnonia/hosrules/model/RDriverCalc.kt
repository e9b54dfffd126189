/*
 * Holds the result of one hours-of-service calculation for a driver: the rule settings applied,
 * the break, shift and cycle reset timestamps and counters, and the per-rule clocks. Violations
 * and warnings are not stored; they are gathered from the clocks each time they are read.
 * Instances come from the constructor or from the nested Builder, whose defaults cover unset
 * fields. Equality and hashing use all eleven constructor values.
 */
package com.solnonia.hosrules.model

import com.solnonia.hosrules.time.RDateTime

class RDriverCalc(
    val driverHistoryRulesId: String,
    val cargo: RCargo,
    val cycle: RCycle,
    val exceptions: Set<RHosException>,
    val operatingZone: ROperatingZone,
    val breakResetTs: RDateTime?,
    val shiftResetTs: RDateTime?,
    val cycleResetTs: RDateTime?,
    val clocks: List<RClock>,
    val cycleResetNo: Int,
    val shiftResetNo: Int
) {

    /**
     * Computed once on first read. Because shiftResetTs is a val, the cached value cannot go
     * stale.
     */
    val isShiftReset: Boolean by lazy {
        shiftResetTs != null
    }

    val isCycleReset: Boolean by lazy {
        cycleResetTs != null
    }

    /**
     * Rebuilt on every read. Clocks whose vio is null are skipped, so this is empty when no clock
     * has a violation. The result uses the natural ordering of RDriverViolation.
     */
    val violations: List<RDriverViolation>
        get() = clocks.mapNotNull { it.vio }
            .sorted()

    val warnings: List<RDriverWarning>
        get() = clocks.mapNotNull { it.warn }
            .sorted()

    /**
     * The lazy flags and the derived lists are left out because they follow entirely from the
     * compared fields.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is RDriverCalc) {
            return false
        }

        if (driverHistoryRulesId != other.driverHistoryRulesId) return false
        if (cargo != other.cargo) return false
        if (cycle != other.cycle) return false
        if (exceptions != other.exceptions) return false
        if (operatingZone != other.operatingZone) return false
        if (breakResetTs != other.breakResetTs) return false
        if (shiftResetTs != other.shiftResetTs) return false
        if (cycleResetTs != other.cycleResetTs) return false
        if (clocks != other.clocks) return false
        if (cycleResetNo != other.cycleResetNo) return false
        return shiftResetNo == other.shiftResetNo
    }

    /**
     * Null timestamps contribute 0. This uses the same fields as equals, so equal instances hash
     * alike.
     */
    override fun hashCode(): Int {
        var result = driverHistoryRulesId.hashCode()
        result = 31 * result + cargo.hashCode()
        result = 31 * result + cycle.hashCode()
        result = 31 * result + exceptions.hashCode()
        result = 31 * result + operatingZone.hashCode()
        result = 31 * result + (breakResetTs?.hashCode() ?: 0)
        result = 31 * result + (shiftResetTs?.hashCode() ?: 0)
        result = 31 * result + (cycleResetTs?.hashCode() ?: 0)
        result = 31 * result + clocks.hashCode()
        result = 31 * result + cycleResetNo
        result = 31 * result + shiftResetNo
        return result
    }

    override fun toString(): String {
        return "RDriverCalc(driverHistoryRulesId=$driverHistoryRulesId, cargo=$cargo, cycle=$cycle" +
            ", exceptions=$exceptions, operatingZone=$operatingZone, breakResetTs=$breakResetTs" +
            ", shiftResetTs=$shiftResetTs, cycleResetTs=$cycleResetTs, clocks=$clocks" +
            ", cycleResetNo=$cycleResetNo, shiftResetNo=$shiftResetNo)"
    }


    /**
     * cargo is a val, so it can only be chosen through the constructor argument or copy(), not
     * assigned later.
     */
    data class Builder(
        var driverHistoryRulesId: String = "",
        val cargo: RCargo = RCargo.PROPERTY,
        var cycle: RCycle = RCycle.US70hr8days,
        var exceptions: Set<RHosException> = emptySet(),
        var operatingZone: ROperatingZone = USAZone,
        var breakResetTs: RDateTime? = null,
        var shiftResetTs: RDateTime? = null,
        var cycleResetTs: RDateTime? = null,
        var clocks: List<RClock> = emptyList(),
        var cycleResetNo: Int = 0,
        var shiftResetNo: Int = 0
    ) {

        /**
         * Arguments are positional and must follow the RDriverCalc constructor order. Swapping
         * cycleResetNo and shiftResetNo, both Int, would still compile.
         */
        fun build(): RDriverCalc {
            return RDriverCalc(
                driverHistoryRulesId,
                cargo,
                cycle,
                exceptions,
                operatingZone,
                breakResetTs,
                shiftResetTs,
                cycleResetTs,
                clocks,
                cycleResetNo,
                shiftResetNo
            )
        }
    }
}
