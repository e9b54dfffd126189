/*
 * A comparator that sorts drivers by eventTime in descending order, so a time of 5 comes before 3.
 */
package com.solnonia.datatransfer.transfer

class UsaDataTransferDialogGetUsersInlinedSortedByDescendingClosure2 : Comparator<DriverWhoHaveDrivenVehicle> {
    override fun compare(a: DriverWhoHaveDrivenVehicle, b: DriverWhoHaveDrivenVehicle): Int {
        return compareValues(b.eventTime, a.eventTime)
    }
}
