/*
 * Base activity for the driver-facing screens. It wires app-wide collaborators from appComponent
 * and subscribes to vehicle, vbus, malfunction, login and logout event streams. It also wraps the
 * content view with a toolbar and HOS notification bars, and drives a speed-based lock screen.
 * onCreate must run first, because the lateinit fields and the notification bars are created
 * there. onStart inserts the header. onResume registers the observers and the HOS collector, and
 * onPause removes them. onPrepareOptionsMenu caches the indicator menu items that the toggle
 * methods later update; each toggle does nothing while its item is still null.
 */
package com.solnonia.vtlib.util

import android.accounts.Account
import android.annotation.SuppressLint
import android.bluetooth.BluetoothManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.database.ContentObserver
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout

import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import androidx.core.app.NavUtils
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenResumed
import androidx.lifecycle.whenStarted
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.isHos3
import com.solnonia.drivertraq.dialogs.AdminAccountWarningActivityDialog
import com.solnonia.drivertraq.dialogs.ConnectedVbusDeviceInfoDialog
import com.solnonia.drivertraq.dialogs.SwitchEquipmentDialog
import com.solnonia.drivertraq.dialogs.TimeRemainingClocksDialog
import com.solnonia.drivertraq.dvir.SelectDvirFormActivity
import com.solnonia.drivertraq.lock_screen.LockScreenWarningActivity
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.findTheLastShiftReset
import com.solnonia.hos.util.getMissingLocationHistories
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hos.util.PendingEditsUtil
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.algorithm.RHosAlgCan
import com.solnonia.hosrules.calculations.RHosSum
import com.solnonia.hosrules.extensions.isCanOffDutyDeferDay2
import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.isDay2
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.MalDiag
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.isCanada as isCountryCanada
import com.solnonia.hosrules.model.isCanada as isOperatingZoneCanada
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RInterval
import com.solnonia.hosrules.time.seconds
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.dialogs.ManageCoDriversDialog
import com.solnonia.vtlib.compliance_tests.MalfunctionListDialog
import com.solnonia.vtlib.compliance_tests.MalfunctionUtil
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.crashreports.VTUncaughtExceptionHandler
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.dialogs.LogoutDialog
import com.solnonia.vtlib.dialogs.MessageDialog
import com.solnonia.vtlib.dialogs.vbus.VbusConnectionDialogChain
import com.solnonia.vtlib.events.stream.EldLoginLogoutEvent
import com.solnonia.vtlib.events.stream.ForceLogoutEvent
import com.solnonia.vtlib.events.stream.MalfunctionEvent
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.events.stream.VehicleUpdatedEvent
import com.solnonia.vtlib.events.stream.VtLocalBroadcastEvents
import com.solnonia.vtlib.form.model.InspectionType
import com.solnonia.vtlib.model.ActivityInitializer
import com.solnonia.vtlib.model.IDriverDailyCache
import com.solnonia.vtlib.model.OnUserPreferenceChangeListener
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.model.impl.LockScreenStyle
import com.solnonia.vtlib.model.impl.VtFeature
import com.solnonia.vtlib.model.impl.isDvirEnabled
import com.solnonia.vtlib.model.impl.isDvirOnly
import com.solnonia.vtlib.model.impl.isEldEnabled
import com.solnonia.vtlib.model.impl.isHosEnabled
import com.solnonia.vtlib.permission.PermissionHelper
import com.solnonia.vtlib.preferences.AppPreferencesActivity
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.sync.SyncDialog
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.extensions.getTAG
import com.solnonia.vtlib.vbus.utils.GeneralHOSNotificationBars

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Also acts as the listener for the logout dialog, the sync dialog and the buttons on the HOS
 * notification bars, so those dialogs call back into this activity.
 */
