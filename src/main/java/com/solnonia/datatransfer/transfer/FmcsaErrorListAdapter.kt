/*
 * Feeds an expandable list with one group per FMCSA error and exactly one child per group holding
 * that error's detail. Each group row shows a colored card chosen from statusColor by error type,
 * the type name, and the message with its line and column range. A plus or minus icon follows the
 * expanded state. The child row renders the detail through toSpanned. Rows reuse convertView when
 * the list supplies one and inflate otherwise.
 */
package com.solnonia.datatransfer.transfer

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.solnonia.hos.model.impl.FmcsaResponseModel
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.extensions.toSpanned

class FmcsaErrorListAdapter(
    private val context: Context,
    @LayoutRes private val resource: Int,
    private val fmcsaErrorList: List<FmcsaResponseModel.Error>
) : BaseExpandableListAdapter() {
    /**
     * Index 0 serves Error, 1 Warning and 2 any other or null type; getGroupView relies on this
     * order.
     */
    private val statusColor = intArrayOf(
        R.color.time_remaining_material_red,
        R.color.time_remaining_material_amber,
        R.color.gray44
    )

    override fun getGroupCount(): Int {
        return fmcsaErrorList.size
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // Every error shows exactly one child, its detail text.
        return 1
    }

    override fun getGroup(groupPosition: Int): FmcsaResponseModel.Error {
        return fmcsaErrorList[groupPosition]
    }

    /**
     * childPosition is ignored because each group has one child; the result is null when the error
     * has no detail.
     */
    override fun getChild(groupPosition: Int, childPosition: Int): String? {
        return getGroup(groupPosition).detail
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        // Ids are plain positions and hasStableIds is false, so the list treats ids as changing
        // whenever the data does.
        return childPosition.toLong()
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    override fun getGroupView(
        groupPosition: Int,
        isExpanded: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View? {
        // Inflated without attaching to the parent, since the list attaches the returned row
        // itself.
        val view = convertView ?: LayoutInflater.from(context).inflate(resource, parent, false)
        var viewHolder = view.tag as Holder?

        if (viewHolder == null) {
            viewHolder = Holder(view)
        }

        if (isExpanded) {
            viewHolder.expandIndicatorIcon.setImageResource(R.drawable.stateful_minus_icon)
        } else {
            viewHolder.expandIndicatorIcon.setImageResource(R.drawable.stateful_plus_icon)
        }

        val errorGroup = getGroup(groupPosition)
        val statusType = errorGroup.errorType
        // Example: a Warning error resolves statusColor[1] to amber; a null type takes the else
        // branch to gray, and its type label is set to null text, which shows as empty.
        val color = ContextCompat.getColor(
            context, when (statusType) {
                FmcsaResponseModel.FmcsaValidationStatus.Error -> statusColor[0]
                FmcsaResponseModel.FmcsaValidationStatus.Warning -> statusColor[1]
                else -> statusColor[2]
            }
        )
        viewHolder.errorTypeCv.setCardBackgroundColor(color)
        viewHolder.errorTypeTv.text = statusType?.name
        // Example text: "Bad value, Line: 4, Columns: 10-15".
        viewHolder.errorMessageTv.text = "${errorGroup.message}, Line: ${errorGroup.line}, " +
                "Columns: ${errorGroup.start}-${errorGroup.end}"

        return view
    }

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        val childView =
            convertView ?: LayoutInflater.from(context).inflate(
                R.layout.fmcsa_data_transfer_error_details,
                parent,
                false
            )
        var viewHolder = childView.tag as ChildHolder?

        if (viewHolder == null) {
            viewHolder = ChildHolder(childView)
        }

        // The detail is filled in only when the inflated child root is itself a TextView; any
        // other root is returned unchanged.
        if (childView is TextView) {
            val trimmedHtmlText = getChild(groupPosition, childPosition)
            viewHolder.errorDetailsTv.text = trimmedHtmlText?.toSpanned()
        }

        return childView
    }

    /**
     * Rows only expand or collapse; neither children nor details can be selected.
     */
    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return false
    }

    private class ChildHolder(row: View) {
        internal val errorDetailsTv: TextView = row.findViewById(R.id.errorDetailsTv)
    }

    private class Holder(row: View) {
        internal val errorMessageTv: TextView = row.findViewById(R.id.errorMessageTv)
        internal val errorTypeCv: CardView = row.findViewById(R.id.errorTypeCv)
        internal val errorTypeTv: TextView = row.findViewById(R.id.errorTypeTv)
        internal val expandIndicatorIcon: ImageView = row.findViewById(R.id.expandIndicatorIcon)
    }
}
