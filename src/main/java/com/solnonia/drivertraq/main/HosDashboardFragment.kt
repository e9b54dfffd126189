/*
 * Drives a dashboard fragment that shows the driver's current duty status, equipment, country
 * flag, a colour-coded time-remaining tile and break controls, and routes dashboard taps to
 * dialogs and activities. State comes from the session's hours-of-service algorithm (rHosAlg) and
 * the driver's daily log. One Handler (timerHandler) runs three self-rescheduling message loops: a
 * 60-second full refresh, a 1-second time-remaining refresh and a 1-second break countdown. An Rx
 * interval replaces the 1-second loops when the account uses count-up break timers. Timers and
 * content observers start in onResume and stop in onPause, and dialog results come back through
 * onActivityResult using the request codes in the companion object.
 */
package com.solnonia.drivertraq.main

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.database.ContentObserver
import android.graphics.PorterDuff
import android.media.RingtoneManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenResumed
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.solnonia.datatransfer.transfer.SelectVehicleToTransferDialog
import com.solnonia.drivertraq.dialogs.AddExceptionDialog
import com.solnonia.drivertraq.dialogs.AddRemarkDialog
import com.solnonia.drivertraq.dialogs.ConfirmUncertifyDialog
import com.solnonia.drivertraq.dialogs.CycleRecapDialog
import com.solnonia.drivertraq.dialogs.GainTimeAtDialog
import com.solnonia.drivertraq.dialogs.ShippingDocsDialog
import com.solnonia.drivertraq.dialogs.SwitchEquipmentDialog
import com.solnonia.drivertraq.dialogs.TimeRemainingClocksDialog
import com.solnonia.drivertraq.dialogs.can_additional_hours_dialog.CanAdlHoursListDialog
import com.solnonia.drivertraq.dialogs.country_cycle_selector_dialog.ZoneCycleSelectorDialog
import com.solnonia.drivertraq.dialogs.duty_status_change_dialog.DutyStatusChangeDialog
import com.solnonia.drivertraq.dialogs.start_break_dialog.StartBreakDialog
import com.solnonia.drivertraq.driver_documents.DriverDocumentListActivity
import com.solnonia.drivertraq.driver_options.DriverOptionActivity
import com.solnonia.drivertraq.dvir.SelectDvirFormActivity
import com.solnonia.drivertraq.equipment.manage.EquipmentActivity
import com.solnonia.drivertraq.logreview.RoadsideInspectionStartActivity
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.isAOBRD
import com.solnonia.hos.model.impl.isLOGBOOK
import com.solnonia.hos.util.DrivingRuleUtil
import com.solnonia.hos.util.adjustForSpecialEvents
import com.solnonia.hos.util.calcBreakTimeOffDuty
import com.solnonia.hos.util.calcCanCycleDriveHours
import com.solnonia.hos.util.calcCycleDutyClock
import com.solnonia.hos.util.calcShiftDriveRClock
import com.solnonia.hos.util.calcShiftDutyRClock
import com.solnonia.hos.util.calcShiftElapsedRClock
import com.solnonia.hos.util.isOnBreak
import com.solnonia.hos.util.label
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isExemptFromDrivingRules
import com.solnonia.hosrules.extensions.isOffDuty
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isPcOrYmType
import com.solnonia.hosrules.extensions.isStateOfEmergency
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.AsphaltBeginBreak
import com.solnonia.hosrules.model.AsphaltEndBreak
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.Sleeper
import com.solnonia.hosrules.model.WaitingAtSite
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.model.toRCountry
import com.solnonia.hosrules.rules.usa.usaBreakDriveHours
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.hosrules.time.hours
import com.solnonia.hosrules.time.minutes
import com.solnonia.hosrules.time.seconds
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawer
import com.solnonia.language.VtLocale
import com.solnonia.vtlib.R
import com.solnonia.vtlib.activities.send_email_activity.SendEmailActivityDialog
import com.solnonia.vtlib.authentication.dialogs.ManageCoDriversDialog
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.dialogs.MessageDialog
import com.solnonia.vtlib.dialogs.ProgressDialogFragment
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogViewModel
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.isDvirEnabled
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.HosConfiguredButtons
import com.solnonia.vtlib.util.StartBreakUtil
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.VtFragment
import com.solnonia.vtlib.util.VtGlobals
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.util.extensions.VtOnClickListener
import com.solnonia.vtlib.util.minOf

import dagger.android.support.AndroidSupportInjection

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable

import java.lang.ref.WeakReference
import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * Implements Handler.Callback and VtOnClickListener itself. All views, including configured
 * buttons found by tag, route taps to onVtButtonClick.
 */
open class HosDashboardFragment : VtFragment(), Handler.Callback, VtOnClickListener {

    /**
     * Tick period of the break countdown loop (BREAK_TIMER_UPDATE_MESSAGE_ID) while a break is
     * running and count-up mode is off.
     */
    private val breakRefreshInterval = 1.seconds
    /**
     * Period of the full-screen refresh loop; updateUI also runs directly in onResume, so the
     * first timed refresh comes one interval after resuming.
     */
    private val uiRefreshInterval = 60.seconds
    private val timeRemainingRefreshInterval = 1.seconds
    /**
     * Filled once in onCreate; because retainInstance is set in onAttach, a configuration change
     * does not re-run onCreate or append the entries a second time.
     */
    private val eventTypeValues = ArrayList<REventType>()
    /**
     * Built with the weak HandlerCallback rather than with this fragment. Every timer message is
     * therefore dispatched there, and the pending queue never holds a strong reference to the
     * fragment.
     */
    private val timerHandler = Handler(HandlerCallback(this))
    /**
     * Scoped through the custom closures and the injected viewModelFactory; pdfCreationState is
     * collected in onCreate and fed through generateDailyLogPdfIfMissing.
     */
    private val pdfCertifiedLogViewModel: PdfCertifiedLogViewModel by createViewModelLazy(
        PdfCertifiedLogViewModel::class,
        HosDashboardFragmentSpecialInlinedViewModelsDefaultClosure2(HosDashboardFragmentSpecialInlinedViewModelsDefaultClosure(this)),
        factoryProducer = { viewModelFactory }
    )
    /**
     * Auto-cancel timer for the break-over notification; disposed before each new alert, so only
     * the latest alert's 60-second window is live.
     */
    private var breakAlertTimeoutSubscription: Disposable? = null
    /**
     * Non-null only while the count-up interval runs; stopCountUpTimer disposes it and resets it
     * to null so startCountUpTimer never leaves two intervals running.
     */
    private var countUpTimerSubscription: Disposable? = null
    private lateinit var resolver: ContentResolver
    private lateinit var devicePrefs: VtDevicePreferences

    /**
     * Label under the remaining time; set by getTimeConstraintDesc and possibly replaced by
     * updateDisplayForExceptions for short-haul no-log operation.
     */
    private lateinit var timeConstraintText: String
    /**
     * Visibility applied to the constraint label when not on break; reset to VISIBLE on each
     * refresh and hidden by the stopped/state-of-emergency cases.
     */
    private var titleViewVisibility: Int = 0
    /**
     * Refreshed in onCreateView and whenever the user table changes. When false, equipment labels
     * read N/A and most controls are disabled.
     */
    protected var enableEldFeatures = false
    private lateinit var coordinatorLayout: CoordinatorLayout
    protected lateinit var trailerIdTV: TextView
    protected lateinit var countryFlagIV: ImageView
    /**
     * The smallest relevant HOS clock from captureHosClocks, possibly forced to zero or swapped
     * for the shift-elapsed clock by updateDisplayForExceptions. It is lateinit, so it must not be
     * read before the first updateTimeRemainingView.
     */
    private lateinit var timeLeft: RDuration
    protected lateinit var dutyStatusTv: TextView
    protected lateinit var vehicleIdTV: TextView
    /**
     * Must be injected before pdfCertifiedLogViewModel is first touched, since the lazy view-model
     * delegate reads it as its factory.
     */
    internal lateinit var viewModelFactory: ViewModelProvider.Factory
    private lateinit var dutyStatusIconIV: ImageView
    private lateinit var endBreakBtn: Button
    private lateinit var startBreakBtn: Button
    private lateinit var dutyHistoryLL: LinearLayout
    private lateinit var timeRemainingLL: LinearLayout
    private lateinit var timeConstraintTV: TextView
    private lateinit var timeRemainingTitle: TextView
    private lateinit var timeRemainingTV: TextView
    internal lateinit var driverDailyUtil: DriverDailyUtil
    private lateinit var equipmentUtil: EquipmentUtil
    private lateinit var activityInitializerFactory: ActivityInitializerFactory
    private lateinit var eventFactory: EventFactory

    /**
     * These clock fields are overwritten together by captureHosClocks on every refresh;
     * getTimeConstraintDesc compares timeLeft against them by equality to decide which limit is
     * binding.
     */
    private lateinit var shiftDriveHoursLeft: RDuration
    private lateinit var shiftDutyHoursLeft: RDuration
    private lateinit var shiftElapsedHoursLeft: RDuration
    /**
     * Full shift-elapsed clock kept, not just its remaining part, because the short-haul warning
     * formats its limit.
     */
    private lateinit var shiftElapsedHoursTriSpan: RClock
    private lateinit var driveTimeTillBreak: RDuration
    private lateinit var syncHelper: SyncHelper

    /**
     * Snapshot copy of the app's session list, replaced when the logged-in-user table changes, so
     * later edits to the source list do not show through.
     */
    private var userSessions: MutableList<UserSession> = ArrayList()
    private lateinit var hosConfiguredButtons: HosConfiguredButtons
    internal var progressDialog: ProgressDialogFragment? = null
    protected lateinit var userUtils: UserUtils
    protected lateinit var driverNameTV: TextView

