/*
 * Predicate object: accepts a driver history entry only when its type is a duty status.
 */
package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.model.IRDriverHistory

internal object RHosAlgCheckForCycleResetClosure : Function1<IRDriverHistory, Boolean> {
    override fun invoke(it: IRDriverHistory): Boolean = it.isDutyStatusType()
}
