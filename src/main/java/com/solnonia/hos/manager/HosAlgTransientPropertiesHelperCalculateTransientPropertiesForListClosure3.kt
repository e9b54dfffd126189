/*
 * Predicate that is true when the given interval overlaps the captured hInterval.
 */
package com.solnonia.hos.manager

import com.solnonia.hosrules.time.RInterval

internal class HosAlgTransientPropertiesHelperCalculateTransientPropertiesForListClosure3(
    private val hInterval: RInterval
) : (RInterval) -> Boolean {
    override fun invoke(it: RInterval) = it.overlaps(hInterval)
}
