/*
 * Sorts driver history entries by ascending event time; compareValues places null values before
 * non-null ones.
 */
package com.solnonia.drivertraq.logreview.inspection

import com.solnonia.hos.model.IDriverHistory

class AuthenticationEventTimeComparator: Comparator<IDriverHistory> {
    override fun compare(o1: IDriverHistory, o2: IDriverHistory): Int {
        return compareValues(o1.eventTime, o2.eventTime)
    }
}
