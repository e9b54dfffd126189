/*
 * Shows each EditReason by its reason text, both in the closed field and in the drop-down list.
 * getView reuses the recycled view or inflates layoutId, while getDropDownView starts from the
 * base adapter's view; both then put getText's result into the TextView with id textViewId.
 * AnnotationUtil also calls getText to turn a chosen item into the field's text.
 */
package com.solnonia.drivertraq.util

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.solnonia.vtlib.model.impl.EditReason
import com.solnonia.vtlib.preferences.VtDevicePreferences

class AnnotationArrayAdapter(
    context: Context, private val layoutId: Int, private val textViewId: Int,
    private val editReasons: List<EditReason>, vtDevicePrefs: VtDevicePreferences
) :
    ArrayAdapter<EditReason>(context, layoutId, textViewId, editReasons) {

    /**
     * Reads from the base adapter's storage, so positions index the currently filtered list and
     * match the count reported by the base adapter.
     */
    override fun getItem(position: Int): EditReason {
        return super.getItem(position)!!
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getDropDownView(position, convertView, parent)
        val txtItem = view.findViewById<TextView>(textViewId)
        val entry = getItem(position)
        txtItem.text = getText(entry)
        return view
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // The view is inflated against parent for its layout params but not attached, because the
        // list attaches it itself.
        val view = convertView ?: LayoutInflater.from(context).inflate(layoutId, parent, false)
        val txtItem = view.findViewById<TextView>(textViewId)
        val entry = getItem(position)
        txtItem.text = getText(entry)
        return view
    }

    /**
     * This is the single text mapping, so the list rows and the text put into the field after a
     * selection always match.
     */
    fun getText(editReason: EditReason): String {
       return editReason.reason
    }
}
