/*
 * Function object that, for a given time, returns the RClock computed by the held RHosAlg
 * receiver's can63OilWellCycleDutyHours extension.
 */
package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.rules.canada.can63OilWellCycleDutyHours
import com.solnonia.hosrules.time.RDateTime

internal class RHosAlgCanRulesClosure18(private val receiver: RHosAlg<*>) : Function1<RDateTime, RClock> {
    override fun invoke(p0: RDateTime): RClock {
        return receiver.can63OilWellCycleDutyHours(p0)
    }
}
