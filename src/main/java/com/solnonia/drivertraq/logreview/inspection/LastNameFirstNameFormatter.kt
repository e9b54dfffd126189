/*
 * Function object that formats a user as last name, a comma and a space, then first name.
 */
package com.solnonia.drivertraq.logreview.inspection

import com.solnonia.hos.model.IUser

internal object LastNameFirstNameFormatter : (IUser) -> CharSequence {
    override fun invoke(user: IUser): CharSequence =
        "${user.lastName}, ${user.firstName}"
}
