/*
 * Compound view that inflates its layout into itself, takes an icon and a label from its styleable
 * XML attributes, and then stacks them vertically as one clickable control.
 */
package com.solnonia.vtlib.util

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.solnonia.vtlib.R

class VtImageTextButton(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    init {
        LayoutInflater.from(context).inflate(R.layout.vt_image_text_button, this, true)

        // The typed array must be recycled once read, which happens below after both values are
        // taken.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.VtImageTextButton)

        val imageButton = findViewById<ImageView>(R.id.imageButton)
        // Falls back to ic_delete when no src attribute is given.
        imageButton.setImageResource(typedArray.getResourceId(R.styleable.VtImageTextButton_src, R.drawable.ic_delete))

        val textView = findViewById<TextView>(R.id.label)
        // Leaves the label empty when no text attribute is set.
        textView.text = typedArray.getText(R.styleable.VtImageTextButton_text)

        typedArray.recycle()

        isClickable = true
        orientation = VERTICAL
    }
}
