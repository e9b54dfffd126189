/*
 * Predicate that keeps driver history records whose event time is at or before the fixed endTs,
 * endpoint included.
 */
package com.solnonia.drivertraq.viewlog

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.RDateTime

internal class LogFragmentViewModelIsBetweenAutoDrivingClosure2(private val endTs: RDateTime) : (IDriverHistory) -> Boolean {
    override fun invoke(it: IDriverHistory) = it.eventTime <= endTs
}
