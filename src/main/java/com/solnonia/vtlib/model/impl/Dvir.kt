/*
 * Holds one driver vehicle inspection report: the inspector, times, location, equipment condition,
 * comments and the driver, mechanic and reviewer signatures, with Gson names for the JSON keys.
 * The attached forms sit in a transient field and stay out of Gson output. allowedSignatures
 * selects which review stage dvirReviewStatus reports. dvirNumber is built from driverName and
 * startTime, so startTime must be set before the number is read. Assigning a signature through its
 * property stamps it with the role of that slot.
 */
package com.solnonia.vtlib.model.impl

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.form.model.DvirReviewStatus
import com.solnonia.vtlib.form.model.DvirStatus
import com.solnonia.vtlib.form.model.InspectionType
import com.solnonia.vtlib.form.model.InspectorType
import com.solnonia.vtlib.media.DvirSignature
import com.solnonia.vtlib.media.DvirSignatureType
import java.util.EnumSet
import java.util.Locale

class Dvir : Model() {
    @SerializedName("accountId")
    var accountServerId: Long = 0
    var certifyMessage: String = ""
    /**
     * Kotlin Transient marks the JVM field transient, and Gson skips transient fields by default.
     */
    @Transient
    var dvirForms: MutableList<DvirForm> = mutableListOf()
    var driverDate: RDateTime? = null

    @SerializedName("equipmentCondition")
    var condition: DvirCondition? = null
    var driverName: String = ""
    var endTime: RDateTime? = null
    var location: String = ""
    var generalComments: String? = null
    var mechanicComment: String? = null
    var mechanicDate: RDateTime? = null

    var mechanicName: String? = null
    /**
     * Reading accepts either JSON key, and writing uses mechanicSignature. Assigning tags the
     * value as MECHANIC, while null is stored untouched.
     */
    @SerializedName(value = "mechanicSignature", alternate = ["mechanicSignatureMediaId"])
    var mechanicSignature: DvirSignature? = null
        set(value) {
            value?.signatureType = DvirSignatureType.MECHANIC
            field = value
        }
    var odometerKm: Double = 0.0

    var reviewerComment: String? = null
    var reviewerDate: RDateTime? = null

    var reviewerName: String? = null
    /**
     * The same pattern applies here, except that the stamped role is REVIEWER.
     */
    @SerializedName(value = "reviewingDriverSignature", alternate = ["reviewingDriverSignatureMediaId"])
    var reviewingDriverSignature: DvirSignature? = null
        set(value) {
            value?.signatureType = DvirSignatureType.REVIEWER
            field = value
        }
    /**
     * The same pattern applies here, except that the stamped role is DRIVER.
     */
    @SerializedName(value = "signature", alternate = ["signatureMediaId"])
    var signature: DvirSignature? = null
        set(value) {
            value?.signatureType = DvirSignatureType.DRIVER
            field = value
        }
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException, and
     * formulateDvirNumber reads it.
     */
    lateinit var startTime: RDateTime

    var status = DvirStatus.NOT_STARTED

    @SerializedName("userId")
    var userServerId: Long = 0

    /**
     * The number is recomputed on every read, so it follows later changes to startTime or
     * driverName.
     */
    val dvirNumber: String
        get() = formulateDvirNumber()

    /**
     * These are the signature roles this report requires. dvirReviewStatus and the extension
     * checks read them, and the Expose flags mark the field as neither serialized nor
     * deserialized.
     */
    @Expose(deserialize = false, serialize = false)
    var allowedSignatures: EnumSet<DvirSignatureType> = EnumSet.noneOf(DvirSignatureType::class.java)

    lateinit var inspectionType: InspectionType
    lateinit var inspectorType: InspectorType

    /**
     * Takes the first space-separated word of driverName, upper-cases it with the default locale
     * and appends startTime formatted as yyyyMMdd-HHmmss. A driverName of "ann lee" gives "ANN-"
     * followed by that stamp, and an empty driverName leaves a leading dash.
     */
    fun formulateDvirNumber(): String {
        val formattedDate = startTime.toString("yyyyMMdd-HHmmss")
        val formattedDriverId = driverName.split(" ").first().replace(" ", "-").uppercase(Locale.getDefault())
        return "$formattedDriverId-$formattedDate"
    }

    val isCertified: Boolean
        get() = status == DvirStatus.CERTIFIED

    val dvirReviewStatus: DvirReviewStatus
        get() = when {
            // The combined case is tested first, because otherwise the REVIEWER branch would match
            // a set holding both roles and hide it. DRIVER in the set has no effect here.
            this.allowedSignatures.containsAll(listOf(DvirSignatureType.REVIEWER, DvirSignatureType.MECHANIC)) -> {
                DvirReviewStatus.MECHANIC_AND_DRIVER_REVIEW
            }
            this.allowedSignatures.contains(DvirSignatureType.REVIEWER) -> {
                DvirReviewStatus.DRIVER_REVIEW
            }
            this.allowedSignatures.contains(DvirSignatureType.MECHANIC) -> {
                DvirReviewStatus.MECHANIC_REVIEW
            }
            else -> {
                DvirReviewStatus.NONE
            }
        }
}
