package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.model.RDriverHistory
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration

/**
 * The comparison is strict, so an entry lasting exactly one minute up to the instant is rejected.
 * Durations are measured up to the instant, not to the entry's own end.
 */
internal class RHosAlgCanCalcAlbertaLastValidBreakEndClosure2(private val instant: RDateTime) : Function1<RDriverHistory, Boolean> {
    override fun invoke(it: RDriverHistory): Boolean {
        // Keeps only entries lasting longer than one minute up to the given instant
        return it.calcDuration(instant) > RDuration.standardMinutes(1)
    }
}
