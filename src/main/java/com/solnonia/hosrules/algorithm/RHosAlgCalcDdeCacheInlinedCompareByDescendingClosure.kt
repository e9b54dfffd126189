/*
 * Orders EventTimes by their earliest violation timestamp, latest first. Entries without
 * violations count as MAX_DATE_TIME, so they sort ahead of all others.
 */
package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.time.RDateTime
import java.util.Comparator

// Descending violation time
internal class RHosAlgCalcDdeCacheInlinedCompareByDescendingClosure<in T>() : Comparator<EventTimes> {
    override fun compare(o1: EventTimes, o2: EventTimes): Int {
        val x = o2.firstViolationOccurrences.minWithOrNull { i, j -> i.timestamp.compareTo(j.timestamp) }
        val y = o1.firstViolationOccurrences.minWithOrNull { i, j -> i.timestamp.compareTo(j.timestamp) }
        val x1 = x?.timestamp ?: RDateTime.MAX_DATE_TIME
        val y1 = y?.timestamp ?: RDateTime.MAX_DATE_TIME
        // The operands are swapped, which makes the order descending. For o1 at 10:00 and o2 at
        // 12:00, the result is positive, so o2 comes first.
        return x1.compareTo(y1)
    }
}
