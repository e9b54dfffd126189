/*
 * Adapts AssetDisplayWrapper items for a spinner or auto-complete field, writing each name into
 * text1 for both the closed view and the drop-down, and dimming disabled drop-down rows. Its
 * filter matches names by case-insensitive prefix against equipmentsTemp and replaces the
 * adapter's contents with the matches. resetTempData swaps that source for a fresh copy of the
 * constructor list.
 */
package com.solnonia.drivertraq.equipment.manage

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.TextView

import androidx.annotation.LayoutRes

import com.solnonia.vtlib.util.EquipmentUtil.AssetDisplayWrapper

class EquipmentSpinnerAdapter(
    context: Context,
    @param:LayoutRes private var dropDownItemViewRes: Int,
    private val equipmentWrappers: List<AssetDisplayWrapper>
) : ArrayAdapter<AssetDisplayWrapper>(context, dropDownItemViewRes, equipmentWrappers) {

    /**
     * Source list that the filter searches; it starts as the same list passed to the constructor.
     */
    private var equipmentsTemp = equipmentWrappers
    /**
     * One reused buffer that is cleared on every pass; the results refer to it rather than to a
     * copy.
     */
    private val filterSuggestions = ArrayList<AssetDisplayWrapper>()

    /**
     * Fixed at the constructor's value; setDropDownViewResource changes only the drop-down layout.
     */
    @LayoutRes
    private val itemViewRes: Int = dropDownItemViewRes

    private val equipmentNameFilter: Filter = object : Filter() {
        // Turns a chosen suggestion into the text shown in the field, which is its name.
        override fun convertResultToString(resultValue: Any): String {
            val e = resultValue as AssetDisplayWrapper
            return e.name
        }

        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val results = FilterResults()
            // A null constraint leaves results.values null, so publishResults returns without
            // touching the contents. For example, "tr" matches "Truck 1" and "TRAILER".
            if (constraint != null) {
                filterSuggestions.clear()
                equipmentsTemp.filter { e: AssetDisplayWrapper ->
                    e.name.startsWith(
                        constraint.toString(),
                        true
                    )
                }.forEach { e: AssetDisplayWrapper -> filterSuggestions.add(e) }
                results.values = filterSuggestions
                results.count = filterSuggestions.size
            }
            return results
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            val values = results?.values ?: return
            val filteredList = values as ArrayList<AssetDisplayWrapper>
            // Qualified so that it calls the adapter's clear.
            this@EquipmentSpinnerAdapter.clear()
            addAll(filteredList)
            notifyDataSetChanged()
        }
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = createViewFromResource(position, convertView, parent, dropDownItemViewRes)
        view.alpha = if (isEnabled(position)) 1.0f else 0.35f // fully opaque if enabled, dimmed if disabled.
        return view
    }

    override fun setDropDownViewResource(@LayoutRes dropDownItemViewRes: Int) {
        super.setDropDownViewResource(dropDownItemViewRes)
        // Stored so that getDropDownView inflates the new layout and not the constructor's.
        this.dropDownItemViewRes = dropDownItemViewRes
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return createViewFromResource(position, convertView, parent, itemViewRes)
    }

    private fun createViewFromResource(position: Int, convertView: View?, parent: ViewGroup, resource: Int): View {
        // Recycled views are reused as they are, and any layout used here must contain
        // android.R.id.text1.
        val view = convertView ?: LayoutInflater.from(parent.context).inflate(resource, parent, false)
        val text = view.findViewById<TextView>(android.R.id.text1)
        val item = getItem(position)
        text.text = item!!.name
        return view
    }

    fun resetTempData() {
        equipmentsTemp = ArrayList(equipmentWrappers)
    }

    override fun getFilter(): Filter {
        return equipmentNameFilter
    }
}
