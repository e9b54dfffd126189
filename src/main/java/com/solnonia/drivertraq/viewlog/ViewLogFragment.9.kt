package com.solnonia.drivertraq.viewlog

import android.graphics.Paint
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.ExpandableListView
import android.widget.LinearLayout
import android.widget.TableRow
import android.widget.TextView
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder
import com.solnonia.drivertraq.dialogs.TimePickerDialogFragment
import com.solnonia.drivertraq.grid.GridView
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.util.DrivingRuleUtil
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.Sleeper
import com.solnonia.hosrules.model.WaitingAtSite
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.databinding.ListRowViewLogBinding
import com.solnonia.vtlib.util.VtFragment
import com.solnonia.vtlib.util.extensions.VtOnItemSelectedListener

class ViewLogFragment : VtFragment(),
    Handler.Callback,
    ExpandableListView.OnGroupClickListener,
    VtOnItemSelectedListener,
    TimePickerDialogFragment.OnTimeSetDialogListener,
    GridView.IGridViewListener {

    /**
     * Must be assigned before first read; lateinit throws UninitializedPropertyAccessException
     * otherwise.
     */
    private lateinit var country: RCountry

    /**
     * Lets the typeface helpers and row binding treat group rows and edit-history child rows the
     * same way, since both expose these views.
     */
    interface Holder {
        val tvBeginTime: TextView
        val tvDuration: TextView
        val chipDuty: TextView
        val deleteEventBtn: Button
        val editEventBtn: Button
        val llViolationsWrapper: LinearLayout
        val listRegularRow: TableRow
        val tvLocation: TextView
        val tvNotes: TextView
        val tvCycleResetStatus: TextView
        val tvCycleResetTimestamp: TextView
        val tvCycleText: TextView
        val tvCycleHours: TextView
        val llCycleResetRow: TableRow
        val tvOdometer: TextView
    }

    private class ViewHolder(row: ListRowViewLogBinding) : GroupViewHolder(row.root), Holder {
        /**
         * Row number and edit-history buttons exist only on group rows, so they stay outside
         * Holder.
         */
        val tvRowNum: TextView = row.listViewRowNumTV
        override val tvBeginTime: TextView = row.listViewBeginTimeTV
        override val tvDuration: TextView = row.listViewDurationTV
        override val chipDuty: TextView = row.listViewDutyChip
        override val tvLocation: TextView = row.listViewLocationTV
        override val tvOdometer: TextView = row.listViewOdometerTV
        override val tvNotes: TextView = row.listViewNotesTV
        override val tvCycleResetStatus: TextView = row.tvCycleResetStatus
        override val tvCycleResetTimestamp: TextView = row.tvCycleResetTimestamp
        override val tvCycleHours: TextView = row.tvCycleHours
        override val tvCycleText: TextView = row.tvCycleText
        override val deleteEventBtn: Button = row.deleteEventsBtn
        override val editEventBtn: Button = row.editEventsBtn
        val expandEditHistoryBtn: Button = row.expandEditHistoryBtn
        val collapseEditHistoryBtn: Button = row.collapseEditHistoryBtn
        override val llViolationsWrapper: LinearLayout = row.llViolationsWrapper
        override val llCycleResetRow: TableRow = row.listViewCycleResetLL
        override val listRegularRow: TableRow = row.listViewNonCycleResetLL

        override fun expand() {
            super.expand()
            // The buttons swap only when the expand button is showing, so a row whose expand
            // button is hidden does not get a collapse button on expand.
            if (expandEditHistoryBtn.visibility == View.VISIBLE) {
                expandEditHistoryBtn.visibility = View.GONE
                collapseEditHistoryBtn.visibility = View.VISIBLE
            }
        }

        override fun collapse() {
            super.collapse()
            // The reverse swap runs only when the expand button is GONE, which restores the pair
            // set by expand().
            if (expandEditHistoryBtn.visibility == View.GONE) {
                expandEditHistoryBtn.visibility = View.VISIBLE
                collapseEditHistoryBtn.visibility = View.GONE
            }
        }
    }

    private inner class ViewLogRecyclerAdapter(groups: List<ExpandableGroup<*>>) : ExpandableRecyclerViewAdapter<ViewHolder, EditedHistoryViewHolder>(groups) {
        // Plain text without strike-through.
        private fun setTypeFaceActive(holder: Holder) {
            holder.run {
                tvBeginTime.setTypeface(null, Typeface.NORMAL)
                // Clears only the strike-through bit and keeps the other paint flags. Recycled
                // rows may still carry the flag from an inactive event, so it has to be reset, not
                // just left alone.
                tvBeginTime.paintFlags = tvBeginTime.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()

                tvDuration.setTypeface(null, Typeface.NORMAL)
                tvDuration.paintFlags = tvDuration.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()

                chipDuty.setTypeface(null, Typeface.NORMAL)
                chipDuty.paintFlags = chipDuty.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()

                tvLocation.setTypeface(null, Typeface.NORMAL)
                tvLocation.paintFlags = tvLocation.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()

                tvNotes.setTypeface(null, Typeface.NORMAL)
                tvNotes.paintFlags = tvNotes.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            }
        }

        // Italic, struck-through text.
        private fun setTypeFaceInactive(holder: Holder) {
            holder.run {
                tvBeginTime.setTypeface(null, Typeface.ITALIC)
                // Sets only the strike-through bit with a bitwise or, so other paint flags on the
                // view stay as they were.
                tvBeginTime.paintFlags = tvBeginTime.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

                tvDuration.setTypeface(null, Typeface.ITALIC)
                tvDuration.paintFlags = tvDuration.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

                chipDuty.setTypeface(null, Typeface.ITALIC)
                chipDuty.paintFlags = chipDuty.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

                tvLocation.setTypeface(null, Typeface.ITALIC)
                tvLocation.paintFlags = tvLocation.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

                tvNotes.setTypeface(null, Typeface.ITALIC)
                tvNotes.paintFlags = tvNotes.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            }
        }
    }

    /**
     * Child rows inflate the same ListRowViewLogBinding layout as group rows, so each Holder view
     * maps to the same layout id.
     */
    private class EditedHistoryViewHolder(row: ListRowViewLogBinding) :
        ChildViewHolder(row.root), Holder {
        override val tvBeginTime: TextView = row.listViewBeginTimeTV
        override val tvDuration: TextView = row.listViewDurationTV
        override val chipDuty: TextView = row.listViewDutyChip
        override val tvLocation: TextView = row.listViewLocationTV
        override val tvOdometer: TextView = row.listViewOdometerTV
        override val tvNotes: TextView = row.listViewNotesTV
        override val tvCycleResetStatus: TextView = row.tvCycleResetStatus
        override val tvCycleResetTimestamp: TextView = row.tvCycleResetTimestamp
        override val tvCycleHours: TextView = row.tvCycleHours
        override val tvCycleText: TextView = row.tvCycleText
        override val deleteEventBtn: Button = row.deleteEventsBtn
        override val editEventBtn: Button = row.editEventsBtn
        override val llViolationsWrapper: LinearLayout = row.llViolationsWrapper
        override val llCycleResetRow: TableRow = row.listViewCycleResetLL
        override val listRegularRow: TableRow = row.listViewNonCycleResetLL
    }

    /**
     * Each group's children are the ParcelableHistory entries shown as edit-history rows when the
     * group is expanded.
     */
    private class HistoryExpandableGroup(title: String, parcelableHistories: List<ParcelableHistory>) :
        ExpandableGroup<ParcelableHistory>(title, parcelableHistories)

    companion object {

        fun newInstance(date: RLocalDate?): ViewLogFragment {
            ViewLogFragment().apply {
                arguments = Bundle().apply {
                    // A null date is stored as a null string under ARG_VIEW_DATE, so readers of
                    // this argument must handle its absence.
                    putString(ARG_VIEW_DATE, date?.toString())
                }
                return this
            }
        }

        /**
         *  If the driver is a local non-CDL driver, then some event types should be treated differently.
         */
        fun adjustDutyForNonCdlShortHaulExemption(daily: IDriverDaily, country: RCountry, eventType: REventType): REventType {
            // Only applies when DrivingRuleUtil.isLocalNoLog reports the exemption for this daily
            // and country. Driving becomes OnDuty and WaitingAtSite and Sleeper become OffDuty;
            // every other event type, and every type when the exemption is off, is returned
            // unchanged.
            val appComponent = VtApplication.getInstance().appComponent
            val util = DrivingRuleUtil(daily, country)
            val accountPropertyUtil = appComponent.accountPropertyUtil

            if (util.isLocalNoLog(accountPropertyUtil)) {

                // Event types are compared with ==, so each mapped type must equal the shared
                // Driving, WaitingAtSite or Sleeper value.
                if (eventType == Driving) {
                    return OnDuty
                } else if (eventType == WaitingAtSite || eventType == Sleeper) {
                    return OffDuty
                }
            }

            return eventType
        }

        private const val ARG_VIEW_DATE = "viewDate"
    }
}
