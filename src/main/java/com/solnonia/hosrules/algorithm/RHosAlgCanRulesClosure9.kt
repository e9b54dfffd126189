/*
 * Wraps can16PartaDailyOffDutyDeferralHours as a reusable function object.
 */
package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.rules.canada.can16PartaDailyOffDutyDeferralHours
import com.solnonia.hosrules.time.RDateTime

/**
 * Each call passes its RDateTime straight to the rule, with the constructor's alg as receiver.
 */
internal class RHosAlgCanRulesClosure9(alg: RHosAlg<*>) : (RDateTime) -> RClock
                                                     by alg::can16PartaDailyOffDutyDeferralHours
