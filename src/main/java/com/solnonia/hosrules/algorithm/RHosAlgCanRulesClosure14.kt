/*
 * Function object that, for a given time, returns the RClock computed by the held receiver's
 * can25Man24OffDutyHours extension.
 */
package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.rules.canada.can25Man24OffDutyHours
import com.solnonia.hosrules.time.RDateTime

internal class RHosAlgCanRulesClosure14(private val receiver: RHosAlg<*>) : Function1<RDateTime, RClock> {
    override fun invoke(p0: RDateTime): RClock {
        return receiver.can25Man24OffDutyHours(p0)
    }
}
