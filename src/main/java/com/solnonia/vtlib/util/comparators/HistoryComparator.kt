/*
 * Compares two history records by event time and uses validBeginTime only to break ties.
 */
package com.solnonia.vtlib.util.comparators

import com.solnonia.hos.model.IDriverHistory

/**
 * Orders history records by event time, oldest first. Records at the same event time are ordered
 * by when they became valid (validBeginTime, a missing one first), so an edit sorts after the
 * record it replaced.
 */
class HistoryComparator : Comparator<IDriverHistory> {
    override fun compare(left: IDriverHistory, right: IDriverHistory): Int {
        val byEventTime = left.eventTime.compareTo(right.eventTime)
        if (byEventTime != 0) return byEventTime
        // compareValues treats null as smallest; equal or both-null begin times give 0, so a
        // stable sort keeps those records in their input order.
        return compareValues(left.validBeginTime, right.validBeginTime)
    }
}
