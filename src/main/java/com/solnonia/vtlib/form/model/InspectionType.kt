/*
 * Lists the kinds of inspection (pre-trip, post-trip, ad hoc), and gives each a localized label
 * from its string resource.
 */
package com.solnonia.vtlib.form.model

import android.content.Context
import com.solnonia.vtlib.R

enum class InspectionType (private val resourceStringId: Int) {
    PRE_TRIP(R.string.pre_trip),
    POST_TRIP(R.string.post_trip),
    AD_HOC(R.string.ad_hoc);

    fun getLabel(context: Context) = context.getString(resourceStringId)
}
