/*
 * Holds one driver's hours-of-service calculation result: the duty setup (cargo, cycle,
 * exceptions, zone), optional break, shift and cycle reset start times, clocks, projected
 * violations and reset counts. Gson uses the SerializedName keys, so the user id and the three
 * reset timestamps appear in JSON under different names than the properties. Equality and hashing
 * cover only the rule setup, the reset timestamps and the violations. Builder copies an instance
 * so that a few of those fields can be changed before a new one is built.
 */
package com.solnonia.vtlib.model.impl

import com.google.gson.annotations.SerializedName
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.model.USAZone
import com.solnonia.hosrules.time.RDateTime

/**
 *
 * userServerId is the id of the User on the server.
 *
 */
data class DriverCalc(

        @SerializedName("userId") val userServerId: Long,
        var driverHistoryId: Long,
        var cargo: RCargo,
        var cycle: RCycle,
        var exceptions: Set<RHosException>,
        var operatingZone: ROperatingZone,
        /** The timestamp where the break reset starts if it is applicable. */
        @SerializedName("breakResetTimestamp") val breakResetTs: RDateTime?,
        /** The timestamp where the cycle reset starts if it is applicable. */
        @SerializedName("cycleResetTimestamp") val cycleResetTs: RDateTime?,
        /** The timestamp where the shift reset starts if it is applicable. */
        @SerializedName("shiftResetTimestamp") val shiftResetTs: RDateTime?,
        /** see RClock doc */
        val clocks: List<RClock>,
        /** A list of all potential violations and their projected time. */
        val violations: List<RDriverViolation>,
        val cycleResetNo: Int,
        val shiftResetNo: Int
) : Model() {

    /**
     * A driver calc is uninteresting if it has no violations and no resets.
     */
    fun isUninteresting(): Boolean {

        // Are there no violations?
        // Are there no driver resets?
        return (violations.isEmpty()
                && breakResetTs == null
                && shiftResetTs == null
                && cycleResetTs == null)

    }

    /**
     * Replaces the data-class equality: userServerId, driverHistoryId, clocks and both reset
     * counts are ignored, so two calcs for different users or histories compare equal when their
     * setup, resets and violations match.
     */
    override fun equals(other: Any?): Boolean {

        // Any non-DriverCalc, including null, is unequal; the identity check after it only
        // shortcuts the field comparison.
        if (other !is DriverCalc)
            return false

        if (other === this)
            return true

        // Violations are compared as lists, so the same violations in a different order make the
        // calcs unequal.
        return violations == other.violations
                && breakResetTs == other.breakResetTs
                && shiftResetTs == other.shiftResetTs
                && cycleResetTs == other.cycleResetTs
                && cargo == other.cargo
                && cycle == other.cycle
                && exceptions == other.exceptions
                && operatingZone == other.operatingZone

    }

    /**
     * Hashes exactly the fields that equals compares, so equal calcs share a hash, and a null
     * timestamp contributes 0. A field added to equals must be added here too.
     */
    override fun hashCode(): Int {

        var result = violations.hashCode()
        result = 31 * result + (breakResetTs?.hashCode() ?: 0)
        result = 31 * result + (shiftResetTs?.hashCode() ?: 0)
        result = 31 * result + (cycleResetTs?.hashCode() ?: 0)
        result = 31 * result + cargo.hashCode()
        result = 31 * result + cycle.hashCode()
        result = 31 * result + exceptions.hashCode()
        result = 31 * result + operatingZone.hashCode()
        return result
    }

    /**
     * Prints all thirteen properties, including those that equals ignores, so two equal calcs can
     * print differently.
     */
    override fun toString(): String {
        return "DriverCalc(userServerId=$userServerId, driverHistoryId=$driverHistoryId, cargo=$cargo, cycle=$cycle, exceptions=$exceptions, operatingZone=$operatingZone, breakResetTs=$breakResetTs, cycleResetTs=$cycleResetTs, shiftResetTs=$shiftResetTs, clocks=$clocks, violations=$violations, cycleResetNo=$cycleResetNo, shiftResetNo=$shiftResetNo)"
    }

    /**
     * Mutable staging copy of every DriverCalc property, with defaults of property cargo, the US
     * 70-hour/8-day cycle, the USA zone and no resets or violations. Only the ids, reset
     * timestamps and violations have chainable setters; the other fields are set through
     * constructor arguments or by module code through the internal properties.
     */
    class Builder(
            internal var userServerId: Long = 0,
            internal var driverHistoryId: Long = 0,
            internal var cargo: RCargo = RCargo.PROPERTY,
            internal var cycle: RCycle = RCycle.US70hr8days,
            internal var exceptions: Set<RHosException> = emptySet(),
            internal var operatingZone: ROperatingZone = USAZone,
            internal var breakResetTs: RDateTime? = null,
            internal var cycleResetTs: RDateTime? = null,
            internal var shiftResetTs: RDateTime? = null,
            internal var clocks: List<RClock> = emptyList(),
            internal var violations: List<RDriverViolation> = emptyList(),
            internal var cycleResetNo: Int = 0,
            internal var shiftResetNo: Int = 0
    ) {

        /**
         * Each setter assigns its field and returns this Builder from the enclosing function, so
         * calls can be chained; passing null to a timestamp setter clears that reset.
         */
        fun userServerId(value: Long): Builder = this.let { userServerId = value;return this }
        fun driverHistoryId(value: Long): Builder = this.let { driverHistoryId = value;return this }
        fun breakResetTs(value: RDateTime?): Builder = this.let { breakResetTs = value;return this }
        fun cycleResetTs(value: RDateTime?): Builder = this.let { cycleResetTs = value;return this }
        fun shiftResetTs(value: RDateTime?): Builder = this.let { shiftResetTs = value;return this }
        fun violations(value: List<RDriverViolation>): Builder = this.let { violations = value;return this }

        /**
         * Creates a new DriverCalc from the current values and leaves the builder usable; the list
         * and set references are handed over as they are.
         */
        fun build() = DriverCalc(
                userServerId, driverHistoryId, cargo, cycle, exceptions, operatingZone,
                breakResetTs, cycleResetTs, shiftResetTs, clocks, violations,
                cycleResetNo, shiftResetNo)

        /**
         * Seeds every field from an existing calc, so
         * Builder(calc).violations(emptyList()).build() yields the same calc with no violations.
         */
        constructor(driverCalc: DriverCalc) : this(
                driverCalc.userServerId, driverCalc.driverHistoryId, driverCalc.cargo,
                driverCalc.cycle, driverCalc.exceptions, driverCalc.operatingZone,
                driverCalc.breakResetTs, driverCalc.cycleResetTs, driverCalc.shiftResetTs,
                driverCalc.clocks, driverCalc.violations, driverCalc.cycleResetNo,
                driverCalc.shiftResetNo)
    }
}
