/*
 * Predicate that matches an IDriverDaily whose server id is in the captured list.
 */
package com.solnonia.hos.manager

import com.solnonia.hos.model.IDriverDaily

internal class DriverDailyCacheRemoveByServerIdsClosure1x1(private val dailyList: List<Long>) : (IDriverDaily) -> Boolean {
    /**
     * It compares serverId rather than the local id.
     */
    override fun invoke(it: IDriverDaily): Boolean = dailyList.contains(it.serverId)
}
