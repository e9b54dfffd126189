/*
 * Small extension helpers for the split-sleeper algorithm.
 */
@file:JvmName("SplitSleeperKt")

package com.solnonia.hosrules.algorithm

operator fun ShortOrLong.not(): ShortOrLong =
    when (this) {
        ShortOrLong.Long -> ShortOrLong.Short
        ShortOrLong.Short -> ShortOrLong.Long
    }

/**
 * A null candidate or a missing start value yields a default DriveDutyElapsed.
 */
internal fun CalculationContext.RestPeriodCandidate?.getDriveDutyElapsedAtStart(): RHosAlg.DriveDutyElapsed =
    this?.driveDutyElapsedAtStart ?: RHosAlg.DriveDutyElapsed()

/**
 * Null for an empty list; otherwise true only when the last index is i-1, e.g. index 4 with i=5.
 */
fun <H> List<IndexedValue<H>>.indexAbuts(i: Int): Boolean? = this.lastOrNull()?.let { it.index == i - 1 }
