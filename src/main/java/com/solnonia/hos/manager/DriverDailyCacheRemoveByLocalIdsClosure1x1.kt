/*
 * Predicate that matches an IDriverDaily whose local id is in the captured list.
 */
package com.solnonia.hos.manager

import com.solnonia.hos.model.IDriverDaily

internal class DriverDailyCacheRemoveByLocalIdsClosure1x1(private val dailyList: List<Long>) : (IDriverDaily) -> Boolean {
    /**
     * Each call scans the list from the start.
     */
    override fun invoke(it: IDriverDaily): Boolean = dailyList.contains(it.id)
}
