/*
 * Autocomplete field that filters on every input length and shows the full suggestion list as soon
 * as it gains focus and has an adapter. initialize must run before any suggestion is tapped,
 * because the click listener reads the lateinit callback. The callback turns the tapped item into
 * the text written back, and the keyboard is then hidden.
 */
package com.solnonia.vtlib.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView

import androidx.appcompat.widget.AppCompatAutoCompleteTextView

class AnnotationAutoCompleteTextView(context: Context, attrs: AttributeSet?) : AppCompatAutoCompleteTextView(context, attrs) {
    private lateinit var onResponse: OnResponse

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)

        if (focused && adapter != null) {
            // An empty constraint asks the adapter's filter for its unfiltered list, so
            // suggestions appear before anything is typed.
            performFiltering("", 0)
        }
    }

    override fun enoughToFilter(): Boolean {
        // Always true, so even zero typed characters pass the threshold check and filtering runs.
        return true
    }

    fun initialize(response: OnResponse) {
        this.onResponse = response
        this.onItemClickListener = itemSelectedListener
    }

    private val itemSelectedListener: AdapterView.OnItemClickListener =
        AdapterView.OnItemClickListener { parent, _, position, _ ->
            val newValue = onResponse.itemSelected(parent?.getItemAtPosition(position))
            // Clearing first and then appending leaves the cursor after the new value.
            setText("")
            append(newValue)
            hideKeyboard()
        }

    fun hideKeyboard() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(windowToken, 0)
    }

    interface OnResponse {
        fun itemSelected(selection: Any?): String
    }
}
