/*
 * Maps a user to its full name, used as the text for the header details.
 */
package com.solnonia.vtlib.form.pdfgenerate

import com.solnonia.hos.model.IUser

internal object DailyLogHtmlPdfCreatorParseHeaderDetailsClosure : (IUser) -> CharSequence {
    override fun invoke(it: IUser): CharSequence = it.fullName
}
