/*
 * Image button that can only set the PASSED state. A click assigns PASSED and then tells the
 * listener. The setter picks the green or plain thumbs-up icon, so the displayed icon stays
 * consistent with the value.
 */
package com.solnonia.vtlib.form.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.AppCompatImageButton

import com.solnonia.vtlib.R

class TriStatePassButton(context: Context, attrs: AttributeSet) : AppCompatImageButton(context, attrs), View.OnClickListener {
    var listener: TriStatePassButton.OnValueChangedListener? = null

    var value: TriStateValue = TriStateValue.NEUTRAL
        get() = field
        set(value) {
            // DEFECTIVE, NA and NEUTRAL all show the plain icon.
            if (value == TriStateValue.PASSED) {
                setImageResource(R.drawable.ic_thumbs_up_circle_green)
            } else {
                setImageResource(R.drawable.ic_thumbs_up_circle)
            }

            field = value
            invalidate()
        }

    init {
        // The setter runs here, so the plain icon is loaded before any click.
        value = TriStateValue.NEUTRAL
        this.setOnClickListener(this)
    }

    private fun toggleValue() {
        // Every case maps to PASSED; the listener still fires when the value was already PASSED.
        value = when(value) {
            TriStateValue.DEFECTIVE -> TriStateValue.PASSED
            TriStateValue.NEUTRAL -> TriStateValue.PASSED
            TriStateValue.NA -> TriStateValue.PASSED
            else -> TriStateValue.PASSED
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
