/*
 * Returns a user's full name through a reusable function object.
 */
package com.solnonia.drivertraq.logreview.inspection

import com.solnonia.hos.model.IUser

internal object UsaRoadsideInspectionFragmentUpdateDailyHeaderClosure : Function1<IUser, CharSequence> {
    override fun invoke(user: IUser): CharSequence {
        return user.fullName
    }
}
