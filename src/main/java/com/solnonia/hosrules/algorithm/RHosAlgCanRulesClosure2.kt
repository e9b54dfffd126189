/*
 * Function object that, for a given time, returns the RClock computed by the held RHosAlg
 * receiver's can12Part2DailyDutyHours extension.
 */
package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.rules.canada.can12Part2DailyDutyHours
import com.solnonia.hosrules.time.RDateTime

internal class RHosAlgCanRulesClosure2(private val receiver: RHosAlg<*>) : Function1<RDateTime, RClock> {
    override fun invoke(p0: RDateTime): RClock {
        return receiver.can12Part2DailyDutyHours(p0)
    }
}
