/*
 * Predicate that accepts a driver history entry only when its isCalculationType flag is true.
 */
package com.solnonia.hos.util

import com.solnonia.hos.model.IDriverHistory

internal object AlgExtensionsCalcBreakTimeOffDutyFirstOffDutyClosure : (IDriverHistory) -> Boolean {
    override fun invoke(it: IDriverHistory) = it.isCalculationType
}
