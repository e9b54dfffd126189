/*
 * A dialog fragment that shows hours-of-service time-remaining arcs (cycle, shift, duty, drive,
 * 30-minute break) for one driver session at a time, with buttons to step through all sessions.
 * onCreate picks the session index from saved state or the foreground session. onCreateView binds
 * the views and wires the listeners, and onStart and later events call updateUI, which re-reads
 * the session at driverIndex and recomputes every clock. In lock-screen mode it also shows the
 * duty status and off-road/toll-road checkboxes. Those checkboxes and the will-pair switch go
 * through a ConfirmationDialog and change preferences only on a positive answer.
 */
package com.solnonia.drivertraq.dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenStarted
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.util.adjustForSpecialEvents
import com.solnonia.hos.util.calcBreakTimeOffDuty
import com.solnonia.hos.util.getLabel
import com.solnonia.hos.util.isOnBreak
import com.solnonia.hos.util.calcCanCycleDriveHours
import com.solnonia.hos.util.calcCycleDutyClock
import com.solnonia.hos.util.calcShiftDriveRClock
import com.solnonia.hos.util.calcShiftDutyRClock
import com.solnonia.hos.util.calcShiftElapsedRClock
import com.solnonia.hos.util.calcUntilUsa30MinuteBreakRClock
import com.solnonia.hos.util.DrivingRuleUtil
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.Sleeper
import com.solnonia.hosrules.model.WaitingAtSite
import com.solnonia.hosrules.model.toRCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.seconds
import com.solnonia.vtlib.R
import com.solnonia.vtlib.authentication.dialogs.ManageCoDriversDialog
import com.solnonia.vtlib.circularprogressbar.ArcProgress
import com.solnonia.vtlib.databinding.DialogTimeRemainingClocksBinding
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VtLocalBroadcastEvents
import com.solnonia.vtlib.model.IHosAlgUpdateManager
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.ClocksDialogFragment
import com.solnonia.vtlib.util.StartBreakUtil
import com.solnonia.vtlib.util.extensions.VtOnClickListener
import com.solnonia.vtlib.util.maxOf
import com.solnonia.vtlib.util.minOf
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * Open subclass of ClocksDialogFragment. The injected userPrefs, rHosAlg and hosAlgUpdateManager
 * are placeholders that onCreate and updateUI overwrite with the objects of the session selected
 * by driverIndex.
 */
open class TimeRemainingClocksDialog : ClocksDialogFragment() {
    private var _binding: DialogTimeRemainingClocksBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    private val binding get() = _binding!!

    /**
     * Refreshed from the selected session in onCreate and on every updateUI call, so it always
     * names the driver whose clocks are shown.
     */
    lateinit var username: String
    private lateinit var devicePrefs: VtDevicePreferences

    private lateinit var nextDriverBtn: ImageButton
    private lateinit var previousDriverBtn: ImageButton
    private lateinit var coDriverLogsBtn: Button
    private lateinit var breakAP: ArcProgress
    private lateinit var cycleAP: ArcProgress
    private lateinit var driveAP: ArcProgress
    private lateinit var dutyAP: ArcProgress
    private lateinit var shiftAP: ArcProgress
    private lateinit var okBtn: Button
    private lateinit var countryFlag: ImageView
    private lateinit var dutyStatusIcon: ImageView
    private lateinit var statusTV: TextView
    private lateinit var statusTypeTV: TextView
    private lateinit var timeRemainingTitle: TextView
    private lateinit var cbOffRoad: CheckBox
    private lateinit var cbTollRoad: CheckBox
    private lateinit var switchWillPair : SwitchCompat

    /**
     * Local copies of the stored off-road and toll-road preferences, read in onCreateView; they
     * decide which confirmation text and which background closure run, and flip only after a
     * positive answer.
     */
    private var isOffRoad = false
    private var isTollRoad = false

    /**
     * Position in allusersessions of the driver being shown; changed by the previous/next buttons,
     * read by updateUI and kept across recreation through KEY_DRIVER_INDEX.
     */
    private var driverIndex: Int = 0
    /**
     * Copy of appState.allUserSessions taken once in onCreate; sessions added or removed later are
     * not seen by this dialog.
     */
    private lateinit var allusersessions: MutableList<UserSession>

    /**
     * Replaced in onCreate by the selected session's preferences, so the injected instance serves
     * only until then.
     */
    @Inject
    override lateinit var userPrefs: IUserPreferenceUtil

