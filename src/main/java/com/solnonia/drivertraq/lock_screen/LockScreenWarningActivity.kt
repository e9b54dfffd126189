/*
 * Shows a full-screen, back-proof screen with the current duty status, a countdown to the next
 * hours-of-service violation, a tinted status icon, the country flag, co-driver names and
 * off-road/toll-road switches. onCreate picks the theme, binds the views, sets which buttons show,
 * and then starts two main-looper callbacks: a one-second loop that calls updateUi and a 15-second
 * timer that dims the window. A touch restores system brightness and starts the dim timer again,
 * and onDestroy removes every pending callback. The two road switches share a mutual-exclusion
 * rule and change state only after a confirmation dialog, which also launches work in
 * applicationScope and writes userPrefs. A broadcast flow of finish events is collected while the
 * activity is at least started.
 */
package com.solnonia.drivertraq.lock_screen

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenStarted

import com.solnonia.hos.util.adjustForSpecialEvents
import com.solnonia.hos.util.label
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.time.PeriodFormatterBuilder
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RPeriodFormatter
import com.solnonia.hosrules.time.hours
import com.solnonia.hosrules.time.seconds
import com.solnonia.vtlib.R
import com.solnonia.vtlib.authentication.dialogs.ManageCoDriversDialog
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.VtAppCompatActivity
import com.solnonia.vtlib.util.extensions.TAG

import dagger.android.AndroidInjection

