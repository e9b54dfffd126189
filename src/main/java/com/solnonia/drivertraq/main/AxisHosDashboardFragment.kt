/*
 * A driver hours-of-service dashboard that adds button handling and clock arcs on top of the
 * layout the superclass inflates. onCreateView looks up the buttons and ArcProgress views into
 * lateinit fields and makes this fragment the click listener for all eight buttons.
 * onVtButtonClick turns each click into a dialog, an activity launch or a drawer action. updateUI
 * reads the driver's daily record and the rHosAlg algorithm at one moment and writes the labels,
 * the country flag and the nested clock arcs. onCreateView has to run before the other two
 * methods, because they read the fields it sets.
 */
package com.solnonia.drivertraq.main

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.content.res.ResourcesCompat
import com.solnonia.drivertraq.dialogs.CycleRecapDialog
import com.solnonia.drivertraq.dialogs.SwitchEquipmentDialog
import com.solnonia.drivertraq.driver_options.DriverOptionActivity
import com.solnonia.drivertraq.logreview.RoadsideInspectionStartActivity
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.util.adjustForSpecialEvents
import com.solnonia.hos.util.calcCycleDutyClock
import com.solnonia.hos.util.calcShiftDriveRClock
import com.solnonia.hos.util.calcShiftDutyRClock
import com.solnonia.hos.util.calcShiftElapsedRClock
import com.solnonia.hos.util.calcBreakTimeOffDuty
import com.solnonia.hos.util.calcUntilUsa30MinuteBreakRClock
import com.solnonia.hos.util.isOnBreak
import com.solnonia.hos.util.getLabel
import com.solnonia.hos.util.DrivingRuleUtil
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.Sleeper
import com.solnonia.hosrules.model.WaitingAtSite
import com.solnonia.hosrules.model.toRCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawer
import com.solnonia.vtlib.R
import com.solnonia.vtlib.circularprogressbar.ArcProgress
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.util.ClocksDialogFragment
import com.solnonia.vtlib.util.StartBreakUtil
import com.solnonia.vtlib.util.VtImageTextButton
import com.solnonia.vtlib.util.minOf
import kotlin.comparisons.maxOf

/**
 * The superclass provides the layout, userSession, userPrefs, rHosAlg and the click routing that
 * this class fills in.
 */
class AxisHosDashboardFragment : HosDashboardFragment() {

