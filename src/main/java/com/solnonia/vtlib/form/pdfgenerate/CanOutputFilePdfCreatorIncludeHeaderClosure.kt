/*
 * Formats a user for display as the last name, a comma and a space, then the first name.
 */
package com.solnonia.vtlib.form.pdfgenerate

import com.solnonia.hos.model.IUser

internal object CanOutputFilePdfCreatorIncludeHeaderClosure : (IUser) -> CharSequence {
    override fun invoke(user: IUser): CharSequence = "${user.lastName}, ${user.firstName}"
}
