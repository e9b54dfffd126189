/*
 * Records one breach of a driving rule: the rule type, its limit and the time it occurs. Instances
 * sort by timestamp, with ties broken by the constant name of the rule type, and are equal only
 * when rule type, limit and timestamp all match.
 */
package com.solnonia.hosrules.model

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration

class RDriverViolation(
    val drivingRuleType: RDrivingRuleType,
    val limit: RDuration,
    val timestamp: RDateTime
) : Comparable<RDriverViolation> {

    override fun compareTo(other: RDriverViolation): Int {
        val instComp = this.timestamp.compareTo(other.timestamp)

        return if (instComp == 0) {
            this.drivingRuleType.name.compareTo(other.drivingRuleType.name)
        } else {
            instComp
        }
    }

    override fun toString(): String {
        // with returns the result of its last append, which is the StringBuilder itself.
        val stringBuilder = with(StringBuilder()) {
            // The "Future " prefix is checked against the clock on every call, so the same
            // violation prints differently once its time has passed.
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
        if (other !is RDriverViolation) return false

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
