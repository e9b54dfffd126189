/*
 * A plain mutable record of one inspection point, with an enum that turns a repair outcome into
 * display text. The enum's label lookup is the only logic here.
 */
package com.solnonia.vtlib.model.impl

import android.content.Context
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.form.model.DvirPointType
import com.solnonia.vtlib.form.view.TriStateValue
import com.solnonia.vtlib.media.Media

/**
 * One inspection point of a DVIR area, with the driver's result and the comments and repair
 * state added on review.
 */
class DvirPoint : Model() {

    /**
     * What the mechanic did about a defect.
     */
    enum class RepairedStatus(val labelResId: Int) {
        REPAIRS_MADE(R.string.repairs_made),
        REPAIRS_NOT_NEEDED(R.string.repairs_not_needed);

        /**
         * Resolves the text through the caller's context, so it follows that context's current
         * locale and configuration.
         */
        fun getLabel(context: Context): String = context.getString(labelResId)
    }

    var dvirAreaId: Long = 0L
    var comment: String? = null
    var mechanicComment: String? = null
    var reviewerComment: String? = null
    var type: DvirPointType? = null
    var name: String = ""
    var index: Int = 0
    var repairComment: String? = null
    var repairOrderNumber: String? = null
    var repairedStatus: RepairedStatus? = null
    var repairedAt: RDateTime? = null
    /**
     * Null until a severity is chosen, while presetSeverity is never null and starts at MINOR, so
     * the two can differ.
     */
    var severity: DvirPointSeverity? = null
    var presetSeverity: DvirPointSeverity = DvirPointSeverity.MINOR
    var value: TriStateValue? = null
    var timestamp: RDateTime? = null
    /**
     * Each new point starts with its own empty list.
     */
    var media: MutableList<Media> = mutableListOf()
}
