/*
 * Callback run when an event completes a rest period. It appends the event to the candidate list
 * held in the shared AtomicReference, then has the SplitSleeper extend that list into a full rest
 * period using the caller's history iterator. It stores the result and swaps in an empty list.
 */
package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.model.IRDriverHistory
import java.util.concurrent.atomic.AtomicReference

internal class SplitSleeperGetRestPeriodsRestPeriodFoundClosure(
    private val potentialRestPeriodEvents: AtomicReference<MutableList<IndexedValue<IRDriverHistory>>?>,
    private val sleeper: SplitSleeper,
    private val hosIterator: ListIterator<IndexedValue<IRDriverHistory>>,
    private val restPeriodType: ShortOrLong,
    private val isEndingShiftReset: Boolean,
    private val restPeriodsFound: MutableList<CalculationContext.RestPeriod>
) : (IndexedValue<IRDriverHistory>) -> Unit {
    override fun invoke(h: IndexedValue<IRDriverHistory>) {
        // The reference must already hold a list, or !! throws.
        potentialRestPeriodEvents.get()!!.add(h)
        // The iterator is shared, so the caller resumes from wherever extendRestPeriod leaves it.
        val extendedRp = sleeper.extendRestPeriod(
            hosIterator,
            potentialRestPeriodEvents.get()!!,
            restPeriodType,
            isEndingShiftReset
        )
        restPeriodsFound.add(extendedRp)
        // Start collecting candidate events for the next rest period
        potentialRestPeriodEvents.set(mutableListOf())
    }
}
