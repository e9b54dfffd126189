/*
 * Adapts a list of edit reasons for a spinner, showing each reason in the app's chosen language.
 * The selected view and the drop-down rows both apply the same rule. Mexican Spanish shows the
 * Spanish text, Canadian French shows the French text, and any other language shows the default
 * text. A blank translation also falls back to the default text.
 */
package com.solnonia.drivertraq.util

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.solnonia.vtlib.model.impl.EditReason
import com.solnonia.vtlib.model.impl.VtLanguage
import com.solnonia.vtlib.preferences.VtDevicePreferences

class EditReasonArrayAdapter(
    context: Context,
    private val layoutId: Int,
    private val textViewId: Int,
    private val editReasons: List<EditReason>,
    private val vtDevicePrefs: VtDevicePreferences) :
    ArrayAdapter<EditReason>(context, layoutId, textViewId, editReasons) {

    /**
     * Indexes the constructor list directly, so a position outside it throws.
     */
    override fun getItem(position: Int): EditReason {
        return editReasons[position]
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        // The base class inflates or reuses the drop-down row, and only its text is replaced here.
        val view = super.getDropDownView(position, convertView, parent)

        val tvEventType = view.findViewById<TextView>(textViewId)

        val editReason = getItem(position)
        // For example, with the app set to Canadian French and a blank reasonFr, the row shows
        // reason.
        tvEventType.text = if (vtDevicePrefs.appVtLanguage == VtLanguage.MEXICO_SPANISH && editReason.reasonEs.isNotBlank()) {
            editReason.reasonEs
        } else if (vtDevicePrefs.appVtLanguage == VtLanguage.CANADA_FRENCH && editReason.reasonFr.isNotBlank()) {
            editReason.reasonFr
        } else {
            editReason.reason
        }

        return view
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Reuses the recycled view when there is one; otherwise it inflates without attaching,
        // because the parent attaches the returned view itself.
        val view: View = convertView ?: LayoutInflater.from(context).inflate(layoutId, parent, false)

        val tvEventType = view.findViewById<TextView>(textViewId)

        val editReason = getItem(position)
        tvEventType.text = if (vtDevicePrefs.appVtLanguage == VtLanguage.MEXICO_SPANISH && editReason.reasonEs.isNotBlank()) {
            editReason.reasonEs
        } else if (vtDevicePrefs.appVtLanguage == VtLanguage.CANADA_FRENCH && editReason.reasonFr.isNotBlank()) {
            editReason.reasonFr
        } else {
            editReason.reason
        }

        return view
    }
}