    /**
     * Upper bounds paired by index with statefulDrawables and colors: left at or below zero picks
     * red, at or below three hours amber, otherwise green. For example, 2h10m left matches index 1
     * and gives amber.
     */
    private val timeLeftList = arrayOf(RDuration.ZERO, 3.hours, DateTimeUtil.MAX_DURATION)
    private val statefulDrawables = intArrayOf(
        R.drawable.stateful_time_remaining_red,
        R.drawable.stateful_time_remaining_amber,
        R.drawable.stateful_time_remaining_green
    )
    private val colors = intArrayOf(
        R.color.time_remaining_material_red,
        R.color.time_remaining_material_amber,
        R.color.time_remaining_material_green
    )
    /**
     * Tile colour and background carried between refreshes; they start as the stopped/gray pair
     * and only updateDisplayForExceptions changes them.
     */
    private var bgColorResId = R.color.time_remaining_material_stopped
    private var drawableId = R.drawable.stateful_time_remaining_gray

    override fun onAttach(context: Context) {
        // Dagger member injection happens before super.onAttach so injected fields exist before
        // any lifecycle code uses them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
        // Keeps this instance and its fields, including timers and cached clocks, across
        // configuration changes instead of recreating the fragment.
        retainInstance = true
        VtGlobals.setDebugLogging()
        resolver = appContext.contentResolver
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Adds status types in a fixed order: OffDuty, Sleeper, Driving only for
        // background-account sessions, then OnDuty.
        eventTypeValues.add(OffDuty)
        eventTypeValues.add(Sleeper)
        if (userSession.isBackgroundAccount) {
            eventTypeValues.add(Driving)
        }
        eventTypeValues.add(OnDuty)

        // Collaborators come from the shared app component, so they are available from onCreate
        // onward but not in onAttach before injection.
        devicePrefs = appComponent.devicePrefs
        driverDailyUtil = appComponent.driverDailyUtil
        equipmentUtil = appComponent.equipmentUtil
        eventFactory = appComponent.eventFactory
        activityInitializerFactory = appComponent.activityInitializerFactory
        userUtils = appComponent.userUtils
        syncHelper = appComponent.syncHelper

        // Collects the PDF generation state only while the fragment is at least started;
        // collection suspends when it stops.
        lifecycleScope.launchWhenStarted {
            pdfCertifiedLogViewModel.pdfCreationState.collect(HosDashboardFragmentOnCreateInvokeSuspendInlinedCollectClosure1x1(this@HosDashboardFragment))
        }

        // Each new algorithm from the shared flow waits in whenResumed until the fragment is
        // resumed, so its handling never touches views of a paused fragment.
        hosAlgUpdateManager.rHosAlgSharedFlow.onEach { rHosAlg ->
            whenResumed(HosDashboardFragmentOnCreateClosure2x1(this@HosDashboardFragment, rHosAlg))
        }.launchIn(lifecycleScope)
    }

    override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View? {
        val view = inflater.inflate(
            R.layout.fragment_drivertraq_main_hos_tile,
            viewGroup,
            false,
        )

        // Feature and button configuration are read here and refreshed later by the content
        // observer when the user or account-property tables change.
        enableEldFeatures = userUtils.canAccessEldFeatures(userPrefs)
        hosConfiguredButtons = acctPropUtils.getHosButtons()
        userSessions = ArrayList(appState.allUserSessions)

        // The snackbar anchor is cast directly; the layout must provide a CoordinatorLayout with
        // this id or inflation-time setup throws.
        coordinatorLayout = view.findViewById<View>(R.id.snackbarPosition) as CoordinatorLayout
        countryFlagIV = view.findViewById(R.id.countryFlagIV)
        driverNameTV = view.findViewById(R.id.driverNameTV)
        timeRemainingLL = view.findViewById(R.id.timeRemainingELL)
        trailerIdTV = view.findViewById(R.id.trailerIdTV)
        timeRemainingTV = view.findViewById(R.id.timeRemainingTV)
        timeRemainingTitle = view.findViewById(R.id.timeRemainingTitle)
        timeConstraintTV = view.findViewById(R.id.timeConstraintTV)
        vehicleIdTV = view.findViewById(R.id.truckIdTV)
        // These two images may be absent from some layouts, so they are read as nullable and wired
        // with safe calls below.
        val driverImageIV2 = view.findViewById<ImageView>(R.id.driverImageIV2)
        val driverImageIV3 = view.findViewById<ImageView>(R.id.driverImageIV3)
        dutyHistoryLL = view.findViewById(R.id.dutyStatusLL)
        dutyStatusIconIV = view.findViewById(R.id.dutyStatusIconIV)
        dutyStatusTv = view.findViewById(R.id.dutyStatusTV)
        endBreakBtn = view.findViewById(R.id.endBreakBtn)
        startBreakBtn = view.findViewById(R.id.startBreakBtn)

        // Every tappable view shares one listener; onVtButtonClick tells them apart first by tag
        // and then by view id.
        countryFlagIV.setOnClickListener(this)
        dutyHistoryLL.setOnClickListener(this)
        timeRemainingLL.setOnClickListener(this)
        endBreakBtn.setOnClickListener(this)
        startBreakBtn.setOnClickListener(this)
        vehicleIdTV.setOnClickListener(this)
        trailerIdTV.setOnClickListener(this)
        driverImageIV2?.setOnClickListener(this)
        driverImageIV3?.setOnClickListener(this)

        return view
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // A non-null bundle means the view is being restored after recreation, so the PDF view
        // model is told to resume from a restart.
        if (savedInstanceState != null) {
            pdfCertifiedLogViewModel.onFragmentRestarted()
        }
    }

    override fun onResume() {
        super.onResume()
        // Locale is reloaded before updateUI so every getString in this refresh uses the current
        // language setting.
        VtLocale.instance.reloadLocale(requireContext())
        // Timers start before the first refresh so the periodic loops are already scheduled when
        // updateUI runs.
        startTimers()

        // Observers watch only these exact URIs (notifyForDescendants is false) and are removed in
        // onPause, so changes while paused are picked up by the onResume refresh instead.
        resolver.registerContentObserver(VtContract.DbUser.USER_CONTENT_URI, false, observer)
        resolver.registerContentObserver(VtContract.DbLoggedInUser.LOGGED_IN_USER_CONTENT_URI, false, observer)
        resolver.registerContentObserver(VtContract.DbAccountProperty.ACCOUNT_PROPERTY_CONTENT_URI, false, observer)

        updateUI()
        // May open a non-cancelable vehicle selector; it runs after updateUI so the daily's
        // vehicle has already been synced with the selected vehicle.
        showSelectVehicle()
    }

    override fun onPause() {
        super.onPause()
        // Clearing every handler message stops all three loops; the count-up interval is disposed
        // separately because it is not on the handler.
        stopTimers()
        resolver.unregisterContentObserver(observer)
    }

    /**
     * The Handler is created on the thread that builds the fragment, so change callbacks run on
     * that thread's looper and may touch views.
     */
    private val observer = object : ContentObserver(Handler()) {
        override fun onChange(selfChange: Boolean) {
            // Older platform callbacks without a URI forward a null uri, which matches none of the
            // branches below, so nothing is refreshed for them.
            onChange(selfChange, null)
        }

        override fun onChange(selfChange: Boolean, uri: Uri?) {
            when {
                // User changes can toggle ELD access; account-property changes can change the
                // configured buttons. Both need a full refresh, while a logged-in-user change only
                // reloads the session list.
                uri == VtContract.DbUser.USER_CONTENT_URI -> {
                    enableEldFeatures = userUtils.canAccessEldFeatures(userPrefs)
                    updateUI()
                }
                uri == VtContract.DbLoggedInUser.LOGGED_IN_USER_CONTENT_URI -> {
                    userSessions = ArrayList(appState.allUserSessions)
                }
                uri == VtContract.DbAccountProperty.ACCOUNT_PROPERTY_CONTENT_URI -> {
                    hosConfiguredButtons = acctPropUtils.getHosButtons()
                    updateUI()
                }
            }
        }
    }

    /**
     * Applies the configured button set and the ELD enablement to the views; called at the end of
     * every updateUI.
     */
    private fun toggleViews() {
        // Buttons are looked up in the whole activity content view, not just this fragment's view,
        // so configured buttons can live outside the inflated tile layout.
        val rootView = requireActivity().findViewById<View>(android.R.id.content)

        val useAxis = resources.getBoolean(R.bool.use_axis_dashboard)
        // With the axis dashboard resource flag set, nothing here runs: button labels, listeners
        // and enablement are left as the layout defines them.
        if (useAxis) return

        hosConfiguredButtons.mainDashboardButtons.allButtons.forEach { (tag, model) ->
            val button = rootView.findViewWithTag<Button>(tag) ?: return@forEach
            val hosButton = model.hosButton
            // A slot with no assigned HOS button gets an empty label and, through isButtonEnabled,
            // is disabled.
            button.text = if (hosButton != null) appContext.getString(hosButton.label) else ""
            button.setOnClickListener(this)
            button.isEnabled = isButtonEnabled(hosButton) && enableEldFeatures
            // Runs after the label is set, so the DATA_TRANSFER relabel for AOBRD/LOGBOOK vehicles
            // overrides the configured text.
            applyHosButtonVisibilityRule(hosButton, button)
        }

        dutyHistoryLL.isEnabled = enableEldFeatures
        timeRemainingLL.isEnabled = enableEldFeatures
        endBreakBtn.isEnabled = enableEldFeatures

        // Only with ELD features does the start-break button get its normal state; otherwise it is
        // forced off regardless of duty status.
        if (enableEldFeatures) {
            updateStartBreakButton(RDateTime.now())
        } else {
            startBreakBtn.isEnabled = false
        }
    }