abstract class VtActivity : VtAppCompatActivity(),
                             LogoutDialog.LogoutDialogListener,
                             SyncDialog.SyncDialogListener,
                             GeneralHOSNotificationBars.HOSNotificationBarListener {

	/**
	 * Assigned in onCreate. It supplies the lock-screen thresholds and duration, trailer reminder
	 * and partner navigation settings, and PC/YM authorization flags.
	 */
	lateinit var acctPropUtils: AccountPropertyUtil

	private lateinit var equipmentUtil: EquipmentUtil
	private lateinit var driverDailyUtil: DriverDailyUtil
	private lateinit var driverHistoryDbHelper: DriverHistoryDbHelper
	private lateinit var eldMalfunctionDiagnosticDbHelper: EldMalfunctionDbHelper
	/**
	 * Loaded in onCreate and reloaded by the content observer whenever the user row changes. Most
	 * menu, dialog and bar decisions read this cached set rather than querying again.
	 */
	private lateinit var enabledVtFeatures: Set<VtFeature>
	private lateinit var malfunctionEvents: SharedFlow<MalfunctionEvent>
	private lateinit var eldLoginLogoutEvents: SharedFlow<EldLoginLogoutEvent>
	private lateinit var vehicleUpdatedEvents: StateFlow<VehicleUpdatedEvent>
	private lateinit var activityInitializerFactory: ActivityInitializer
	private lateinit var permissionHelper: PermissionHelper
	private lateinit var generalHOSNotificationBars: GeneralHOSNotificationBars

	/**
	 * Starts at EPOCH, so the first 30-second throttle check in onHosAlgChanged always passes. It
	 * is rewritten every time showOffDutyDeferralWarningDialog runs, even when that method returns
	 * early.
	 */
	private var lastDeferralWarningTimestamp: RDateTime = RDateTime.EPOCH
	/**
	 * Computed in onCreate and recomputed off the main thread after every onHosAlgChanged call and
	 * after the pending-edits dialog returns. It gates the edit-suggestions menu item and dialog.
	 */
	private var hasPendingRequests = false
	/**
	 * True once launchLockScreen or launchClocksLockScreen has shown a lock screen; only
	 * dismissLockScreen clears it. While true, any non-zero speed keeps the lock active.
	 */
	private var isLockScreenDisplayed = false
	/**
	 * These four menu items stay null until onPrepareOptionsMenu looks them up. Each toggle method
	 * checks for null first, so updates before the menu exists are silently skipped.
	 */
	private var menuMalfunctionIndicator: MenuItem? = null
	private var menuDiagnosticIndicator: MenuItem? = null
	private var menuEditSuggestionsIndicator: MenuItem? = null
	private var menuVbusConnectionIndicator: MenuItem? = null
	/**
	 * A default of five times HosGlobals.MILES_TO_KM. onCreate replaces it with the account ELD
	 * threshold, and onResume and preference changes replace it again through
	 * updateLockScreenSpeedThreshold.
	 */
	private var lockScreenSpeedThresholdKph = HosGlobals.MILES_TO_KM * 5.0
	/**
	 * Held so that checkEldMalfunctions can refuse to start a second scan while one is still
	 * active.
	 */
	private var checkEldMalfunctionJob: Job? = null
	/**
	 * Non-null only between onResume and onPause when driver logs are shown. It is cancelled in
	 * onPause, and before relaunching in onResume, so at most one collector runs.
	 */
	private var hosAlgCollectorJob: Job? = null
	private val malUtil = MalfunctionUtil()
	/**
	 * Saved and restored through the instance state. When true, onResume calls showEldDialogs,
	 * which clears it only after the dialogs have actually been sent for a driver.
	 */
	internal var showPendingEldDialogs = false
	/**
	 * The pending auto-unlock after the account lockscreenDuration. It is disposed and recreated
	 * on every lock-triggering speed event, so the timeout counts from the latest such event.
	 */
	private var lockScreenTimeoutSubscription: Disposable? = null

	/**
	 * Copied once from user prefs in onCreate. It gates all menu customisation in
	 * onPrepareOptionsMenu, the HOS collector, the edit-suggestions dialog and the exempt-driver
	 * dialog.
	 */
	internal var showDriverLogs = false

	/**
	 * The three-second stationary timer that unlocks the screen. While it is pending and
	 * undisposed, further low-speed events do not restart it, so the three seconds run from the
	 * first stationary reading.
	 */
	private var lockScreenRemovalSubscription: Disposable? = null

	/**
	 * Taken from the logout dialog each time launchLogoutDialog shows one; null until then.
	 */
	internal var disconnectFromVbusOnLogoutState: StateFlow<Boolean>? = null

	/**
	 * Every assignment, including reassigning the same vehicle in onResume, invalidates the
	 * options menu. onPrepareOptionsMenu then re-evaluates which indicator items apply to the new
	 * vehicle.
	 */
	internal var selectedVehicle: IAsset? = null
		set(value) {
			field = value
			invalidateOptionsMenu()
		}

	/**
	 * True between onResume and onPause. launchLockScreen, checkUserIsActive and
	 * checkUserEnabledFeature do nothing while it is false.
	 */
	internal var isActivityResumed = false

	/**
	 * Reads the current value of the connection flow on each access, so callers always see the
	 * latest status rather than a cached one.
	 */
	internal val isVbusConnected: Boolean
		get() = vbusConnectionChangedEvents.value.connectionStatus.isConnected

	private val isVbusConnecting: Boolean
		get() = vbusConnectionChangedEvents.value.connectionStatus.isConnecting

	/**
	 * Set by addHeaderContentToLayout during the first onStart that finds content; null before
	 * that.
	 */
	protected var toolbar: Toolbar? = null

	private lateinit var vtLocalBroadcastEvents: VtLocalBroadcastEvents

	private lateinit var forceLogoutEvents: SharedFlow<ForceLogoutEvent>

	private lateinit var willPairWarningEvents: SharedFlow<Boolean>

	/**
	 * The Handler is created while the activity is constructed, so callbacks arrive on that
	 * thread's looper. The observer is registered for two URIs in onResume, but only a change to
	 * the user URI does any work.
	 */
	private val observer = object : ContentObserver(Handler()) {
		// The single-argument callback forwards with a null uri, which matches neither URI, so it
		// does nothing.
		override fun onChange(selfChange: Boolean) = onChange(selfChange, null)

		override fun onChange(selfChange: Boolean, uri: Uri?) {
			// Refreshes the feature set first, because both checks and the bar decisions below
			// read it. A deactivated user or an empty feature set leads to the logout warning, but
			// only while the activity is resumed.
			if (VtContract.DbUser.USER_CONTENT_URI == uri) {
				enabledVtFeatures = appComponent.userUtils.getEnabledFeatures(userServerId)
				checkUserIsActive()
				checkUserEnabledFeature()

				// The vbus bar is hidden when ELD is off or the user is not a driver, unless the
				// user is DVIR-only. In the DVIR-only case the bar is left as it was.
				if (!isEldEnabled(enabledVtFeatures, devicePrefs) || !userSession.isDriver) {
					if(!isDvirOnly(enabledVtFeatures)) {
						generalHOSNotificationBars.hideVbusBar()
					}
				}

				// The PC/YM bar is hidden if any one of three holds: HOS is disabled, the user is
				// not a driver, or the user is DVIR-only.
				if (!isHosEnabled(enabledVtFeatures, devicePrefs) || !userSession.isDriver || isDvirOnly(enabledVtFeatures)) {
					generalHOSNotificationBars.hidePCYMBar()
				}
			}
		}
	}

	/**
	 * Registered in onResume and removed in onPause. Only the distance-unit and AOBRD
	 * speed-threshold keys can change the lock threshold, so other keys are ignored.
	 */
	private val userPrefChangeListener = object : OnUserPreferenceChangeListener {
		override fun onUserPreferenceChanged(key: String) {
			if (key == getString(R.string.preference_unit_of_distance_key) ||
				key == getString(R.string.preference_vbus_speed_threshold_aobrd_key)
			) {
				updateLockScreenSpeedThreshold()
			}
		}
	}

	/**
	 * Button callbacks from the HOS notification bars; each one forwards to the matching vbus,
	 * co-driver or PC/YM disable action.
	 */
	override fun onConnectVbusBtn() {
		connectToVbusDevice()
	}

	override fun onManageBtn() {
		ManageCoDriversDialog.newInstance().show(supportFragmentManager, ManageCoDriversDialog::class.java.simpleName)
	}

	override fun onDisableBtn() {
		// Passes the selected vehicle's regulation mode, which is null when no vehicle is
		// selected.
		appUtils.showDisableYmPcDialog(
			appContext,
			userSession,
			selectedVehicle?.regulationMode, supportFragmentManager
		)
	}

	/**
	 * Wraps the incoming context with the locale from device prefs before the base class attaches
	 * it, so resources resolve in the chosen app language. The prefs are reached through the
	 * application instance.
	 */
	override fun attachBaseContext(context: Context?) {
		val devicePrefs = VtApplication.instance.appComponent.devicePrefs
		super.attachBaseContext(LocaleHelper.setLocale(context, devicePrefs = devicePrefs))
	}

	@Suppress("UsagePrivate")
	override fun applyOverrideConfiguration(configuration: Configuration?) {
		val devicePrefs = VtApplication.instance.appComponent.devicePrefs
		val vtAutoLang = if (devicePrefs.isRoadsideInspectionMode) {
			devicePrefs.roadsideScreenVtLanguage
		} else {
			devicePrefs.appVtLanguage
		}
		configuration?.setLocale(vtAutoLang.locale)
		super.applyOverrideConfiguration(configuration)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		// A bundle passed in the INTENT_ARGS_BUNDLE extra stands in for saved state on a fresh
		// start. It is then handed to super.onCreate and read for ARG_SHOW_PENDING_ELD_DIALOGS.
		// Real saved state always takes precedence.
		var savedInstanceState = savedInstanceState
		if (intent.hasExtra(INTENT_ARGS_BUNDLE) && savedInstanceState == null) {
			savedInstanceState = intent.getBundleExtra(INTENT_ARGS_BUNDLE)
		}

		// Window features must be requested before super.onCreate installs the decor.
		supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS)
		super.onCreate(savedInstanceState)

		// Every lateinit collaborator is assigned here, before any helper below reads one; calling
		// those helpers earlier would throw.
		acctPropUtils = appComponent.accountPropertyUtil
		driverDailyUtil = appComponent.driverDailyUtil
		driverHistoryDbHelper = appComponent.driverHistoryDbHelper
		eldMalfunctionDiagnosticDbHelper = appComponent.eldMalfunctionDbHelper
		equipmentUtil = appComponent.equipmentUtil
		enabledVtFeatures = appComponent.userUtils.getEnabledFeatures(userServerId)
		// A first value only. onResume recomputes it from the selected vehicle's regulation mode.
		lockScreenSpeedThresholdKph = acctPropUtils.eldSpeedThresholdKm
		eldLoginLogoutEvents = appComponent.driverEvents.loginLogoutEvents
		malfunctionEvents = appComponent.driverEvents.malfunctionEvents
		vehicleUpdatedEvents = appComponent.vehicleEvents.vehicleUpdatedEvents
		vtLocalBroadcastEvents = appComponent.vtLocalBroadcastEvents
		forceLogoutEvents = vtLocalBroadcastEvents.forceLogoutEvents
		willPairWarningEvents = vtLocalBroadcastEvents.willPairWarningEvents

		// Builds the dialog sender bound to this session; most ELD warning dialogs below are sent
		// through it.
		activityInitializerFactory = appComponent.activityInitializerFactory.create(userSession)

		if (savedInstanceState != null) {
			showPendingEldDialogs = savedInstanceState.getBoolean(ARG_SHOW_PENDING_ELD_DIALOGS, false)
		}

		VTUncaughtExceptionHandler.registerExceptionHandler(applicationContext)
		VtGlobals.keepScreenOn(this, userPrefs)
		// A synchronous first computation on the main thread; later refreshes run on the io
		// scheduler.
		hasPendingRequests = PendingEditsUtil.hasPendingRequests(appState, devicePrefs, driverHistoryDbHelper,enabledVtFeatures, userSession)
		permissionHelper = PermissionHelper(this)
		showDriverLogs = userPrefs.showDriverLogs

		// Created here but only added to the view tree in onStart by addHeaderContentToLayout.
		generalHOSNotificationBars = GeneralHOSNotificationBars(this)
		generalHOSNotificationBars.listener(this)
		toggleManageCoDriverBar()

		// Start-of-day path, taken when launch_type is 0 or HOS_SHOW_START_OF_DAY_DIALOGS is set.
		if (intent.getIntExtra("launch_type", -1) == 0
			|| intent.getBooleanExtra("HOS_SHOW_START_OF_DAY_DIALOGS", false)
		) {
			// Re-arms the personal conveyance warning so that showEldDialogs just below will
			// display it.
			if (isPersonalConveyance) {
				devicePrefs.setShowPersonalConveyanceWarningDialog(userSession, true)
			}

			if (!isVbusConnected && userPrefs.operatingZone.isOperatingZoneCanada()) {
				showMissingVbusConnectionNotification()
			}

			showEldDialogs()

			// Reads the feature set fresh from userUtils rather than from enabledVtFeatures.
			val userUtils = appComponent.userUtils
			val enabledFeatures: Set<VtFeature> = userUtils.getEnabledFeatures(userServerId)

			// Non-drivers get the admin warning unless they are DVIR-only users.
			if (!userSession.isDriver && !isDvirOnly(enabledFeatures)) {
				showAdminWarningDialog()
			}

			showTrailerReminder()
			showAuthorizedPmYmNotification()
		}

		// Only a launch from the splash screen scans the cached malfunctions and posts
		// notifications for uncleared ones.
		if (intent.getBooleanExtra("from_splash_screen", false)) {
			checkEldMalfunctions()
			showMalfsOrDiagsIndicator()
		}

		// Removes these two extras so the same intent does not repeat the start-of-day and
		// splash-screen work when the activity is recreated.
		intent.removeExtra("launch_type")
		intent.removeExtra("from_splash_screen")

		if (!appUtils.isLocationEnabled) {
			showLocationNotification()
		}

		// Every collector runs in lifecycleScope and ends with the activity. whenStarted suspends
		// handling of each item until the activity is at least STARTED.
		vehicleUpdatedEvents.onEach {
			whenStarted(VtActivityOnCreateClosure2x1(this@VtActivity, it))
		}.launchIn(lifecycleScope)

		// Vbus data is handled without waiting for a lifecycle state, so lock and unlock timers
		// keep tracking speed while the activity is stopped.
		vbusChangedEvents.onEach {
			processVbusChangedEvent(it)
		}.launchIn(lifecycleScope)

		vbusConnectionChangedEvents.onEach {
			whenStarted(VtActivityOnCreateClosure4x1(this@VtActivity, it))
		}.launchIn(lifecycleScope)

		malfunctionEvents.onEach {
			whenStarted(VtActivityOnCreateClosure5x1(this@VtActivity))
		}.launchIn(lifecycleScope)

		eldLoginLogoutEvents.onEach {
			whenStarted(VtActivityOnCreateClosure6x1(this@VtActivity, it))
		}.launchIn(lifecycleScope)

		forceLogoutEvents.onEach {
			whenStarted(VtActivityOnCreateClosure7x1(it, this@VtActivity))
		}.launchIn(lifecycleScope)

		willPairWarningEvents.onEach {
			whenStarted(VtActivityOnCreateClosure8x1(it, this@VtActivity))
		}.launchIn(lifecycleScope)
	}

	/**
	 * The header is added on every start; a guard inside makes repeat calls do nothing.
	 */
	override fun onStart() {
		super.onStart()
		addHeaderContentToLayout()
		configureActionBar()
	}

	/**
	 * Replaces the first child of the content frame with a vertical container holding the toolbar,
	 * the notification bars and the original content, in that order. If setContentView has not
	 * run, content has no child and nothing happens. Once the bars have a parent, later starts
	 * skip the wrapping.
	 */
	private fun addHeaderContentToLayout() {
		val content = findViewById<ViewGroup>(android.R.id.content)
		val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
		val actionBarContainer = LinearLayout(content.context).apply {
			orientation = LinearLayout.VERTICAL
			layoutParams = params
		}

		if (content.childCount > 0) {
			if (generalHOSNotificationBars.parent == null) {
				val mainContent = content.getChildAt(0) as ViewGroup
				content.removeViewAt(0)
				// The toolbar is inflated against content only for layout params; it is attached
				// through actionBarContainer.
				val toolbarBar = LayoutInflater.from(content.context).inflate(
					R.layout.settings_toolbar, content,
					false
				)
				actionBarContainer.addView(toolbarBar)
				actionBarContainer.addView(generalHOSNotificationBars)
				actionBarContainer.addView(mainContent)
				content.addView(actionBarContainer, 0)

				toolbar = toolbarBar.findViewById<Toolbar>(R.id.toolbar)
				// Installing the toolbar as the support action bar is what makes supportActionBar
				// non-null in configureActionBar.
				toolbar?.run { setSupportActionBar(this) }
			}
		}
	}

	/**
	 * With no support action bar, only the logo and title branch and the partner-navigation check
	 * apply; the calls through the null action bar are skipped.
	 */
	private fun configureActionBar() {
		val actionBar = supportActionBar
		actionBar?.apply {
			setDisplayHomeAsUpEnabled(true)
			setHomeButtonEnabled(true)
			setDisplayShowHomeEnabled(true)
			setDisplayUseLogoEnabled(true)
		}

		if (resources.getBoolean(R.bool.use_axis_toolbar)) {
			// hide the action bar title if the AXIS toolbar is enabled
			supportActionBar?.setDisplayShowTitleEnabled(false)
		} else {
			// hide logo on action bar when it's not used.
			toolbar?.findViewById<View?>(R.id.logo)?.visibility = View.GONE
		}

		// Partner navigation appears if either the build resource or the account property enables
		// it.
		val showPartnerAppNav =
			resources.getBoolean(R.bool.support_partner_app_navigation) ||
			acctPropUtils.partnerAppNavEnabled
		if (showPartnerAppNav) {
			addPartnerAppNavigation()
		}
	}

	/**
	 * The user and driver-daily URIs are watched only while the activity is resumed. With
	 * notifyForDescendants false, only changes to those exact URIs are reported.
	 */
	override fun onResume() {
		super.onResume()

		contentResolver.registerContentObserver(VtContract.DbUser.USER_CONTENT_URI, false, observer)
		contentResolver.registerContentObserver(VtContract.DbDriverDaily.DRIVER_DAILY_CONTENT_URI, false, observer)

		// Re-attaches the vbus dialog chain to this activity's fragment manager on every resume,
		// so its dialogs show in whichever activity is in front.
		val chain = VbusConnectionDialogChain.instance
				.attachFragmentManager(supportFragmentManager)

		// Refreshes from app state. The setter invalidates the menu, and
		// updateLockScreenSpeedThreshold below reads this value, so it must be assigned first.
		selectedVehicle = appState.selectedVehicle

		// The vbus bar is offered only when vbus has never started on this device and is not
		// connected now.
		if (showDriverLogs && !devicePrefs.isVbusPreviouslyStarted && !isVbusConnected) {
			showVbusConnectionBar()
		}

		selectedVehicle?.let { chain.setSelectedVehicle(it) }

		if (showDriverLogs) {
			// A new collector is launched on every resume and cancelled in onPause. whenResumed
			// defers each item until the activity is resumed.
			hosAlgCollectorJob?.cancel()
			hosAlgCollectorJob = hosContainer.rHosAlgSharedFlow.onEach {
				whenResumed(VtActivityOnResumeClosure1x1(this@VtActivity, it))
			}.launchIn(lifecycleScope)
		}

		updateLockScreenSpeedThreshold()

		userPrefs.registerUserPreferenceChangeListener(userPrefChangeListener)

		// Set before showEldDialogs and the user checks below, because checkUserIsActive and
		// checkUserEnabledFeature act only while this is true.
		isActivityResumed = true

		if (showPendingEldDialogs) {
			showEldDialogs()
		}

		checkUserIsActive()
		checkUserEnabledFeature()
		checkDeactivatedDeletedEquipment()
		togglePersonalConveyanceYardMovesBar()
	}

	/**
	 * Undoes each registration made in onResume and cancels the HOS collector, so no observer or
	 * listener callbacks reach a paused activity.
	 */
	override fun onPause() {
		super.onPause()
		contentResolver.unregisterContentObserver(observer)
		userPrefs.unregisterUserPreferenceChangeListener(userPrefChangeListener)
		hosAlgCollectorJob?.cancel()
		hosAlgCollectorJob = null
		isActivityResumed = false
	}

	/**
	 * Clears any animated diagnostic action view still attached to the menu item.
	 */
	override fun onDestroy() {
		super.onDestroy()
		stopAnimatedUnreadDiagMenuItem()
	}

	override fun onCreateOptionsMenu(menu: Menu): Boolean {
		menuInflater.inflate(R.menu.actionbar_menu, menu)
		return true
	}

	/**
	 * With Hos3 integration, outside debug mode, most items are suppressed. Settings is always
	 * hidden when driver logs are shown. The vbus, malfunction and diagnostic items are looked up
	 * only for a real vehicle that is not in LOGBOOK mode. For example, the NONE placeholder or a
	 * LOGBOOK truck leaves them as last cached, and the edit-suggestions item is cached for any
	 * HOS driver.
	 */
	override fun onPrepareOptionsMenu(menu: Menu): Boolean {
		val hideOptionsMenu = devicePrefs.appTypeIntegration.isHos3() && !devicePrefs.isDebugMode
		if (showDriverLogs) {
			val logoutItem = menu.findItem(R.id.menu_logout)
			logoutItem.isVisible = !resources.getBoolean(R.bool.hide_hosDash_logout) &&
														!hideOptionsMenu &&
														!devicePrefs.hideLogoutButtons
			menu.findItem(R.id.menu_settings).isVisible = false

			if (isHosEnabled(enabledVtFeatures, devicePrefs) && userSession.isDriver && !hideOptionsMenu) {
				val selectedAssetName = selectedVehicle?.name
				val noneEquipmentName = EquipmentUtil.DUMMY_VEHICLE_NONE.name
				// No vehicle, or a vehicle whose name exactly equals the NONE placeholder, counts
				// as none.
				val isSelectedVehicleNone = selectedVehicle == null || noneEquipmentName == selectedAssetName
				val isLogbookOrNoneVehicle = isSelectedVehicleNone || selectedVehicle?.regulationMode == RegulationMode.LOGBOOK

				if (!isLogbookOrNoneVehicle) {
					//Vbus
					menuVbusConnectionIndicator = menu.findItem(R.id.vbus_connection_indicator)
					menuVbusConnectionIndicator?.isVisible = true

					//Malfunction
					menuMalfunctionIndicator = menu.findItem(R.id.menu_malfunction_indicator)
					//Diagnostic
					menuDiagnosticIndicator = menu.findItem(R.id.menu_diagnostic_indicator)
				}

				menuEditSuggestionsIndicator = menu.findItem(R.id.menu_edit_suggestions)
			}

			// DVIR-only users also get the vbus indicator, even though HOS is off for them.
			if (isDvirOnly(enabledVtFeatures) && !hideOptionsMenu) {
				menuVbusConnectionIndicator = menu.findItem(R.id.vbus_connection_indicator)
				menuVbusConnectionIndicator?.isVisible = true
			}

			// Each toggle sets the cached items from current state; items still null are skipped.
			if (!hideOptionsMenu) {
				toggleEditSuggestionsMenuIndicator()
				toggleMalfunctionDiagnosticMenuIndicator()
				toggleVbusConnectionMenuIndicator()
			}
		}
		return true
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		when (item.itemId) {
			// Navigates up only when a parent activity is declared; the event is consumed either
			// way.
			android.R.id.home -> {
				val backIntent = NavUtils.getParentActivityIntent(this)
				if (backIntent != null) {
					NavUtils.navigateUpTo(this, backIntent)
				}
				return true
			}
			R.id.menu_edit_suggestions -> {
				// Without an active truck, the user must pick one before edit suggestions can be
				// reviewed.
				if (appState.selectedVehicle == null) {
					// show the Switch Truck dialog if no active truck
					SwitchEquipmentDialog
							.newInstance(true, null, true, SwitchEquipmentDialog.ActionType.SWITCH)
							.show(supportFragmentManager, "switchTruckDialogFragment")
				} else {
					showEditSuggestionsDialog()
				}
				return true
			}
			R.id.menu_logout -> {
				launchLogoutDialog(userSession.androidAccount)
				return true
			}
			// Both indicators open the same list dialog with the matching type. This branch has no
			// return, so the result comes from super.
			R.id.menu_malfunction_indicator,
			R.id.menu_diagnostic_indicator -> {
				showMalfsOrDiagsDialog(if (item.itemId == R.id.menu_malfunction_indicator)
					MalfunctionListDialog.Companion.MalfunctionDiagType.MALFUNCTIONS
				else
					MalfunctionListDialog.Companion.MalfunctionDiagType.DIAGNOSTICS)
			}
			R.id.menu_refresh -> {
				// Starts an incremental sync for this session's account.
				SyncDialog.newInstance(userSession.androidAccount, SyncRequestType.INCREMENTAL_SYNC, null, true, false, false).show(supportFragmentManager, "com.solnonia.vtlib.sync.SyncDialog")
				return true
			}
			R.id.menu_settings -> {
				val settingsIntent = Intent(this, AppPreferencesActivity::class.java)
				settingsIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
				startActivity(settingsIntent)
				return true
			}
			// The indicator toggles the connection: when connected it opens the disconnect dialog,
			// otherwise it starts the connect flow.
			R.id.vbus_connection_indicator -> {
				if (isVbusConnected) {
					disconnectFromVbusDevice()
				} else {
					connectToVbusDevice()
				}
			}
		}
		return super.onOptionsItemSelected(item)
	}

	override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults)
		// Forwards the result to PermissionHelper so it can complete the permission request it
		// started.
		permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
	}

	/**
	 * Applies the Canadian day-2 off-duty deferral warning rule, then refreshes pending edits off
	 * the main thread. The warning needs four things: 30 seconds or more since the last one, no
	 * warning dialog already showing, and no day-2 deferral event within today's [start, end)
	 * window. For example, a warning at 10:00:00 blocks one at 10:00:20, while 10:00:31 passes.
	 */
	internal fun onHosAlgChanged(hosAlg: RHosAlg<IDriverHistory>) {
		val instance = RDateTime.now()
		val actualDay: RDateTime = hosAlg.toStartOfDayDateTime(instance)
		val dailyActual = userSession.driverDailyCache.getDaily(actualDay)
		val operatingZoneCanada = userPrefs.operatingZone.isOperatingZoneCanada()
		if (operatingZoneCanada && dailyActual.canOffDutyDeferDay.isDay2()) {
			val hosList = hosAlg.canOffDutyDeferralList
			val dailyHosList = hosList.filter { it.eventTime >= dailyActual.toStartOfDay() && it.eventTime < dailyActual.toEndOfDay() }
			val dialog = supportFragmentManager.findFragmentByTag("CanOffDutyDeferralWarningDialog")
			if (RInterval(lastDeferralWarningTimestamp, instance).toRDuration() >= 30.seconds &&
				dialog == null &&
				dailyHosList.none { it.eventType.isCanOffDutyDeferDay2 }) {
				showOffDutyDeferralWarningDialog(instance)
			}
		}

		// The broadcast and the database query run on the io scheduler. The three UI toggles run
		// on the main thread once the new pending-requests result arrives.
		Observable.fromCallable {
			// A background account whose current duty status is anything other than Driving
			// broadcasts STOP_ON_DUTY_CHAIN locally.
			if (userSession.isBackgroundAccount &&
				hosAlg.currentDutyStatusEvent.eventType != Driving
			) {
				val intent = Intent("STOP_ON_DUTY_CHAIN")
				LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
			}

			PendingEditsUtil.hasPendingRequests(appState, devicePrefs, driverHistoryDbHelper, enabledVtFeatures, userSession)
		}
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe { hasPendingRequests ->
				this.hasPendingRequests = hasPendingRequests
				toggleEditSuggestionsMenuIndicator()
				togglePersonalConveyanceYardMovesBar()
				toggleManageCoDriverBar()
			}
	}

	/**
	 * Locks when speed reaches the threshold, or when already locked and any speed above zero is
	 * reported. Each lock event cancels a pending unlock and restarts the timeout. Otherwise a
	 * single three-second timer unlocks. With a threshold of 8 kph, for example: 10 locks; 4 while
	 * locked keeps the lock; 0 starts the timer; 10 within three seconds cancels the timer.
	 */
	private fun processVbusChangedEvent(event: VbusChangedEvent) {
		val vbusData = event.vbusData
		val speedKph = vbusData.speedKph

		// Readings above 165 kph return at once, leaving lock state and timers untouched.
		if (speedKph > 165.0) return

		if (userSession.isDriver) {
			if (isHosEnabled(enabledVtFeatures, devicePrefs) && isVbusConnected) {
				if (speedKph >= lockScreenSpeedThresholdKph || (isLockScreenDisplayed && speedKph > 0)) {
					lockScreenRemovalSubscription?.dispose()

					toggleLockScreen(true)
					startLockScreenTimeoutSubscription()

					// The flag is checked after toggleLockScreen, so any duty status dialog is
					// closed only once a lock screen has actually been shown.
					if (isLockScreenDisplayed) {

						dismissDutyStatusDialog()
					}
				} else {
					// Leaves an undisposed timer running instead of restarting it, so repeated
					// stationary readings do not postpone the unlock.
					val removalSubscription = lockScreenRemovalSubscription
					if (removalSubscription != null && !removalSubscription.isDisposed) {
						return
					}

					lockScreenRemovalSubscription = Observable
							.timer(3, TimeUnit.SECONDS)
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe {
								Log.i(getTAG(this@VtActivity),
										"threeSecondStationaryTimer " + RDateTime.now().toString("hh:mm:ss")
								)
								toggleLockScreen(false)
							}
				}
			}
		}
	}

	/**
	 * The bar decision is delegated to showVbusConnectionBar, which may still hide the bar when
	 * disconnected.
	 */
	internal fun processConnectionChanged(event: VbusConnectionChangedEvent) {
		if (event.connectionStatus.isConnected) {
			generalHOSNotificationBars.hideVbusBar()
		} else {
			showVbusConnectionBar()
		}

		toggleVbusConnectionMenuIndicator()
	}

	override fun onSaveInstanceState(outState: Bundle) {
		// Persists whether ELD dialogs are still owed, so onResume can show them after recreation.
		outState.putBoolean(ARG_SHOW_PENDING_ELD_DIALOGS, showPendingEldDialogs)
		super.onSaveInstanceState(outState)
	}

	/**
	 * The window runs from the start of today minus the cycle length to the end of today. For a
	 * 7-day cycle on day D, that is D-7 00:00 through the end of D. Any duty status event in that
	 * window with a missing location triggers the dialog; unidentified drivers are skipped.
	 */
	private fun showEventsMissingLocationDialog() {
		if (userSession.isUnidentifiedDriver) {
			return
		}

		val today = userSession.driverDailyCache.getDaily(RDateTime.now())
		val driveLimits = RDriveLimits.getDriveLimits(userPrefs.cargo, userPrefs.cycle)
		val cycleDays = driveLimits.cycleDays.days

		val cycleEndTime = today.toStartOfDay().minusDays(cycleDays)
		val cycleEndOfDay = today.toEndOfDay()

		val cycle = RInterval(cycleEndTime, cycleEndOfDay)

		val missingLocationHistories = rHosAlg.getMissingLocationHistories()
		val dutyStatusesInCycleWithNoLocation = missingLocationHistories.filter {
			it.eventType.isDutyStatusType
		}

		if (dutyStatusesInCycleWithNoLocation.isNotEmpty() &&
			dutyStatusesInCycleWithNoLocation.any { it.eventTime in cycle}
		) {
			activityInitializerFactory.sendMissLocDialog(cycleDays)
		}
	}

	/**
	 * Prompts for a post-trip DVIR only when a pre-trip was done and a post-trip was not. The
	 * pre-trip is searched from the last shift reset, or the start of today if there is none, up
	 * to now. The post-trip is searched across all of today. A day with no vehicle counts as
	 * post-trip done and pre-trip not done, so nothing is shown.
	 */
	private fun checkPostTripDvir() {
		val driverDailyCache: IDriverDailyCache = userSession.driverDailyCache
		val today = driverDailyCache.getDaily(RDateTime.now())
		val dvirUtil = appComponent.dvirUtil

		val rHosAlg = userSession.rHosAlg
		val currentTime = RDateTime.now()
		val todayInterval = RInterval(today.toStartOfDay(), currentTime)

		val lastShiftReset = rHosAlg.hosList.findTheLastShiftReset(currentTime)
		val postTripStartTime = if (lastShiftReset != null) {
			// The reset timestamp computed by the driver calculation is preferred; the event time
			// is the fallback.
			val toTime: RDateTime = lastShiftReset.driverCalc.shiftResetTs ?: lastShiftReset.eventTime
			RInterval(toTime, currentTime)
		} else {
			todayInterval
		}

		val postTripVbusId = today.vehicle?.id

		val postTripPerformed = postTripVbusId == null ||
				dvirUtil.didPerformedDvirForInspectionType(
					postTripVbusId,
					userPrefs.userServerId,
					RInterval(today.toStartOfDay(), today.toEndOfDay()),
					InspectionType.POST_TRIP
				)

		val preTripPerformed = postTripVbusId != null &&
				dvirUtil.didPerformedDvirForInspectionType(
					postTripVbusId,
					userPrefs.userServerId,
					postTripStartTime,
					InspectionType.PRE_TRIP
				)

		if (preTripPerformed && !postTripPerformed) {
			val title = appContext.getString(R.string.post_trip)
			val msg = appContext.getString(R.string.warning_perform_post_trip_dvir)
			val okLabel = appContext.getString(R.string.yes)
			val cancelLabel = appContext.getString(R.string.no)

			val confirmationDialog = ConfirmationDialog.newInstance(title, msg, okLabel, cancelLabel)
			confirmationDialog.setConfirmationDialogListener(object : ConfirmationDialog.ConfirmationDialogListener {
				override fun onPositiveClick(dialog: DialogFragment) {
					// The logout dialog underneath is dismissed, so the user lands on the DVIR
					// form rather than completing logout.
					val fragmentManager = dialog.fragmentManager
					val logoutDialog: LogoutDialog? =
						fragmentManager?.findFragmentByTag(LOGOUT_DIALOG_TAG) as LogoutDialog?
					logoutDialog?.dismiss()

					val dvirFormActivity = Intent(
						this@VtActivity,
						SelectDvirFormActivity::class.java
					)

					// CLEAR_TOP removes activities above any existing DVIR form, and the extra
					// opens it on the post-trip inspection.
					dvirFormActivity.addFlags(
						Intent.FLAG_ACTIVITY_CLEAR_TOP or
							Intent.FLAG_ACTIVITY_NEW_TASK
					)
					dvirFormActivity.putExtra("ARG_SWITCH_TO_POSTTRIP_INSPECTION", true)
					startActivity(dvirFormActivity)
				}
			})

			confirmationDialog.show(supportFragmentManager, "PerfPostTripDvir")
		}
	}

	/**
	 * Showing fragments after the state is saved would fail, so everything waits until then. HOS
	 * must be enabled, the user must not be DVIR-only, and the user must be a driver. If any gate
	 * blocks, showPendingEldDialogs keeps its value and the dialogs can be retried on the next
	 * resume.
	 */
	internal fun showEldDialogs() {
		if (!supportFragmentManager.isStateSaved) {
			if (isHosEnabled(enabledVtFeatures, devicePrefs)) {
				if (!isDvirOnly(enabledVtFeatures)) {
					if (userSession.isDriver) {
						showPersonalConveyanceWarningDialog()
						showExemptDriverConfirmationDialog()
						showOffDutyDeferralWarningDialog()
						showEditSuggestionsDialog()
						showEventsMissingLocationDialog()
						showUncertifiedLogsDialog()
						showWillPairWarningDialog()
						showPendingEldDialogs = false
					}
				}
			}
		}
	}

	/**
	 * Shown only while pairing of sleeper-berth periods is enabled in user prefs. It has only a
	 * positive button.
	 */
	internal fun showWillPairWarningDialog() {
		if (userPrefs.willPairOffSbPeriods) {
			val warnConfrimTitle = appContext.getString(R.string.warning)
			val warnConfirmMsg = appContext.getString(R.string.will_pair_sb_enabled_warn_msg)
			val warnConfirmPosText = appContext.getString(R.string.ok)
			val willPairWarnConfirmDialog: ConfirmationDialog =
				ConfirmationDialog.newInstance(warnConfrimTitle, warnConfirmMsg, warnConfirmPosText)
			willPairWarnConfirmDialog.setConfirmationDialogListener(VtActivityShowWillPairWarningDialogClosure())
			// A null tag means several copies can be stacked.
			willPairWarnConfirmDialog.show(supportFragmentManager, null)
		}
	}

	private fun showAdminWarningDialog() {
		val adminWarningIntent = Intent(appContext, AdminAccountWarningActivityDialog::class.java)
		startActivity(adminWarningIntent, null)
	}

	//LogoutDialogListener interface
	override fun onLogoutConfirm(
		dialog: DialogFragment,
		accountToLogout: Account,
		createOffDuty: Boolean,
		disconnectFromVbus: Boolean
	) {
		if (appState.allUserSessions.size > 1) {
			appState.switchForegroundVtAccount(userSession)
		}

		appState.beginLogout(accountToLogout, supportFragmentManager, null, createOffDuty, disconnectFromVbus)
	}

	//SyncDialogListener interface
	override fun onSyncComplete(accounts: ArrayList<Account>) {
		accounts.forEach { finishLogout(it) }
	}

	override fun onSyncDismissed(accounts: ArrayList<Account>) {
		accounts.forEach { finishLogout(it) }
	}

	override fun onSyncCancelled(accounts: ArrayList<Account>) {}

	@Suppress("UsePropertyAccessSyntax")
	open fun showVbusConnectionBar() {
		val assetName = selectedVehicle?.name
		val noneEquipmentName = EquipmentUtil.DUMMY_VEHICLE_NONE.name
		val isSelectedVehicleNone = selectedVehicle == null || noneEquipmentName.equals(assetName, ignoreCase = true)
		val selectedMode = selectedVehicle?.regulationMode == RegulationMode.LOGBOOK
		val localLoEld =
			isEldEnabled(enabledVtFeatures, devicePrefs) &&  userSession.isDriver && !selectedMode

		if (!isSelectedVehicleNone && userSession.isBackgroundAccount && localLoEld && !isDvirOnly(enabledVtFeatures)) {
			generalHOSNotificationBars.showVbusBar()
		} else {
			generalHOSNotificationBars.hideVbusBar()
		}

		if (devicePrefs.appTypeIntegration.isHos3()) {
			generalHOSNotificationBars.hideVbusBar()
		}
	}

	/**
	 * Runs only when the account enables trailer reminders and at least one attached trailer id
	 * resolves to equipment. The text is the prefix, then each item mapped by the closure, joined
	 * with ", ".
	 */
	private fun showTrailerReminder() {
		if (acctPropUtils.showTrailerReminder) {
			val trailerIds = userPrefs.attachedTrailerIds
			val equipment = equipmentUtil.getEquipmentByAssetIds(trailerIds)
			if (equipment.isNotEmpty()) {
				val messagePrefix = appContext.getString(R.string.trailer_reminder_message_prefix)
				val message = equipment.joinToString(
					separator = ", ",
					prefix = messagePrefix,
					transform = VtActivityShowTrailerReminderMessageClosure
				)
				MessageDialog.newInstance(
					appContext
						.getString(R.string.trailer_reminder_title), message, null, null
				)
					.show(supportFragmentManager, null)
			}
		}
	}

	/**
	 * The custom view sits at the end of the action bar, centred vertically. The launch action
	 * comes from a string resource, or from the account property when that resource is empty. A
	 * missing target activity shows an error dialog instead of crashing.
	 */
	private fun addPartnerAppNavigation() {
		val actionBar = supportActionBar

		if (actionBar != null) {
			val customView = View.inflate(this, R.layout.partner_app_nav_custom_view, null)
			val partnerAppNavBtn = customView.findViewById<View>(R.id.partnerAppNavigationBtn)

			partnerAppNavBtn.setOnClickListener {
				try {
					var action = getString(R.string.partner_app_navigation_launch_activity)

					if (action.isEmpty()) {
						// Fall back to the action from the account properties
						action = acctPropUtils.partnerAppNavAction
					}

					val activity = Intent(action)
					activity.flags = Intent.FLAG_ACTIVITY_NEW_TASK
					startActivity(activity)
				} catch (e: ActivityNotFoundException) {
					val error = getString(R.string.partner_app_navigation_error_message)
					ErrorDialog.newInstance(error).show(supportFragmentManager, "ActivityNotFoundError")
					Log.e(getTAG(this), e.localizedMessage ?: "")
				}
			}

			actionBar.setCustomView(
				customView,
				ActionBar.LayoutParams(
					ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT,
					Gravity.END or Gravity.CENTER_VERTICAL
				)
			)
			actionBar.setDisplayShowCustomEnabled(true)
		}
	}

	/**
	 * In Canada, for an ELD vehicle while vbus is disconnected, the warning is suppressed unless
	 * internal debug is on. It then also requires that no PC limit has been reached today, that
	 * personal conveyance is active, and that the per-session show flag is set.
	 */
	private fun showPersonalConveyanceWarningDialog() {
		val connectionStatus = vbusConnectionChangedEvents.value.connectionStatus
		val equipment = appState.selectedVehicle
		val canWarnOffline = devicePrefs.isDebugModeInternal || (
				!userPrefs.country.isCountryCanada() ||
						equipment?.regulationMode != RegulationMode.ELD || connectionStatus.isConnected
				)

		if (canWarnOffline) {
			val today: IDriverDaily = userSession.driverDailyCache.getDaily(RDateTime.now())
			val pcLimitHit = today.canPCLimitReachedTs != null
			if (!pcLimitHit && isPersonalConveyance && devicePrefs.showPersonalConveyanceWarningDialog(userSession)) {
				activityInitializerFactory.sendPcWarningDialog()
			}
		}
	}

	/**
	 * Records the timestamp before any early return, so the 30-second throttle in onHosAlgChanged
	 * counts from every call. The cast to RHosAlgCan is evaluated only when the daily is on day 2
	 * of a deferral.
	 */
	private fun showOffDutyDeferralWarningDialog(lastDeferralWarningTimestamp: RDateTime = RDateTime.now()) {
		this.lastDeferralWarningTimestamp = lastDeferralWarningTimestamp


		if (!userPrefs.operatingZone.isOperatingZoneCanada()) {
			return
		}

		val lastDeferralWarningDay: RDateTime = rHosAlg.toStartOfDayDateTime(lastDeferralWarningTimestamp)
		val day2: IDriverDaily = userSession.driverDailyCache.getDaily(lastDeferralWarningDay)
		if (day2.canOffDutyDeferDay.isDay2() && (rHosAlg as RHosAlgCan).canContinueDay1Deferral(lastDeferralWarningDay)
		) {
			// Sums HOS from the start of that day to now, and uses the Canada cycle from the daily
			// to choose the drive limits for the pairing limits.
			val hosSum: RHosSum = rHosAlg.calcHosSum(
				day2.toStartOfDay(),
				RDateTime.now()
			)

			val driveLimits = RDriveLimits.getDriveLimits(userPrefs.cargo, day2.getCycle(RCountry.Canada))
			val canDeferLimits: Pair<RDuration, RDuration> =
				rHosAlg.getCanPairOffDutyLimits(lastDeferralWarningTimestamp, hosSum, driveLimits)
			activityInitializerFactory.sendDeferralWarningDialog(supportFragmentManager, canDeferLimits)
		}
	}

	private fun showUncertifiedLogsDialog() {
		// This check uses the foreground session, while the certification check below uses this
		// activity's session.
		if (appState.foregroundSession.isUnidentifiedDriver) {
			return // no uncertified logs for Unidentified Driver account
		}

		val today: RLocalDate = rHosAlg.toRLocalDate(RDateTime.now())
		// Passes only when every day before today, in the HOS time zone, is certified.
		val isPreviousDaysCertified = DriverDailyUtil.isPreviousDaysCertified(userSession, today, false)

		if (!isPreviousDaysCertified) {
			activityInitializerFactory.sendUncertifiedLogsDialog(supportFragmentManager)
		}
	}

	internal fun showMissingVbusConnectionNotification() {
		val title = appContext.getString(R.string.eld_unable_to_establish_link_warning_message)
		activityInitializerFactory.sendMissingVbusConnectionDialog(title, supportFragmentManager, false)
	}

	/**
	 * The callback rechecks pending requests when the dialog reports back, so the menu item
	 * disappears once the edits are handled.
	 */
	private fun showEditSuggestionsDialog() {
		if (isHosEnabled(enabledVtFeatures, devicePrefs) &&
			userSession.isDriver && hasPendingRequests &&
			showDriverLogs &&
			!userSession.isUnidentifiedDriver
		) {
			activityInitializerFactory.sendPendingEditsDialog(supportFragmentManager, devicePrefs.isDebugMode) { _, _ ->
				hasPendingRequests = PendingEditsUtil.hasPendingRequests(
					appState,
					devicePrefs,
					driverHistoryDbHelper,
					enabledVtFeatures,
					userSession
				)
				toggleEditSuggestionsMenuIndicator()
			}
		}
	}

	private fun showLocationNotification() {
		val contentView = findViewById<View>(android.R.id.content)
		val title = appContext.getString(R.string.warning_location_is_disabled)
		// 15000 ms keeps the location warning visible for 15 seconds.
		SnackBarHelper(this@VtActivity, contentView, title)
			.setSnackBarDuration(15000)
			.showSnackBar()
	}

	/**
	 * Only the background account may connect. Otherwise the order is: with no real vehicle, pick
	 * one; with an inactive vehicle, show the deactivation alert; otherwise stop any connection in
	 * progress, then start the auto-connect dialog for the vehicle.
	 */
	private fun connectToVbusDevice() {
		val btManager = appContext
			.getSystemService(BLUETOOTH_SERVICE) as BluetoothManager
		val btAdapter = btManager.adapter

		// The Bluetooth adapter state is logged only in debug mode and only when an adapter
		// exists.
		if (devicePrefs.isDebugMode && btAdapter != null) {
			val state = btAdapter.state
			CrashUtils.logToDebugFile(getTAG(this), "VtActivity.connectToVbusDevice starting btAdapter.getState()=$state")
		}

		if (!userSession.isBackgroundAccount) {
			displayVbusRestrictionErrorDialog()
		} else {
			when {
				selectedVehicle == null || EquipmentUtil.DUMMY_VEHICLE_NONE.name.equals(
					selectedVehicle?.name,
					ignoreCase = true
				) -> {
					SwitchEquipmentDialog
						.newInstance(true, null, true, SwitchEquipmentDialog.ActionType.SWITCH, null)
						.show(supportFragmentManager, "switchTruckDialogFragment")
				}

				// The force-unwrap is reached only after the branch above has ruled out a null
				// vehicle.
				!selectedVehicle!!.isActive -> {
					showDeactivatedDeletedEquipmentAlert()
				}

				else -> {
					if (isVbusConnecting) {
						if (devicePrefs.isDebugMode) {
							CrashUtils.logToDebugFile(
								getTAG(this),
								"VtActivity.connectToVbusDevice finishing isVbusConnecting()==true"
							)
						}
						appComponent.appUtils.stopVbusService(false, userSession)
					}

					VbusConnectionDialogChain.instance
						.setSelectedVehicle(selectedVehicle!!)
						.showVbusAutoConnectDialog(appContext)

					if (devicePrefs.isDebugMode) {
						CrashUtils.logToDebugFile(getTAG(this), "VtActivity.connectToVbusDevice finishing")
					}
				}
			}
		}
	}

	/**
	 * Restricted to the background account like connecting. It requires a selected vehicle in app
	 * state and throws if there is none.
	 */
	private fun disconnectFromVbusDevice() {
		if (devicePrefs.isDebugMode) {
			CrashUtils.logToDebugFile(
				getTAG(this),
				"VtActivity.disconnectFromVbusDevice isVbusConnected()=${isVbusConnected}"
			)
		}

		if (!userSession.isBackgroundAccount) {
			displayVbusRestrictionErrorDialog()
		} else {
			val asset = appState.selectedVehicle ?: throw RuntimeException(getTAG(this) + " bad asset")
			val disconnectVbusDialog = ConnectedVbusDeviceInfoDialog.newInstance(asset)
			disconnectVbusDialog.show(supportFragmentManager, "ConnectedVbusDeviceInfoDialog")
		}
	}

	private fun displayVbusRestrictionErrorDialog() {
		val errorMessage = appContext.getString(R.string.this_action_can_be_done_by_primary_driver)
		ErrorDialog.newInstance(errorMessage)
			.show(supportFragmentManager, "VbusRestrictionErrorDialog")
	}

	/**
	 * Hos3 integration never locks. Otherwise the activity must be resumed and the lock must be
	 * either not yet shown or fed by a device other than the simulator. That way simulator data
	 * does not relaunch an already displayed lock, while a real device relaunches on each lock
	 * event.
	 */
	private fun launchLockScreen() {
		if (devicePrefs.appTypeIntegration.isHos3()) {
			return
		}
		val vbusChangedEvent = vbusChangedEvents.value
		val vbusData = vbusChangedEvent.vbusData

		if ((
			isActivityResumed &&
				(
					!isLockScreenDisplayed ||
						vbusData.managerName != VbusDevice.SIMULATOR.label
					)
			)
		) {
			// The CLOCKS style shows a clocks dialog in this activity; every other style starts
			// LockScreenWarningActivity.
			if (userPrefs.lockScreenStyle == LockScreenStyle.CLOCKS) {
				launchClocksLockScreen()
			} else {
				val intent = Intent(appContext, LockScreenWarningActivity::class.java)
				startActivity(intent)
				// This flag is set only here and in launchClocksLockScreen. dismissLockScreen
				// resets it.
				isLockScreenDisplayed = true
			}
		}
	}

	/**
	 * The tag lookup prevents duplicate clocks dialogs. executePendingTransactions adds the dialog
	 * at once, so the next lookup finds it.
	 */
	private fun launchClocksLockScreen() {
		val fm: FragmentManager = supportFragmentManager
		val fragment =
			fm.findFragmentByTag("LockedTimeRemainingClocks") as TimeRemainingClocksDialog?
		if (fragment == null) {
			TimeRemainingClocksDialog
				.newInstance(true)
				.show(supportFragmentManager, "LockedTimeRemainingClocks")
			supportFragmentManager.executePendingTransactions()
			isLockScreenDisplayed = true
		}
	}

	/**
	 * Acts only when the logout sync dialog is present. It then finishes this activity and
	 * forwards the account to the logout handler.
	 */
	private fun finishLogout(account: Account) {
		val syncDialog = supportFragmentManager.findFragmentByTag("syncDialogLogout")
		if (syncDialog != null) {
			finish()
			appState.forwardAccountsToLogout(account)
		}
	}

	/**
	 * The logout dialog is shown first, and the DVIR prompt, ELD dialogs and missing-vbus dialog
	 * are shown afterwards, so they appear above it.
	 */
	fun launchLogoutDialog(account: Account) {
		val dialog = LogoutDialog.newInstance(account)
		dialog.show(supportFragmentManager, LOGOUT_DIALOG_TAG)
		disconnectFromVbusOnLogoutState = dialog.disconnectFromVbusOnLogoutState

		if (isDvirEnabled(enabledVtFeatures, devicePrefs) && userSession.isDriver) {
			checkPostTripDvir()
		}

		if (isHosEnabled(enabledVtFeatures, devicePrefs) && userSession.isDriver) {
			// Re-arms the PC warning so that showEldDialogs just below shows it at logout.
			if (isPersonalConveyance) {
				devicePrefs.setShowPersonalConveyanceWarningDialog(userSession, true)
			}

			showEldDialogs()
		}

		if (!isVbusConnected && userPrefs.operatingZone.isOperatingZoneCanada()) {
			showMissingVbusConnectionNotification()
		}
	}

	@Suppress("UsePropertyAccessSyntax")
	private fun toggleEditSuggestionsMenuIndicator() {
		if (menuEditSuggestionsIndicator != null) {
			menuEditSuggestionsIndicator!!.isVisible = isHosEnabled(enabledVtFeatures, devicePrefs) &&
					hasPendingRequests &&
					!userSession.isUnidentifiedDriver &&
					userSession
						.isDriver
		}
	}

	/**
	 * Removing the action view restores the plain static icon in place of the animated one.
	 */
	private fun stopAnimatedUnreadMalfunctionMenuItem() {
		menuMalfunctionIndicator?.actionView = null
		menuMalfunctionIndicator?.setIcon(R.drawable.ic_action_m)
	}

	private fun stopAnimatedUnreadDiagMenuItem() {
		menuDiagnosticIndicator?.actionView = null
		menuDiagnosticIndicator?.setIcon(R.drawable.ic_action_d)
	}

	@Suppress("UsePropertyAccessSyntax")
	internal fun showMalfsOrDiagsIndicator() {
		val collector = eldMalfunctionDiagnosticDbHelper
		val vbusServerId = appState.selectedVehicleId

		if (vbusServerId != null) {
			collector.getHasMalfunctionsObservable(userServerId, vbusServerId)
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe { hasUncleared ->
						if (hasUncleared) {
							val title = getString(R.string.uncleared_malfunctions)
							malUtil.showMalfunctionNotification(vbusServerId, title, true)
						}
					}

			collector.getHasDiagnosticsObservable(userServerId, vbusServerId)
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe { hasUncleared ->
						if (hasUncleared) {
							val title = getString(R.string.uncleared_diagnostics)
							malUtil.showMalfunctionNotification(vbusServerId, title, false)
						}
					}

		}
	}

	@Suppress("UsePropertyAccessSyntax")
	@SuppressLint("CheckResult")
	internal fun toggleMalfunctionDiagnosticMenuIndicator() {
		if (menuMalfunctionIndicator != null && menuDiagnosticIndicator != null) {
			val assetServerId = appState.selectedVehicleId
			if (assetServerId != null) {
				//Support Malfunction indicator
				// Check "unclearedMalfunctions" exist with the current asset or not.
				menuMalfunctionIndicator?.setIcon(R.drawable.ic_action_m)
				eldMalfunctionDiagnosticDbHelper
						.getHasMalfunctionsObservable(userServerId, assetServerId)
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe { it ->
							menuMalfunctionIndicator?.isVisible = it
						}

				//Support Diagnostic indicator
				// Check "unclearedDiagnostics" exist with the current asset or not.
				menuDiagnosticIndicator?.setIcon(R.drawable.ic_action_d)
				eldMalfunctionDiagnosticDbHelper
						.getHasDiagnosticsObservable(userServerId, assetServerId)
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe { it ->
							menuDiagnosticIndicator?.isVisible = it
						}

				// Check unread Malfunction
				if (devicePrefs.hasUnreadMalfunctionAlert(userSession)) {
					// Clears any earlier animated view before attaching a fresh one.
					stopAnimatedUnreadMalfunctionMenuItem()
					if (menuMalfunctionIndicator != null) {
						val malfunctionView = View.inflate(this, R.layout.eld_malfunction_action_animated, null)
						malfunctionView.setOnClickListener {
							showMalfsOrDiagsDialog(MalfunctionListDialog.Companion.MalfunctionDiagType.MALFUNCTIONS)
							devicePrefs.setHasUnreadMalfunctionAlert(userSession, false)
							stopAnimatedUnreadMalfunctionMenuItem()
						}

						menuMalfunctionIndicator!!.actionView = malfunctionView
					}
				} else {
					// stopping malfunction
					stopAnimatedUnreadMalfunctionMenuItem()
				}

				// Check unread Diagnostic
				if (devicePrefs.hasUnreadDiagnosticsAlert(userSession)) {
					stopAnimatedUnreadDiagMenuItem()
					if (menuDiagnosticIndicator != null) {
						val diagnosticView = View.inflate(this, R.layout.eld_diagnostic_action_animated, null)
						diagnosticView.setOnClickListener {
							showMalfsOrDiagsDialog(MalfunctionListDialog.Companion.MalfunctionDiagType.DIAGNOSTICS)
							devicePrefs.setHasUnreadDiagnosticsAlert(userSession, false)
							stopAnimatedUnreadDiagMenuItem()
						}
						menuDiagnosticIndicator!!.actionView = diagnosticView
					}
				} else {
					// stopping diagnostic
					stopAnimatedUnreadDiagMenuItem()
				}
			}
		}
	}

	private fun showMalfsOrDiagsDialog(type: MalfunctionListDialog.Companion.MalfunctionDiagType) {
		// Without a selected vehicle, the dialog is opened for asset id 0.
		val assetId = appState.selectedVehicleId ?: 0L
		val dialog = MalfunctionListDialog.newInstance(
				assetId, false, type, false)
		dialog.show(supportFragmentManager, null)
	}

	/**
	 * Replaces the vbus item with a progress view; tapping it opens the vbus progress activity.
	 */
	private fun startConnectingProgress() {
		if (menuVbusConnectionIndicator != null) {
			val connectingView = View.inflate(this, R.layout.vbus_indeterminate_progress_action, null)
			connectingView.setOnClickListener {
				val progressActivity = Intent(this@VtActivity, VbusProgressDialogActivity::class.java)
				progressActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
				startActivity(progressActivity)
			}

			menuVbusConnectionIndicator?.actionView = connectingView
		}
	}

	/**
	 * Resets the flag first, then publishes an event asking whichever lock screen is showing to
	 * close.
	 */
	private fun dismissLockScreen() {
		isLockScreenDisplayed = false
		vtLocalBroadcastEvents.publishFinishLockScreenEvent(true)
	}

	private fun dismissDutyStatusDialog() {
		vtLocalBroadcastEvents.publishFinishChangeDutyStatusDialogEvent(true)
	}

	/**
	 * Each call restarts the countdown. Lock events that keep arriving postpone the unlock, and
	 * lockscreenDuration after the last one the lock is released.
	 */
	private fun startLockScreenTimeoutSubscription() {
		lockScreenTimeoutSubscription?.dispose()

		lockScreenTimeoutSubscription = Observable
				.timer(acctPropUtils.lockscreenDuration.millis, TimeUnit.MILLISECONDS)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe { toggleLockScreen(false) }
	}

	private fun stopConnectingProgress() {
		menuVbusConnectionIndicator?.actionView = null
	}

	/**
	 * Connected shows the connected icon, connecting shows the progress view, and anything else
	 * shows the disconnected icon.
	 */
	private fun toggleVbusConnectionMenuIndicator() {
		if (menuVbusConnectionIndicator == null) {
			return
		}
		if (isVbusConnected) {
			stopConnectingProgress()
			menuVbusConnectionIndicator?.setIcon(R.drawable.ic_vbus_connected_white_36dp)
		} else if (isVbusConnecting) {
			startConnectingProgress()
		} else {
			stopConnectingProgress()
			menuVbusConnectionIndicator?.setIcon(R.drawable.ic_vbus_disconnected_white_36dp)
		}
	}

	/**
	 * Fills the two placeholders of the notification text. Each feature counts as authorized only
	 * when both the account and the user enable it. For example, account PC on but user PC off
	 * reads as not authorized.
	 */
	internal fun showAuthorizedPmYmNotification() {
		val view = findViewById<View>(android.R.id.content)
		val notification = appContext.getString(R.string.pcym_authorize_use_notification_content)
		val personalConveyanceAuthorized = acctPropUtils.showPersonalConveyance && userPrefs.showPersonalConveyance
		val yardMovesAuthorized = acctPropUtils.showYardMoves && userPrefs.showYardMoves
		val formatted =
                String.format(
			notification,
			appContext.getString(if (personalConveyanceAuthorized) R.string.authorized else R.string.not_authorized),
			appContext.getString(if (yardMovesAuthorized) R.string.authorized else R.string.not_authorized)
		)
		activityInitializerFactory.sendAuthPcYm(this, formatted, view)
	}

	private fun showExemptDriverConfirmationDialog() {
		if (userPrefs.isExemptDriver && showDriverLogs) {
			activityInitializerFactory.sendExemptDriverDialogConfirmation(supportFragmentManager)
		}
	}

	@Suppress("UsePropertyAccessSyntax")
	private fun togglePersonalConveyanceYardMovesBar() {
		val connectionStatus = vbusConnectionChangedEvents.value.connectionStatus
		val debugPrefs = devicePrefs.isDebugModeInternal || appState.selectedVehicle?.regulationMode == RegulationMode.ELD
		val showPcYmBar = debugPrefs && connectionStatus.isConnected

		var showPcYmBarResult = debugPrefs
		if (userSession.userPrefs.operatingZone.isOperatingZoneCanada()) {
			showPcYmBarResult = showPcYmBar
		}

		if (isPersonalConveyance || isYardMoves) {
			generalHOSNotificationBars.showPCYMBar(isPersonalConveyance, showPcYmBarResult)
		} else {
			generalHOSNotificationBars.hidePCYMBar()
		}

		if (devicePrefs.appTypeIntegration.isHos3()) {
			generalHOSNotificationBars.hidePCYMBar()
		}
	}

	/**
	 * Shown with the user's full name when the session is not the background account, hidden
	 * otherwise. Hos3 integration always hides it.
	 */
	private fun toggleManageCoDriverBar() {
		val isBackgroundAccount: Boolean = userSession.isBackgroundAccount
		if (!isBackgroundAccount) {
			generalHOSNotificationBars.showManageCoDriverBar(
				appComponent.userUtils.getFullName(
					userSession.userPrefs.userServerId
				)
			)
		} else {
			generalHOSNotificationBars.hideManageCoDriverBar()
		}

		if (devicePrefs.appTypeIntegration.isHos3()) {
			generalHOSNotificationBars.hideManageCoDriverBar()
		}
	}

	@Suppress("UsePropertyAccessSyntax")
	protected open fun toggleLockScreen(show: Boolean) {
		if (show) {
			rHosAlg.currentDutyStatusEvent.nextViolation?.let { violation ->
				appComponent.integrationPointsPublisher.publishVehicleStartedMovingUpdate(
					rHosAlg.currentDutyStatusEvent.eventTime, violation.timestamp
				)
			}
		}
		if (show && userSession.isBackgroundAccount && !userPrefs.isLockScreenDisabled) {
			launchLockScreen()
		} else {
			dismissLockScreen()
		}
	}

	@Suppress("UsePropertyAccessSyntax")
	internal fun updateLockScreenSpeedThreshold() {
		val equipment: IAsset? = selectedVehicle
		val aobrdOrLogbook =
			equipment?.regulationMode == RegulationMode.AOBRD ||
					equipment?.regulationMode == RegulationMode.LOGBOOK
		lockScreenSpeedThresholdKph = if (aobrdOrLogbook) {
			val threshold: Double = if (userPrefs.canSetAobrdSpeedThreshold) {
				userPrefs.aobrdSpeedThreshold.toDouble()
			} else {
				acctPropUtils.aobrdSpeedThreshold.toDouble()
			}
			threshold * VtGlobals.convUnitToKm(userPrefs.odometerUnits)
		} else {
			acctPropUtils.eldSpeedThresholdKm
		}
	}

	private fun showDeactivatedDeletedEquipmentAlert() {
		val fm = supportFragmentManager
		val messageDialog = fm.findFragmentByTag("messageDialogFragment")
		val switchEquipmentDialog = fm.findFragmentByTag("switchTruckDialogFragment")
		// Skips the alert while it or the equipment picker is already showing, so repeated checks
		// do not stack dialogs.
		if (messageDialog == null && switchEquipmentDialog == null) {
			val arguments = Bundle()
			arguments.putBoolean("EXTRA_IS_CANCELABLE", false)
			val newMessage = MessageDialog.newInstance(
					appContext.getString(R.string.invalid_vehicle),
					appContext.getString(R.string.deactivate_vehicle_msg), extras = arguments
			)
			newMessage.setRetainInstance(false)
			// Both dialogs are non-cancelable, so the user must pick a replacement vehicle.
			newMessage.setListener(object : MessageDialog.MessageDialogListener {
				override fun onDialogButtonClick(fragment: DialogFragment) {
					val equipmentDialog = SwitchEquipmentDialog
							.newInstance(true, null, true, SwitchEquipmentDialog.ActionType.SELECT)
					equipmentDialog.isCancelable = false
					equipmentDialog.show(supportFragmentManager, "switchTruckDialogFragment")
				}
			})
			newMessage.show(this.supportFragmentManager, "messageDialogFragment")
		}
	}

	@Suppress("UsePropertyAccessSyntax")
	internal fun checkEldMalfunctions() {
		val job = checkEldMalfunctionJob
		if (job != null && job.isActive) {
			// if already checking malfunctions, don't start another job
			return
		}

		checkEldMalfunctionJob = applicationScope.launch {
			val asset = selectedVehicle ?: return@launch
			val timestamp = RDateTime.now()
			val vbusData = vbusChangedEvents.value.vbusData
			val cachedMalfunctions: List<EldMalfunction> =
				eldMalfunctionDiagnosticDbHelper.getAnyMalfunctions(asset.id)
			val cachedMalfunctionForUser =
				cachedMalfunctions.filter { it.userServerId == userServerId }
			cachedMalfunctions.filterNot { fromVbus ->
				cachedMalfunctionForUser.any { it.eventType == fromVbus.eventType }
			}.forEach { appComponent.eventFactory.createDiagMalfunctionEvent(userSession, vbusData, it.eventType as MalDiag, it.description, timestamp) }
		}
	}

	@Suppress("UsePropertyAccessSyntax")
	internal fun checkDeactivatedDeletedEquipment() {
		val userUtils: UserUtils = appComponent.userUtils
		if (userSession.isDriver && userUtils.canAccessEldFeatures(userPrefs) &&
			!userSession.isUnidentifiedDriver
		) {
			val asset = selectedVehicle ?: return
			if (!asset.isActive) {
				if (supportFragmentManager.isStateSaved) {
					return
				}
				showDeactivatedDeletedEquipmentAlert()
			}
		}
	}

	/**
	 * Checks the foreground session, not this activity's session. A deactivated or deleted user
	 * gets a non-cancelable warning, followed by logout.
	 */
	private fun checkUserIsActive() {
		val userDbHelper = appComponent.userDbHelper
		val foregroundSession = appState.foregroundSession
		val user = userDbHelper.getByServerId(foregroundSession.userServerId)

		if (user != null && user.isInactiveOrDeleted && isActivityResumed) {
			val account = foregroundSession.androidAccount
			val accountDeactivatedTitle = appContext.getString(R.string.driver_account_deactivated)
			val accountDeactivatedMsg = appContext.getString(R.string.driver_account_deactivated_msg)
			displayDriverWarningAndLogoutDriver(
				account,
				accountDeactivatedTitle,
				accountDeactivatedMsg
			)
		}
	}

	/**
	 * An empty feature set for the foreground user is treated like a deactivated account.
	 */
	private fun checkUserEnabledFeature() {
		val foregroundSession = appState.foregroundSession
		val userUtils = appComponent.userUtils
		val enabledFeatures = userUtils.getEnabledFeatures(foregroundSession.userServerId)

		if (enabledFeatures.isEmpty() && isActivityResumed) {
			val account = foregroundSession.androidAccount
			val errorTitle = appContext.getString(R.string.error)
			val errorMessage =
				appContext
					.getString(R.string.error_login_failed_no_enabled_feature)
			displayDriverWarningAndLogoutDriver(account, errorTitle, errorMessage)
		}
	}

	/**
	 * The dialog cannot be cancelled, so logout happens only when its button is pressed.
	 */
	private fun displayDriverWarningAndLogoutDriver(
		accountToLogout: Account,
		warningTitle: String,
		warningMsg: String
	) {
		val params = Bundle()
		params.putBoolean("EXTRA_IS_CANCELABLE", false)
		val messageDialog =
			MessageDialog.newInstance(warningTitle, warningMsg, extras = params)
		messageDialog.setRetainInstance(false)
		messageDialog.setListener(object : MessageDialog.MessageDialogListener {
			override fun onDialogButtonClick(fragment: DialogFragment) {
				appState.forwardAccountsToLogout(accountToLogout)
			}
		})
		messageDialog.show(this.supportFragmentManager, null)
	}

	/**
	 * LOGOUT_DIALOG_TAG is also used to find and dismiss the logout dialog from the post-trip DVIR
	 * prompt.
	 */
	companion object {
		const val LOGOUT_DIALOG_TAG = "LOGOUT_DIALOG_TAG"
		const val INTENT_ARGS_BUNDLE = "bundle"
		private const val ARG_SHOW_PENDING_ELD_DIALOGS = "ARG_SHOW_PENDING_ELD_DIALOGS"
	}
}