    /**
     * If the superclass returns no view, no field gets set, and the first setOnClickListener call
     * below throws because the lateinit field is still unset.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = super.onCreateView(inflater, container, savedInstanceState)
        if (rootView != null) {
            dvirBtn = rootView.findViewById(R.id.dvirBtn)
            historyBtn = rootView.findViewById(R.id.historyBtn)
            logsBtn = rootView.findViewById(R.id.logsBtn)
            optionsBtn = rootView.findViewById(R.id.optionsBtn)
            roadsideInspectionBtn = rootView.findViewById(R.id.roadsideInspectionBtn)
            updateOrdersBtn = rootView.findViewById(R.id.updateOrdersBtn)
            changeStatusBtn = rootView.findViewById(R.id.changeStatusBtn)
            switchEquipmentBtn = rootView.findViewById(R.id.btnSwitchEquipment)
            breakAP = rootView.findViewById(R.id.break_arcprogress)
            cycleAP = rootView.findViewById(R.id.cycle_arcprogress)
            driveAP = rootView.findViewById(R.id.drive_arcprogress)
            dutyAP = rootView.findViewById(R.id.duty_arcprogress)
            shiftAP = rootView.findViewById(R.id.shift_arcprogress)
        }
        // The switch-equipment button is registered even when ELD features are off; its click
        // handler checks that flag itself.
        dvirBtn.setOnClickListener(this)
        historyBtn.setOnClickListener(this)
        logsBtn.setOnClickListener(this)
        optionsBtn.setOnClickListener(this)
        roadsideInspectionBtn.setOnClickListener(this)
        updateOrdersBtn.setOnClickListener(this)
        changeStatusBtn.setOnClickListener(this)
        switchEquipmentBtn.setOnClickListener(this)
        return rootView
    }

    /**
     * The view is matched by identity against the stored fields, so a view that matches none of
     * them does nothing.
     */
    override fun onVtButtonClick(v: View) {
        when {
            v == dvirBtn -> {
                performDvir()
            }
            v == historyBtn -> {
                CycleRecapDialog.newInstance().show(parentFragmentManager, "HosRecapDialog")
            }
            v == logsBtn -> {
                // When the host is some other activity, the Logs button does nothing.
                if (activity is MainActivityDrawer) {
                    (activity as MainActivityDrawer).closeOpenLogsDrawer()
                }
            }
            v == optionsBtn -> {
                startActivity(Intent(activity, DriverOptionActivity::class.java))
            }
            v == roadsideInspectionBtn -> {
                startActivity(Intent(requireContext(), RoadsideInspectionStartActivity::class.java))
            }
            v == updateOrdersBtn -> {
                try {
                    // The string resource holds the package name of the partner app;
                    // getLaunchIntentForPackage returns null when that package has no launch
                    // activity, which leads to the error dialog.
                    val partnerApp = getString(R.string.partner_app_navigation_launch_activity)
                    val launchIntent = appContext.packageManager.getLaunchIntentForPackage(partnerApp)
                    if (null != launchIntent) {
                        // Assigning flags replaces any flags already on the launch intent, so the
                        // partner app starts only with NEW_TASK.
                        launchIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(launchIntent)
                    } else {
                        val errorMessage = getString(R.string.partner_app_navigation_error_message)
                        ErrorDialog.newInstance(errorMessage).show(parentFragmentManager, "ActivityNotFound")
                    }
                } catch (e: ActivityNotFoundException) {
                    val errorMessage = getString(R.string.partner_app_navigation_error_message)
                    ErrorDialog.newInstance(errorMessage).show(parentFragmentManager, "ActivityNotFoundError")
                    Log.e(AxisHosDashboardFragment::class.java.simpleName, e.localizedMessage)
                }
            }
            v == changeStatusBtn -> {
                // A status change is ignored while the settings drawer is open; outside
                // MainActivityDrawer the check is false, so the change goes ahead.
                val isSettingsDrawerOpen = activity is MainActivityDrawer && (activity as MainActivityDrawer).isSettingsDrawerOpen
                if (!isSettingsDrawerOpen) {
                    validateCreateNewHistoryEvent(rHosAlg.currentDutyStatusEvent.eventType)
                }
            }
            v == switchEquipmentBtn -> {
                // With ELD features off, the switch-equipment button does nothing.
                if (enableEldFeatures) {
                    // The daily record for the current moment supplies the log date that the
                    // dialog works on.
                    val driverDaily = userSession.driverDailyCache.getDaily(RDateTime.now())
                    val switchEquipmentDialog =
                        SwitchEquipmentDialog.newInstance(true, driverDaily.logDate, true, SwitchEquipmentDialog.ActionType.SWITCH)
                    // The request code is how the target fragment tells the switch dialog's
                    // result apart from other results.
                    switchEquipmentDialog.setTargetFragment(this, REQUEST_CODE_MANAGE_TRUCK)
                    switchEquipmentDialog.show(parentFragmentManager, "switchTruckDialogFragment")
                }
            }
        }
    }