    /**
     * Adjusts a configured button's visibility or label by feature flags: DVIR hides unless
     * enabled for this user, DOCUMENT hides unless the account shows documents, and DATA_TRANSFER
     * switches to the email-logs label for AOBRD or LOGBOOK vehicles.
     */
    private fun applyHosButtonVisibilityRule(
        hosButton: HosConfiguredButtons.HosButton?,
        button: Button,
    ) {
        if (hosButton == null) return

        when (hosButton) {
            HosConfiguredButtons.HosButton.DVIR -> {
                val enabledFeatures = userUtils.getEnabledFeatures(userServerId)
                button.visibility = if (enabledFeatures.isDvirEnabled(devicePrefs)) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
            HosConfiguredButtons.HosButton.DATA_TRANSFER -> {
                // No selected vehicle is treated as ELD mode, so the default data-transfer label
                // stays.
                val regulationMode = appState.getSelectedVehicle()?.regulationMode ?: RegulationMode.ELD
                if (regulationMode == RegulationMode.AOBRD || regulationMode == RegulationMode.LOGBOOK) {
                    button.setText(R.string.ri_email_logs_btn)
                }
            }
            HosConfiguredButtons.HosButton.DOCUMENT -> {
                button.visibility = if (acctPropUtils.getShowDocuments()) View.VISIBLE else View.GONE
            }
            else -> {}
        }
    }

    /**
     * Returns false for an empty slot. MANAGE_CODRIVER follows the account's team-driving support,
     * and every other button is enabled; toggleViews also ANDs in ELD access.
     */
    private fun isButtonEnabled(hosButton: HosConfiguredButtons.HosButton?): Boolean {
        if (hosButton == null) return false
        return when (hosButton) {
            HosConfiguredButtons.HosButton.MANAGE_CODRIVER -> acctPropUtils.isTeamDrivingSupported
            else -> true
        }
    }

    /**
     * Each message is removed before being re-posted so calling this repeatedly never starts two
     * copies of the same loop.
     */
    private fun startTimers() {
        timerHandler.removeMessages(UI_TIMER_UPDATE_MESSAGE_ID)
        timerHandler.sendEmptyMessageDelayed(UI_TIMER_UPDATE_MESSAGE_ID, uiRefreshInterval.millis)

        timerHandler.removeMessages(TIME_REMAINING_UPDATE_MESSAGE_ID)
        timerHandler.sendEmptyMessageDelayed(TIME_REMAINING_UPDATE_MESSAGE_ID, timeRemainingRefreshInterval.millis)

        val eventType = rHosAlg.currentDutyStatusEvent.eventType
        // On break, the break loop or count-up replaces the time-remaining loop. Off duty or in
        // the sleeper berth without a break, count-up mode still starts the interval to show time
        // spent in that status.
        if (rHosAlg.isOnBreak()) {
            startBreakTimer()
        } else if (acctPropUtils.isHosBreakCountUpTimer && (eventType == OffDuty || eventType == Sleeper)) {
            startCountUpTimer()
        }
    }

    private fun stopTimers() {
        // Passing null removes every pending message and callback on this handler, ending all
        // three loops until startTimers runs again.
        timerHandler.removeCallbacksAndMessages(null)
        stopCountUpTimer()
    }

    private fun startBreakTimer() {
        // The time-remaining loop is stopped first so its refresh cannot overwrite the break timer
        // shown in the same views.
        timerHandler.removeMessages(TIME_REMAINING_UPDATE_MESSAGE_ID)
        // Count-up accounts use the Rx interval; others use the 1-second handler countdown. Only
        // the latter leaves a BREAK_TIMER message queued, which onHosAlgChanged relies on to
        // detect a running break.
        if (acctPropUtils.isHosBreakCountUpTimer) {
            startCountUpTimer()
        } else {
            timerHandler.removeMessages(BREAK_TIMER_UPDATE_MESSAGE_ID)
            timerHandler.sendEmptyMessageDelayed(BREAK_TIMER_UPDATE_MESSAGE_ID, breakRefreshInterval.millis)
        }
    }

    /**
     * Reverses startBreakTimer: ends the countdown, restarts the time-remaining loop one tick
     * later, and disposes any count-up interval, whose dispose hook also re-posts the
     * time-remaining message.
     */
    private fun stopBreakTimer() {
        timerHandler.removeMessages(BREAK_TIMER_UPDATE_MESSAGE_ID)
        timerHandler.sendEmptyMessageDelayed(TIME_REMAINING_UPDATE_MESSAGE_ID, timeRemainingRefreshInterval.millis)
        stopCountUpTimer()
    }

    /**
     * Same dispatch as HandlerCallback. timerHandler is constructed with HandlerCallback, so
     * messages from that handler arrive there rather than here.
     */
    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            BREAK_TIMER_UPDATE_MESSAGE_ID -> {
                // Re-posting before doing the work keeps the period anchored to when the message
                // was handled.
                timerHandler.sendEmptyMessageDelayed(BREAK_TIMER_UPDATE_MESSAGE_ID, breakRefreshInterval.millis)
                handleBreakTimerEvent()
            }
            UI_TIMER_UPDATE_MESSAGE_ID -> {
                timerHandler.sendEmptyMessageDelayed(UI_TIMER_UPDATE_MESSAGE_ID, uiRefreshInterval.millis)
                updateUI()
            }
            TIME_REMAINING_UPDATE_MESSAGE_ID -> {
                timerHandler.sendEmptyMessageDelayed(TIME_REMAINING_UPDATE_MESSAGE_ID, timeRemainingRefreshInterval.millis)
                val instant = RDateTime.now()
                val daily = userSession.driverDailyCache.getDaily(instant)
                // Special event types are mapped by adjustForSpecialEvents before the display
                // logic classifies the status.
                val type = rHosAlg.currentDutyStatusEvent.eventType.adjustForSpecialEvents()
                updateTimeRemainingView(instant, daily, type)
            }
        }

        // Returning false lets a handler that uses this callback fall through to its own
        // handleMessage.
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The daily and rule helper are built for every result, though only the end-break branch
        // uses them.
        val daily = userSession.driverDailyCache.getDaily(RDateTime.now())
        val drivingRuleUtil = DrivingRuleUtil(daily, rHosAlg.operatingZone.toRCountry())

