/*
 * Shows a view's text as a custom Toast placed above or below the view, with an arrow under the
 * message pointing at the view's middle. setup stores the text in contentDescription and adds a
 * click listener. Each click builds and measures a fresh layout, cancels the toast held in the
 * shared companion field, and shows a new one. The arrow's offset is worked out after show from
 * the toast's xOffset.
 */
package com.solnonia.vtlib.util

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.solnonia.vtlib.R

class ToolTipText {
    companion object {
        /**
         * Shared by all instances, so showing any tooltip cancels whichever one was last shown.
         */
        private var toastTip: Toast? = null
    }

    fun setup(view: View, text: CharSequence) {
        view.contentDescription = text
        // Reads contentDescription at click time, so a later change to it changes the shown text.
        view.setOnClickListener { v -> showToolTipText(v, v.contentDescription) }
    }

    private fun showToolTipText(view: View, text: CharSequence): Toast? {
        // Empty text shows nothing and leaves any previous toast running.
        if (TextUtils.isEmpty(text)) return null

        val tooltipLocation = IntArray(2)
        val displayFrame = Rect()

        view.getLocationOnScreen(tooltipLocation)
        view.getWindowVisibleDisplayFrame(displayFrame)

        val context = view.context
        val viewWidth = view.width
        val viewHeight = view.height
        // Screen x of the view's centre; e.g. a view at x 100, width 60 gives 130.
        val viewMiddlePixel = tooltipLocation[0] + viewWidth / 2
        val toolTipValueGlobal = tooltipLocation[1]
        val screenWidth = context.resources.displayMetrics.widthPixels
        // 48 dp in pixels, the distance from the screen top below which the tooltip flips under
        // the view.
        val distanceFromToolTipEdge = (48 * context.resources.displayMetrics.density).toInt()

        val parentLayout = LinearLayout(context)
        val messageLayout = LinearLayout(context)
        val arrowLayout = LinearLayout(context)
        parentLayout.orientation = LinearLayout.VERTICAL
        arrowLayout.orientation = LinearLayout.VERTICAL

        messageLayout.orientation = LinearLayout.HORIZONTAL
        messageLayout.setBackgroundResource(R.color.violation_tooltiptext_bg)
        messageLayout.setPadding(10, 10, 10, 10)
        parentLayout.setPadding(0, 0, 0, 10)

        val message = TextView(context)
        val arrow = TextView(context)

        message.text = text
        message.maxWidth = convertToDensity(context, 320).toInt()
        // ARGB 0xFFFFFFFF, opaque white.
        message.setTextColor(-0x1)
        message.setTextSize(
                TypedValue.COMPLEX_UNIT_PX, context.resources.getDimensionPixelSize(R.dimen.textSizeExtraSmall).toFloat()
        )
        arrow.setBackgroundResource(R.drawable.tooltip_arrow_down)
        arrow.width = 30
        arrow.height = 31
        val lp = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        lp.gravity = Gravity.CENTER
        arrow.layoutParams = lp

        messageLayout.addView(message)
        arrowLayout.addView(arrow)
        parentLayout.addView(messageLayout)
        parentLayout.addView(arrowLayout)

        // UNSPECIFIED specs let the layout take its natural size, so measuredHeight and
        // measuredWidth are set before the position is computed.
        val w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        parentLayout.measure(w, h)

        toastTip?.cancel()
        toastTip = Toast(context)
        toastTip!!.view = parentLayout
        toastTip!!.duration = Toast.LENGTH_SHORT

        val isMoveTipBelow = toolTipValueGlobal < distanceFromToolTipEdge
        val toolTipHeight = parentLayout.measuredHeight

        if (isMoveTipBelow) {
            // The x offset is taken from screen centre; e.g. width 1080 and middle 130 give -410.
            // Here the toast sits under the view, overlapping it by 20 px.
            toastTip!!.setGravity(
                    Gravity.CENTER_HORIZONTAL or Gravity.TOP,
                    viewMiddlePixel - screenWidth / 2, toolTipValueGlobal - displayFrame.top + viewHeight - 20
            )
        } else {
            // Above the view: its top, minus the view's height and the tooltip's height, plus 20.
            toastTip!!.setGravity(
                    Gravity.CENTER_HORIZONTAL or Gravity.TOP,
                    viewMiddlePixel - screenWidth / 2, toolTipValueGlobal - viewHeight - toolTipHeight + 20
            )
        }
        toastTip!!.show()

        val toolTipWidth = toastTip!!.view!!.measuredWidth
        // A positive xOffset means the view's middle is right of the screen centre, and a negative
        // one means left of it. At zero neither holds and the arrow keeps left = 0.
        val isInLeftEdge = toastTip!!.xOffset > 0
        val isInRightEdge = toastTip!!.xOffset < 0
        var left = 0

        // Left edge the toast would have if centred at its offset; e.g. 540 - 410 - 200 / 2 = 30.
        val toastLeft: Int =
                screenWidth / 2 + toastTip!!.xOffset - toolTipWidth / 2

        // Shift the arrow so it points at the view's middle (15 is half the arrow width)
        if (isInRightEdge) {
            // With toastLeft 30 and middle 130, the margin is 130 - 30 - 15 = 85. If toastLeft ≤
            // 0, the toast is taken to start at the screen edge.
            left = viewMiddlePixel - 15
            if (toastLeft > 0) left = viewMiddlePixel - toastLeft - 15
        }

        if (isInLeftEdge) {
            // If the toast would run past the right edge, it is taken to end flush with it. Its
            // left is then screenWidth - toolTipWidth, and this reduces to viewMiddlePixel -
            // (screenWidth - toolTipWidth) - 15.
            left = viewMiddlePixel - (screenWidth - toolTipWidth / 2) + toolTipWidth / 2 - 15
            if (toastLeft + toolTipWidth < screenWidth) left = viewMiddlePixel - toastLeft - 15
        }

        // Changes the arrow's existing LayoutParams object after show, moving the arrow from
        // centred to the computed left margin.
        lp.gravity = Gravity.START
        lp.setMargins(left, 0, 0, 0)
        arrow.left = left

        return toastTip
    }

    private fun convertToDensity(context: Context, padding: Int): Float {
        val scale = context.resources.displayMetrics.density
        return padding * scale
    }
}
