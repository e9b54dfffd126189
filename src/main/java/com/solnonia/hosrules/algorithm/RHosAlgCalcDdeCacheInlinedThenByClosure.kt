/*
 * Chains onto previous. When previous reports a tie, this breaks it by ascending
 * dde.optimisticElapsed; otherwise the previous result stands unchanged.
 */
package com.solnonia.hosrules.algorithm

import java.util.Comparator

internal class RHosAlgCalcDdeCacheInlinedThenByClosure<in T>(
    private val previous: Comparator<EventTimes>,
) : Comparator<EventTimes> {
    override fun compare(o1: EventTimes, o2: EventTimes): Int {
        val compared = previous.compare(o1, o2)
        return if (compared == 0) {
            compareValues(o1.dde.optimisticElapsed, o2.dde.optimisticElapsed)
        } else compared
    }
}
