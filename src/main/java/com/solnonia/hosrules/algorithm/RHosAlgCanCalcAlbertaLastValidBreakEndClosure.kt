/*
 * Stateless singleton predicate that accepts a driver history entry only when its isDutyStatusType
 * extension returns true.
 */
package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.model.RDriverHistory

internal object RHosAlgCanCalcAlbertaLastValidBreakEndClosure : Function1<RDriverHistory, Boolean> {
    override fun invoke(it: RDriverHistory): Boolean {
        return it.isDutyStatusType()
    }
}
