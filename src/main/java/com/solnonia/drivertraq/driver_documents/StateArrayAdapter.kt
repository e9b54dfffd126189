/*
 * Shows RStateCountry entries, any of which may be null, in a spinner, each as its stateName
 * followed by its name in brackets. The closed view and the drop-down rows share
 * createViewFromResource and one layout, dropDownViewResource, so setDropDownViewResource replaces
 * it for both. A recycled view is reused as it is, and the layout's root must be a TextView.
 */
package com.solnonia.drivertraq.driver_documents

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.solnonia.hosrules.model.RStateCountry

import java.util.ArrayList

class StateArrayAdapter(
    context: Context,
    private var dropDownViewResource: Int,
    states: ArrayList<RStateCountry?>
) : ArrayAdapter<RStateCountry?>(context, dropDownViewResource, states) {

    private val inflater = LayoutInflater.from(context)

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return createViewFromResource(position, convertView, parent, dropDownViewResource)
    }

    private fun createViewFromResource(
        position: Int,
        convertView: View?,
        parent: ViewGroup,
        resource: Int
    ): View {
        val view = convertView ?: inflater.inflate(resource, parent, false)

        val state = getItem(position)
        val tv = view as TextView
        // A null entry shows as blank text; otherwise stateName "Ohio" with name "OH" gives "Ohio
        // (OH)".
        tv.text = if (state == null) "" else "${state.stateName} (${state.name})"

        return view
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return createViewFromResource(position, convertView, parent, dropDownViewResource)
    }

    override fun setDropDownViewResource(dropDownViewResource: Int) {
        this.dropDownViewResource = dropDownViewResource
    }
}
