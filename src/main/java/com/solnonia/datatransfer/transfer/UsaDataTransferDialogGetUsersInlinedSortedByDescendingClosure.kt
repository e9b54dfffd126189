/*
 * A comparator that orders drivers by eventTime, newest first, because it passes the arguments to
 * compareValues in reverse.
 */
package com.solnonia.datatransfer.transfer

class UsaDataTransferDialogGetUsersInlinedSortedByDescendingClosure : Comparator<DriverWhoHaveDrivenVehicle> {
    override fun compare(a: DriverWhoHaveDrivenVehicle, b: DriverWhoHaveDrivenVehicle) =
        compareValues(b.eventTime, a.eventTime)
}
