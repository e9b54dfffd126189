/*
 * Exposes RGainTimeAt.calculate as an extension on any RHosAlg, passing this algorithm and the
 * instant.
 */
@file:JvmName("RGainTimeAtKt")

package com.solnonia.hosrules.calculations

import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.time.RDateTime

fun RHosAlg<*>.calcGainTimeAt(instant: RDateTime): RGainTimeAt.GainTime {
    return RGainTimeAt.calculate(this, instant)
}
