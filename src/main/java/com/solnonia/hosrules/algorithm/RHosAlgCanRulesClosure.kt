/*
 * Function object that, for a given time, returns the RClock computed by the held RHosAlg
 * receiver's can12Part1DailyDriveHours extension.
 */
package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.rules.canada.can12Part1DailyDriveHours
import com.solnonia.hosrules.time.RDateTime

internal class RHosAlgCanRulesClosure(private val receiver: RHosAlg<*>) : Function1<RDateTime, RClock> {
    override fun invoke(p0: RDateTime): RClock {
        return receiver.can12Part1DailyDriveHours(p0)
    }
}
