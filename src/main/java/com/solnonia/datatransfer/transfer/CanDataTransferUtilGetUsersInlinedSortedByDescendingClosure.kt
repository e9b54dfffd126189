/*
 * Orders driver-history entries newest first, because compareValues receives second's eventTime
 * before first's, reversing ascending order.
 */
package com.solnonia.datatransfer.transfer

import kotlin.comparisons.compareValues

class CanDataTransferUtilGetUsersInlinedSortedByDescendingClosure : Comparator<DriverWhoHaveDrivenVehicle> {
    override fun compare(first: DriverWhoHaveDrivenVehicle, second: DriverWhoHaveDrivenVehicle): Int {
        return compareValues(second.eventTime, first.eventTime)
    }
}
