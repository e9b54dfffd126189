/*
 * Predicate that accepts a driver history entry counted as rest: an off-duty or sleeper event,
 * personal conveyance, or an agriculture exception whose last span ends exactly at the entry's
 * end.
 */
package com.solnonia.hos.util

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isSleeper

internal object AlgExtensionsCalcBreakTimeOffDutyFirstOffDutyClosure2 : (IDriverHistory) -> Boolean {
    /**
     * Because && binds tighter than ||, the agriculture test is a single term, and
     * agricultureSpans.last() is read only when isAgricultureException is true.
     */
    override fun invoke(it: IDriverHistory) =
        (it.eventType.isOffDutyType ||
                it.eventType.isSleeper ||
                it.isPersonalConveyance ||
                it.isAgricultureException && it.agricultureSpans.last().end.isEqual(it.endTimestamp))
}
