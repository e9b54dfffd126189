/*
 * Wraps can14Part3DailyOffDuty2Hours as a function object that maps a time to an RClock.
 */
package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.rules.canada.can14Part3DailyOffDuty2Hours
import com.solnonia.hosrules.time.RDateTime

/**
 * The alg reference is fixed when the instance is built and does not change afterwards.
 */
internal class RHosAlgCanRulesClosure8(alg: RHosAlg<*>) : (RDateTime) -> RClock
                                                     by alg::can14Part3DailyOffDuty2Hours
