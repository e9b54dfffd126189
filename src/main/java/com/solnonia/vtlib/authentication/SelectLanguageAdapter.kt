/*
 * Binds each VtLanguage in a spinner to a row showing a flag image and a language name. getView
 * and getDropDownView both delegate to createViewFromResource, so the closed spinner and its open
 * list share one layout and one binding path, and both reuse convertView when Android supplies
 * one.
 */
package com.solnonia.vtlib.authentication

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import com.solnonia.vtlib.R
import com.solnonia.vtlib.model.impl.VtLanguage

/**
 * The resource id is only handed to ArrayAdapter; rows are always inflated from
 * language_spinner_item in createViewFromResource.
 */
class SelectLanguageAdapter(context: Context,
                            resource : Int,
                            languages: Array<VtLanguage>) : ArrayAdapter<VtLanguage>(context, resource ,languages) {

    private val inflater = LayoutInflater.from(context)
    /**
     * Both view fields are overwritten on every bind, so between calls they refer to the views of
     * whichever row was bound last.
     */
    private lateinit var flag : ImageView
    private lateinit var text : TextView


    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return createViewFromResource(position, convertView, parent)
    }

    private fun createViewFromResource(position: Int, view: View?, parent: ViewGroup): View {
        // A recycled row already holds the inflated layout; inflating with parent and attachToRoot
        // false applies the parent's layout params without adding the row to it.
        val v = view ?: inflater.inflate(R.layout.language_spinner_item, parent, false)
        val langItem: VtLanguage? = getItem(position)

        flag = v.findViewById(R.id.countryFlag)
        text = v.findViewById(R.id.countryLang)

        // Any value not listed, including a null item, falls to the English flag and name, so
        // every row gets both an image and text even when a recycled view still shows another
        // language.
        when (langItem) {
            VtLanguage.ENGLISH -> {
                flag.setImageDrawable(context.resources.getDrawable(R.drawable.ic_flag_en))
                text.text = context.resources.getString(R.string.english_no_translation)
            }
            VtLanguage.POLISH -> {
                flag.setImageDrawable(context.resources.getDrawable(R.drawable.ic_flag_pl))
                text.text = context.resources.getString(R.string.polish_no_translation)
            }
            VtLanguage.SERBIAN -> {
                flag.setImageDrawable(context.resources.getDrawable(R.drawable.ic_flag_sr))
                text.text = context.resources.getString(R.string.serbian_no_translation)
            }
            VtLanguage.MEXICO_SPANISH -> {
                flag.setImageDrawable(context.resources.getDrawable(R.drawable.ic_flag_es))
                text.text = context.resources.getString(R.string.spanish_no_translation)
            }
            VtLanguage.CANADA_FRENCH -> {
                flag.setImageDrawable(context.resources.getDrawable(R.drawable.ic_flag_fr))
                text.text = context.resources.getString(R.string.french_no_translation)
            }
            VtLanguage.ROMANIAN -> {
                flag.setImageDrawable(context.resources.getDrawable(R.drawable.ic_flag_ro))
                text.text = context.resources.getString(R.string.romanian_no_translation)
            }
            else -> {
                flag.setImageDrawable(context.resources.getDrawable(R.drawable.ic_flag_en))
                text.text = context.resources.getString(R.string.english_no_translation)
            }
        }
        return v
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return createViewFromResource(position, convertView, parent)
    }

    override fun setDropDownViewResource(resource: Int) {
        // ignored; the drop-down reuses the item layout
    }
}
