package com.solnonia.datatransfer.output

import com.solnonia.hos.model.IDriverHistory

/**
 * Sorts the list in a descending order by eventTime
 */
class WriteEventAnnotationSegmentComparator<T> : Comparator<IDriverHistory> {
    /**
     * Reversed arguments give descending eventTime order. Ties return zero, so a stable sort keeps
     * the input order.
     */
    override fun compare(first: IDriverHistory, second: IDriverHistory) =
        compareValues(second.eventTime, first.eventTime)
}
