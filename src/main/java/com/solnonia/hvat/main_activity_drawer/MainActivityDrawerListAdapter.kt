/*
 * Binds a list of MainActivityDrawerItem to drawer rows that show each item's icon and title,
 * reusing row views that the list hands back.
 */
package com.solnonia.hvat.main_activity_drawer

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import com.solnonia.vtlib.R

class MainActivityDrawerListAdapter(ctxt: Context, navDrawerItems: List<MainActivityDrawerItem>)
    : ArrayAdapter<MainActivityDrawerItem>(ctxt, -1, navDrawerItems) {

    private val inflater: LayoutInflater = LayoutInflater.from(ctxt)

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Inflates without attaching because the list attaches the row itself.
        val v = convertView ?: inflater.inflate(R.layout.drawer_list_item, parent, false)

        val drawerIcon = v.findViewById<ImageView>(R.id.drawer_icon)
        val drawerTitle = v.findViewById<TextView>(R.id.drawer_title)
        val item = getItem(position)
        // Icon and title are set only when getItem returns an item.
        if (null != item) {
            drawerIcon.setImageResource(item.icon)
            drawerTitle.text = item.title
        }

        return v
    }

    /**
     * Ids equal positions, so an id names a row slot rather than a particular item.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
