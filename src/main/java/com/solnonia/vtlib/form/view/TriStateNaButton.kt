/*
 * Image button that can only set the NA state. Each click assigns NA and notifies the listener.
 * The setter shows the selected icon for NA and the plain icon for every other value, so the icon
 * tracks the value.
 */
package com.solnonia.vtlib.form.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.AppCompatImageButton

import com.solnonia.vtlib.R

class TriStateNaButton(context: Context, attrs: AttributeSet) : AppCompatImageButton(context, attrs), View.OnClickListener {
    var listener: TriStateNaButton.OnValueChangedListener? = null

    var value: TriStateValue = TriStateValue.NA
        get() = field
        set(value) {
            // Unlike the other two buttons, this one starts in its own selected state, because the
            // initial value is NA.
            if (value == TriStateValue.NA) {
                setImageResource(R.drawable.ic_na_selected_circle)
            } else {
                setImageResource(R.drawable.ic_na_circle)
            }

            field = value
            invalidate()
        }

    init {
        // Goes through the setter so the selected icon is loaded at construction.
        value = TriStateValue.NA
        this.setOnClickListener(this)
    }

    private fun toggleValue() {
        // Every branch yields NA, so repeated clicks keep notifying the listener with NA.
        value = when(value) {
            TriStateValue.PASSED -> TriStateValue.NA
            TriStateValue.DEFECTIVE -> TriStateValue.NA
            TriStateValue.NEUTRAL -> TriStateValue.NA
            else -> TriStateValue.NA
        }

        listener?.onValueChanged(value)
    }

    override fun onClick(v: View) {
        toggleValue()
    }

    interface OnValueChangedListener {
        fun onValueChanged(newValue: TriStateValue)
    }
}
