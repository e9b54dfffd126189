/*
 * Renders DvirForm items in a spinner, using the same row layout for the selected item and the
 * drop-down list. Each row is inflated once and then recycled, with its Holder kept in the view's
 * tag. When thumbnails are turned on, a form with an id above -1 and at least one media item shows
 * its first media through the image loader. Any other form gets an image looked up by its name.
 * The Holder sets the image's visibility only when a row is first inflated, so changing the flag
 * later does not change rows that are recycled.
 */
package com.solnonia.drivertraq.dvir

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import coil.ImageLoader
import com.solnonia.vtlib.R
import com.solnonia.vtlib.form.pdfgenerate.loadResource
import com.solnonia.vtlib.model.impl.DvirForm

/**
 * Adapter for showing DVIR forms, optionally with a thumbnail, in a spinner.
 */
class DvirFormArrayAdapter(
    context: Context,
    private val imageLoader: ImageLoader,
    val dvirForms: List<DvirForm>
) : ArrayAdapter<DvirForm>(context, 0, dvirForms) {

    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)
    private val formDefaultResource: Int = R.drawable.default_forms_default_image
    private var displayThumbnail: Boolean = false

    /**
     * Returns the adapter itself so the call can be chained right after construction.
     */
    fun displayFormThumbnail(displayThumbnail: Boolean): DvirFormArrayAdapter {
        this.displayThumbnail = displayThumbnail
        return this
    }

    /**
     * Drop-down rows are built by getView, so the open list looks the same as the closed spinner.
     */
    override fun getDropDownView(position: Int, row: View?, parent: ViewGroup): View {
        return getView(position, row, parent)
    }

    override fun getView(position: Int, contentView: View?, parent: ViewGroup): View {
        var resultView = contentView
        val holder: Holder

        // A null view means there is no row to recycle. The new row is inflated with attachToRoot
        // false because the spinner adds it to the parent.
        if (resultView == null) {
            resultView = layoutInflater.inflate(R.layout.layout_form_item, parent, false)
            holder = Holder(resultView)
            resultView.tag = holder
        } else {
            holder = resultView.tag as Holder
        }

        val dvirForm = getItem(position)
        holder.tvFormName.text = dvirForm!!.name
        holder.ivFormThumbnail.tag = position

        if (displayThumbnail) {
            // For example, a form with id 0 and one media item draws media[0], while a form with
            // id -1 or with no media falls back to the name lookup.
            if (dvirForm.id > -1 && !dvirForm.media.isEmpty()) {
                getItem(position)!!.media[0].renderInImageView(
                    imageLoader,
                    holder.ivFormThumbnail,
                    formDefaultResource
                )
            } else {
                setDefaultFormsThumbnail(dvirForm, holder.ivFormThumbnail)
            }
        }

        return resultView!!
    }

    private fun setDefaultFormsThumbnail(dvirForm: DvirForm, ivImage: ImageView) {
        val resources = layoutInflater.context.resources

        // The names array and the images array are parallel, so a name found at index 2 takes the
        // drawable at index 2. A missing entry gives resource id 0.
        val defaultFormNames = resources.getStringArray(R.array.appBasedDefaultInspectionForms_names)
        val defaultFormImages = resources.obtainTypedArray(R.array.appBasedDefaultInspectionForms_images)

        var defaultImageId = R.drawable.default_forms_default_image
        val formNameLocation = defaultFormNames.indexOfFirst { it.equals(dvirForm.name, ignoreCase = true) }
        var formSet = false

        if (formNameLocation != -1) {
            defaultImageId = defaultFormImages.getResourceId(formNameLocation, 0)
            formSet = true
        }

        if (formSet) {
            ivImage.loadResource(imageLoader, defaultImageId, formDefaultResource)
        } else {
            ivImage.loadResource(imageLoader, formDefaultResource)
        }

        // The TypedArray is recycled only after the resource id has been read from it.
        defaultFormImages.recycle()
    }

    private inner class Holder(row: View) {
        val tvFormName: TextView = row.findViewById(R.id.tvFormName)
        val ivFormThumbnail: ImageView = row.findViewById(R.id.ivFormThumbnail)

        init {
            // This reads the flag once, when the row is created.
            ivFormThumbnail.visibility = if (displayThumbnail) View.VISIBLE else View.GONE
        }
    }
}