        when (requestCode) {
            // Each known request code consumes its result even when it is not RESULT_OK; only
            // unknown codes, such as start-break, cycle-country and create-history, reach super.
            REQUEST_CODE_ADD_EXCEPTION -> if (resultCode == Activity.RESULT_OK) {
                Toast.makeText(activity, getString(R.string.alert_exception_saved), Toast.LENGTH_LONG).show()
            }
            REQUEST_CODE_ADD_REMARKS -> if (resultCode == Activity.RESULT_OK) {
                Toast.makeText(activity, getString(R.string.alert_remark_added), Toast.LENGTH_LONG).show()
            }
            // After a confirmed end of break, asphalt and hazmat rules record a special remark
            // event with the current vehicle-bus data; any other rule opens the duty-status change
            // dialog with no preselected type.
            REQUEST_CODE_END_BREAK -> if (resultCode == Activity.RESULT_OK) {
                if (drivingRuleUtil.isAsphalt()) {
                    val vbusData = vbusChangedEvents.value.vbusData

                    // Launched in the application-wide scope so the remark event is still written
                    // if this fragment goes away before the call finishes.
                    applicationScope.launch {
                        eventFactory.createAsphaltEndBreakRemarkEvent(userSession, vbusData, RDateTime.now())
                    }
                } else if (drivingRuleUtil.isHazMat()) {
                    val vbusData = vbusChangedEvents.value.vbusData

                    applicationScope.launch {
                        eventFactory.createHazMatEndBreakRemarkEvent(userSession, vbusData, RDateTime.now())
                    }
                } else {
                    validateCreateNewHistoryEvent(null)
                }
            }
            REQUEST_CODE_CONFIRM_SEND_LOGS -> if (resultCode == Activity.RESULT_OK) {
                // Re-reads the certified dailies at confirmation time, since previousCertifiedLogs
                // is computed on each access.
                generateDailyLogPdfIfMissing(previousCertifiedLogs)
            }

            REQUEST_CODE_SHIPPING_DOCS -> if (resultCode == Activity.RESULT_OK) {
                Toast.makeText(activity, getString(R.string.alert_shipping_docs_saved), Toast.LENGTH_LONG).show()
            }

            // The equipment dialog reports -3 when the user asks to manage equipment, which opens
            // the full equipment screen.
            REQUEST_CODE_MANAGE_TRUCK -> if (resultCode == -3) {
                startActivity(Intent(activity, EquipmentActivity::class.java))
            }

            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Full refresh: syncs the daily's vehicle, fills driver, truck, trailer, flag and status, then
     * the time-remaining tile and break buttons, then configured buttons. Called on resume, every
     * 60 seconds, on observed table changes and on each new algorithm.
     */
    protected open fun updateUI() {
        val instant = RDateTime.now()
        val daily = userSession.driverDailyCache.getDaily(instant)
        driverNameTV.text = userUtils.getFullName(userPrefs.userServerId)

        // When the selected vehicle differs from the daily's vehicle, the daily's equipment
        // history is rewritten to the selected one. With no selected vehicle nothing is written
        // and the daily keeps its own.
        if (daily.vehicle != appState.getSelectedVehicle()) {
            appState.getSelectedVehicle()?.let {
                driverDailyUtil.updateDaily(userSession, driverDailyUtil.setEquipmentHistoryForDaily(it, daily))
            }
        }

        // A daily with no vehicle shows the localized none string; without ELD access the field
        // always reads N/A.
        val truckId = daily.vehicle?.name ?: appContext.resources.getString(R.string.none)
        vehicleIdTV.text = if (enableEldFeatures) truckId else "N/A"

        val trailerId: String
        if (enableEldFeatures) {
            // Listed and unlisted trailers are joined in that order. For example, listed T1 and
            // unlisted U7 display as T1, U7, and none of either shows the none string.
            if (daily.trailersAttached.isEmpty() && daily.unlistedTrailersAttached.isEmpty()) {
                trailerId = appContext.resources.getString(R.string.none)
            } else {
                val trailerList = daily.trailersAttached.map { it.name } + daily.unlistedTrailersAttached.map { it.name }
                trailerId = trailerList.joinToString(", ")
            }
        } else {
            trailerId = "N/A"
        }

        trailerIdTV.text = trailerId
        // The flag follows the user's home country preference, not the algorithm's operating zone
        // used for the clocks.
        val flagId = when (userPrefs.country) {
            RCountry.USA -> R.drawable.ic_us_flag
            RCountry.Canada -> R.drawable.ic_ca_flag
            RCountry.Mexico -> R.drawable.ic_mx_flag
        }
        val vectorDrawable = ResourcesCompat.getDrawable(resources, flagId, null)
        countryFlagIV.setImageDrawable(vectorDrawable)

        // The status label uses the adjusted type, matching what the time-remaining loop uses.
        val type = rHosAlg.currentDutyStatusEvent.eventType.adjustForSpecialEvents()
        dutyStatusTv.text = getString(type.label)

        // Must precede toggleViews: the clock fields and colours this sets are read by later steps
        // of the refresh.
        updateTimeRemainingView(instant, daily, type)
        updateStartBreakButton(instant)

        toggleViews()
    }

    /**
     * Computes the clocks, the binding-limit label, exception and colour state, then either shows
     * a break timer or the remaining time. Runs each second from the time-remaining loop and in
     * every updateUI.
     */
    private fun updateTimeRemainingView(instant: RDateTime, daily: IDriverDaily, type: REventType) {
        val drivingRuleUtil = DrivingRuleUtil(daily, rHosAlg.operatingZone.toRCountry())
        // Order matters: getTimeConstraintDesc compares timeLeft with the clocks set here, and
        // updateDisplayForExceptions may then override both timeLeft and the label.
        captureHosClocks(drivingRuleUtil, instant)

        timeConstraintText = getTimeConstraintDesc(type)
        titleViewVisibility = View.VISIBLE

        updateDisplayForExceptions(drivingRuleUtil, type, daily)

        // The break clock is normalized to the user's configured break duration before use; the
        // same adjustment appears everywhere a break clock is read.
        val breakClock = rHosAlg.calcBreakTimeOffDuty(instant)
        val breakClockFixed = StartBreakUtil.adjust30MinBreakDurationClock(breakClock, userPrefs.breakDuration)

        if (rHosAlg.isOnBreak()) {
            // In count-up mode the constraint label is hidden and the count-up view is drawn. In
            // countdown mode the elapsed view is only drawn while time is left, so a finished
            // countdown leaves the last drawn state in place until the break loop ends it.
            if (acctPropUtils.isHosBreakCountUpTimer) {
                timeConstraintTV.visibility = View.INVISIBLE
                timeCountUpElapsed(type, instant)
            } else if (breakClockFixed.left != RDuration.ZERO) {
                updateTimeElapsed(type, instant)
            }
        } else {
            timeRemainingTitle.setText(R.string.main_hos_time_remaining)
            // Shows timeLeft as left by updateDisplayForExceptions, which may be zero for stopped
            // states.
            timeRemainingTV.text = DateTimeUtil.format(timeLeft, userPrefs.isDisplayTimeWithSeconds)
            timeConstraintTV.text = timeConstraintText
            timeConstraintTV.visibility = titleViewVisibility
            // Clears the blink animation a finished break may have started on the label.
            timeConstraintTV.clearAnimation()
            timeRemainingLL.setBackgroundResource(drawableId)
            val colorRsrc = ContextCompat.getColor(appContext, bgColorResId)

            // The stopped colour is replaced by a dedicated duty-status colour for the status
            // icon; any other tile colour tints the icon directly.
            if (bgColorResId == R.color.time_remaining_material_stopped) {
                dutyStatusIconIV.setColorFilter(ContextCompat.getColor(appContext, R.color.duty_status_stopped), PorterDuff.Mode.MULTIPLY)
            } else {
                dutyStatusIconIV.setColorFilter(colorRsrc, PorterDuff.Mode.MULTIPLY)
            }
        }
    }

    /**
     * Chooses tile colours and may zero timeLeft. State of emergency with exemptions gives a
     * stopped tile. Other exemptions without short-haul zero the time but keep the previous
     * colours. Off-duty-like statuses and asphalt breaks give a stopped tile. Everything else is
     * coloured by thresholds.
     */
    private fun updateDisplayForExceptions(drivingRuleUtil: DrivingRuleUtil, type: REventType, daily: IDriverDaily) {
        var exceptionsExist = rHosAlg.isExemptFromDrivingRules
        var stateOfEmergency = drivingRuleUtil.exceptions.isStateOfEmergency()
        var wasShortHaul = drivingRuleUtil.isShortHaulOperation()
        val lastActiveEvent = rHosAlg.lastActiveEvent

        if (exceptionsExist && stateOfEmergency) {
            bgColorResId = R.color.time_remaining_material_stopped
            drawableId = R.drawable.stateful_time_remaining_gray
            timeLeft = RDuration.ZERO
            titleViewVisibility = View.INVISIBLE
        } else if (exceptionsExist && !wasShortHaul) {
            timeLeft = RDuration.ZERO
        } else if (type.isOffDutyType || type == Sleeper || type == WaitingAtSite ||
            lastActiveEvent.eventType == AsphaltEndBreak || lastActiveEvent.eventType == AsphaltBeginBreak
        ) {
            bgColorResId = R.color.time_remaining_material_stopped
            drawableId = R.drawable.stateful_time_remaining_gray
            timeLeft = RDuration.ZERO
            titleViewVisibility = View.INVISIBLE
        } else {
            // With a short-haul no-log or ready-mixed exception, the shift-elapsed clock becomes
            // the displayed limit. A negative shift-elapsed clock raises the short-haul warning on
            // each refresh that reaches this point.
            if (wasShortHaul) {
                val exceptions = daily.exceptions
                val noLogEnabled = exceptions.any { it === RHosException.ShortHaulNoLog || it === RHosException.ShortHaulReadyMixed }
                if (noLogEnabled) {
                    timeLeft = shiftElapsedHoursLeft
                    timeConstraintText = getString(R.string.duty_time_in_shift)
                }
                if (shiftElapsedHoursLeft < RDuration.ZERO) {
                    showShortHaulWarningDialog(shiftElapsedHoursTriSpan)
                }
            }

            // First threshold at or above timeLeft wins. For example, -5 minutes picks red, 3
            // hours exactly picks amber and 6 hours picks green; the early return keeps later
            // thresholds from overwriting the choice.
            for (index in timeLeftList.indices) {
                if (timeLeft <= timeLeftList[index]) {
                    drawableId = statefulDrawables[index]
                    bgColorResId = colors[index]
                    return
                }
            }
        }
    }

    /**
     * Names the clock that produced timeLeft by equality against the captured clocks, checked in a
     * fixed order, so when two clocks tie the earlier check wins. Off-duty types get an empty
     * label.
     */
    private fun getTimeConstraintDesc(type: REventType): String {
        var timeConstraint: String

        if (type.isOffDuty) {
            timeConstraint = ""
        } else if (rHosAlg.operatingZone.toRCountry() == RCountry.Canada) {
            // Canada: for example, with break 9h, shift drive 4h, shift duty 6h and cycle 20h,
            // timeLeft is 4h and matches the shift-drive label. A value matching none of the shift
            // clocks is labelled as cycle duty time.
            if (timeLeft == driveTimeTillBreak) {
                timeConstraint = getString(R.string.on_duty_time_till_break)
            } else if (timeLeft == shiftDriveHoursLeft) {
                timeConstraint = getString(R.string.drive_time_in_shift)
            } else if (timeLeft == shiftDutyHoursLeft || timeLeft == shiftElapsedHoursLeft) {
                timeConstraint = getString(R.string.duty_time_in_shift)
            } else {
                timeConstraint = getString(R.string.duty_time_in_cycle)
            }
        } else {
            // USA: the break and shift-drive labels apply only while driving. For a non-driving
            // status whose minimum was shift-drive time, the label falls through to the
            // shift-elapsed test and otherwise to cycle duty.
            timeConstraint = getString(R.string.drive_time_till_break)

            if (type.isDriving && timeLeft == driveTimeTillBreak) {
                return timeConstraint
            }
            timeConstraint = getString(R.string.drive_time_in_shift)

            if (type.isDriving && timeLeft == shiftDriveHoursLeft) {
                return timeConstraint
            }

            if (timeLeft == shiftElapsedHoursLeft) {
                timeConstraint = getString(R.string.duty_time_in_shift)
            } else {
                timeConstraint = getString(R.string.duty_time_in_cycle)
            }
        }

        return timeConstraint
    }

    /**
     * Snapshots each clock's remaining time at the given instant and sets timeLeft to their
     * minimum. Canada also weighs the shift-duty and cycle-drive clocks.
     */
    private fun captureHosClocks(drivingRuleUtil: DrivingRuleUtil, instant: RDateTime) {
        // When no 30-minute break is required, the break clock is treated as the maximum duration
        // so it never wins the minimum below.
        driveTimeTillBreak = if (drivingRuleUtil.isUsa30MinBreakRequired()) rHosAlg.usaBreakDriveHours(instant).left else DateTimeUtil.MAX_DURATION
        shiftDriveHoursLeft = rHosAlg.calcShiftDriveRClock(instant).left
        shiftElapsedHoursTriSpan = rHosAlg.calcShiftElapsedRClock(instant, userPrefs.willPairOffSbPeriods)
        shiftElapsedHoursLeft = shiftElapsedHoursTriSpan.left
        shiftDutyHoursLeft = rHosAlg.calcShiftDutyRClock(instant).left
        val cycleDutyHoursLeft = rHosAlg.calcCycleDutyClock(instant).left
        val cycleDriveLimitLeft = rHosAlg.calcCanCycleDriveHours(RDateTime.now()).left

        // For example, in the USA with break 8h, shift drive 5h, shift elapsed 7h and cycle duty
        // 20h, timeLeft becomes 5h.
        timeLeft = if (rHosAlg.operatingZone.toRCountry() == RCountry.Canada) {
            minOf(driveTimeTillBreak, shiftDriveHoursLeft, shiftDutyHoursLeft, shiftElapsedHoursLeft, cycleDutyHoursLeft, cycleDriveLimitLeft)
        } else {
            minOf(driveTimeTillBreak, shiftDriveHoursLeft, shiftElapsedHoursLeft, cycleDutyHoursLeft)
        }
    }

    /**
     * Per-tick break check: refreshes the break buttons, then ends the countdown and raises the
     * alert once the adjusted break clock has nothing left or the driver is no longer on break.
     * For example, a 30-minute break with 30 minutes used has zero left and triggers both.
     */
    private fun handleBreakTimerEvent() {
        val instant: RDateTime = RDateTime.now()
        updateStartBreakButton(instant)
        val breakClock: RClock = rHosAlg.calcBreakTimeOffDuty(instant)
        val breakClockFixed: RClock = StartBreakUtil.adjust30MinBreakDurationClock(breakClock, userPrefs.breakDuration)

        if (breakClockFixed.left <= RDuration.ZERO || !rHosAlg.isOnBreak()) {
            stopBreakTimer()
            breakIsOverAlert(instant)
        }
    }

    /**
     * Posts a break-over notification on the alert channel, wakes the screen and cancels the
     * notification after 60 seconds. Sound plays only if the user enabled the break alarm.
     */
    private fun breakIsOverAlert(instant: RDateTime) {
        val alarmSound: Uri? = if (userPrefs.shouldSetBreakAlarm) RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM) else null
        val breakClock: RClock = rHosAlg.calcBreakTimeOffDuty(instant)
        val breakClockFixed: RClock = StartBreakUtil.adjust30MinBreakDurationClock(breakClock, userPrefs.breakDuration)
        val breakMax: RDuration = breakClockFixed.limit

        // A 30-minute break limit uses the fixed message; any other limit is formatted into the
        // hourly message, for example 10 hours.
        val breakMessage = if (breakMax == 30.minutes) {
            getString(R.string.alert_break_over_message)
        } else {
            String.format(appContext.getString(R.string.alert_break_over_message_hour), DateTimeUtil.formatHourMin(breakMax))
        }

        AppUtils.turnScreenOn(appContext, tag = "VtApp: BreakAlert")

        val builder = NotificationCompat.Builder(requireContext(), "vt_alert_channel")
            .setSmallIcon(R.drawable.vt_alert)
            .setContentTitle(getString(R.string.alert_break_over_title))
            .setContentText(breakMessage)
            .setSound(alarmSound)

        val notificationManagerCompat = NotificationManagerCompat.from(requireContext())
        // Notification id 0 is reused, so a new alert replaces the previous one rather than
        // stacking.
        notificationManagerCompat.notify(0, builder.build())

        val showTime = 60.seconds
        breakAlertTimeoutSubscription?.dispose()
        // Observable.timer emits on its default background scheduler; the cancel call needs no
        // main thread.
        breakAlertTimeoutSubscription = Observable.timer(showTime.millis, TimeUnit.MILLISECONDS).subscribe { notificationManagerCompat.cancel(0) }
    }

