/*
 * Base for synced models: holds the local id, server id, version number, last-change time and REST
 * state, and compares models by all five. Under Gson's expose filtering only sid travels both
 * ways, as id, while lastChangedDate is read from JSON but never written.
 */
package com.solnonia.vtlib.model.impl

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.solnonia.hos.model.IModel
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.time.RDateTime
import java.io.Serializable

open class Model : Serializable, IModel {

    /**
     * Both flags set to false keep this field out of Gson whenever expose filtering is enabled.
     */
    @Expose(deserialize = false, serialize = false)
    override var id: Long = 0 //local db id (unique)

    /**
     * This server id is used for gson serialization/deserialization.
     */
    @Expose
    @SerializedName("id")
    var sid: Long? = null

    @Expose(deserialize = false, serialize = false)
    override var versionNum: Long = 1

    @Expose(serialize = false)
    override var lastChangedDate: RDateTime = RDateTime(0)

    @Expose(deserialize = false, serialize = false)
    override var restState: RestState = RestState.NONE

    /**
     * Reads 0 while no server id is assigned, and every write replaces sid.
     */
    override var serverId: Long
        get() = sid ?: 0
        set(id) {
            sid = id
        }

    override fun shouldIncrementVersionNumber(o: Any): Boolean {
        // Any change counts as version-worthy, whatever o is.
        return true
    }

    override fun equals(other: Any?): Boolean = when {
        other is Model -> when {
            other === this -> true
            else -> id == other.id
                    && versionNum == other.versionNum
                    && serverId == other.serverId
                    && restState == other.restState
                    && lastChangedDate == other.lastChangedDate
        }
        else -> false
    }

    /**
     * Make sure to copy the code in equals for hashCode() changes.
     */
    override fun hashCode(): Int {
        // Folds the fields in the same order as equals, using the usual 31 multiplier.
        var result = id.hashCode()
        result = 31 * result + versionNum.hashCode()
        // Uses serverId, so a null sid hashes the same as 0, matching equals.
        result = 31 * result + serverId.hashCode()
        result = 31 * result + restState.hashCode()
        result = 31 * result + lastChangedDate.millis.hashCode()
        return result
    }
}
