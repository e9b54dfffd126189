/*
 * Function object that, for a given time, returns the RClock computed by the held RHosAlg
 * receiver's can13Part1ShiftDriveHours extension.
 */
package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.rules.canada.can13Part1ShiftDriveHours
import com.solnonia.hosrules.time.RDateTime

internal class RHosAlgCanRulesClosure3(private val receiver: RHosAlg<*>) : Function1<RDateTime, RClock> {
    override fun invoke(p0: RDateTime): RClock {
        return receiver.can13Part1ShiftDriveHours(p0)
    }
}
