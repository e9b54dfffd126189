/*
 * Predicate that keeps a driver-history entry only when its userId equals the unidentified
 * driver's serverId.
 */
package com.solnonia.datatransfer.transfer

import com.solnonia.vtlib.model.impl.User

internal class CanDataTransferUtilGetUsersClosure2x1(private val unidentifiedDriver: User) :
    ((DriverWhoHaveDrivenVehicle) -> Boolean) {
    override fun invoke(it: DriverWhoHaveDrivenVehicle): Boolean {
        return it.userId == unidentifiedDriver.serverId
    }
}
