/*
 * Describes a timed driver history entry; entries sort by eventTime alone and measure their span
 * up to a cutoff instant.
 */
package com.solnonia.hosrules.model

import com.solnonia.hosrules.extensions.minOf
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration

interface IRDriverHistory : ToRDriverHistory, Comparable<IRDriverHistory> {

    val eventTime: RDateTime
    val recordStatus: RecordStatus
    val eventType: REventType
    var endTimestamp: RDateTime

    val exceptionsAdded: List<RHosException>

    override fun compareTo(other: IRDriverHistory): Int = eventTime.compareTo(other.eventTime)
    val canOffDutyTimeDeferred: RDuration


    /**
     * The span ends at minOf(instant, endTimestamp), so the default measures eventTime to
     * endTimestamp.
     */
    fun calcDuration(instant: RDateTime = endTimestamp): RDuration =
        RDuration(eventTime, minOf(instant, endTimestamp))

    override val rulesId: String
}
