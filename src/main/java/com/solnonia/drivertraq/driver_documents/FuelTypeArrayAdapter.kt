/*
 * Shows each FuelType of an array as its label in a spinner or list. The closed view and the
 * drop-down rows both go through createViewFromResource with one layout, dropDownViewResource,
 * which is inflated only when no recycled view is passed in. Replacing that layout through
 * setDropDownViewResource therefore changes the closed view as well, for rows built afterwards.
 */
package com.solnonia.drivertraq.driver_documents

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.solnonia.vtlib.model.impl.FuelType

class FuelTypeArrayAdapter(
    context: Context,
    private var dropDownViewResource: Int,
    fuelTypes: Array<FuelType>
) : ArrayAdapter<FuelType>(context, dropDownViewResource, fuelTypes) {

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
        // The layout's root must be a TextView, because the view is cast to TextView below and any
        // other root throws ClassCastException.
        val view = convertView ?: inflater.inflate(resource, parent, false)

        val fuelType = getItem(position)
        val tv = view as TextView
        tv.text = fuelType?.label

        return view
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return createViewFromResource(position, convertView, parent, dropDownViewResource)
    }

    override fun setDropDownViewResource(dropDownViewResource: Int) {
        this.dropDownViewResource = dropDownViewResource
    }
}