    @Inject
    override lateinit var rHosAlg: RHosAlg<IDriverHistory>

    @Inject
    override lateinit var hosAlgUpdateManager: IHosAlgUpdateManager

    @Inject
    internal lateinit var eventFactory: EventFactory

    @Inject lateinit var vtLocalBroadcastEvents: VtLocalBroadcastEvents

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so the @Inject fields are in place before the base
        // class's attach and create logic runs.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        devicePrefs = appComponent.devicePrefs

        allusersessions = appState.allUserSessions.toMutableList()
        // A saved index takes precedence over the foreground session's position, so after
        // recreation the driver last viewed stays selected.
        val fgInd = allusersessions.indexOf(appState.foregroundSession)
        driverIndex = savedInstanceState?.getInt(KEY_DRIVER_INDEX, fgInd) ?: fgInd
        // Swap the injected HOS objects for those of the selected session; all later clock reads
        // go through these fields.
        hosAlgUpdateManager = allusersessions[driverIndex].hosAlgUpdateManager
        rHosAlg = hosAlgUpdateManager.rHosAlg
        username = allusersessions[driverIndex].username
        userPrefs = allusersessions[driverIndex].userPrefs

        // Each lock-screen finish event is handed to the closure through whenStarted, which
        // suspends until the lifecycle is at least STARTED; collection is tied to lifecycleScope
        // and ends when the fragment is destroyed.
        vtLocalBroadcastEvents.finishLockScreenEvents.onEach {
            whenStarted(TimeRemainingClocksDialogOnCreateClosure1x1(it, this@TimeRemainingClocksDialog))
        }.launchIn(lifecycleScope)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated with dialogActivityLayoutInflater from the base class rather than the inflater
        // passed in.
        _binding = DialogTimeRemainingClocksBinding.inflate(dialogActivityLayoutInflater, container, false)

        // The flag comes from newInstance; missing arguments count as not locked.
        val isLockScreen = arguments != null && arguments?.getBoolean("is_lock") == true
        isOffRoad = userPrefs.isOffRoad
        isTollRoad = userPrefs.tollRoad

        breakAP = binding.breakArcprogress
        cycleAP = binding.cycleArcprogress
        driveAP = binding.driveArcprogress
        dutyAP = binding.dutyArcprogress
        shiftAP = binding.shiftArcprogress
        countryFlag = binding.countryFlagIV

        val landscapeOTW = binding.iftaFieldsWrapper
        cbOffRoad = binding.cbOffRoad
        cbTollRoad = binding.cbTollRoad
        switchWillPair = binding.willPairSwitch
        statusTV = binding.statusTV
        statusTypeTV = binding.statusTypeTV
        timeRemainingTitle = binding.timeRemainingTitle
        previousDriverBtn = binding.previousCoDriver
        nextDriverBtn = binding.nextCoDriver
        dutyStatusIcon = binding.lockScreenDutyStatusIcon
        coDriverLogsBtn = binding.coDriverLogsBtn
        okBtn = binding.okBtn

        // Lock screen shows the duty-status icon tinted with the stopped color until
        // setupBreakClock retints it; otherwise the icon and the status text are hidden.
        if (isLockScreen) {
            dutyStatusIcon.visibility = View.VISIBLE
            dutyStatusIcon.setColorFilter(ContextCompat.getColor(appContext,
                    R.color.duty_status_stopped), PorterDuff.Mode.MULTIPLY)
        } else {
            dutyStatusIcon.visibility = View.GONE
            statusTV.visibility = View.GONE
        }

        // The event type is passed through adjustForSpecialEvents before its label is looked up.
        val dt = rHosAlg.currentDutyStatusEvent.eventType.adjustForSpecialEvents()
        statusTV.text = getString(dt.getLabel())
        // Personal conveyance wins over yard moves; with neither flag set the text is empty.
        statusTypeTV.text = if (rHosAlg.lastActiveEvent.isPersonalConveyance) appContext.getString(R.string.scd_personal_conveyance_label)
        else { if (rHosAlg.lastActiveEvent.isYardMoves) appContext.getString(R.string.scd_yard_moves_label) else "" }
        // Checked after the status-type text is filled in.
        if (isLockScreen) statusTypeTV.visibility = if (statusTypeTV.text.isEmpty()) View.GONE else View.VISIBLE

