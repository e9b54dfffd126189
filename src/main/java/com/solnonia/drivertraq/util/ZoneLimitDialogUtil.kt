/*
 * Fills an already inflated view with a table of hours-of-service limits for the current cycle, or
 * hides the table and shows a message instead. All the work runs in the constructor, so nothing
 * needs to be called after construction. The init block asks shouldShowTable whether the cycle has
 * a table. If it does, createAndLoadDataList sets the column title from getColumnTitle, builds a
 * country-specific list of title and duration pairs, and inflates one striped row per pair into
 * containerLL. If it does not, loadMessage formats a country-specific string around the cycle
 * label.
 */
package com.solnonia.drivertraq.util

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.isCanNorth
import com.solnonia.hosrules.model.isCanSouth
import com.solnonia.hosrules.model.isCycle1
import com.solnonia.hosrules.model.isCycle2
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.R
import com.solnonia.vtlib.databinding.LimitRowItemBinding
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DateTimeUtil

internal class ZoneLimitDialogUtil(
    private val activity: Activity,
    private val country: RCountry,
    private val driveLimits: RDriveLimits,
    private val view: View,
) {
    /**
     * The view passed in must already contain llContainer, tvEmptyTable, columnTitleTv and
     * containerLL, because they are looked up here during construction.
     */
    init {
        if (shouldShowTable()) {
            createAndLoadDataList()
        } else {
            view.findViewById<View>(R.id.llContainer).visibility = View.GONE
            view.findViewById<TextView>(R.id.tvEmptyTable).apply {
                visibility = View.VISIBLE
                text = loadMessage()
            }
        }
    }

    /**
     * Only these six cycles get a table. Any other cycle value falls through to false and shows
     * the empty-table message.
     */
    private fun shouldShowTable() = when (driveLimits.cycle) {
        RCycle.Can120hr14daysNorth,
        RCycle.Can120hr14daysSouth,
        RCycle.Can70hr7daysSouth,
        RCycle.Can80hr7daysNorth,
        RCycle.US60hr7days,
        RCycle.US70hr8days,
        -> true

        else -> false
    }

    /**
     * The when is used as a value and has no else branch, so it must cover every RCountry value.
     * The cycle label is the only format argument passed to each template.
     */
    private fun loadMessage() = when (country) {
        RCountry.Canada -> String.format(
            activity.getString(R.string.confirm_new_canada_cycle), driveLimits.cycle.label
        )

        RCountry.USA ->
            String.format(activity.getString(R.string.confirm_new_usa_cycle), driveLimits.cycle.label)

        RCountry.Mexico ->
            String.format(activity.getString(R.string.confirm_new_mexican_cycle), driveLimits.cycle.label)
    }

    private fun createAndLoadDataList() {
        val columnTitleTV: TextView = view.findViewById(R.id.columnTitleTv)
        val containerLL: LinearLayout = view.findViewById(R.id.containerLL)
        columnTitleTV.text = getColumnTitle(driveLimits.cycle)
        // Rows appear on screen in the order they are added to this list.
        val limitOperatingZoneViewModelList: MutableList<LimitOperatingZoneViewModel> = ArrayList()
        when (country) {

            // Canada gets seven rows: daily driving, on-duty and minimum off-duty limits, then
            // shift driving, on-duty and elapsed window limits, then the cycle on-duty limit.
            RCountry.Canada -> {
                limitOperatingZoneViewModelList.add(
                    LimitOperatingZoneViewModel(
                        activity.getString(R.string.can_daily_driving),
                        driveLimits.canDailyDriveLimit
                    )
                )
                limitOperatingZoneViewModelList.add(
                    LimitOperatingZoneViewModel(
                        activity.getString(R.string.can_daily_on_duty),
                        driveLimits.canDailyDutyLimit
                    )
                )
                limitOperatingZoneViewModelList.add(
                    LimitOperatingZoneViewModel(
                        activity.getString(R.string.can_daily_min_off_duty),
                        driveLimits.canDailyOffDutyLimit
                    )
                )
                limitOperatingZoneViewModelList.add(
                    LimitOperatingZoneViewModel(
                        activity.getString(R.string.can_work_shift_driving),
                        driveLimits.shiftDriveLimit
                    )
                )
                limitOperatingZoneViewModelList.add(
                    LimitOperatingZoneViewModel(
                        activity.getString(R.string.can_work_shift_on_duty),
                        driveLimits.canShiftDutyLimit
                    )
                )
                limitOperatingZoneViewModelList.add(
                    LimitOperatingZoneViewModel(
                        activity.getString(R.string.can_elapsed_work_shift_window),
                        driveLimits.shiftElapsedLimit
                    )
                )

                limitOperatingZoneViewModelList.add(
                    LimitOperatingZoneViewModel(
                        activity.getString(R.string.can_cycle_on_duty),
                        driveLimits.cycleDutyLimit
                    )
                )
            }

            // USA and Mexico share one four-row layout: cumulative driving before the break, shift
            // driving, shift on-duty and cycle on-duty.
            RCountry.USA, RCountry.Mexico -> {
                limitOperatingZoneViewModelList.add(
                    LimitOperatingZoneViewModel(
                        activity.getString(R.string.usa_cumulative_driving),
                        driveLimits.until30MinBreakLimit
                    )
                )
                limitOperatingZoneViewModelList.add(
                    LimitOperatingZoneViewModel(
                        activity.getString(R.string.usa_work_shift_driving),
                        driveLimits.shiftDriveLimit
                    )
                )
                limitOperatingZoneViewModelList.add(
                    LimitOperatingZoneViewModel(
                        activity.getString(R.string.usa_work_shift_on_duty),
                        driveLimits.shiftElapsedLimit
                    )
                )

                limitOperatingZoneViewModelList.add(
                    LimitOperatingZoneViewModel(
                        activity.getString(R.string.usa_cycle_on_duty),
                        driveLimits.cycleDutyLimit
                    )
                )
            }
        }

        // The index only drives the striping. With four rows, rows at i = 1 and i = 3 (the second
        // and fourth) get the colorLight background and Black text, while the others keep the row
        // layout's defaults.
        for ((i, operatingZoneViewModel) in limitOperatingZoneViewModelList.withIndex()) {
            // attachToRoot is false, so the row takes containerLL's layout params but stays
            // detached until addView below. Inflating it already attached would make that addView
            // fail, because the view would already have a parent.
            val binding: LimitRowItemBinding = LimitRowItemBinding.inflate(
                activity.layoutInflater,
                containerLL, false
            )
            binding.titleTv.text = operatingZoneViewModel.title
            // The cell shows whatever DateTimeUtil.format produces for the RDuration.
            binding.operatingZoneLimitTv.text =
                DateTimeUtil.format(operatingZoneViewModel.operatingZoneLimit)
            if (i % 2 == 1) {
                val backgroundColor = ContextCompat.getColor(activity, R.color.Black)
                binding.root.setBackgroundColor(
                    AppUtils.getAttrColor(
                        activity,
                        R.attr.colorLight
                    )
                )
                binding.titleTv.setTextColor(backgroundColor)
                binding.operatingZoneLimitTv.setTextColor(backgroundColor)
            }
            containerLL.addView(binding.root)
        }
    }

    /**
     * For Canada, the cycle number and zone are tested in order: cycle 1 south, cycle 1 north,
     * cycle 2 south, cycle 2 north. A cycle matching none of these falls back to its label. USA
     * and Mexico always use the label.
     */
    private fun getColumnTitle(cycle: RCycle) = when (country) {
        RCountry.Canada -> if (cycle.isCycle1 && cycle.isCanSouth) {
            activity.getString(R.string.cycle_1_south)
        } else if (cycle.isCycle1 && cycle.isCanNorth) {
            activity.getString(R.string.cycle_1_north)
        } else if (cycle.isCycle2 && cycle.isCanSouth) {
            activity.getString(R.string.cycle_2_south)
        } else if (cycle.isCycle2 && cycle.isCanNorth) {
            activity.getString(R.string.cycle_2_north)
        } else {
            cycle.label
        }

        RCountry.USA -> cycle.label

        RCountry.Mexico -> cycle.label
    }

    /**
     * Holds one row's display title and its limit duration. It is built only inside
     * createAndLoadDataList.
     */
    internal class LimitOperatingZoneViewModel(
        val title: String,
        val operatingZoneLimit: RDuration,
    )
}
