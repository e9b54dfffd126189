/*
 * Groups the inspection points of one area of a form, with its position and a count of completed
 * points.
 */
package com.solnonia.vtlib.model.impl

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DvirArea : Model() {

    var dvirFormId: Long = 0L
    lateinit var name: String
    @SerializedName("points")
    var dvirPoints: MutableList<DvirPoint> = mutableListOf()
    @Expose(deserialize = false, serialize = false)
    var completedPointsCount: Int = 0
    var index: Int = 0

    /**
     * Base-class fields carry over, but dvirPoints refers to the same list, so edits to points
     * show in both areas. This throws if name was never set.
     */
    fun copy(): DvirArea {
        val copy = DvirArea()
        copy.id = id
        copy.versionNum = versionNum
        copy.serverId = serverId
        copy.lastChangedDate = lastChangedDate
        copy.restState = restState
        copy.dvirFormId = dvirFormId
        copy.completedPointsCount = completedPointsCount
        copy.dvirPoints = dvirPoints
        copy.index = index
        copy.name = name
        return copy
    }
}
