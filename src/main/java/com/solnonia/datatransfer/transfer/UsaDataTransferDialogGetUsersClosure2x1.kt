/*
 * A predicate that is true when a driver's userId equals the given user's serverId.
 */
package com.solnonia.datatransfer.transfer

import com.solnonia.vtlib.model.impl.User

internal class UsaDataTransferDialogGetUsersClosure2x1(
    private val unidentifiedDriver: User
) : (DriverWhoHaveDrivenVehicle) -> Boolean {
    override fun invoke(driver: DriverWhoHaveDrivenVehicle) = driver.userId == unidentifiedDriver.serverId
}
