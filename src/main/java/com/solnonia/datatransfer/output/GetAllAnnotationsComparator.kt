package com.solnonia.datatransfer.output

import com.solnonia.hos.model.IDriverHistory

/**
 * Sorts the list in a descending order by eventTime
 */
class GetAllAnnotationsComparator<T> : Comparator<IDriverHistory> {
    /**
     * Swapping the arguments to compareValues puts the newest eventTime first. Equal times compare
     * as zero, so a stable sort keeps their input order.
     */
    override fun compare(first: IDriverHistory, second: IDriverHistory) =
        compareValues(second.eventTime, first.eventTime)
}
