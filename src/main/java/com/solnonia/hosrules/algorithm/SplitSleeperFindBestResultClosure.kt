/*
 * Callback that takes a chosen split-sleeper result and the last drive/duty elapsed value, removes
 * the entry at the fixed index i from the shared possibleResults list, and records an EventTimes
 * snapshot in allResults.
 */
package com.solnonia.hosrules.algorithm

internal class SplitSleeperFindBestResultClosure(
    private val possibleResults: MutableList<SplitSleeper.PotentialResult>,
    private val i: Int,
    private val allResults: MutableList<EventTimes>
) : (SplitSleeper.PotentialResult, RHosAlg.DriveDutyElapsed) -> Unit {
    override fun invoke(result: SplitSleeper.PotentialResult, lastDde: RHosAlg.DriveDutyElapsed) {
        // Uses the index captured at construction, so a second call removes whatever now sits at
        // i, or throws if the list has shrunk.
        possibleResults.removeAt(i)
        // which is null when no last rest period was taken.
        allResults.add(
            EventTimes(
                lastDde,
                result.firstViolationMap.values.toList(),
                result.restPeriodPairsTaken,
                result.lastRestPeriodTaken,
                result.lastRestPeriodTaken?.restPeriod?.which,
                result.ddeMap
            )
        )
    }
}
