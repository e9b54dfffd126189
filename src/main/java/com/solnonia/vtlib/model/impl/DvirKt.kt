/*
 * Adds read-only checks to a report. They test whether any point in any attached form is marked
 * defective or not applicable, whether every required signature role is filled, and whether the
 * inspector reviews as a driver. They read dvirForms, the three signatures, allowedSignatures and
 * inspectorType, so those must be populated before use.
 */
package com.solnonia.vtlib.model.impl

import com.solnonia.vtlib.form.model.isDriver
import com.solnonia.vtlib.form.model.isOther
import com.solnonia.vtlib.form.view.TriStateValue
import com.solnonia.vtlib.media.DvirSignatureType
import java.util.EnumSet

val Dvir.hasUnresolvedDefects: Boolean
    get() {
        // Walks forms, then areas, then points lazily and stops at the first DEFECTIVE point. With
        // no forms, areas or points, the result is false.
        return dvirForms.asSequence()
            .flatMap { dvirForm -> dvirForm.areas.asSequence() }
            .flatMap { dvirArea -> dvirArea.dvirPoints.asSequence() }
            .any { dvirPoint ->
                dvirPoint.value == TriStateValue.DEFECTIVE
            }
    }

val Dvir.hasNotApplicablePoints: Boolean
    get() {
        return dvirForms.asSequence()
            .flatMap { it.areas.asSequence() }
            .flatMap { it.dvirPoints.asSequence() }
            .any { it.value == TriStateValue.NA }
    }

val Dvir.hasAllowedSignatures: Boolean
    get() {
        // Collects the roles that hold a signature, then checks that every required role is among
        // them. An empty allowedSignatures gives true, while a requirement of REVIEWER and
        // MECHANIC with only the driver signed gives false.
        val signatures = EnumSet.noneOf(DvirSignatureType::class.java)
        if (signature != null) {
            signatures.add(DvirSignatureType.DRIVER)
        }
        if (mechanicSignature != null) {
            signatures.add(DvirSignatureType.MECHANIC)
        }
        if (reviewingDriverSignature != null) {
            signatures.add(DvirSignatureType.REVIEWER)
        }
        return signatures.containsAll(allowedSignatures)
    }

fun Dvir.isDriverReviewing(): Boolean {
    // This is true only when the inspector counts as driver or other and a reviewer signature is
    // required. It throws if inspectorType was never set.
    return (inspectorType.isDriver() ||
            inspectorType.isOther()) &&
            this.allowedSignatures.contains(DvirSignatureType.REVIEWER)
}
