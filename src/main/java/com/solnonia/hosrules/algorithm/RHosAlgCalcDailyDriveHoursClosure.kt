/*
 * Predicate object: reports whether an event type counts as driving, via isDriving.
 */
package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.model.REventType

internal object RHosAlgCalcDailyDriveHoursClosure : Function1<REventType, Boolean> {
    override fun invoke(it: REventType) = it.isDriving()
}