    /**
     * Resets the buttons to start-visible and end-hidden, then swaps them while on break and
     * writes the break timer text: used time in count-up mode, time left otherwise. Off break,
     * starting is allowed only from a working status and without the agricultural exception.
     */
    private fun updateStartBreakButton(instant: RDateTime) {
        val breakClock = rHosAlg.calcBreakTimeOffDuty(instant)
        val breakClockFixed = StartBreakUtil.adjust30MinBreakDurationClock(breakClock, userPrefs.breakDuration)

        val timerVal = if (acctPropUtils.isHosBreakCountUpTimer) {
            breakClockFixed.used
        } else {
            breakClockFixed.left
        }

        val type = rHosAlg.currentDutyStatusEvent.eventType
        val canUseAgricultureException = userPrefs.hosExceptions.contains(RHosException.Agricultural)

        startBreakBtn.visibility = View.VISIBLE
        endBreakBtn.visibility = View.GONE

        if (rHosAlg.isOnBreak()) {
            val timeString = DateTimeUtil.formatHhMmSsWithSuffix(timerVal, userPrefs.isDisplayTimeWithSeconds)
            timeRemainingTV.text = timeString
            endBreakBtn.visibility = View.VISIBLE
            startBreakBtn.visibility = View.GONE
        } else {
            startBreakBtn.isEnabled = type != OffDuty && type != Sleeper &&
                type != WaitingAtSite && !canUseAgricultureException
        }
    }

    /**
     * Configured buttons are identified by their string tag and handled first, returning early;
     * views without a configured button fall through to the id-based handling below.
     */
    override fun onVtButtonClick(view: View) {
        val hosButton = if (view.tag != null) hosConfiguredButtons.mainDashboardButtons.getButton(view.tag as String)?.hosButton else null

        if (hosButton != null) {
            val instant = RDateTime.now()
            // The log date comes from the algorithm's own time zone conversion of now, and it
            // gates the actions that edit that day's log.
            val date = rHosAlg.toRLocalDate(instant)
            val selectedVehicle = appState.getSelectedVehicle()
            val regulationMode = selectedVehicle?.regulationMode ?: RegulationMode.ELD
            val isAobrdOrLogbook = regulationMode.isAOBRD() || regulationMode.isLOGBOOK()

            when (hosButton) {
                HosConfiguredButtons.HosButton.DOCUMENT -> {
                    startActivity(Intent(activity, DriverDocumentListActivity::class.java))
                }
                HosConfiguredButtons.HosButton.DVIR -> performDvir()
                HosConfiguredButtons.HosButton.DATA_TRANSFER -> if (isAobrdOrLogbook) {
                    emailDailyLogs()
                } else {
                    SelectVehicleToTransferDialog.newInstance().show(parentFragmentManager, "SelectVehicleToTransferDialog")
                }

                HosConfiguredButtons.HosButton.MANAGE_CODRIVER -> ManageCoDriversDialog.newInstance().show(parentFragmentManager, ManageCoDriversDialog::class.java.simpleName)
                HosConfiguredButtons.HosButton.EXCEPTION -> {
                    // Exception, remark and shipping-document entry first require the day to be
                    // uncertified; on a certified day only the uncertify prompt appears and the
                    // user must tap again afterwards.
                    if (uncertifyLog(date)) {
                        val title = getString(R.string.add_exception)
                        val f = AddExceptionDialog.newInstance(title, date)
                        f.setTargetFragment(this, REQUEST_CODE_ADD_EXCEPTION)
                        f.show(parentFragmentManager, "AddException")
                    }
                }
                HosConfiguredButtons.HosButton.GAIN_TIME -> {
                    val f = GainTimeAtDialog.newInstance()
                    f.show(parentFragmentManager, "GainTimeAt")
                }
                HosConfiguredButtons.HosButton.LOGS -> {
                    // Logs only acts inside the drawer activity; any other host ignores the tap.
                    if (activity is MainActivityDrawer) {
                        (activity as MainActivityDrawer).closeOpenLogsDrawer()
                    }
                }
                HosConfiguredButtons.HosButton.OPTIONS -> startActivity(Intent(activity, DriverOptionActivity::class.java))
                HosConfiguredButtons.HosButton.ADDITIONAL_HOURS -> CanAdlHoursListDialog.newInstance().show(parentFragmentManager, null)
                HosConfiguredButtons.HosButton.RECAP -> {
                    val f = CycleRecapDialog.newInstance()
                    f.show(parentFragmentManager, "HosRecapDialog")
                }
                HosConfiguredButtons.HosButton.REMARK -> {
                    if (uncertifyLog(date)) {
                        val addRemarksDialog = AddRemarkDialog.newInstance()
                        addRemarksDialog.setTargetFragment(this, REQUEST_CODE_ADD_REMARKS)
                        addRemarksDialog.show(parentFragmentManager, "AddRemarks")
                    }
                }
                HosConfiguredButtons.HosButton.RETURN_TO_HOS -> activity?.finish()
                HosConfiguredButtons.HosButton.ROADSIDE_INSPECTION -> {
                    startActivity(Intent(Intent(requireContext(), RoadsideInspectionStartActivity::class.java)))
                }
                HosConfiguredButtons.HosButton.SHIFT_CYCLE -> showTimeRemainingDialog()
                HosConfiguredButtons.HosButton.SHIPPING_DOCS -> {
                    if (uncertifyLog(date)) {
                        val title = getString(R.string.enter_shipping_docs)
                        val shippingDocsDialog = ShippingDocsDialog.newInstance(title)
                        shippingDocsDialog.setTargetFragment(this, REQUEST_CODE_SHIPPING_DOCS)
                        shippingDocsDialog.show(parentFragmentManager, "EnterShipmentID")
                    }
                }
                HosConfiguredButtons.HosButton.EQUIPMENT -> {
                    // Opened without a log date, unlike the truck and trailer taps below, which
                    // pass the current daily's date.
                    val switchEquipmentDialog = SwitchEquipmentDialog.newInstance(true,
                        null, true, SwitchEquipmentDialog.ActionType.SWITCH)
                    switchEquipmentDialog.setTargetFragment(this, REQUEST_CODE_MANAGE_TRUCK)
                    switchEquipmentDialog.show(parentFragmentManager, "switchTruckDialogFragment")
                }
                else -> {}
            }

            return
        }

        when (view.id) {
            // The flag tap opens the cycle selector only with ELD features.
            R.id.countryFlagIV -> if (enableEldFeatures) {
                showCountryCycleSelectorDialog()
            }
            R.id.dutyStatusLL -> {
                // Ignored while the settings drawer is open so a tap through the drawer does not
                // open the status dialog.
                val isSettingsDrawerOpen = activity is MainActivityDrawer && (activity as MainActivityDrawer).isSettingsDrawerOpen
                if (!isSettingsDrawerOpen) {
                    val currentEventType = rHosAlg.currentDutyStatusEvent.eventType
                    validateCreateNewHistoryEvent(currentEventType)
                }
            }

            R.id.endBreakBtn -> {
                val endBreakConfirmText = getString(R.string.confirm_end_break_message)
                val f = ConfirmationDialog.newInstance(appContext.getString(R.string.end_break), endBreakConfirmText, appContext.getString(R.string.yes), appContext.getString(R.string.no))
                f.setTargetFragment(this, REQUEST_CODE_END_BREAK)
                f.show(parentFragmentManager, this.TAG)
            }

            R.id.startBreakBtn -> {
                // A Canadian cycle in personal-conveyance or yard-move status without a
                // vehicle-bus connection cannot start a break; the status must first be cleared,
                // which needs the connection.
                val isVbusConnected = vbusConnectionChangedEvents.value.connectionStatus.isConnected
                // Reads the foreground session's algorithm, which may be a different session than
                // userSession used elsewhere here.
                val event = appState.getForegroundSession().rHosAlg.currentDutyStatusEvent
                val inPcOrYmState = event.eventType.isPcOrYmType
                val canadaCycle = userPrefs.cycle.isCanada

                if (canadaCycle && inPcOrYmState && !isVbusConnected) {
                    Toast.makeText(activity, getString(R.string.clear_pc_ym_no_connection_error), Toast.LENGTH_LONG).show()
                } else {
                    showStartBreakDialog()
                }
            }

            R.id.timeRemainingELL -> showTimeRemainingDialog()

            // Truck, trailer and driver-image taps all open the equipment switcher for the current
            // daily when ELD features are on.
            R.id.trailerIdTV, R.id.truckIdTV, R.id.driverImageIV2, R.id.driverImageIV3 -> {
                if (enableEldFeatures) {
                    val daily = userSession.driverDailyCache.getDaily(RDateTime.now())
                    val switchEquipmentDialog = SwitchEquipmentDialog.newInstance(true,
                        daily.logDate, true, SwitchEquipmentDialog.ActionType.SWITCH)
                    switchEquipmentDialog.setTargetFragment(this, REQUEST_CODE_MANAGE_TRUCK)
                    switchEquipmentDialog.show(parentFragmentManager, "switchTruckDialogFragment")
                }
            }
        }
    }

