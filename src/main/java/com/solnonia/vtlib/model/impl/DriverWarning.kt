/*
 * Wraps a warning object together with the interval and message used to raise it, and copies its
 * rule type, limit and timestamp at construction. Instances sort by timestamp, then rule type
 * name, then interval. equals and hashCode use those same three fields, so warnMessage and the
 * wrapped object's other state do not affect identity.
 */
package com.solnonia.vtlib.model.impl

import com.solnonia.hosrules.model.RDriverWarning
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration

class DriverWarning(
    val dw: RDriverWarning,
    private val timeWarningCreated: RDateTime,
    val warnInterval: RDuration,
    val warnMessage: String) : Comparable<DriverWarning> {

    val drivingRuleType: RDrivingRuleType = dw.drivingRuleType
    val limit: RDuration = dw.limit
    /**
     * Evaluated once against the clock at construction, so this value stays fixed as time passes.
     */
    private val left: RDuration = dw.left(RDateTime.now())
    val timestamp: RDateTime = dw.timestamp

    override fun compareTo(other: DriverWarning): Int {
        val timestampCompare = timestamp.compareTo(other.timestamp)
        if (timestampCompare != 0) {
            return timestampCompare
        }

        // Ties on timestamp are broken by comparing rule type names as strings, which gives
        // alphabetical order.
        val ruleTypeCompare = drivingRuleType.name.compareTo(other.drivingRuleType.name)
        if (ruleTypeCompare != 0) {
            return ruleTypeCompare
        }

        // Warnings that match on both earlier keys are ordered by interval. A result of 0 here
        // makes a sorted set or map treat two warnings as one entry even when their messages
        // differ.
        return warnInterval.compareTo(other.warnInterval)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DriverWarning) return false
        // Equality uses the same fields as compareTo: timestamp, rule type, then interval.
        if (timestamp != other.timestamp) return false
        if (drivingRuleType != other.drivingRuleType) return false
        if (warnInterval != other.warnInterval) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds in the same fields that equals compares.
        var result = timestamp.hashCode()
        result = 31 * result + drivingRuleType.hashCode()
        result = 31 * result + warnInterval.hashCode()
        return result
    }
}