        // Sets a one-second interval on the base class's timer.
        setTimerInterval(1.seconds)
        // Snapshot of the vehicle-bus data, used here only to detect the simulator.
        val vbusData = vbusChangedEvents.value.vbusData

        // The co-driver button is shown only with more than one session. Its click listener is
        // replaced by the VtOnClickListener set further down, so this block's lasting effect is
        // the visibility.
        if (appState.allUserSessions.size > 1) {
            coDriverLogsBtn.setOnClickListener {
                ManageCoDriversDialog.newInstance().show(parentFragmentManager,
                        ManageCoDriversDialog::class.java.simpleName)
            }
        } else coDriverLogsBtn.visibility = View.GONE

        // On the lock screen the OK button is only available in debug mode or with the simulator
        if (!isLockScreen || devicePrefs.isDebugModeInternal ||
            vbusData.managerName == VbusDevice.SIMULATOR.label) {
            // Notifies dialogClosedListener before dismissing, so the listener still sees an
            // attached fragment.
            okBtn.setOnClickListener {
                dialogClosedListener?.onFinish(this)
                dismiss()
            }
        } else {
            okBtn.visibility = View.GONE
        }

        // Visibility depends on the base class's userSession co-driver list, not on the size of
        // allusersessions.
        previousDriverBtn.visibility  = if (userSession.coDrivers.isEmpty()) View.GONE else View.VISIBLE
        nextDriverBtn.visibility = if (userSession.coDrivers.isEmpty()) View.GONE else View.VISIBLE

        // No bounds check here: updateUI disables this button at index 0 and the next button at
        // the last index, so a disabled button never fires.
        previousDriverBtn.setOnClickListener {
            driverIndex--
            updateUI()
        }

        nextDriverBtn.setOnClickListener {
            driverIndex++
            updateUI()
        }

        coDriverLogsBtn.setOnClickListener(object : VtOnClickListener {
            override fun onVtButtonClick(v: View) {
                ManageCoDriversDialog.newInstance().show(parentFragmentManager,
                        ManageCoDriversDialog::class.java.simpleName)
            }
        })
        // IFTA fields are only shown on the lock screen
        landscapeOTW.visibility = if (isLockScreen) View.VISIBLE else View.GONE

        // Both checkbox visibilities come from account properties; visibility is set even when the
        // lock-screen wrapper around them is hidden.
        cbOffRoad.visibility = if (acctPropUtils.showOffRoadOption) {
            View.VISIBLE
        } else {
            View.GONE
        }
        cbTollRoad.visibility = if (!acctPropUtils.showTollRoadOption) {
            View.GONE
        } else {
            View.VISIBLE
        }
        // Off-road and toll-road exclude each other: each checkbox is enabled only while the other
        // is unchecked.
        cbOffRoad.isChecked = isOffRoad
        cbOffRoad.isEnabled = !isTollRoad
        // Revert the click's toggle; the state only changes once the dialog is confirmed
        cbOffRoad.setOnClickListener {
            // toggle() undoes the click's own toggle, so the box keeps its old state while the
            // confirmation is shown.
            cbOffRoad.toggle()
            showOffRoadConfirmationDialog()
        }