    /**
     * With certified logs in the current cycle, asks to confirm emailing them, with the count in
     * the message, and continues in onActivityResult. With none, shows an error message instead.
     */
    private fun emailDailyLogs() {
        if (previousCertifiedLogs.isNotEmpty()) {
            val messageStringId = String.format(getString(R.string.warning_email_driver_logs_message), previousCertifiedLogs.size)
            val f = ConfirmationDialog.newInstance(getString(R.string.warning_email_driver_logs_title), messageStringId, getString(R.string.proceed), getString(R.string.cancel))
            f.setTargetFragment(this, REQUEST_CODE_CONFIRM_SEND_LOGS)
            f.show(parentFragmentManager, "ConfirmationDialog")
        } else {
            val title = getString(R.string.error_no_certified_logs_title)
            val msg = getString(R.string.error_no_certified_logs_message)
            val f = MessageDialog.newInstance(title, msg, null, null)
            f.show(parentFragmentManager, tag)
        }
    }

    /**
     * Returns true when the day's log is uncertified and the caller may proceed; otherwise shows
     * the uncertify confirmation and returns false.
     */
    private fun uncertifyLog(date: RLocalDate): Boolean {
        if (userSession.driverDailyCache.getDaily(date).certified) {
            val f = ConfirmUncertifyDialog.newInstance(date)
            f.show(parentFragmentManager, CONFIRM_UNCERTIFY_DIALOG_TAG)
            return false
        }
        return true
    }

    /**
     * DVIR also requires an uncertified current daily; a certified one only shows the uncertify
     * prompt.
     */
    protected fun performDvir() {
        val daily = userSession.driverDailyCache.getDaily(RDateTime.now())

        if (daily.certified) {
            showUncertifyDailyDialog()
        } else {
            startActivity(Intent(activity, SelectDvirFormActivity::class.java))
        }
    }

    private fun showTimeRemainingDialog() {
        val f = TimeRemainingClocksDialog.newInstance(false)
        f.show(parentFragmentManager, "TimeRemainingClocks")
    }

    /**
     * Hands the short-haul violation text, with the elapsed clock's limit, to the session's
     * activity initializer; skipped unless the fragment is resumed.
     */
    private fun showShortHaulWarningDialog(durationPast: RClock) {
        if (!isResumed) return

        val short_haul_warning = appContext.getString(R.string.short_haul_warning)
        val message = String.format(Locale.getDefault(), short_haul_warning, DateTimeUtil.formatHourMin(durationPast.limit))
        activityInitializerFactory.create(userSession).sendShortHaulViolation(message)
    }

    /**
     * Entry point for a duty-status change, from the status tile or after ending a break. The
     * request is dropped when detached, not resumed or already showing a status or uncertify
     * dialog.
     */
    protected fun validateCreateNewHistoryEvent(eventType: REventType?) {
        if (activity == null || !isResumed) {
            return
        }

        // The start-break dialog is also shown under DUTY_STATUS_CHANGE_DIALOG, so an open break
        // dialog blocks this one too.
        if (parentFragmentManager.findFragmentByTag(DUTY_STATUS_CHANGE_DIALOG) != null ||
            parentFragmentManager.findFragmentByTag(CONFIRM_UNCERTIFY_DIALOG_TAG) != null) {
            return // already showing the dialog
        }

        val date = rHosAlg.toRLocalDate(RDateTime.now())
        val daily = userSession.driverDailyCache.getDaily(date)
        val isVbusConnected = vbusConnectionChangedEvents.value.connectionStatus.isConnected
        val currentEventType = rHosAlg.currentDutyStatusEvent.eventType
        val inPcOrYmState = currentEventType.isPcOrYmType

        // A certified day must be uncertified first. In Canada, leaving personal conveyance or
        // yard move needs the vehicle-bus connection, and otherwise the normal status dialog
        // opens.
        if (daily.certified) {
            showUncertifyDailyDialog()
        } else if (inPcOrYmState && userPrefs.operatingZone.isCanada()) {
            if (isVbusConnected) {
                appComponent.appUtils.showDisableYmPcDialog(appContext, userSession, appState.getSelectedVehicle()?.regulationMode, parentFragmentManager)
            } else {
                Toast.makeText(activity, getString(R.string.clear_pc_ym_no_connection_error), Toast.LENGTH_LONG).show()
            }
        } else {
            showDutyStatusChangeDialog(eventType)
        }
    }

    private fun showCountryCycleSelectorDialog() {
        val f = ZoneCycleSelectorDialog()
        f.setTargetFragment(this, REQUEST_CODE_CHANGE_CYCLE_COUNTRY)
        f.show(parentFragmentManager, COUNTRY_CYCLE_SELECTOR_DIALOG)
    }

    private fun showDutyStatusChangeDialog(eventType: REventType?) {
        val f = DutyStatusChangeDialog.newInstance(eventType)
        f.setTargetFragment(this, REQUEST_CODE_CREATE_HISTORY)
        f.show(parentFragmentManager, DUTY_STATUS_CHANGE_DIALOG)
    }

    private fun showUncertifyDailyDialog() {
        val date = rHosAlg.toRLocalDate(RDateTime.now())
        val f = ConfirmUncertifyDialog.newInstance(date)
        f.show(parentFragmentManager, CONFIRM_UNCERTIFY_DIALOG_TAG)
    }

