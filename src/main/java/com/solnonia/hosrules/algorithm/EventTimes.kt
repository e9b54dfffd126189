/*
 * Holds one evaluation state: drive and duty elapsed values, the earliest violations found,
 * rest-period candidates, an excluded-period set and elapsed values per history entry.
 */
package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.model.IRDriverHistory
import com.solnonia.hosrules.model.RDriverViolation

/**
 * Every field has an empty or null default, so EventTimes() is a valid starting state.
 */
internal data class EventTimes(
    val dde: RHosAlg.DriveDutyElapsed = RHosAlg.DriveDutyElapsed(),
    val firstViolationOccurrences: List<RDriverViolation> = emptyList(),
    private val pairedRestPeriods: List<Pair<CalculationContext.RestPeriodCandidate,
        CalculationContext.RestPeriodCandidate>> = emptyList(),
    private val currentRestPeriod: CalculationContext.RestPeriodCandidate? = null,
    private val excludedPeriod: Set<ShortOrLong>? = null,
    val ddeMap: Map<IRDriverHistory, RHosAlg.DriveDutyElapsed> = emptyMap(),
)
