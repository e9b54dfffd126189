/*
 * Predicate that accepts a driver history entry only when its eventTime is strictly earlier than
 * the instant given at construction.
 */
package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.model.RDriverHistory
import com.solnonia.hosrules.time.RDateTime

internal class RHosAlgCanCalcAlbertaLastValidBreakEndClosure3(private val instant: RDateTime) : Function1<RDriverHistory, Boolean> {
    override fun invoke(it: RDriverHistory): Boolean {
        return it.eventTime < instant
    }
}
