/*
 * Predicate that accepts a driver history record only when it is an auto-driving event and its
 * record status is Active.
 */
package com.solnonia.drivertraq.viewlog

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.isAutoDrivingEvent
import com.solnonia.hosrules.model.RecordStatus

internal object LogFragmentViewModelIsBetweenAutoDrivingClosure : (IDriverHistory) -> Boolean {
    override fun invoke(it: IDriverHistory): Boolean {
        return it.isAutoDrivingEvent && it.recordStatus == RecordStatus.Active
    }
}
