/*
 * Describes one inspection form or template, optionally tied to equipment. It is divided into
 * areas of points and carries attached media. The Gson annotations map its fields to JSON keys,
 * and status is marked as read-only for serialization.
 */
package com.solnonia.vtlib.model.impl

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.form.model.DvirStatus
import com.solnonia.vtlib.media.Media

class DvirForm : Model() {

    @SerializedName("accountId")
    var accountServerId: Long = 0
    var deletedAt: RDateTime? = null
    var description: String? = null
    var equipmentId: Long? = null
    var isTemplate: Boolean = false
    lateinit var name: String
    var templateId: Long = 0
    @SerializedName("userId")
    var userServerId: Long? = null

    var areas: MutableList<DvirArea> = mutableListOf()
    /**
     * Marked to be read from JSON but not written out. It starts as NOT_STARTED.
     */
    @Expose(serialize = false)
    var status = DvirStatus.NOT_STARTED

    var media: List<Media> = ArrayList()
}
