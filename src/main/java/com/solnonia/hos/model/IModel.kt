/*
 * Base of stored models: local id, change date, sync state and version number, plus the server id,
 * made writable here.
 */
package com.solnonia.hos.model

import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.time.RDateTime

interface IModel : IHasServerId {
    var id: Long

    var lastChangedDate: RDateTime

    var restState: RestState

    var versionNum: Long

    override var serverId: Long

    /**
     * Decides whether a change relative to another object should bump versionNum.
     */
    fun shouldIncrementVersionNumber(other: Any): Boolean
}
