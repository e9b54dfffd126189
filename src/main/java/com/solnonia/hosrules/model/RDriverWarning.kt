/*
 * Describes a limit a driving rule will reach: the rule type, the limit and the timestamp at which
 * it is reached. Sorting, equality and hashing follow the same scheme as RDriverViolation:
 * timestamp first, then the rule type's constant name.
 */
package com.solnonia.hosrules.model

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration

class RDriverWarning(
    val drivingRuleType: RDrivingRuleType,
    val limit: RDuration,
    val timestamp: RDateTime
) : Comparable<RDriverWarning> {

    /**
     * Passes instant first and the warning timestamp second to the RDuration constructor, and
     * works the value out again on every call.
     */
    fun left(instant: RDateTime) = RDuration(instant, timestamp)

    override fun compareTo(other: RDriverWarning): Int {
        val instComp = this.timestamp.compareTo(other.timestamp)

        return if (instComp == 0) {
            this.drivingRuleType.name.compareTo(other.drivingRuleType.name)
        } else {
            instComp
        }
    }

    override fun toString(): String {
        val stringBuilder = with(StringBuilder()) {
            // The "Future " prefix depends on the current clock, so the text changes once the
            // timestamp has passed.
            append(if (timestamp > RDateTime.now()) "Future " else "")
            append("Violation of ")
            append(drivingRuleType)
            append(" at ")
            append(timestamp)
        }
        return stringBuilder.toString()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RDriverWarning) return false

        if (drivingRuleType != other.drivingRuleType) return false
        if (limit != other.limit) return false
        if (timestamp != other.timestamp) return false

        return true
    }

    override fun hashCode(): Int {
        var result = drivingRuleType.hashCode()
        result = 31 * result + limit.hashCode()
        result = 31 * result + timestamp.hashCode()
        return result
    }
}
