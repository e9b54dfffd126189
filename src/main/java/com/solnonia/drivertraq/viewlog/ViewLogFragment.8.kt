package com.solnonia.drivertraq.viewlog

import android.content.res.Configuration
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ExpandableListView
import android.widget.LinearLayout
import android.widget.TableRow
import android.widget.TextView
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter
import com.solnonia.drivertraq.dialogs.TimePickerDialogFragment
import com.solnonia.drivertraq.grid.GridView
import com.solnonia.drivertraq.util.ListViewUtil
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.util.DrivingRuleUtil
import com.solnonia.hos.util.getDescription
import com.solnonia.hos.util.label
import com.solnonia.hosrules.extensions.isAgriculturalOperations
import com.solnonia.hosrules.extensions.isCertificationType
import com.solnonia.hosrules.extensions.isCycleChanged
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isExceptionType
import com.solnonia.hosrules.extensions.isExcludeDriveTime
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.model.toRCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RInterval
import com.solnonia.hosrules.time.RPeriodFormatter
import com.solnonia.hosrules.time.RTimeZone
import com.solnonia.vtlib.R
import com.solnonia.vtlib.databinding.ListRowViewLogBinding
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.VtFragment
import com.solnonia.vtlib.util.formatTime
import com.solnonia.vtlib.util.maxOf
import com.solnonia.vtlib.util.minOf
import com.solnonia.vtlib.util.extensions.VtOnItemSelectedListener
import com.solnonia.vtlib.util.extensions.toSpanned
import java.util.Locale
import kotlin.math.roundToInt

