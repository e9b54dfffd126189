/*
 * Maps each given interval to its nullable overlap with the captured hInterval.
 */
package com.solnonia.hos.manager

import com.solnonia.hosrules.time.RInterval

internal class HosAlgTransientPropertiesHelperCalculateTransientPropertiesForListClosure6(
    private val hInterval: RInterval
) : (RInterval) -> RInterval? {
    override fun invoke(it: RInterval) = it.overlap(hInterval)
}
