/*
 * Document categories, each with a fixed English label used for matching and a string resource
 * used for display. fromString looks a category up by that English label.
 */
package com.solnonia.vtlib.model.impl

import android.content.Context
import android.util.Log

import com.solnonia.vtlib.R

enum class DocumentType(val label: String, private val labelResId: Int) {
    BILL_OF_LADING("Bill of Lading", R.string.dd_bill_of_lading),
    FUEL_RECEIPT("Fuel Receipt", R.string.dd_fuel_receipt),
    ACCIDENT_PHOTO("Accident Photo", R.string.dd_accident_photo),
    CITATION("Citation", R.string.dd_citation),
    SCALE_TICKET("Scale Ticket", R.string.dd_scale_ticket),
    PDF("PDF", R.string.dd_pdf),
    INVOICE("Invoice", R.string.dd_invoice),
    PROOF_OF_CORRECTION("Proof of Correction", R.string.dd_proof_of_correction),
    OTHER("Other", R.string.other);

    /**
     * Returns the localized text, which can differ from label, so display code and matching code
     * use different values.
     */
    fun getLabelFromRes(context: Context): String = context.getString(labelResId)

    companion object {
        // Scans the values in order for a case-sensitive match on label, not on the enum name:
        // "Fuel Receipt" gives FUEL_RECEIPT, but "FUEL_RECEIPT" logs a warning and returns
        // defaultVal, which may be null.
        fun fromString(label: String, defaultVal: DocumentType?): DocumentType? {
            for (v in values()) {
                if (v.label == label) {
                    return v
                }
            }

            Log.w(DocumentType::class.java.name, "Error parsing enum from name '$label' using supplied default.")

            return defaultVal
        }
    }
}
