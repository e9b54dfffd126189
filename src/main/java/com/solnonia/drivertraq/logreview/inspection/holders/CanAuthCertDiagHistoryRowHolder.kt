/*
 * Fills an inspection log row for certification, login/logout and malfunction or diagnostic
 * events. The init block chooses the visible cells, lets populate fill them through the overridden
 * hooks below, and then sets the distance cell. Several hooks blank or replace a value for
 * certifications. That case is detected either through the event type or through the re-certify
 * label in the note.
 */
package com.solnonia.drivertraq.logreview.inspection.holders

import android.content.Context
import android.view.View
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.util.getDescription
import com.solnonia.hos.util.getLabel
import com.solnonia.hosrules.extensions.isCertificationType
import com.solnonia.hosrules.model.Certify
import com.solnonia.hosrules.model.Diagnostic
import com.solnonia.hosrules.model.DiagnosticClear
import com.solnonia.hosrules.model.EldLoginLogout
import com.solnonia.hosrules.model.MalDiag
import com.solnonia.hosrules.model.Malfunction
import com.solnonia.hosrules.model.MalfunctionClear
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.EquipmentUtil

class CanAuthCertDiagHistoryRowHolder(
    appContext: Context,
    row: View,
    history: IDriverHistory,
    cmvs: MutableSet<IAsset>,
    equipmentUtil: EquipmentUtil,
    daily: IDriverDaily
) : CanHistoryRowHolder(
    appContext,
    row,
    history,
    cmvs,
    equipmentUtil,
    daily
) {

    init {
        val toDisplay =
            mutableListOf(dateAndTime, eventType, additionalInfo, cmv, distance, engineHours,
                sequenceNumber)

        showNeededFields(toDisplay)
        populate(toDisplay)
        // Runs after populate, so the distance set here is the value left in the cell.
        populateDistance()
    }

    override fun populateAdditionalInfo() {
        // A malfunction or diagnostic reads as its code, a colon and its localised description. A
        // certification shows the event time's zone in the "ZZZ (ZZ)" pattern, login/logout shows
        // nothing, and anything else shows the note.
        val desc: String =
            when (history.eventType) {
                is MalDiag -> String.format("%s: %s",
                    (history.eventType as MalDiag).malDiagCode,
                    appContext.getString(history.eventType.getDescription()))
                is Certify -> history.eventTime.toString("ZZZ (ZZ)")
                is EldLoginLogout -> ""
                else -> history.note
            }
        additionalInfo.text = desc
    }

    /**
     * Certification events show no distance.
     */
    private fun populateDistance() {
        distance.text = if (history.eventType.isCertificationType()) "" else wholeNumberFormat.format(
            history.odometerKm)
    }

    /**
     * Here a certification means the Certify type itself or a note containing the re-certify
     * label, not the isCertificationType check used for distance.
     */
    override fun populateEngineHours() {
        // Certifications and re-certifications show no engine hours
        if (history.eventType == Certify ||
            history.note.contains(appContext.getString(R.string.Re_Certify_label))
        )
            engineHours.text = ""
        else super.populateEngineHours()
    }

    override fun populateEventType() {
        // Detection and clear events get fixed labels and others use their type's own label. A
        // certification type shows the note instead, so its looked-up label goes unused.
        val labelId =
            when (history.eventType) {
                is Diagnostic -> R.string.DiagDetected
                is Malfunction -> R.string.MalfDetected
                is DiagnosticClear -> R.string.DiagCleared
                is MalfunctionClear -> R.string.MalfCleared
                else -> history.eventType.getLabel()
            }
        eventType.text = if (history.eventType.isCertificationType())
            history.note else appContext.getString(labelId)
    }

    override fun populateOdometer() {
        if (history.eventType == Certify ||
            history.note.contains(appContext.getString(R.string.Re_Certify_label))
        )
            // Shows "--" rather than an empty string, for the same certification cases as engine
            // hours.
            odometer.text = "--"
        else super.populateOdometer()
    }
}
