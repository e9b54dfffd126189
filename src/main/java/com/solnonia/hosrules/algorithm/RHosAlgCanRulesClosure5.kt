/*
 * Exposes the can13Part3ShiftElapsedHoursOptimistic rule as a standalone function object.
 */
package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.rules.canada.can13Part3ShiftElapsedHoursOptimistic
import com.solnonia.hosrules.time.RDateTime

/**
 * The bound reference captures alg once at construction, and each call forwards to it.
 */
internal class RHosAlgCanRulesClosure5(alg: RHosAlg<*>) : (RDateTime) -> RClock
                                                     by alg::can13Part3ShiftElapsedHoursOptimistic