    override fun updateUI() {
        // One timestamp is shared by every clock below, so all the arcs describe the same instant.
        val now = RDateTime.now()
        val currentDaily = userSession.driverDailyCache.getDaily(now)

        driverNameTV.text = userUtils.getFullName(userPrefs.userServerId)

        // With ELD features off, the field shows "N/A"; otherwise it shows the vehicle name, or
        // the "none" string when the daily has no vehicle.
        vehicleIdTV.text = if (!enableEldFeatures)
            "N/A"
        else
            currentDaily.vehicle?.name ?: appContext.resources.getString(R.string.none)

        trailerIdTV.text = if (enableEldFeatures) {
            // joinToString uses its default ", " separator, so trailers named A and B show as "A,
            // B".
            if (currentDaily.trailersAttached.isEmpty())
                appContext.resources.getString(R.string.none)
            else
                currentDaily.trailersAttached.joinToString(transform = { it.name })
        } else
            "N/A"

        // This when has no else branch, so it covers every RCountry value, and a new country needs
        // a flag here before the code compiles.
        val flagResourceId = when (userPrefs.country) {
            RCountry.USA -> R.drawable.ic_us_flag
            RCountry.Canada -> R.drawable.ic_ca_flag
            RCountry.Mexico -> R.drawable.ic_mx_flag
        }
        countryFlagIV.setImageDrawable(ResourcesCompat.getDrawable(resources, flagResourceId, null))

        // The adjusted duty function is used both for the status label and for the off-duty check
        // that drives breakAP.setState.
        val currentDutyFunction = rHosAlg.currentDutyStatusEvent.eventType.adjustForSpecialEvents()
        dutyStatusTv.text = getString(currentDutyFunction.getLabel())

        // Which arcs are shown follows from today's daily and the algorithm's operating zone, but
        // the duty arc depends only on the country saved in userPrefs.
        val rule = DrivingRuleUtil(currentDaily, rHosAlg.operatingZone.toRCountry())
        val is30MinBreakRequired = rule.isUsa30MinBreakRequired()
        breakAP.visibility = if (is30MinBreakRequired) View.VISIBLE else View.GONE
        cycleAP.visibility = if (rule.isCycleResetRequired()) View.VISIBLE else View.GONE
        dutyAP.visibility = if (userPrefs.country == RCountry.Canada) View.VISIBLE else View.GONE

        // The cycle arc gets its clock unchanged; every arc after it also takes in the cycle clock
        // and each clock computed before it.
        val cyClock = rHosAlg.calcCycleDutyClock(now)
        ClocksDialogFragment.applyClockColor(appContext, cycleAP, cyClock.limit, cyClock.left, "", false)

        // The willPairOffSbPeriods preference affects only the shift elapsed clock; the duty and
        // drive clocks are computed without it.
        val shiftClock = rHosAlg.calcShiftElapsedRClock(now, userPrefs.willPairOffSbPeriods)
        // The shift arc is fed minOf over the cycle and shift limits and remaining times.
        ClocksDialogFragment.applyClockColor(
            appContext,
            shiftAP,
            minOf(cyClock.limit, shiftClock.limit),
            minOf(cyClock.left, shiftClock.left),
            "",
            false
        )

        val dutyClock = rHosAlg.calcShiftDutyRClock(now)
        ClocksDialogFragment.applyClockColor(
            appContext,
            dutyAP,
            minOf(
                cyClock.limit,
                shiftClock.limit,
                dutyClock.limit
            ),
            minOf(
                cyClock.left,
                shiftClock.left,
                dutyClock.left
            ),
            "",
            false
        )

        // The drive arc folds all four clocks together through minOf, so it is the most
        // constrained of the arcs.
        val driveClock = rHosAlg.calcShiftDriveRClock(now)
        ClocksDialogFragment.applyClockColor(
            appContext,
            driveAP,
            minOf(
                cyClock.limit,
                shiftClock.limit,
                dutyClock.limit,
                driveClock.limit
            ),
            minOf(
                cyClock.left,
                shiftClock.left,
                dutyClock.left,
                driveClock.left
            ),
            "",
            false
        )

        // If the current duty is off-status, driver is not in shift, cycle.
        breakAP.setState(
            !(currentDutyFunction == OffDuty || currentDutyFunction == Sleeper || currentDutyFunction == WaitingAtSite)
        )

        // When no 30-minute break is required, breakAP stays hidden and its values are not
        // refreshed.
        if (is30MinBreakRequired) {
            setupBreakClock(now, currentDaily)
        }
    }

    /**
     * The break arc has two modes. During a break it counts down the break itself. Otherwise it
     * counts down to the moment a 30-minute break becomes due.
     */
    private fun setupBreakClock(now: RDateTime, currentDaily: IDriverDaily) {
        var breakClock: RClock
        var subText: String
        if (rHosAlg.isOnBreak()) { // If on a break
            breakClock = rHosAlg.calcBreakTimeOffDuty(now)
            // The break clock is adjusted to the break duration the user configured before it is
            // shown.
            breakClock = StartBreakUtil.adjust30MinBreakDurationClock(breakClock, userPrefs.breakDuration)
            subText = resources.getString(R.string.apc_break_time_left_bottom_sub_text)
            // maxOf with zero stops a negative remaining time from reaching the arc; a break that
            // ran 10 minutes past its end shows zero left.
            ClocksDialogFragment.applyClockColor(appContext, breakAP, breakClock.limit, maxOf(
                breakClock.left,
                RDuration.ZERO
            ), subText, false)
        } else {
            // Outside a break, the clock measures the time left before the USA 30-minute break is
            // required, and it is clamped to zero the same way.
            breakClock = rHosAlg.calcUntilUsa30MinuteBreakRClock(now)
            subText = resources.getString(R.string.apc_break_time_till_bottom_sub_text)
            ClocksDialogFragment.applyClockColor(appContext, breakAP, breakClock.limit, maxOf(
                breakClock.left,
                RDuration.ZERO
            ), subText, false)
        }
    }

    /**
     * These view fields are set only in onCreateView; reading one before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var changeStatusBtn: Button
    private lateinit var switchEquipmentBtn: Button
    private lateinit var dvirBtn: VtImageTextButton
    private lateinit var historyBtn: VtImageTextButton
    private lateinit var logsBtn: VtImageTextButton
    private lateinit var optionsBtn: VtImageTextButton
    private lateinit var roadsideInspectionBtn: VtImageTextButton
    private lateinit var updateOrdersBtn: VtImageTextButton
    /**
     * These five arcs are the ones whose visibility and colours updateUI sets on each refresh.
     */
    private lateinit var breakAP: ArcProgress
    private lateinit var cycleAP: ArcProgress
    private lateinit var driveAP: ArcProgress
    private lateinit var dutyAP: ArcProgress
    private lateinit var shiftAP: ArcProgress
}
