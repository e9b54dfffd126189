/*
 * Orders items ascending by eventTime; each item must be an IDriverHistory, or the cast throws
 * ClassCastException.
 */
package com.solnonia.drivertraq.dialogs

import com.solnonia.hos.model.IDriverHistory
import kotlin.comparisons.compareValues

class ViewHistorySuggestionsDialogUpdateListViewAdapterInlinedSortedByClosure<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        // compareValues sorts a null eventTime before any non-null one.
        return compareValues((a as IDriverHistory).eventTime, (b as IDriverHistory).eventTime)
    }
}
