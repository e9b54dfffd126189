/*
 * Predicate object: reports whether an event type counts as sleeper, via isSleeper.
 */
package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.extensions.isSleeper
import com.solnonia.hosrules.model.REventType

internal object RHosAlgCalcDailySleeperHoursClosure : Function1<REventType, Boolean> {
    override fun invoke(it: REventType) = it.isSleeper()
}
