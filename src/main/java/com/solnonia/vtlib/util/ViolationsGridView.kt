package com.solnonia.vtlib.util

import android.content.Context
import android.widget.GridView

class ViolationsGridView @JvmOverloads constructor(
    context: Context
) : GridView(context) {

    /**
     * Measures with a huge AT_MOST height so the grid reports its full content height, letting it
     * sit inside a scrolling parent without its own scrolling.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Allow the grid to take as much height as its content needs
        val expandSpec = MeasureSpec.makeMeasureSpec(
            Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST
        )

        super.onMeasure(widthMeasureSpec, expandSpec)
    }
}
