/*
 * Supplies a fixed list of document types to a spinner-style widget, showing each as a TextView
 * holding the type's localized label. Closed and drop-down rows go through one shared
 * inflate-and-bind path and differ only in the layout resource they use.
 */
package com.solnonia.drivertraq.driver_documents

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.solnonia.vtlib.model.impl.DocumentType

class DocumentTypeBaseAdapter(private val context: Context, private var dropDownViewResource: Int, private val documentTypes: List<DocumentType>) : BaseAdapter() {

    /**
     * This copies the constructor's resource once, so a later setDropDownViewResource call changes
     * only the drop-down rows and never the closed view.
     */
    private val resource = dropDownViewResource

    fun setDropDownViewResource(dropDownViewResource: Int) {
        this.dropDownViewResource = dropDownViewResource
    }

    override fun getCount(): Int {
        return documentTypes.size
    }

    override fun getItem(position: Int): DocumentType? {
        return documentTypes[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return createViewFromResource(position, convertView, parent, resource)
    }

    private fun createViewFromResource(position: Int, convertView: View?, parent: ViewGroup, resource: Int): View {
        // A recycled view is reused when one is given. The root of the layout must itself be a
        // TextView, because the whole row is cast to write the label.
        val view = convertView ?: LayoutInflater.from(context).inflate(resource, parent, false)
        getItem(position)?.let { (view as TextView).text = it.getLabelFromRes(context) }
        return view
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return createViewFromResource(position, convertView, parent, dropDownViewResource)
    }

}
