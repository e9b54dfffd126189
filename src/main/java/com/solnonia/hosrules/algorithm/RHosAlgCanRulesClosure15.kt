/*
 * Function object that, for a given time, returns the RClock computed by the held receiver's
 * can26Cycle1DutyHours extension.
 */
package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.rules.canada.can26Cycle1DutyHours
import com.solnonia.hosrules.time.RDateTime

internal class RHosAlgCanRulesClosure15(private val receiver: RHosAlg<*>) : Function1<RDateTime, RClock> {
    override fun invoke(p0: RDateTime): RClock {
        return receiver.can26Cycle1DutyHours(p0)
    }
}
