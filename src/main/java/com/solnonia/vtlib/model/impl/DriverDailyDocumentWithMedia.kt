/*
 * Pairs a DriverDailyDocument with its media list so that both travel as one IModel. Each
 * bookkeeping property reads and writes straight through to the wrapped document, so a change made
 * through the wrapper is visible on the document itself.
 */
package com.solnonia.vtlib.model.impl

import com.solnonia.hos.model.IModel
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.media.DriverDailyDocumentMedia

data class DriverDailyDocumentWithMedia(
    val driverDailyDocument: DriverDailyDocument,

    val media: List<DriverDailyDocumentMedia>

) : IModel {
    /**
     * Delegates only to the document's check, so adding or removing media while the document stays
     * the same gives false and does not bump the version.
     */
    override fun shouldIncrementVersionNumber(o: Any): Boolean {
        if (o !is DriverDailyDocumentWithMedia) return true
        return driverDailyDocument.shouldIncrementVersionNumber(o.driverDailyDocument)
    }

    override var versionNum: Long
        get() = driverDailyDocument.versionNum
        set(versionNum) {
            driverDailyDocument.versionNum = versionNum
        }

    override var serverId: Long
        get() = driverDailyDocument.serverId
        set(serverId) {
            driverDailyDocument.serverId = serverId
        }

    override var id: Long
        get() = driverDailyDocument.id
        set(id) {
            driverDailyDocument.id = id
        }

    override var lastChangedDate: RDateTime
        get() = driverDailyDocument.lastChangedDate
        set(lastChangedDate) {
            driverDailyDocument.lastChangedDate = lastChangedDate
        }

    override var restState: RestState
        get() = driverDailyDocument.restState
        set(restState) {
            driverDailyDocument.restState = restState
        }

    /**
     * Unlike the version check, equality also compares media, so the same document with different
     * media lists is not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DriverDailyDocumentWithMedia) return false

        if (driverDailyDocument != other.driverDailyDocument) return false
        if (media != other.media) return false

        return true
    }

    /**
     * Combines both parts as equals does: a document hash of 2 and a media hash of 5 give 31 * 2 +
     * 5 = 67.
     */
    override fun hashCode(): Int {
        var result = driverDailyDocument.hashCode()
        result = 31 * result + media.hashCode()
        return result
    }
}