        cbTollRoad.isChecked = isTollRoad
        cbTollRoad.isEnabled = !isOffRoad
        cbTollRoad.setOnClickListener {
            cbTollRoad.toggle()
            showTollRoadConfirmationDialog()
        }
        // These checked-change listeners keep the exclusion live. They also fire when a
        // confirmation sets isChecked, e.g. confirming toll road disables the off-road box.
        cbTollRoad.setOnCheckedChangeListener { _, isChecked ->
            cbOffRoad.isEnabled = !isChecked
        }
        cbOffRoad.setOnCheckedChangeListener { _, isChecked ->
            cbTollRoad.isEnabled = !isChecked
        }
        // The initial state is set before the listener is attached, so setup triggers no callback.
        // Turning the switch on needs confirmation, while turning it off is saved and synced at
        // once.
        switchWillPair.isChecked = userPrefs.willPairOffSbPeriods
        switchWillPair.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked)
                confirmWillPair()
            else {
                updateWillPair(isChecked)
            }
        }

        return binding.root
    }
    override fun onStart() {
        super.onStart()
        // The country flag is kept only when the dialog was shown under the locked tag.
        if (this.tag != TAG_LOCKED_TIME_REMAINING_CLOCKS_DIALOG)
            countryFlag.visibility = View.GONE
        // The width is forced to MATCH_PARENT after the base onStart has created the window.
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        updateUI()
    }



    override fun onDestroyView() {
        super.onDestroyView()
        // Drops view references so the fragment does not hold the old view hierarchy after its
        // view is destroyed.
        _binding = null
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Requested on the freshly created dialog, before any content is set on it.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }
    /**
     * Yes saves true, syncs and refreshes the clocks. No resets the switch to the stored value
     * (still false); that fires the checked-change listener with false, which calls
     * updateWillPair(false) and sends a sync.
     */
    private fun confirmWillPair() {
        val title = appContext.getString(R.string.will_pair_confirm_dialog_title)
        val msg = appContext.getString(R.string.will_pair_confirm_dialog_msg)
        val dialog = ConfirmationDialog.newInstance(
                title,
                msg,
                appContext.getString(R.string.yes),
                appContext.getString(R.string.no))
        dialog.confirmationDialogListener = object : ConfirmationDialog.ConfirmationDialogListener {
            override fun onPositiveClick(dialog: DialogFragment) {
                updateWillPair(true)
                updateUI()
            }

            override fun onNegativeClick(dialog: DialogFragment) {
                switchWillPair.isChecked = userPrefs.willPairOffSbPeriods
            }
        }
        dialog.show(parentFragmentManager, "WillPairSBConfirmation")
    }

    private fun updateWillPair(isChecked: Boolean) {
        // Writes to the selected session's preferences, since updateUI points userPrefs at
        // allusersessions[driverIndex].
        userPrefs.willPairOffSbPeriods = isChecked

        // An incremental sync is requested for the same session whose preference was just changed.
        appComponent.syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, allusersessions[driverIndex])
    }

    private fun showOffRoadConfirmationDialog() {
        // Text is chosen from the current state: when already off road the dialog offers to return
        // on road, and vice versa.
        val title = appContext.getString(if (isOffRoad) R.string.on_road else R.string.scd_off_road)
        val message = appContext.getString(if (isOffRoad) R.string.on_road_confirmation_message else R.string.off_road_confirmation_message)
        val dialog = ConfirmationDialog.newInstance(
            title,
            message,
            appContext.getString(R.string.yes),
            appContext.getString(R.string.no)
        )

        dialog.confirmationDialogListener = object : ConfirmationDialog.ConfirmationDialogListener {
            override fun onPositiveClick(dialog: DialogFragment) {
                val vbusData = vbusChangedEvents.value.vbusData

                // The work runs in applicationScope, so it is not cancelled when this dialog
                // closes. The closure is chosen from the state before the flip below, and the vbus
                // snapshot is taken at confirmation time.
                if (isOffRoad) applicationScope.launch(block = TimeRemainingClocksDialogShowOffRoadConfirmationDialogOnPositiveClickClosure1x1(this@TimeRemainingClocksDialog, vbusData))
                else applicationScope.launch(block = TimeRemainingClocksDialogShowOffRoadConfirmationDialogOnPositiveClickClosure1x2(this@TimeRemainingClocksDialog, vbusData))

                // The preference is flipped and read back, so isOffRoad matches what was stored;
                // setting isChecked then triggers the listener that disables the toll-road box.
                userPrefs.isOffRoad = !isOffRoad
                isOffRoad = userPrefs.isOffRoad
                cbOffRoad.isChecked = isOffRoad
            }
        }

        dialog.show(parentFragmentManager, "OffOnRoadConfirmation")
    }

    /**
     * Same flow as the off-road confirmation: the message depends on whether toll road is active,
     * and the state flips only on Yes.
     */
    private fun showTollRoadConfirmationDialog() {
        val title = appContext.getString(R.string.toll_road)
        val message = appContext.getString(
            if (isTollRoad) R.string.end_toll_road_confirmation_message
            else R.string.start_toll_road_confirmation_message
        )
        val dialog = ConfirmationDialog.newInstance(
            title,
            message,
            appContext.getString(R.string.yes),
            appContext.getString(R.string.no)
        )

        dialog.confirmationDialogListener = object : ConfirmationDialog.ConfirmationDialogListener {
            override fun onPositiveClick(dialog: DialogFragment) {
                val vbusData = vbusChangedEvents.value.vbusData

                if (isTollRoad) applicationScope.launch(block = TimeRemainingClocksDialogShowTollRoadConfirmationDialogOnPositiveClickClosure1x1(this@TimeRemainingClocksDialog, vbusData))
                else applicationScope.launch(block = TimeRemainingClocksDialogShowTollRoadConfirmationDialogOnPositiveClickClosure1x2(this@TimeRemainingClocksDialog, vbusData))

                // The flip happens after the background closure is launched; cbTollRoad.isChecked
                // then updates the off-road box's enabled state through its listener.
                userPrefs.tollRoad = !isTollRoad
                isTollRoad = userPrefs.tollRoad
                cbTollRoad.isChecked = isTollRoad
            }
        }

        dialog.show(parentFragmentManager, "TollRoadConfirmation")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saved so onCreate can restore the same driver after recreation.
        outState.putInt(KEY_DRIVER_INDEX, driverIndex)
        super.onSaveInstanceState(outState)
    }

    /**
     * Rebinds the session fields, then recomputes every arc. Each arc shows the tightest of its
     * own clock and all broader clocks: with cycle 5h left and shift 7h left, the shift arc shows
     * 5h; if drive-shift has 3h left, the drive arc shows 3h.
     */
    override fun updateUI() {
        super.updateUI()
        hosAlgUpdateManager = allusersessions[driverIndex].hosAlgUpdateManager
        rHosAlg = hosAlgUpdateManager.rHosAlg
        username = allusersessions[driverIndex].username
        userPrefs = allusersessions[driverIndex].userPrefs

        previousDriverBtn.isEnabled = driverIndex > 0
        // With three sessions, next is enabled only for indexes 0 and 1, which keeps driverIndex
        // inside the list.
        nextDriverBtn.isEnabled = driverIndex < allusersessions.size - 1
        // Without co-drivers a generic title is used; otherwise the title names the selected
        // session's user by server id.
        timeRemainingTitle.text = if (userSession.coDrivers.isEmpty()) appContext.getString(R.string.main_hos_time_remaining)
                else String.format(appContext.getString(R.string.time_remaining_for),
                        appComponent.userUtils.getFullName(allusersessions[driverIndex].userPrefs.userServerId))
        val currentTime = RDateTime.now()
        // The daily record comes from the base class's userSession cache, and its rules are judged
        // in the country of the selected session's operating zone.
        val day = userSession.driverDailyCache.getDaily(currentTime)
        val du = DrivingRuleUtil(day, rHosAlg.operatingZone.toRCountry())
        val breakReq = du.isUsa30MinBreakRequired()

        // The break arc, and setupBreakClock below, apply only when the US 30-minute break rule is
        // in force for the day.
        breakAP.visibility = if (breakReq) View.VISIBLE else View.GONE

        cycleAP.visibility = if (du.isCycleResetRequired()) View.VISIBLE else View.GONE

        // The shift arc is hidden under the Alberta cycle, and the duty arc is shown only for
        // Canada.
        shiftAP.visibility = if (day.getCycle(userPrefs.country) == RCycle.Alberta) View.GONE else View.VISIBLE

        dutyAP.visibility = if (userPrefs.country == RCountry.Canada) View.VISIBLE else View.GONE

        // Cycle limit and left are used unchanged; every arc below takes the minimum of itself and
        // the clocks computed before it.
        val cycleClock = rHosAlg.calcCycleDutyClock(currentTime)
        applyClockColor(appContext, cycleAP, cycleClock.limit, cycleClock.left, "", usePercentageForClockColors = false)

        // The shift clock depends on the will-pair preference, so changing the switch changes this
        // arc at the next update.
        val shiftClock = rHosAlg.calcShiftElapsedRClock(currentTime, userPrefs.willPairOffSbPeriods)
        applyClockColor(appContext, shiftAP, minOf(cycleClock.limit, shiftClock.limit),
                minOf(cycleClock.left, shiftClock.left), "",
                usePercentageForClockColors = false)

        val dutyClock = rHosAlg.calcShiftDutyRClock(currentTime)
        applyClockColor(appContext, dutyAP, minOf(cycleClock.limit, shiftClock.limit, dutyClock.limit),
                minOf(cycleClock.left, shiftClock.left, dutyClock.left), "",
                usePercentageForClockColors = false)

        val driveShiftClock = rHosAlg.calcShiftDriveRClock(currentTime)
        // The drive arc also folds in the Canadian cycle drive-hours clock, making it the minimum
        // of five clocks.
        val driveCanCycleClock = rHosAlg.calcCanCycleDriveHours(currentTime)
        applyClockColor(appContext, driveAP, minOf(cycleClock.limit, shiftClock.limit, dutyClock.limit,
                driveShiftClock.limit, driveCanCycleClock.limit),
                minOf(cycleClock.left, shiftClock.left, dutyClock.left,
                        driveShiftClock.left, driveCanCycleClock.left), "", usePercentageForClockColors = false)

        // Break clock state is 0 while Off Duty, Sleeper or Waiting At Site, otherwise 1
        val dutyEventType = hosAlgUpdateManager.rHosAlg.currentDutyStatusEvent.eventType
        breakAP.setState(if (dutyEventType == OffDuty || dutyEventType == Sleeper
                || dutyEventType == WaitingAtSite) 0 else 1)

        val dt = dutyEventType.adjustForSpecialEvents()
        statusTV.text = getString(dt.getLabel())

        statusTypeTV.text = if (rHosAlg.lastActiveEvent.isPersonalConveyance) appContext.getString(R.string.scd_personal_conveyance_label)
        else { if (rHosAlg.lastActiveEvent.isYardMoves) appContext.getString(R.string.scd_yard_moves_label) else "" }

        // Without the break rule, the icon goes back to the stopped tint instead of the break
        // clock's color.
        if (breakReq) setupBreakClock(currentTime)
        else dutyStatusIcon.setColorFilter(ContextCompat.getColor(appContext, R.color.duty_status_stopped), PorterDuff.Mode.MULTIPLY)

        // Used as an expression, the when must cover every RCountry value, so there is one flag
        // per country.
        val flag = when (userPrefs.country) {
            RCountry.USA -> R.drawable.ic_us_flag
            RCountry.Canada -> R.drawable.ic_ca_flag
            RCountry.Mexico -> R.drawable.ic_mx_flag
        }

        countryFlag.setImageDrawable(ResourcesCompat.getDrawable(appContext.resources, flag, null))
    }

    /**
     * While on break it shows the break-time-off-duty clock adjusted by the user's break duration;
     * otherwise it shows the time until a US 30-minute break is needed. Left is clamped at zero,
     * so 2 minutes overdue shows 0. The color applyClockColor returns also tints the duty-status
     * icon.
     */
    private fun setupBreakClock(currentTime: RDateTime) {
        val offDutyOrSleeper = rHosAlg.isOnBreak()

        val color = if (offDutyOrSleeper) {
            val clock = StartBreakUtil.adjust30MinBreakDurationClock(rHosAlg.calcBreakTimeOffDuty(currentTime), userPrefs.breakDuration)
            val textLeft = clock.limit
            val textMiddle = maxOf(clock.left, RDuration.ZERO)
            applyClockColor(appContext, breakAP, textLeft, textMiddle,
                    appContext.getString(R.string.apc_break_time_left_bottom_sub_text), usePercentageForClockColors = false)
        } else {
            val clock = rHosAlg.calcUntilUsa30MinuteBreakRClock(currentTime)
            val textLeft = clock.limit
            val textMiddle = maxOf(clock.left, RDuration.ZERO)
            applyClockColor(appContext, breakAP, textLeft, textMiddle,
                    appContext.getString(R.string.apc_break_time_till_bottom_sub_text), usePercentageForClockColors = false)
        }

        dutyStatusIcon.setColorFilter(color, PorterDuff.Mode.MULTIPLY)
    }

    companion object {
        const val TAG_TIME_REMAINING_CLOCKS_DIALOG = "TimeRemainingClocks"
        /**
         * Only the locked tag keeps the country flag visible in onStart.
         */
        const val TAG_LOCKED_TIME_REMAINING_CLOCKS_DIALOG = "LockedTimeRemainingClocks"
        /**
         * Bundle key for driverIndex in saved state.
         */
        const val KEY_DRIVER_INDEX = "KEY_DRIVER_INDEX"

        /**
         * Lock mode sets the is_lock argument read in onCreateView and makes the dialog
         * non-cancelable, so back and outside touches do not dismiss it.
         */
        fun newInstance(lock: Boolean) = TimeRemainingClocksDialog().apply {
            arguments = bundleOf("is_lock" to lock)
            if (lock) isCancelable = false
        }
    }
}
