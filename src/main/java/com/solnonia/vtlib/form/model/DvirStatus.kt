/*
 * Lists the three states a DVIR can be in, and turns each into a localized label through its
 * string resource.
 */
package com.solnonia.vtlib.form.model

import android.content.Context
import com.solnonia.vtlib.R

enum class DvirStatus(private val resourceStringId: Int) {
    NOT_STARTED(R.string.not_started),
    IN_PROGRESS(R.string.in_progress),
    CERTIFIED(R.string.certified);

    fun getLabel(context: Context) = context.getString(resourceStringId)
}
