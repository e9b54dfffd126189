/*
 * Function object that, for a given time, returns the RClock computed by the held RHosAlg
 * receiver's can27PartBCycle2OffDuty24Hours extension.
 */
package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.rules.canada.can27PartBCycle2OffDuty24Hours
import com.solnonia.hosrules.time.RDateTime

internal class RHosAlgCanRulesClosure17(private val receiver: RHosAlg<*>) : Function1<RDateTime, RClock> {
    override fun invoke(p0: RDateTime): RClock {
        return receiver.can27PartBCycle2OffDuty24Hours(p0)
    }
}
