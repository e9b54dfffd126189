/*
 * Maps a user to its full name, returned as a character sequence.
 */
package com.solnonia.drivertraq.dialogs

import com.solnonia.hos.model.IUser

internal object AddExceptionDialogUpdateUiClosure : Function1<IUser, CharSequence> {
    override fun invoke(it: IUser): CharSequence = it.fullName
}