    /**
     * Prompts a non-cancelable vehicle selection for the background session when ELD logs are
     * shown. It is skipped if the selector is already open, the driver is driving, or no vehicle
     * exists and the user chose none.
     */
    protected open fun showSelectVehicle() {
        if (enableEldFeatures && userPrefs.showDriverLogs) {
            if (parentFragmentManager.findFragmentByTag(SELECT_VEHICLE_TAG) != null) {
                return
            } else if (isUserDriving()) {
                return
            } else {
                // The selected vehicle is preferred; the current daily's vehicle is the fallback.
                var vehicleToSet = appState.getSelectedVehicle()

                if (vehicleToSet == null) {
                    val daily = userSession.driverDailyCache.getDaily(RLocalDate.now())
                    vehicleToSet = daily.vehicle
                }

                if (vehicleToSet == null && devicePrefs.isVehicleNoneSelected(userServerId)) {
                    return
                } else {
                    if (userSession == appState.getBackgroundSession()) {
                        // Parsed as no vehicle at all, or forced switching on login with nothing
                        // selected. For example, a daily vehicle with force switch on and no
                        // selection still prompts.
                        if (vehicleToSet == null || acctPropUtils.getForceSwitchVehicleOnLogin() && appState.getSelectedVehicle() == null) {
                            val switchEquipmentDialog = SwitchEquipmentDialog.newInstance(true, null, true, SwitchEquipmentDialog.ActionType.SELECT, null)
                            switchEquipmentDialog.setTargetFragment(this, REQUEST_CODE_MANAGE_TRUCK)
                            switchEquipmentDialog.isCancelable = false
                            switchEquipmentDialog.show(parentFragmentManager, SELECT_VEHICLE_TAG)
                        }
                    }
                }
            }
        }
    }

    private fun showStartBreakDialog() {
        val f = StartBreakDialog.newInstance()
        f.setTargetFragment(this, REQUEST_CODE_START_BREAK)
        f.show(parentFragmentManager, DUTY_STATUS_CHANGE_DIALOG)
    }

    /**
     * Reacts to a new algorithm: refreshes the UI, starts or stops break timers on break
     * transitions, restarts or stops the count-up timer, and tells background-account listeners
     * when driving has ended.
     */
    fun onHosAlgChanged(newAlg: RHosAlg<IDriverHistory>) {
        updateUI()

        val newEventType = newAlg.currentDutyStatusEvent.eventType
        val isOnBreak = newAlg.isOnBreak()
        // A queued countdown message is the only sign of a running break, so in count-up mode this
        // reads false and each change while on break calls startBreakTimer again.
        val wasOnBreak = timerHandler.hasMessages(BREAK_TIMER_UPDATE_MESSAGE_ID)

        if (wasOnBreak && !isOnBreak) {
            stopBreakTimer()
            updateStartBreakButton(RDateTime.now())
        }

        if (isOnBreak && !wasOnBreak) {
            startBreakTimer()
        }

        // Runs after the break handling; in count-up mode it restarts the interval for off-duty or
        // sleeper status and disposes it for any other status.
        if (acctPropUtils.isHosBreakCountUpTimer && (newEventType == OffDuty || newEventType == Sleeper)
        ) {
            startCountUpTimer()
        } else {
            stopCountUpTimer()
        }

        if (userSession.isBackgroundAccount && newEventType != Driving) {
            // Local broadcast only, delivered to receivers in this process registered for this
            // action.
            val localIntent = Intent("STOP_ON_DUTY_CHAIN")
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(localIntent)
        }
    }

    /**
     * Countdown-mode break display: shows used break time (zero once nothing is left) and a
     * milestone label for the longest rest reached under the home country's list. When time runs
     * out it blinks the label, turns the tile red and runs the break check.
     */
    private fun updateTimeElapsed(noteType: REventType, instant: RDateTime) {
        var simpleAnimation = AnimationUtils.loadAnimation(appContext, R.anim.blink_text)
        val breakClock = rHosAlg.calcBreakTimeOffDuty(instant)
        val breakClockFixed = StartBreakUtil.adjust30MinBreakDurationClock(breakClock, userPrefs.breakDuration)

        val timerDuration: RDuration
        // This local shadows the timeLeft field, so the break display never changes the main
        // remaining time.
        val timeLeft: RDuration
        timeRemainingTitle.setText(R.string.break_time_title)
        timerDuration = breakClockFixed.used
        timeLeft = breakClockFixed.left

        val timerString = if (timeLeft > RDuration.ZERO) {
            DateTimeUtil.formatHhMmSsWithSuffix(timerDuration, userPrefs.isDisplayTimeWithSeconds)
        } else {
            DateTimeUtil.formatHhMmSsWithSuffix(RDuration.ZERO, userPrefs.isDisplayTimeWithSeconds)
        }

        timeRemainingTV.text = timerString
        endBreakBtn.visibility = View.VISIBLE
        startBreakBtn.visibility = View.GONE

        if (noteType == OffDuty && rHosAlg.isOnBreak()) {
            val breakTextResId: String? = when (userPrefs.country) {
                RCountry.USA -> when {
                    // Thresholds are checked from longest to shortest so the largest milestone
                    // reached wins. For example, 8 hours used in the USA shows the 7-hour label,
                    // while 9 hours in Canada shows the 8-hour label.
                    timerDuration >= 34.hours -> getString(R.string.break_34h_complete)
                    timerDuration >= 10.hours -> getString(R.string.break_10h_complete)
                    timerDuration >= 7.hours -> getString(R.string.break_7h_complete)
                    timerDuration >= 3.hours -> getString(R.string.break_3h_complete)
                    timerDuration >= 2.hours -> getString(R.string.break_2h_complete)
                    timerDuration >= 1.hours -> getString(R.string.break_1h_complete)
                    timerDuration >= 45.minutes -> getString(R.string.break_45m_complete)
                    timerDuration >= 30.minutes -> getString(R.string.break_halfhour_complete)
                    else -> getString(R.string.on_break)
                }
                RCountry.Canada -> when {
                    timerDuration >= 72.hours -> getString(R.string.break_72h_complete)
                    timerDuration >= 36.hours -> getString(R.string.break_36h_complete)
                    timerDuration >= 24.hours -> getString(R.string.break_24h_complete)
                    timerDuration >= 10.hours -> getString(R.string.break_10h_complete)
                    timerDuration >= 8.hours -> getString(R.string.break_8h_complete)
                    timerDuration >= 2.hours -> getString(R.string.break_2h_complete)
                    timerDuration >= 1.hours -> getString(R.string.break_1h_complete)
                    timerDuration >= 45.minutes -> getString(R.string.break_45m_complete)
                    timerDuration >= 30.minutes -> getString(R.string.break_halfhour_complete)
                    else -> getString(R.string.on_break)
                }
                RCountry.Mexico -> when {
                    timerDuration >= 34.hours -> getString(R.string.break_34h_complete)
                    timerDuration >= 10.hours -> getString(R.string.break_10h_complete)
                    timerDuration >= 2.hours -> getString(R.string.break_2h_complete)
                    timerDuration >= 1.hours -> getString(R.string.break_1h_complete)
                    timerDuration >= 45.minutes -> getString(R.string.break_45m_complete)
                    timerDuration >= 30.minutes -> getString(R.string.break_halfhour_complete)
                    else -> getString(R.string.on_break)
                }
            }

            timeConstraintTV.text = breakTextResId
            timeConstraintTV.visibility = View.VISIBLE

            // The animation check keeps the blink, red tile and break check from restarting on
            // every tick once they have begun.
            if (timeConstraintTV.animation == null && timeLeft <= RDuration.ZERO) {
                timeConstraintTV.startAnimation(simpleAnimation)
                timeRemainingLL.setBackgroundResource(R.drawable.stateful_time_remaining_red)
                handleBreakTimerEvent()
            } else if (timeLeft > RDuration.ZERO) {
                timeRemainingLL.setBackgroundResource(R.drawable.stateful_time_remaining_amber)
            }
        } else if (noteType == Sleeper && rHosAlg.isOnBreak()) {
            // Sleeper breaks use shorter milestone lists; below two hours the generic on-break
            // text shows.
            val breakTextResId: String? = when (userPrefs.country) {
                RCountry.USA -> when {
                    timerDuration >= 10.hours -> getString(R.string.break_10h_complete)
                    timerDuration >= 8.hours -> getString(R.string.break_8h_complete)
                    timerDuration >= 7.hours -> getString(R.string.break_7h_complete)
                    timerDuration >= 3.hours -> getString(R.string.break_3h_complete)
                    timerDuration >= 2.hours -> getString(R.string.break_2h_complete)
                    else -> getString(R.string.on_break)
                }
                RCountry.Canada -> when {
                    timerDuration >= 10.hours -> getString(R.string.break_10h_complete)
                    timerDuration >= 8.hours -> getString(R.string.break_8h_complete)
                    timerDuration >= 2.hours -> getString(R.string.break_2h_complete)
                    else -> getString(R.string.on_break)
                }
                RCountry.Mexico -> when {
                    timerDuration >= 10.hours -> getString(R.string.break_10h_complete)
                    timerDuration >= 8.hours -> getString(R.string.break_8h_complete)
                    timerDuration >= 2.hours -> getString(R.string.break_2h_complete)
                    else -> getString(R.string.on_break)
                }
            }

            timeConstraintTV.text = breakTextResId
            timeConstraintTV.visibility = View.VISIBLE

            if (timeConstraintTV.animation == null && timeLeft <= RDuration.ZERO) {
                timeConstraintTV.startAnimation(simpleAnimation)
                timeRemainingLL.setBackgroundResource(R.drawable.stateful_time_remaining_red)
                handleBreakTimerEvent()
            } else if (timeLeft > RDuration.ZERO) {
                timeRemainingLL.setBackgroundResource(R.drawable.stateful_time_remaining_amber)
            }
        }
    }

