/*
 * Shows a list of driver violations as a grid of labelled circles that takes no input, inside a
 * given LinearLayout. setup takes the context from that wrapper and passes everything to
 * displayViolationIcon. That method builds one icon label and one tooltip string per violation,
 * clears the wrapper and adds a single grid of fixed-size columns. The inner adapter reads the
 * violation, label and tooltip lists at the same position, so all three must keep the same length
 * and order. The rule type's name decides which circle background each cell gets.
 */
package com.solnonia.vtlib.util

import android.content.Context
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.TextView

import com.solnonia.hos.util.getIcon
import com.solnonia.hos.util.getTooltip
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.vtlib.R

class DriverLogViolationIcon {

    /**
     * One shared instance is used by every cell the adapter creates.
     */
    private val toastTip = ToolTipText()

    fun setup(cycle: RCycle, llViolationsWrapper: LinearLayout, violations: List<RDriverViolation>) {
        val context = llViolationsWrapper.context
        displayViolationIcon(context, cycle, violations, llViolationsWrapper)
    }

    private fun displayViolationIcon(context: Context, cycle: RCycle, violations: List<RDriverViolation>, llViolationsWrapper: LinearLayout) {
        // Both lists are mapped from violations in order, so index i of each belongs to
        // violations[i].
        val violationLabels = violations.map { it.drivingRuleType.getIcon(it.limit) }
        val violationToolTipTexts = violations.map {
            it.drivingRuleType.getTooltip(
                context,
                cycle,
                it,
                it.timestamp
            )
        }

        // Clearing first means a repeated setup call replaces the earlier grid instead of stacking
        // a second one.
        llViolationsWrapper.removeAllViews()
        val lp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        val adapter = ViolationGridAdapter(context, violations, violationLabels, violationToolTipTexts)
        val gridView = ViolationsGridView(context)
        gridView.layoutParams = lp
        gridView.adapter = adapter
        // AUTO_FIT with a fixed column width and NO_STRETCH fits as many icon-sized columns as the
        // width allows, e.g. roughly 5 columns for a 200px row with 40px cells.
        gridView.numColumns = GridView.AUTO_FIT
        gridView.stretchMode = GridView.NO_STRETCH

        val imageSize = context.resources.getDimensionPixelSize(R.dimen.ViolationsCircleSize)
        gridView.columnWidth = imageSize
        // The grid takes no clicks or focus; each cell's tooltip is attached through toastTip in
        // getView.
        gridView.isClickable = false
        gridView.isFocusable = false
        gridView.isEnabled = false

        llViolationsWrapper.addView(gridView)
    }

    // grid adapter for violation icons
    private inner class ViolationGridAdapter(private val context: Context, private val violations: List<RDriverViolation>, private val violationCircleLabel: List<String>, private val violationToolTipTexts: List<String>) : BaseAdapter() {

        override fun getCount(): Int {
            return violations.size
        }

        override fun getItem(position: Int): Any {
            return violations[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * convertView is ignored, so every call builds a fresh LinearLayout holding one TextView.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val textView = TextView(context)
            val linearLayout = LinearLayout(context)
            val violation = violations[position]

            // Width equals height and matches the grid's column width, so each cell is a square
            // that fills one column.
            val height = context.resources.getDimensionPixelSize(R.dimen.ViolationsCircleSize)
            val width = height

            textView.text = violationCircleLabel[position]
            textView.contentDescription = violationToolTipTexts[position]
            val lp = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
            textView.gravity = Gravity.CENTER
            // Margins are raw pixel values, not scaled by screen density.
            lp.setMargins(5, 0, 0, 5)
            textView.layoutParams = lp
            // The setTextAppearance overload without a context exists only from API 23; older
            // devices use the deprecated overload that takes one.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                textView.setTextAppearance(R.style.ViolationCircle)
            } else {
                textView.setTextAppearance(context, R.style.ViolationCircle)
            }

            val violationTypeName = violation.drivingRuleType.name
            // Types whose name starts with CA or ALBERTA get the Canadian circle, and every other
            // type gets the USA circle.
            if (violationTypeName.startsWith("CA") || violationTypeName.startsWith("ALBERTA")) {
                textView.setBackgroundResource(R.drawable.violation_circle_ca)
            } else {
                textView.setBackgroundResource(R.drawable.violation_circle_usa)
            }
            textView.width = width
            textView.height = height

            // AbsListView.LayoutParams is the type the grid expects for its direct children.
            linearLayout.layoutParams = android.widget.AbsListView.LayoutParams(width, height)

            // The text set as the content description is also passed to toastTip for this cell.
            toastTip.setup(textView, textView.contentDescription)

            linearLayout.layoutParams = android.widget.AbsListView.LayoutParams(width, height)
            linearLayout.addView(textView)
            return linearLayout
        }
    }
}
