/*
 * Holds a driver's event time, names, id, email, alias and a mutable permission set on a Model
 * data class. addPermission returns the record itself for chaining.
 */
package com.solnonia.datatransfer.transfer

import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.Model

data class DriverWhoHaveDrivenVehicle(
    var eventTime: RDateTime = RDateTime.now(),
    val firstName: String = "",
    val lastName: String = "",
    val userId: Long = -1,
    val email: String = "",
    val alias: String = "",
    val permissions: MutableSet<UserPermission> = mutableSetOf()
) : Model() {
    fun addPermission(permission: UserPermission) = apply {
        permissions += permission
    }

    fun addAllPermission(permissions: Set<UserPermission>) {
        this.permissions.addAll(permissions)
    }
}
