/*
 * Maps a user to its full name for the driver daily header text.
 */
package com.solnonia.vtlib.form.pdfgenerate

import com.solnonia.hos.model.IUser

internal object DailyLogPdfCreatorIncludeDriverDailyHeaderClosure : (IUser) -> CharSequence {
    override fun invoke(it: IUser): CharSequence = it.fullName
}
