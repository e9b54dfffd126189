/*
 * Holds one hours-of-service clock reading as an immutable value. The used time and the violation
 * and warning timestamps are derived once at construction, and then the object is frozen. Equality
 * and hashing cover the constructor values.
 */
package com.solnonia.hosrules.model

import co.touchlab.stately.freeze
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration

/**
 * An hours-of-service clock at [instant]: its limit, the time left and any
 * violation or warning attached to it.
 */
class RClock(
    val drivingRuleType: RDrivingRuleType,
    val instant: RDateTime,
    val limit: RDuration,
    val left: RDuration,
    val vio: RDriverViolation? = null,
    val warn: RDriverWarning? = null,
    val frozen: Boolean = false
) {
    /**
     * Example: a limit of 11h with 3h left gives 8h used.
     */
    val used: RDuration = limit - left
    val vioTs: RDateTime? = if (vio == null) null else vio.timestamp
    val warnTs: RDateTime? = if (warn != null) warn.timestamp else null
    /**
     * Kotlin runs initializers in declaration order, so this runs after the properties above.
     * Freezing therefore happens only once every field is set.
     */
    init { freeze() }

    /**
     * The derived used, vioTs and warnTs are left out because they follow from the compared
     * values.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RClock) return false
        if (drivingRuleType != other.drivingRuleType) return false
        if (instant != other.instant) return false
        if (limit != other.limit) return false
        if (left != other.left) return false
        if (vio != other.vio) return false
        if (warn != other.warn) return false
        return frozen == other.frozen
    }

    override fun hashCode(): Int {
        var result = drivingRuleType.hashCode()
        result = 31 * result + instant.hashCode()
        result = 31 * result + limit.hashCode()
        result = 31 * result + left.hashCode()
        result = 31 * result + (vio?.hashCode() ?: 0)
        result = 31 * result + (warn?.hashCode() ?: 0)
        result = 31 * result + (if (frozen) 1 else 0)
        return result
    }

    override fun toString(): String =
        "RClock(drivingRuleType=$drivingRuleType, instant=$instant, limit=$limit, left=$left, vio=$vio, warn=$warn, frozen=$frozen)"
}
