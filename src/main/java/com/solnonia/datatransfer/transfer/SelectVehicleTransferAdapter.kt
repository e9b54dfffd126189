/*
 * Backs the vehicle picker with one checkbox per name and keeps each checked state in a parallel
 * array. When there are several rows, row 0 acts as a select-all toggle and stays in sync with the
 * others. After each click the listener is notified so the host can update its buttons, and the
 * host reads the final state through selected().
 */
package com.solnonia.datatransfer.transfer

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import com.solnonia.vtlib.R

class SelectVehicleTransferAdapter(private val context: Context, private var vehicleNameArray: Array<String>)
    : BaseAdapter() {
    /**
     * One flag per row, indexed like vehicleNameArray; it holds the state rather than the
     * CheckBox, because recycled views are rebound from it.
     */
    private var selectedArray: Array<Boolean> = Array(vehicleNameArray.size) { false }
    var listner: SelectVehicleTransferAdapterListener? = null

    interface SelectVehicleTransferAdapterListener {
        fun onItemChecked()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val row: View = if (convertView == null) {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            inflater.inflate(R.layout.dialog_select_vehicle_transfer, null)
        } else {
            convertView
        }

        // The holder is cached in the row's tag, so findViewById runs once per inflated view.
        val holder = if (row.tag == null) ViewHolder(row).apply {
            row.tag = this
        }
        else {
            row.tag as ViewHolder
        }

        holder.checkBox.text = vehicleNameArray[position]
        holder.checkBox.isChecked = selectedArray[position]

        // The click listener is replaced on every bind and captures the current position, so a
        // recycled view acts on the row it now shows.
        holder.checkBox.setOnClickListener {
            // Row 0 is the select-all option only when there are several rows; with one row it is
            // an ordinary vehicle. Toggling it sets every flag, its own included, to its new
            // value.
            if (vehicleNameArray.size > 1 && position == 0) {
                val selectAll = !selectedArray[position]
                for (i in vehicleNameArray.indices) {
                    setSelected(selectAll, i)
                }
                notifyDataSetChanged()
            } else {
                if (selectedArray[position]) {
                    setSelected(false, position)
                } else {
                    setSelected(true, position)
                }
                holder.checkBox.isChecked = selectedArray[position]
                // After a single row changes, row 0 is checked only if rows 1 to last are all
                // checked; with [All, A, B], checking A and then B turns All on, and unchecking
                // either turns it off.
                if (vehicleNameArray.size > 1) {
                    var allSelected = true
                    for (i in 1..vehicleNameArray.lastIndex) { // don't check dummy all cars option first item
                        if (!selectedArray[i])
                            allSelected = false
                    }
                    setSelected(allSelected, 0)
                    notifyDataSetChanged()
                }
            }
            listner?.onItemChecked()
        }

        row.setOnClickListener {
            // A click anywhere on the row goes through the checkbox's click handler.
            holder.checkBox.performClick()
        }

        return row
    }

    fun setSelected(selected: Boolean, index: Int) {
        selectedArray[index] = selected
    }

    fun selected() = selectedArray

    fun hasItemSelected(): Boolean = selectedArray.contains(true)

    private inner class ViewHolder(row: View) {
        val checkBox: CheckBox = row.findViewById(R.id.vehicleCheckBx) as CheckBox
    }

    /**
     * Returns the row's checked flag, not the vehicle name.
     */
    override fun getItem(position: Int): Boolean {
        return selectedArray[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return vehicleNameArray.size
    }
}
