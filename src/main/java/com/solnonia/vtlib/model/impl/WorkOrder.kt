/*
 * Models a work order whose times use RDateTime, where zero millis means not yet set. Some
 * properties carry gson serialized names. Status is derived from those times in a fixed order. A
 * signature is kept either as a plain file path or as SignatureMedia. A private string map holds
 * extra fields, including flags under keys starting with two underscores.
 * shouldIncrementVersionNumber compares the edited values against another instance.
 */
package com.solnonia.vtlib.model.impl

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.google.gson.annotations.SerializedName
import com.solnonia.hos.model.IFields
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.media.Media
import com.solnonia.vtlib.media.SignatureMedia
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.VtFileUtils
import java.io.File
import java.util.ArrayList
import java.util.Collections

class WorkOrder : Model(), IFields {
    var jobSiteId: Long = 0

    @SerializedName("signature")
    var signatureFilename: String? = null
    var signatureMedia: SignatureMedia? = null

    @SerializedName("userId")
    var userServerId: Long? = null

    /**
     * A zero RDateTime marks an unset time. isCompleted, isFirstView and status all test against
     * it.
     */
    var actualStartTime = RDateTime(0L)
    var actualStopTime = RDateTime(0L)
    var completedTime = RDateTime(0L)
    var requestedStartTime = RDateTime(0L)

    @SerializedName("viewTimestamp")
    var viewTimeStamp = RDateTime(0L)

    var comment: String = ""
    var description: String = ""
    private val fields = HashMap<String, String>()
    var totalTimeWorked = RDuration.ZERO
    var media: List<@JvmSuppressWildcards Media> = ArrayList()

    fun isFirstView(): Boolean {
        return viewTimeStamp.isEqual(RDateTime(0L))
    }

    /**
     * Checks run in this order. A completed order is CLOSED even if it was never viewed. With
     * viewTimeStamp at 0 and actualStartTime at 5000, the result is NEW, not IN_PROGRESS.
     */
    val status: WorkOrderStatus
        get() {
            if (isCompleted) {
                return WorkOrderStatus.CLOSED
            }

            if (isFirstView()) {
                return WorkOrderStatus.NEW
            }

            if (actualStartTime.millis > 0L) {
                return WorkOrderStatus.IN_PROGRESS
            }

            return WorkOrderStatus.NOT_STARTED
        }


    /**
     * Only the presence of the key matters, not its value.
     */
    val isNotified: Boolean get() = fields[KEY_WORK_ORDER_ON_DEVICE] != null
    val isCompleted: Boolean get() = completedTime > RDateTime(0L)
    val isSignatureRequired: Boolean get() = getField(KEY_SIGNATURE_REQUIRED) != null


    fun getSignature(context: Context): Bitmap? {
        return if (signatureFilename == null && signatureMedia == null) {
            null
        } else if (signatureFilename != null && !signatureFilename!!.contains("encr_")) {
            BitmapFactory.decodeFile(signatureFilename, null)
        } else {
            signatureMedia?.toBitmap(context)
        }
    }

    fun setSignature(context: Context, bitmap: Bitmap?) {
        if (bitmap != null) {
            // Passes the current filename without its .png suffix, the signature directory, and a
            // factory for a new SignatureMedia.
            signatureMedia = AppUtils.bitmapSignatureToMedia(
                context,
                bitmap,
                signatureFilename?.removeSuffix(".png") ?: "",
                VtFileUtils.getWorkOrderSignatureDir(context)
            ) {
                SignatureMedia()
            }

            // The filename then follows the media's path, so later getSignature calls depend on
            // whether that path contains "encr_".
            signatureFilename = signatureMedia?.absolutePath
        } else if (signatureFilename != null) {
            val file = File(signatureFilename!!)
            file.delete()
            signatureFilename = null
            signatureMedia = null
        }
    }

    override fun getFields(): Map<String, String> {
        // Returns a read-only view over the live map, so callers see later putField changes but
        // cannot write through it.
        return Collections.unmodifiableMap(fields)
    }

    override fun putAllFields(fields: Map<String, String>): WorkOrder {
        // The copy is taken before clear because the argument may be a view of this map, such as
        // the one getFields returns. Clearing first would empty it.
        if (this.fields !== fields) {
            val copy = HashMap(fields)
            this.fields.clear()
            this.fields.putAll(copy)
        }

        return this
    }

    override fun putField(name: String, value: String): WorkOrder {
        fields[name] = value
        return this
    }

    override fun getField(fieldName: String): String? {
        return fields[fieldName]
    }

    fun setNotified(): WorkOrder {
        return putField(KEY_WORK_ORDER_ON_DEVICE, true.toString())
    }

    /**
     * Returns true for a non-WorkOrder, otherwise true when any compared value differs. Signature,
     * media, viewTimeStamp and userServerId are not compared.
     */
    override fun shouldIncrementVersionNumber(b: Any): Boolean {
        if (b !is WorkOrder) {
            return true
        }

        return !(actualStartTime.millis == b.actualStartTime.millis
                && actualStopTime.millis == b.actualStopTime.millis
                && completedTime.millis == b.completedTime.millis
                && totalTimeWorked.millis == b.totalTimeWorked.millis
                && comment == b.comment
                && description == b.description
                && jobSiteId == b.jobSiteId
                && requestedStartTime.millis == b.requestedStartTime.millis
                && fields == b.fields)
    }

    companion object {
        const val HIDDEN_FIELD_PREFIX: String = "__"
        const val KEY_SIGNATURE_REQUIRED: String = "__signatureRequired"
        const val KEY_WORK_ORDER_ON_DEVICE: String = "__WORK_ORDER_ON_DEVICE"
    }

    enum class WorkOrderStatus {
        NEW, NOT_STARTED, IN_PROGRESS, CLOSED
    }
}
