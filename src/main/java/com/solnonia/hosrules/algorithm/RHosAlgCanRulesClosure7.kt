/*
 * Wraps can14Part1and2DailyOffDuty10Hours so callers can hold it as a (RDateTime) -> RClock value.
 */
package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.rules.canada.can14Part1and2DailyOffDuty10Hours
import com.solnonia.hosrules.time.RDateTime

/**
 * Each call forwards to the rule with the constructor's alg as receiver.
 */
internal class RHosAlgCanRulesClosure7(alg: RHosAlg<*>) : (RDateTime) -> RClock
                                                     by alg::can14Part1and2DailyOffDuty10Hours
