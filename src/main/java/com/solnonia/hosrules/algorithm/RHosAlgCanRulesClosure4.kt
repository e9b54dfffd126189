/*
 * Function object that, for a given time, returns the RClock computed by the held RHosAlg
 * receiver's can13Part2ShiftDutyHours extension.
 */
package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.rules.canada.can13Part2ShiftDutyHours
import com.solnonia.hosrules.time.RDateTime

internal class RHosAlgCanRulesClosure4(private val receiver: RHosAlg<*>) : Function1<RDateTime, RClock> {
    override fun invoke(p0: RDateTime): RClock {
        return receiver.can13Part2ShiftDutyHours(p0)
    }
}