class ViewLogFragment : VtFragment(), Handler.Callback,
    ExpandableListView.OnGroupClickListener,
    VtOnItemSelectedListener, TimePickerDialogFragment.OnTimeSetDialogListener,
    GridView.IGridViewListener {

    companion object

    private lateinit var country: RCountry
    private var is24HoursFormat: Boolean = false
    private lateinit var regulationMode: RegulationMode

    private lateinit var beginTime: RDateTime
    private lateinit var endTime: RDateTime

    interface Holder {
        val tvBeginTime: TextView
        val tvDuration: TextView
        val chipDuty: TextView
        val tvLocation: TextView
        val tvOdometer: TextView
        val llViolationsWrapper: LinearLayout
        val tvNotes: TextView
        val listRegularRow: TableRow
        val llCycleResetRow: TableRow
        val tvCycleResetTimestamp: TextView
        val tvCycleText: TextView
        val tvCycleHours: TextView
        val tvCycleResetStatus: TextView
        val editEventBtn: Button
        val deleteEventBtn: Button
    }

    private inner class ViewLogRecyclerAdapter :
        ExpandableRecyclerViewAdapter<ViewHolder, EditedHistoryViewHolder>() {

        /**
         * Prints a period as hours, minutes and seconds, e.g. 1 h 5 min 3 s gives "01:05:03".
         */
        private val formatter = RPeriodFormatter.forPattern("HH:mm:ss")

        override fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): EditedHistoryViewHolder {
            val binding = ListRowViewLogBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false)

            return EditedHistoryViewHolder(binding)
        }

        private fun updateViewHolderForPosition(view: View, holder: Holder, history: IDriverHistory, position: Int):
                View {
            val docFor = getDailyForEditDate()
            val util = DrivingRuleUtil(docFor, country)
            val active = history.recordStatus == RecordStatus.Active
            val firstOfCycle = history.driverCalc.cycleResetTs

            // The cycle-reset row appears only when the rule needs a reset, the reset timestamp
            // exists, and it falls inside the interval from the window's begin to its end.
            val timeToSet = util.isCycleResetRequired && firstOfCycle != null &&
                    RInterval(beginTime, endTime).contains(firstOfCycle)

            holder.listRegularRow.visibility = View.VISIBLE
            holder.llCycleResetRow.visibility = if (timeToSet) View.VISIBLE else View.GONE

            // Alternate row colours are applied first so the cycle-reset background set below
            // overrides them for that row.
            ListViewUtil(appContext).applyAlternateRowColors(view, position)

            if (timeToSet) {
                val driveLimits = RDriveLimits.getDriveLimits(userPrefs.cargo, history.driverCalc.cycle)
                val limit = driveLimits.getCycleResetLimit(history.driverCalc.exceptions)
                holder.tvCycleResetStatus.text =
                        if (userPrefs.use34HourRestart)
                            getString(R.string.used).uppercase(Locale.ROOT)
                        else
                            getString(R.string.not_used).uppercase(Locale.ROOT)

                holder.tvCycleHours.text = limit.standardHours.toString()
                holder.tvCycleResetTimestamp.text =
                        firstOfCycle?.let {
                            formatTime(it, is24HoursFormat, userPrefs.isDisplayTimeWithSeconds)
                        }
                holder.tvCycleText.text = String.format(getString(R.string.dl_cycle_text), limit.standardHours)

                val isNight = (resources.configuration.uiMode and
                        Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
                if (isNight) {
                    view.setBackgroundColor(AppUtils.getAttrColor(requireActivity(), R.attr.colorPrimaryDark))
                } else {
                    view.setBackgroundColor(AppUtils.getAttrColor(requireActivity(), R.attr.colorLight))
                }
            }

            // These locals shadow the fragment's beginTime and endTime and clamp the event to the
            // view window. Code below reaches the unclamped window through this@ViewLogFragment.
            val beginTime = maxOf(history.eventTime, beginTime)
            val endTime = minOf(history.endTimestamp, endTime)

            // A Canadian certification event logged after the window's end shows its full date and
            // time, because a bare time would read as falling inside this day.
            holder.tvBeginTime.text =
                    if (isCertificationType(history.eventType) &&
                            history.eventTime.isAfter(this@ViewLogFragment.endTime) &&
                            isCanada(userPrefs.operatingZone)) {
                        DateTimeUtil.formatMMMddyyyyHHmm(
                                history.eventTime, userPrefs.isDisplayTimeWithSeconds,
                                devicePrefs.appVtLanguage.locale)
                    } else {
                        formatTime(beginTime, is24HoursFormat, userPrefs.isDisplayTimeWithSeconds)
                    }

            holder.tvDuration.text =
                    if (isExcludeDriveTime(history.eventType)) {
                        // Only the stop is clamped to the window end. The start is the clamped
                        // local beginTime, so the duration counts just the part inside the window.
                        val stopTime = history.endTimestamp.coerceAtMost(this@ViewLogFragment.endTime)
                        val duration = RDuration(beginTime, stopTime).toPeriod()
                        formatter.print(duration)
                    } else {
                        // Events that are not calculation types show an empty duration.
                        if (!history.isCalculationType) "" else {
                            val duration = RDuration(beginTime, endTime).toPeriod()
                            formatter.print(duration)
                        }
                    }

            var tvDutyStr = getString(history.eventType.label)

            if (RegulationMode.ELD == regulationMode) {
                if (RegulationMode.ELD == history.regulationMode && history.isDriverEdit && active) {
                    // Marks driver-edited active ELD records with a blue asterisk. The string is
                    // HTML and becomes styled text through toSpanned().
                    tvDutyStr = "<font color='#0000EE'>*</font>$tvDutyStr"
                }

                // Inactive records get their status label appended, e.g. "Driving/" followed by
                // the status.
                if (!active) {
                    tvDutyStr += "/${history.recordStatus.label}"
                }
            }

            holder.chipDuty.text = tvDutyStr.toSpanned()
            holder.chipDuty.setBackgroundResource(
                when (history.eventType) {
                    Driving -> R.color.time_remaining_material_green
                    OnDuty -> R.color.blue500
                    else -> R.color.grey600
                },
            )
            if (history.recordStatus == RecordStatus.Active) {
                setTypeFaceActive(holder)
            } else {
                setTypeFaceInactive(holder)
            }
            holder.tvLocation.text =
                    if (history.eventType == Driving && history.eventTime < this@ViewLogFragment.beginTime) {
                        ""
                    } else {
                        history.location
                    }
            val units = userPrefs.odometerUnits.label

            holder.tvOdometer.text =
                    if (RegulationMode.ELD == regulationMode) {
                        val eq = equipmentUtil.getEquipmentById(history.vehicleAssetId)
                        val odom = OdometerUtil.getOdometerKmWithOffset(history.odometerKm, eq)
                        val odomInUserUnits =
                            AppUtils.convertValueToUnit(odom, OdometerUnits.KILOMETERS, userPrefs.odometerUnits)
                        // A manual odometer reading of zero shows as blank rather than "0".
                        if (history.odometerSource == OdometerSource.Manual &&
                            OdometerUtil.isZero(odomInUserUnits)
                        ) ""
                        else String.format(Locale.US, "%d", odomInUserUnits.roundToInt()) + units
                    } else if (isDriving(history.eventType) || isAgriculturalOperations(history.eventType)) {
                        val odometerUnit = OdometerUtil.kmToUnit(
                            OdometerUtil.calculateDistanceDrivenKM(history, getDailyForEditDate(), rHosAlg.hosList),
                            userPrefs.odometerUnits
                        ) + "  " + units

                        odometerUnit
                    } else {
                        "0 $units"
                    }

            holder.tvNotes.text = getDescription(history.eventType, appContext, history.note)
            val beginDaily = userSession.driverDailyCache.getDaily(this@ViewLogFragment.beginTime)
            val logDays = DriverDailyUtil.calcLogDays(beginDaily, rHosAlg.operatingZone.toRCountry(), acctPropUtils.hosLogDays)

            // The delete button shows only in internal debug mode.
            holder.deleteEventBtn.visibility = if (devicePrefs.isDebugModeInternal) View.VISIBLE else View.GONE

            // Cycle-change and exception events never show violations.
            val violations = if (isCycleChanged(history.eventType) || isExceptionType(history.eventType))
                emptyList()
            else
                getTodaysViolations(history.getViolations(userPrefs.willPairOffSbPeriods))

            prepareViolationCircleArgs(violations, holder.llViolationsWrapper)

            val overrideRecordEdit =
                (history.recordStatus == RecordStatus.InactiveChangeRejected ||
                        history.recordStatus == RecordStatus.InactiveChangeRequested)
            val overrideRecordOriginEdit = history.recordOrigin == RecordOrigin.Auto ||
                    ((isCanada(userPrefs.operatingZone)) && (history.recordOrigin == RecordOrigin.FromUnidentifiedDriver))
            // True for an inactive Driving or OnDuty record that was auto-recorded, or in Canada
            // came from an unidentified driver.
            val isEditAllowedForEvent =
                !active && overrideRecordOriginEdit &&
                        ((history.eventType == Driving) || (history.eventType == OnDuty))

            // INVISIBLE rather than GONE keeps the button's space, so the row layout stays aligned
            // when editing is hidden.
            holder.editEventBtn.visibility =
                if (shouldEditEventType(
                        history,
                        logDays
                    )
                ) View.INVISIBLE else View.VISIBLE
            // Editing is disabled when the daily log is certified, when the record matches
            // isEditAllowedForEvent, or when a change on it is requested or rejected.
            holder.editEventBtn.isEnabled = (!(getDailyForEditDate().certified || isEditAllowedForEvent || overrideRecordEdit))
            holder.editEventBtn.setOnClickListener(EditEventClickListener(history, this@ViewLogFragment, util))
            holder.deleteEventBtn.setOnClickListener(DeleteEventClickListener(history, this@ViewLogFragment))

            return view
        }

        // True when the event has no real time (epoch) or ends before the editable log days
        private fun shouldEditEventType(history: IDriverHistory, logDays: Int): Boolean {
            val eventDate = history.eventTime.toRLocalDate()
            val time = history.eventTime.toRLocalTime()
            // Rebuilds the event's local date and time fields as a UTC instant. It equals EPOCH
            // only when those fields read 1970-01-01 00:00:00.000, i.e. the event carries no real
            // time.
            val epochtime = RDateTime(
                eventDate.year,
                eventDate.monthOfYear,
                eventDate.dayOfMonth,
                time.hourOfDay,
                time.minuteOfHour,
                time.secondOfMinute,
                time.millisOfSecond,
                RTimeZone.UTC.id
            )

            return epochtime == RDateTime.EPOCH ||
                    history.endTimestamp < (getDailyForEditDate().toStartOfDay().minusDays(logDays))
        }
    }
}
