/*
 * A serializable user with names, alias, email and a set of permissions.
 */
package com.solnonia.hos.model

import com.solnonia.hos.model.impl.UserPermission

import java.io.Serializable

interface IUser : IModel, Serializable {
    val alias: String
    val email: String
    val firstName: String
    val fullName: String

    /** The name shown for the user on logs and reports; the same as [fullName]. */
    val name: String
        get() = fullName
    val lastName: String
    /**
     * Read-only here. addAllPermission is the only way this interface changes the set.
     */
    val permissions: Set<UserPermission>
    /**
     * Adds to the existing permission set rather than replacing it.
     */
    fun addAllPermission(permissions: Set<UserPermission>)
}
