/*
 * Wraps the held RHosAlg receiver so its can16PartfDailyOffDutyDeferralHours extension can be
 * passed as a plain function from a time to an RClock.
 */
package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.rules.canada.can16PartfDailyOffDutyDeferralHours
import com.solnonia.hosrules.time.RDateTime

internal class RHosAlgCanRulesClosure13(private val receiver: RHosAlg<*>) : Function1<RDateTime, RClock> {
    override fun invoke(p0: RDateTime): RClock {
        return receiver.can16PartfDailyOffDutyDeferralHours(p0)
    }
}
