/*
 * Image button that can only set the DEFECTIVE state. Each click assigns DEFECTIVE and then
 * notifies the listener. The value setter swaps between the red and plain thumbs-down icons, so
 * the icon follows the value whether it is set by a click or by other code.
 */
package com.solnonia.vtlib.form.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.AppCompatImageButton

import com.solnonia.vtlib.R

class TriStateFailButton(context: Context, attrs: AttributeSet) : AppCompatImageButton(context, attrs), View.OnClickListener {
    var listener: TriStateFailButton.OnValueChangedListener? = null

    var value: TriStateValue = TriStateValue.NEUTRAL
        get() = field
        set(value) {
            // Every value other than DEFECTIVE, including PASSED and NA, shows the plain icon.
            if (value === TriStateValue.DEFECTIVE) {
                setImageResource(R.drawable.ic_thumbs_down_circle_red)
            } else {
                setImageResource(R.drawable.ic_thumbs_down_circle)
            }

            field = value
            invalidate()
        }

    init {
        // Assigning through the setter, not the field, loads the initial plain icon.
        value = TriStateValue.NEUTRAL
        this.setOnClickListener(this)
    }

    private fun toggleValue() {
        // All branches give DEFECTIVE, so clicking an already defective button still calls the
        // listener with DEFECTIVE.
        value = when(value) {
            TriStateValue.PASSED -> TriStateValue.DEFECTIVE
            TriStateValue.NEUTRAL -> TriStateValue.DEFECTIVE
            TriStateValue.NA -> TriStateValue.DEFECTIVE
            else -> TriStateValue.DEFECTIVE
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
