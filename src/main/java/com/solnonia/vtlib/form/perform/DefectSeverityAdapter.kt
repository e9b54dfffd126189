/*
 * Supplies a fixed two-entry list of defect severities, MINOR then MAJOR, to a selection widget.
 * The collapsed view shows only the severity's icon, and each drop-down row shows the icon with a
 * localized label. Two parallel lists are matched by position, and rows are recycled through
 * convertView with a Holder kept in the view tag.
 */
package com.solnonia.vtlib.form.perform

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.solnonia.vtlib.R
import com.solnonia.vtlib.model.impl.DvirPointSeverity

internal class DefectSeverityAdapter(private val context: Context) : BaseAdapter() {
    private val inflater = LayoutInflater.from(context)

    /**
     * Indexed in step with defectSeverities: position 0 gives the amber icon for MINOR, and
     * position 1 gives the red icon for MAJOR.
     */
    private val severityIcons = object : ArrayList<Int>() {
        init {
            add(R.drawable.ic_alert_amber500)
            add(R.drawable.ic_alert_red500)
        }
    }
    private val defectSeverities = object : ArrayList<DvirPointSeverity>() {
        init {
            add(DvirPointSeverity.MINOR)
            add(DvirPointSeverity.MAJOR)
        }
    }

    /**
     * The count comes from the icon list, so both lists must keep the same length or getItem and
     * getView index past one of them.
     */
    override fun getCount(): Int = severityIcons.size

    override fun getItem(position: Int) = defectSeverities[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val row = convertView ?: inflater.inflate(R.layout.insp_severity_list_item, null)
        // A recycled row already carries its Holder in the tag; a fresh row gets one built and
        // stored, so lookups run once per row.
        val holder = (row.tag ?: Holder(row)) as Holder
        row.tag = holder
        holder.iv.setImageResource(severityIcons[position])
        return row
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val row = convertView ?: inflater.inflate(R.layout.insp_severity_list_dropdown_item, null)
        val holder = (row.tag ?: Holder(row)) as Holder
        row.tag = holder
        // The label is picked by the severity's name, and any name other than MINOR or MAJOR falls
        // to the else branch.
        holder.tv.text = when (getItem(position).toString()) {
            "MINOR" -> context.getString(R.string.dvir_severity_minor)
            "MAJOR" -> context.getString(R.string.dvir_severity_major)
            else -> ({}).toString()
        }
        holder.iv.setImageResource(severityIcons[position])
        return row
    }

    /**
     * Both row layouts need the imageView and textView ids, because each cast throws if its view
     * is absent.
     */
    private inner class Holder(row: View) {
        val iv = row.findViewById(R.id.imageView) as ImageView
        val tv = row.findViewById(R.id.textView) as TextView
    }
}
