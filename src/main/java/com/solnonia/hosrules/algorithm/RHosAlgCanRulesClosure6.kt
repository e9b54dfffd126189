/*
 * Exposes the can13Part3ShiftElapsedHoursPessimistic rule as a standalone function object over
 * time.
 */
package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.rules.canada.can13Part3ShiftElapsedHoursPessimistic
import com.solnonia.hosrules.time.RDateTime

/**
 * Delegation binds alg at construction, so every call evaluates against that same algorithm
 * instance.
 */
internal class RHosAlgCanRulesClosure6(alg: RHosAlg<*>) : (RDateTime) -> RClock
                                                     by alg::can13Part3ShiftElapsedHoursPessimistic
