/*
 * Function object that, for a given time, returns the RClock computed by the held RHosAlg
 * receiver's alberta7Part1BreakDriveHours extension.
 */
package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.rules.canada.alberta7Part1BreakDriveHours
import com.solnonia.hosrules.time.RDateTime

internal class RHosAlgCanRulesClosure19(private val receiver: RHosAlg<*>) : Function1<RDateTime, RClock> {
    override fun invoke(p0: RDateTime): RClock {
        return receiver.alberta7Part1BreakDriveHours(p0)
    }
}