    /**
     * Count-up display. On break it shows used break time, turning green with a blinking completed
     * label once the adjusted clock goes below zero. Off duty it shows time until shift reset, and
     * in the sleeper it shows time in the current status.
     */
    private fun timeCountUpElapsed(noteType: REventType, instant: RDateTime) {
        var simpleAnimation = AnimationUtils.loadAnimation(appContext, R.anim.blink_text)
        // Gray is the default background, and it is written back on every tick until a completion
        // condition switches it to green.
        var backgroundResId = R.drawable.stateful_time_remaining_gray

        if (rHosAlg.isOnBreak()) {
            timeRemainingTitle.setText(R.string.break_time_title)
            val breakClock = rHosAlg.calcBreakTimeOffDuty(instant)
            val breakClockFixed = StartBreakUtil.adjust30MinBreakDurationClock(breakClock, userPrefs.breakDuration)
            val timerDuration = breakClockFixed.used
            val timeString = DateTimeUtil.formatHhMmSsWithSuffix(timerDuration, userPrefs.isDisplayTimeWithSeconds)
            timeRemainingTV.text = timeString

            endBreakBtn.visibility = View.VISIBLE
            startBreakBtn.visibility = View.GONE

            // Strictly below zero, so a clock at exactly zero still shows as in progress.
            if (breakClockFixed.left < RDuration.ZERO) {
                timeConstraintTV.setText(R.string.break_completed)
                timeConstraintTV.visibility = View.VISIBLE

                if (timeConstraintTV.animation == null) {
                    timeConstraintTV.startAnimation(simpleAnimation)
                }

                backgroundResId = R.drawable.stateful_time_remaining_green
            }

            timeRemainingLL.setBackgroundResource(backgroundResId)
        } else {
            if (noteType == OffDuty) {
                timeRemainingTitle.setText(R.string.off_duty_time_title)
                val limit = RDriveLimits.getDriveLimits(rHosAlg.cargo, rHosAlg.cycle)
                // Starts from the shift reset limit for the algorithm's cargo and cycle. A
                // non-negative reset value is subtracted, so a 10h limit with 3h30 shows 6h30. A
                // negative value leaves the full limit shown and marks off-duty as completed.
                var offDutyTime = limit.getShiftResetLimit(rHosAlg)
                val resetTime = rHosAlg.calcShiftResetComplete(instant)

                if (resetTime >= RDuration.ZERO) {
                    offDutyTime = offDutyTime.minus(resetTime)
                }

                val offDutyString = DateTimeUtil.formatHhMmSsWithSuffix(offDutyTime, userPrefs.isDisplayTimeWithSeconds)
                timeRemainingTV.text = offDutyString

                if (resetTime.millis < 0) {
                    timeConstraintTV.setText(R.string.off_duty_completed)
                    timeConstraintTV.visibility = View.VISIBLE

                    if (timeConstraintTV.animation == null) {
                        timeConstraintTV.startAnimation(simpleAnimation)
                    }

                    backgroundResId = R.drawable.stateful_time_remaining_green
                }

                timeRemainingLL.setBackgroundResource(backgroundResId)
            } else if (noteType == Sleeper) {
                timeRemainingTitle.setText(R.string.sleeper_time_title)
                val sleeperTime = rHosAlg.currentDutyStatusEvent.calcDuration(instant)
                val sleeperString = DateTimeUtil.formatHhMmSsWithSuffix(sleeperTime, userPrefs.isDisplayTimeWithSeconds)
                timeRemainingTV.text = sleeperString

                // Labels the milestone reached: 2 hrs from two hours and 8 hrs from eight, so nine
                // hours in the sleeper shows 8 hrs.
                if (sleeperTime >= 2.hours) {
                    val sleeperAtResId = if (sleeperTime >= 8.hours) "8 hrs" else "2 hrs"
                    val sleeperCompleteMsg = String.format(Locale.getDefault(), appContext.getString(R.string.sleeper_completed), sleeperAtResId)
                    timeConstraintTV.text = sleeperCompleteMsg
                    timeConstraintTV.visibility = View.VISIBLE

                    if (timeConstraintTV.animation == null) {
                        timeConstraintTV.startAnimation(simpleAnimation)
                    }

                    backgroundResId = R.drawable.stateful_time_remaining_green
                }

                timeRemainingLL.setBackgroundResource(backgroundResId)
            }
        }
    }

    // Refreshes the count-up display every second
    private fun startCountUpTimer() {
        stopCountUpTimer()

        // Ticks on the computation scheduler and delivers to the main thread. While subscribed,
        // the 1-second time-remaining loop is removed so it cannot overwrite the count-up view,
        // and disposal re-posts it one tick later.
        countUpTimerSubscription = Observable.interval(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { timerHandler.removeMessages(TIME_REMAINING_UPDATE_MESSAGE_ID) }
            .doOnDispose {
                timerHandler.sendEmptyMessageDelayed(TIME_REMAINING_UPDATE_MESSAGE_ID, timeRemainingRefreshInterval.millis)
            }
            .subscribe {
                val eventType = rHosAlg.currentDutyStatusEvent.eventType.adjustForSpecialEvents()
                timeCountUpElapsed(eventType, RDateTime.now())
            }
    }

    /**
     * Sends the certified dailies by email directly when the filter and mapping leave nothing,
     * otherwise hands the resulting list to the PDF view model with the full history and session.
     */
    private fun generateDailyLogPdfIfMissing(certifiedList: List<IDriverDaily>) {
        val dailyList = certifiedList.asSequence()
            .filter(HosDashboardFragmentGenerateDailyLogPdfIfMissingLogsWithMissingPdfClosure)
            .map(HosDashboardFragmentGenerateDailyLogPdfIfMissingLogsWithMissingPdfClosure2)
            .toList()

        if (dailyList.isEmpty()) {
            driverDailyUtil.sendEmail(userSession, certifiedList, SendEmailActivityDialog.SendType.Certification)
        } else {
            pdfCertifiedLogViewModel.forwardToPdfGeneration(dailyList, PdfCertifiedLogViewModel.GenerationType.MISSING_PDF, rHosAlg.hosList, userSession)
        }
    }

    private fun stopCountUpTimer() {
        countUpTimerSubscription?.dispose()
        countUpTimerSubscription = null
    }

    private fun isUserDriving(): Boolean {
        return rHosAlg.currentDutyStatusEvent.eventType == Driving
    }

    /**
     * Recomputed on every access from the dailies in the current cycle, keeping only certified
     * ones, so two reads can differ if certification changes in between.
     */
    internal val previousCertifiedLogs: List<IDriverDaily>
        get() = DriverDailyUtil.getDailiesInCycle(userSession, rHosAlg, userPrefs.country, acctPropUtils.getHosLogDays()).filter { daily -> daily.certified }

    /**
     * Timer callback that holds the fragment weakly, so queued delayed messages do not keep a
     * destroyed fragment alive.
     */
    private class HandlerCallback(hosFrag: HosDashboardFragment) : Handler.Callback {
        private val weakHosFrag = WeakReference(hosFrag)

        override fun handleMessage(msg: Message): Boolean {
            // A collected fragment returns false without re-posting, ending that loop.
            val fragment = weakHosFrag.get() ?: return false
            // A detached fragment consumes the message without re-posting, so the loops stay
            // stopped until startTimers runs again.
            if (!fragment.isAdded) return true

            when (msg.what) {
                BREAK_TIMER_UPDATE_MESSAGE_ID -> {
                    fragment.timerHandler.sendEmptyMessageDelayed(BREAK_TIMER_UPDATE_MESSAGE_ID, fragment.breakRefreshInterval.millis)
                    fragment.handleBreakTimerEvent()
                }
                UI_TIMER_UPDATE_MESSAGE_ID -> {
                    fragment.timerHandler.sendEmptyMessageDelayed(UI_TIMER_UPDATE_MESSAGE_ID, fragment.uiRefreshInterval.millis)
                    fragment.updateUI()
                }
                TIME_REMAINING_UPDATE_MESSAGE_ID -> {
                    fragment.timerHandler.sendEmptyMessageDelayed(TIME_REMAINING_UPDATE_MESSAGE_ID, fragment.timeRemainingRefreshInterval.millis)
                    val instant: RDateTime = RDateTime.now()
                    val daily = fragment.userSession.driverDailyCache.getDaily(instant)
                    val type = fragment.rHosAlg.currentDutyStatusEvent.eventType.adjustForSpecialEvents()
                    fragment.updateTimeRemainingView(instant, daily, type)
                }
                else -> return false
            }

            return true
        }
    }

    companion object {
        /**
         * Request codes 0 through 8 are unique among themselves; the message ids below are a
         * separate number space used only with timerHandler.
         */
        private const val REQUEST_CODE_ADD_EXCEPTION = 0
        private const val REQUEST_CODE_ADD_REMARKS = 1
        private const val REQUEST_CODE_END_BREAK = 5
        /**
         * Public so other code can recognise equipment-dialog results aimed at this fragment.
         */
        const val REQUEST_CODE_MANAGE_TRUCK = 6
        private const val REQUEST_CODE_START_BREAK = 8
        private const val REQUEST_CODE_CONFIRM_SEND_LOGS = 2
        private const val REQUEST_CODE_CHANGE_CYCLE_COUNTRY = 3
        private const val REQUEST_CODE_CREATE_HISTORY = 4
        private const val REQUEST_CODE_SHIPPING_DOCS = 7

        private const val BREAK_TIMER_UPDATE_MESSAGE_ID = 0
        private const val UI_TIMER_UPDATE_MESSAGE_ID = 1
        private const val TIME_REMAINING_UPDATE_MESSAGE_ID = 2

        /**
         * Fragment tags used to find open dialogs and avoid showing duplicates; the start-break
         * and status-change dialogs share one tag on purpose of that check.
         */
        private const val SELECT_VEHICLE_TAG = "selectVehicleTag"
        private const val COUNTRY_CYCLE_SELECTOR_DIALOG = "CountryCycleSelectorDialog"
        private const val DUTY_STATUS_CHANGE_DIALOG = "DutyStatusChangeDialog"
        private const val CONFIRM_UNCERTIFY_DIALOG_TAG = "ConfirmUncertifyDialog"
    }
}