import javax.inject.Inject

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class LockScreenWarningActivity : VtAppCompatActivity() {

    private lateinit var dutyStatusIcon: ImageView
    private lateinit var statusTV: TextView
    private lateinit var timerTitle: TextView
    private lateinit var timerMessage: TextView
    private lateinit var timerTimeLeft: TextView
    private lateinit var statusTypeTV: TextView
    private lateinit var countryFlag: ImageView
    private lateinit var cbOffRoad: CheckBox
    private lateinit var cbTollRoad: CheckBox
    private lateinit var coDriverMarqueTV: TextView
    private lateinit var coDriverMarqueLayout: LinearLayout
    /**
     * Local copies of userPrefs.isOffRoad and userPrefs.tollRoad, read in onCreate and re-read
     * from prefs after each confirmed toggle.
     */
    private var isOffRoad: Boolean = false
    private var isTollRoad: Boolean = false

    private val INTERVAL_SCREEN_BRIGHTNESS_TIMEOUT: RDuration = 15.seconds
    private val INTERVAL_TIMER_UPDATER: RDuration = 1.seconds
    /**
     * Always prints the seconds with at least two digits and an "s" suffix, so 7 seconds prints as
     * "07s" and zero prints as "00s".
     */
    private val secondsFormatter: RPeriodFormatter = PeriodFormatterBuilder().printZeroAlways().minimumPrintedDigits(2).appendSeconds().appendSuffix("s").toFormatter()
    private lateinit var acctPropUtils: AccountPropertyUtil
    /**
     * Indexed by RDrivingRuleType in updateUi to get the string resource id for the warning title.
     */
    private val drivingRulesWarningTitle = LockScreenWarningActivityDrivingRulesWarningTitleClosure()

    private lateinit var handler: Handler
    private lateinit var dialogActivityLayoutInflater: LayoutInflater

    @Inject
    internal lateinit var eventFactory: EventFactory

    /**
     * Lowers this window's brightness to 0.1; it is posted 15 seconds after creation and again
     * after each touch.
     */
    private val screenBrightnessTimeoutRunnable: () -> Unit = { setBrightness(0.1f) }
    /**
     * Runs on the main-looper handler and re-posts itself after each run, so updateUi repeats
     * every second until onDestroy clears the handler.
     */
    private val lockScreenTimerUpdaterRunnable = object : Runnable {
        override fun run() {
            updateUi()
            handler.postDelayed(this, INTERVAL_TIMER_UPDATER.millis)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so the @Inject field is set before any lifecycle
        // work uses it.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        acctPropUtils = appComponent.accountPropertyUtil
        isOffRoad = userPrefs.isOffRoad
        isTollRoad = userPrefs.tollRoad

        // requestWindowFeature has to run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        // applyTheme must run before the inflate below, because it is what initializes the
        // lateinit dialogActivityLayoutInflater.
        applyTheme()
        setContentView(dialogActivityLayoutInflater.inflate(R.layout.dialog_lock_screen, null))

        supportActionBar?.hide()

        val btnSwitchLogs = findViewById<Button>(R.id.standardPositiveBtn)
        val btnOpen3rdParty = findViewById<Button>(R.id.standardCancelBtn)
        val btnManageCoDrivers = findViewById<Button>(R.id.standardNeutralBtn)

        // Only closes this activity; the button is visible only in internal debug mode or when the
        // vbus manager is the simulator.
        btnSwitchLogs.setOnClickListener {
            finish()
        }

        btnOpen3rdParty.setOnClickListener {
            try {
                // A non-empty action in the app's string resource takes precedence; otherwise the
                // action comes from the account properties.
                val intentAction: String = if (resources.getString(R.string.partner_app_navigation_launch_activity).isNotEmpty()) {
                    getString(R.string.partner_app_navigation_launch_activity)
                } else {
                    acctPropUtils.partnerAppNavAction
                }

                startActivity(Intent(intentAction).apply {
                    // NEW_TASK launches the partner app in its own task instead of stacking it on
                    // this screen's task.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                })
            } catch (e: ActivityNotFoundException) {
                val errorMessage = appContext.getString(R.string.partner_app_navigation_error_message)
                ErrorDialog.newInstance(errorMessage).show(supportFragmentManager, "ActivityNotFoundError")
                Log.e(TAG, e.localizedMessage)
            }
        }

        btnManageCoDrivers.setOnClickListener {
            ManageCoDriversDialog.newInstance().show(supportFragmentManager, ManageCoDriversDialog::class.java.simpleName)
        }

        timerTitle = findViewById(R.id.warningTitle)
        timerTimeLeft = findViewById(R.id.warningTimeLeft)
        timerMessage = findViewById(R.id.warningMessage)
        statusTV = findViewById(R.id.statusTV)
        statusTypeTV = findViewById(R.id.statusTypeTV)
        dutyStatusIcon = findViewById(R.id.lockScreenDutyStatusIcon)
        cbOffRoad = findViewById(R.id.cbOffRoad)
        cbTollRoad = findViewById(R.id.cbTollRoad)
        countryFlag = findViewById(R.id.countryFlagIV)
        coDriverMarqueLayout = findViewById(R.id.CoDriverMarqueLL)
        coDriverMarqueTV = findViewById(R.id.CoDriverMarque)
        // The handler is created before the postDelayed calls below and is also used by
        // onTouchEvent and onDestroy.
        handler = Handler(Looper.getMainLooper())
        // With co-drivers, their full names are joined with ", " into the marquee, for example "A
        // B, C D". With no co-drivers, the marquee row is removed from the layout.
        if (userSession.coDrivers.isNotEmpty()) {
            coDriverMarqueLayout.visibility = View.VISIBLE
            coDriverMarqueTV.text = userSession.coDrivers.joinToString(", ") {
                appComponent.userUtils.getFullName(it.userPrefs.userServerId)
            }
        } else {
            coDriverMarqueLayout.visibility = View.GONE
        }

        // Starts with the stopped color. updateUi replaces it whenever a next violation exists.
        dutyStatusIcon.setColorFilter(
            ContextCompat.getColor(appContext, R.color.duty_status_stopped),
            PorterDuff.Mode.MULTIPLY
        )

        // The same status and status-type labels are set again by updateUi on each one-second
        // tick.
        val adjustedType = rHosAlg.currentDutyStatusEvent.eventType.adjustForSpecialEvents()
        statusTV.text = getString(adjustedType.label)

        statusTypeTV.text = when {
            rHosAlg.lastActiveEvent.isPersonalConveyance -> appContext.getString(R.string.scd_personal_conveyance_label)
            rHosAlg.lastActiveEvent.isYardMoves -> appContext.getString(R.string.scd_yard_moves_label)
            else -> ""
        }

        statusTypeTV.visibility = if (statusTV.text.isEmpty()) View.GONE else View.VISIBLE
        cbOffRoad.visibility = if (acctPropUtils.showOffRoadOption) View.VISIBLE else View.GONE
        cbTollRoad.visibility = if (acctPropUtils.showTollRoadOption) View.VISIBLE else View.GONE

        // Reads the latest value of the vbus state flow at creation time only, so the switch-logs
        // button does not follow later device changes.
        val vbusData: VbusData = vbusChangedEvents.value.vbusData

        btnSwitchLogs.visibility = if (devicePrefs.isDebugModeInternal || vbusData.managerName == VbusDevice.SIMULATOR.label) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // The partner-navigation button is hidden only when both the app resource flag and the
        // account setting are off; either one being on shows it.
        if (!resources.getBoolean(R.bool.support_partner_app_navigation) && !acctPropUtils.partnerAppNavEnabled) {
            btnOpen3rdParty.visibility = View.GONE
        } else {
            btnOpen3rdParty.text = appContext.getString(R.string.partner_app_navigation_fleet_btn)
            btnOpen3rdParty.visibility = View.VISIBLE
        }

        // Shown only when more than one user session exists, meaning at least one co-driver
        // session besides the active one.
        if (appState.allUserSessions.size > 1) {
            btnManageCoDrivers.text = appContext.getString(R.string.lsw_access_codriver_logs_button_text)
            btnManageCoDrivers.visibility = View.VISIBLE
        } else {
            btnManageCoDrivers.visibility = View.GONE
        }

        // Fills the screen right away, because the repeating updater first runs one second later.
        updateUi()

        handler.postDelayed(lockScreenTimerUpdaterRunnable, INTERVAL_TIMER_UPDATER.millis)
        handler.postDelayed({ screenBrightnessTimeoutRunnable() }, INTERVAL_SCREEN_BRIGHTNESS_TIMEOUT.millis)

        // lifecycleScope cancels this collection when the activity is destroyed, and whenStarted
        // holds each received item until the lifecycle is at least STARTED.
        appComponent.vtLocalBroadcastEvents.finishLockScreenEvents
            .onEach {
                whenStarted(LockScreenWarningActivityOnCreateClosure5x1(it, this@LockScreenWarningActivity))
            }
            .launchIn(lifecycleScope)

        // Off-road and toll-road exclude each other: each switch starts disabled while the other
        // is active.
        cbOffRoad.isChecked = isOffRoad
        cbOffRoad.isEnabled = !isTollRoad
        // The CheckBox toggles itself before this listener runs, so the listener undoes the
        // toggle. The box keeps its old state until the dialog's positive button sets it.
        cbOffRoad.setOnClickListener {
            cbOffRoad.isChecked = !cbOffRoad.isChecked
            showOffRoadConfirmationDialog()
        }

        cbTollRoad.isChecked = isTollRoad
        cbTollRoad.isEnabled = !isOffRoad
        cbTollRoad.setOnClickListener {
            cbTollRoad.isChecked = !cbTollRoad.isChecked
            showTollRoadConfirmationDialog()
        }

        // Keeps the exclusion rule in force whenever a box's checked state changes, including the
        // undo in the click listeners and the set after confirmation. Because a toggle and its
        // undo cancel out, a refused dialog leaves the other box's enabled state as it was.
        cbTollRoad.setOnCheckedChangeListener { _, isChecked ->
            cbOffRoad.isEnabled = !isChecked
        }

        cbOffRoad.setOnCheckedChangeListener { _, isChecked ->
            cbTollRoad.isEnabled = !isChecked
        }
    }

    /** Applies the user's theme and font style and builds the themed layout inflater. */
    private fun applyTheme() {
        // Apply theme color.
        val colors = devicePrefs.themeResId

        // Apply theme font size.
        val fontSizeResId = devicePrefs.fontStyleResId
        // force = true makes the font style's attributes override values that already exist in
        // this activity's theme.
        theme.applyStyle(fontSizeResId, true)

        // The color theme is applied only to a wrapper around the application context, so only
        // views inflated through dialogActivityLayoutInflater take it on.
        val replaceContextTheme = ContextThemeWrapper(appContext, colors)
        dialogActivityLayoutInflater = LayoutInflater.from(replaceContextTheme)
    }

    private fun showOffRoadConfirmationDialog() {
        // The title and message describe a change away from the current state. While off-road, the
        // dialog offers a return to on-road.
        val titleResId = if (isOffRoad) R.string.on_road else R.string.scd_off_road
        val msg = if (isOffRoad) R.string.on_road_confirmation_message else R.string.off_road_confirmation_message

        val dialog = ConfirmationDialog.newInstance(appContext.getString(titleResId),
        appContext.getString(msg), appContext.getString(R.string.yes), appContext.getString(R.string.no))
        dialog.setConfirmationDialogListener(object : ConfirmationDialog.ConfirmationDialogListener {
            override fun onPositiveClick(dialog: DialogFragment) {
                val vbusData: VbusData = vbusChangedEvents.value.vbusData

                // The coroutine is chosen from the state before the toggle and launched in
                // applicationScope, so it can outlive this activity. It receives the vbus data
                // read at click time.
                if (isOffRoad) {
                    applicationScope.launch(block = LockScreenWarningActivityShowOffRoadConfirmationDialogOnPositiveClickClosure1x1(this@LockScreenWarningActivity, vbusData))
                } else {
                    applicationScope.launch(block = LockScreenWarningActivityShowOffRoadConfirmationDialogOnPositiveClickClosure1x2(this@LockScreenWarningActivity, vbusData))
                }
                // The pref is flipped after the launch. The field is re-read from prefs, and
                // setting isChecked fires the checked-change listener that disables or enables the
                // toll-road box.
                userPrefs.isOffRoad = !isOffRoad
                isOffRoad = userPrefs.isOffRoad
                cbOffRoad.isChecked = isOffRoad
            }
        })
        dialog.show(supportFragmentManager, "OffOnRoadConfirmation")
    }

    /**
     * Works like the off-road dialog but always uses the toll-road title. Only the message changes
     * between starting and ending toll-road travel.
     */
    private fun showTollRoadConfirmationDialog() {
        val titleString = appContext.getString(R.string.toll_road)
        val msg =
            if (isTollRoad) R.string.end_toll_road_confirmation_message else R.string.start_toll_road_confirmation_message
        val dialog = ConfirmationDialog.newInstance(titleString, appContext.getString(msg),
            appContext.getString(R.string.yes),appContext.getString(R.string.no))
        dialog.setConfirmationDialogListener(object : ConfirmationDialog.ConfirmationDialogListener {
            override fun onPositiveClick(dialog: DialogFragment) {
                val vbusData = vbusChangedEvents.value.vbusData

                if (isTollRoad) {
                    applicationScope.launch(block = LockScreenWarningActivityShowTollRoadConfirmationDialogOnPositiveClickClosure1x1(this@LockScreenWarningActivity, vbusData))
                } else {
                    applicationScope.launch(block = LockScreenWarningActivityShowTollRoadConfirmationDialogOnPositiveClickClosure1x2(this@LockScreenWarningActivity, vbusData))
                }

                // Flips the stored toll-road flag, syncs the field from prefs and checks or
                // unchecks the box, which in turn updates the off-road box's enabled state.
                userPrefs.tollRoad = !isTollRoad
                isTollRoad = userPrefs.tollRoad
                cbTollRoad.isChecked = isTollRoad
            }
        })
        dialog.show(supportFragmentManager, "TollRoadConfirmation")
    }

    /**
     * Called once from onCreate and then every second. It rebuilds the title, countdown, icon
     * color, message, status labels and flag from rHosAlg and userPrefs.
     */
    private fun updateUi() {
        val currentDutyStatusEvent = rHosAlg.currentDutyStatusEvent
        val nextViolation = currentDutyStatusEvent.nextViolation
        val isNextViolationBeforeNow: Boolean
        var timeLeft: RDuration

        if (nextViolation != null) {
            val drivingRule = nextViolation.drivingRuleType
            var title = appContext.getString(drivingRulesWarningTitle[drivingRule]!!)
            val dailyRule = appContext.getString(R.string.daily_rule)
            val shiftRule = appContext.getString(R.string.work_shift_rule)

            // Canadian daily rules get the daily-rule label appended after a space, and Canadian
            // shift rules get the shift-rule label. Other rules keep the plain title.
            when (drivingRule) {
                RDrivingRuleType.CAN16_DAILY_OFF_DUTY_DEFERRAL_HOURS,
                RDrivingRuleType.CAN16_A_DAILY_OFF_DUTY_DEFERRAL_HOURS,
                RDrivingRuleType.CAN16_B_DAILY_OFF_DUTY_DEFERRAL_HOURS,
                RDrivingRuleType.CAN16_C_DAILY_OFF_DUTY_DEFERRAL_HOURS,
                RDrivingRuleType.CAN16_D_DAILY_OFF_DUTY_DEFERRAL_HOURS,
                RDrivingRuleType.CAN16_F_DAILY_OFF_DUTY_DEFERRAL_HOURS,
                RDrivingRuleType.CAN14_3_DAILY_OFF_DUTY_2HOURS,
                RDrivingRuleType.CAN14_1AND2_DAILY_OFF_DUTY_10HOURS,
                RDrivingRuleType.CAN12_2_DAILY_DUTY_HOURS,
                RDrivingRuleType.CAN12_1_DAILY_DRIVE_HOURS -> title = "$title $dailyRule"
                RDrivingRuleType.CAN13_1_SHIFT_DRIVE_HOURS,
                RDrivingRuleType.CAN13_3_SHIFT_ELAPSED_HOURS,
                RDrivingRuleType.CAN13_2_SHIFT_DUTY_HOURS -> title = "$title $shiftRule"
                else -> {}
            }

            timerTitle.text = title

            // Upper bounds that line up with the colors below by index: up to zero is red, up to 3
            // hours is amber, and up to the maximum duration is green.
            val remainingTimeColorRanges = listOf(
                RDuration.ZERO,
                3.hours,
                DateTimeUtil.MAX_DURATION
            )
            val remainingTimeColorIds = listOf(
                R.color.time_remaining_material_red,
                R.color.time_remaining_material_amber,
                R.color.time_remaining_material_green
            )
            // Green stays only if timeLeft exceeds every bound.
            var timeRemainingColorId = R.color.time_remaining_material_green

            // A violation time already in the past is clamped to zero, so an overdue violation
            // shows 0 and takes the red color.
            isNextViolationBeforeNow = nextViolation.timestamp < RDateTime.now()
            timeLeft = if (isNextViolationBeforeNow) {
                RDuration.ZERO
            } else {
                RDuration(RDateTime.now(), nextViolation.timestamp)
            }
            // Countdown colors apply only while driving or on duty outside personal conveyance;
            // any other state uses the stopped color.
            if (!currentDutyStatusEvent.isPersonalConveyance &&
                (rHosAlg.currentDutyStatusEvent.eventType == Driving ||
                rHosAlg.currentDutyStatusEvent.eventType == OnDuty)) {

                // The first bound that is not smaller than timeLeft wins. For example, 2 hours
                // passes zero, stops at 3 hours and picks amber, while 5 hours only fits the
                // maximum bound and picks green.
                for (i in remainingTimeColorRanges.indices) {
                    // The first bound the remaining time does not exceed picks the color.
                    if (timeLeft <= remainingTimeColorRanges[i]) {
                        timeRemainingColorId = remainingTimeColorIds[i]
                            break
                    }
                }
            } else {
                timeRemainingColorId = R.color.duty_status_stopped
            }

            dutyStatusIcon.setColorFilter(
                ContextCompat.getColor(appContext, timeRemainingColorId),
                PorterDuff.Mode.MULTIPLY
            )

            // Strictly between zero and one minute, only seconds are shown, for example 45 seconds
            // as "45s". Zero and anything of a minute or more use the general DateTimeUtil format.
            if (timeLeft.isLongerThan(RDuration.ZERO) && timeLeft.isShorterThan(RDuration.standardMinutes(1))) {
                val secondsLeft = secondsFormatter.print(timeLeft.toPeriod())
                timerTimeLeft.text = secondsLeft
            } else {
                timerTimeLeft.text = DateTimeUtil.format(timeLeft)
            }

            timerMessage.text = appContext.getString(R.string.lsw_default_warning_msg)

        } else {

            // With no upcoming violation, the countdown shows a zero duration, the title is
            // cleared, a different message is shown and the icon tint is left as it was.
            timeLeft = RDuration.ZERO
            timerTimeLeft.text = DateTimeUtil.format(timeLeft)
            timerTitle.text = ""
            timerMessage.text = appContext.getString(R.string.lsw_no_upcoming_violation_msg)
        }

        val adjustedType = rHosAlg.currentDutyStatusEvent.eventType.adjustForSpecialEvents()
        statusTV.text = getString(adjustedType.label)

        val statusTypeLabel = when {
            rHosAlg.lastActiveEvent.isPersonalConveyance -> appContext.getString(R.string.scd_personal_conveyance_label)
            rHosAlg.lastActiveEvent.isYardMoves -> appContext.getString(R.string.scd_yard_moves_label)
            else -> ""
        }

        statusTypeTV.text = statusTypeLabel

        // The when has no else branch, so it has to cover every RCountry value to compile.
        val countryFlagResId: Int = when(userPrefs.country) {
            RCountry.USA -> R.drawable.ic_us_flag
            RCountry.Canada -> R.drawable.ic_ca_flag
            RCountry.Mexico -> R.drawable.ic_mx_flag
        }

        countryFlag.setImageDrawable(ResourcesCompat.getDrawable(appContext.resources, countryFlagResId, null))
    }

    override fun onDestroy() {
        super.onDestroy()
        // A null token removes every pending callback on this handler, which stops both the
        // one-second updater and any pending dim.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * The back key is swallowed, so the screen closes only through finish, for example from the
     * switch-logs button.
     */
    override fun onBackPressed() {
        // Do nothing.
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Reset screen brightness to system default and set a timer to turn down the brightness after 15 seconds.
        setBrightness(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE)
        // Each touch posts a new dim callback for 15 seconds later.
        handler.postDelayed({ screenBrightnessTimeoutRunnable() }, INTERVAL_SCREEN_BRIGHTNESS_TIMEOUT.millis)
        return super.onTouchEvent(event)
    }

    /**
     * Sets the screen brightness of this activity.
     * @param screenBrightness the value between 0.0 and 1.0 or -1.0 to use the system default.
     */
    private fun setBrightness(screenBrightness: Float) {
        // The changed attributes must be assigned back to window.attributes before the window
        // applies the new brightness.
        window.attributes = window.attributes.apply { this.screenBrightness = screenBrightness }
    }

}
