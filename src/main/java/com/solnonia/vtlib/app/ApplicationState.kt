/*
 * Keeps the logged-in user sessions and decides which one is in the foreground (the session the UI
 * acts for) and which is in the background (the one whose services run and which owns the vehicle
 * bus link). When no account is logged in, an unidentified driver session takes both roles. Login,
 * logout, deletion and switching change these roles under the companion's accountAccessLock,
 * persist them through LoggedInUserDbHelper and record events through EventFactory on the
 * application scope. Applying a vehicle updates the session's preferences and today's daily,
 * restarts the vehicle bus service and publishes vehicle events. initializeApplicationState must
 * run first, because it restores the roles from the database.
 */
package com.solnonia.vtlib.app

import android.accounts.Account
import android.accounts.AccountManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.fragment.app.FragmentManager
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.AppType
import com.dorderix.ultra.telematics.common.state.ActivityType
import com.dorderix.ultra.telematics.common.state.LinkState
import com.dorderix.ultra.vehicleinterface.construction.VehicleInterfaceFactory
import com.solnonia.geospatial.ReverseGeocodeLocation
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.hos_integration.util.IntegrationPointsPublisher
import com.solnonia.hosrules.extensions.isOffDuty
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.PowerOn
import com.solnonia.hosrules.model.PowerOnRP
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.hvat.main_activity.SplashActivity
import com.solnonia.vtlib.R
import com.solnonia.vtlib.api.AccountPropertyApiRequest
import com.solnonia.vtlib.authentication.StartMainActivity
import com.solnonia.vtlib.authentication.dialogs.manage_co_drivers_dialog.ManageCoDriversPresenter
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.di.factories.UserSessionFactory
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.remark.EldAuthenticationRemarkEvent
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.events.stream.VehicleEvents
import com.solnonia.vtlib.exceptions.VtReportErrorException
import com.solnonia.vtlib.model.IUserPreference
import com.solnonia.vtlib.model.impl.AssetStatus
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.model.impl.UltraVehicleProperties
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VtAccount
import com.solnonia.vtlib.model.impl.isEldEnabled
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper
import com.solnonia.vtlib.provider.helper.LoggedInUserDbHelper
import com.solnonia.vtlib.provider.helper.UserDbHelper
import com.solnonia.vtlib.services.service_position.EldPos
import com.solnonia.vtlib.sync.SyncDialog
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.AssetStatusUtil
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.KeyStoreUtil
import com.solnonia.vtlib.util.extensions.ULTRA_VBUS_DEVICES
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.util.extensions.toVbusDevice
import com.solnonia.vtlib.work.VtWorkerFactory
import java.io.FileNotFoundException
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.decodeFromString

/**
 * Built once with its collaborators, and the session fields below only hold values after
 * initializeApplicationState has run. Most methods lock on accountAccessLock. Because JVM monitors
 * are reentrant, a locked method such as addUserSessionAndSetAsForegroundSession can call other
 * locked methods like switchForegroundVtAccount on the same thread without blocking.
 */
class ApplicationState(
    context: Context,
    private val accountPropertyApiRequest: AccountPropertyApiRequest,
    private val accountGeneral: AccountGeneral,
    private val acctPropUtils: AccountPropertyUtil,
    private val applicationScope: CoroutineScope,
    private val dispatcherProvider: CoroutineDispatcherProvider,
    private val appUtils: AppUtils,
    private val assetStatusUtil: AssetStatusUtil,
    private val driverDailyUtil: DriverDailyUtil,
    private val driverHistoryDbHelper: DriverHistoryDbHelper,
    private val equipmentUtil: EquipmentUtil,
    private val eventFactory: EventFactory,
    private val crashlytics: FirebaseCrashlytics,
    private val integrationPointsPublisher: IntegrationPointsPublisher,
    private val loggedInUserDbHelper: LoggedInUserDbHelper,
    private val sharedPrefs: SharedPreferences,
    private val syncHelper: SyncHelper,
    private val userDbHelper: UserDbHelper,
    private val userSessionFactory: UserSessionFactory,
    private val vehicleEvents: VehicleEvents,
    private val vbusEvents: VbusEvents,
    private val vtDevicePrefs: VtDevicePreferences
) {

    /**
     * The application context is held instead of the passed one, so this long-lived object never
     * keeps an Activity alive. That is also why the activities started from here need
     * FLAG_ACTIVITY_NEW_TASK.
     */
    private val appContext: Context = context.applicationContext
    /**
     * Sessions of logged-in accounts. Because this is a HashSet, its iteration order follows hash
     * codes rather than login order, so each firstOrNull on it picks an arbitrary session. The
     * unidentified driver session has its own field, and getUserSessionByAccountName checks that
     * field before this set.
     */
    private val loggedInSessionsCache = HashSet<UserSession>()

    /** The session associated with the current foreground account. This is not guaranteed to be non-null. */
    private var _foregroundSession: UserSession? = null

    /** The session associated with the background account. This is not guaranteed to be non-null. */
    private var _backgroundSession: UserSession? = null

    /**
     * Created from accountGeneral.getUnidentifiedAccount by setupUnidentifiedDriverSession. It
     * takes over the foreground and background roles whenever no logged-in session is left, and
     * newAccountReset clears it.
     */
    private var _unidentifiedDriverSession: UserSession? = null

    /** Kotlin callers read the sessions as properties; each one delegates to its getter function below. */
    val foregroundSession: UserSession
        @JvmName("foregroundSession") get() = getForegroundSession()

    val backgroundSession: UserSession
        /**
         * Reading this throws a NullPointerException while no background session is set, because
         * getBackgroundSession uses !!.
         */
        @JvmName("backgroundSession") get() = getBackgroundSession()

    val unidentifiedDriverSession: UserSession?
        @JvmName("unidentifiedDriverSession") get() = getUnidentifiedDriverSession()

    /**
     * Returns a read-only view of the live cache, not a snapshot, so later logins and logouts show
     * through it.
     */
    val allUserSessions: Set<UserSession>
        @JvmName("allUserSessions") get() = getAllUserSessions()

    val optionalForegroundSession: UserSession?
        @JvmName("optionalForegroundSession") get() = getOptionalForegroundSession()

    val optionalBackgroundSession: UserSession?
        @JvmName("optionalBackgroundSession") get() = getOptionalBackgroundSession()

    val otherLoggedInUserDriving: UserSession?
        @JvmName("otherLoggedInUserDriving") get() = getOtherLoggedInUserDriving()

    @Volatile
    internal var assetStatus: AssetStatus? = null

    /**
     * Written only inside this class, by setupSelectedVehicle and applySelectedVehicle. Asset id
     * -1 or a failed lookup leaves it null, while asset id 0 yields
     * EquipmentUtil.DUMMY_VEHICLE_NONE.
     */
    @Volatile
    var selectedVehicle: IAsset? = null
        private set

    /**
     * Null only while no vehicle object is selected; DUMMY_VEHICLE_NONE still yields its own id
     * here.
     */
    val selectedVehicleId: Long?
        get() = selectedVehicle?.id

    /** Function form of [selectedVehicle] for callers that read it as a getter. */
    @JvmName("selectedVehicleOrNull")
    fun getSelectedVehicle(): IAsset? = selectedVehicle

    /** The most recent reverse geocoded location. This value is not persisted to disk. */
    @Volatile
    var lastReverseGeocodeLocation: ReverseGeocodeLocation? = null

    /**
     * The order matters. Sessions must be restored before setupSelectedVehicle,
     * requestAssetStatusUpdate, startServices and validateKeyStore read them, and
     * setupVehiclePowerState needs the vehicle that setupSelectedVehicle chose.
     */
    fun initializeApplicationState() {
        initializeVtAccounts()
        VtWorkerFactory.scheduleRemoveOldAccountsTask(appContext)
        VtWorkerFactory.scheduleDeleteOldFilesTask(appContext)
        VtWorkerFactory.scheduleVbusDataTableCleaner(appContext)
        setupSelectedVehicle()
        setupVehiclePowerState()
        hideDebuggingPreferences()
        // Refreshes the asset status from the server without a listener. Nothing is requested when
        // there is no foreground session or no vehicle.
        requestAssetStatusUpdate(null)
        // initializeVtAccounts mostly restores the background role through setBackgroundSession,
        // which starts nothing, so the services are started here.
        _backgroundSession?.apply(appUtils::startServices)
        validateKeyStore()
        // Subscribes to telematics activity last. Below Android N this returns without
        // subscribing.
        monitorTelematicsServiceVehicleChanges()
    }

    /**
     * Restores the roles from LoggedInUserDbHelper, then repairs a missing foreground or
     * background role. This method takes no lock itself.
     */
    private fun initializeVtAccounts() {
        // Loaded first so that it is available as the fallback below.
        setupUnidentifiedDriverSession()

        // Resume foreground and background accounts.
        for (vtAccount in loggedInUserDbHelper.getAll()) {

            // Make sure persisted foreground/background accounts exist.
            if (accountGeneral.getAccountByName(vtAccount.accountName) == null) {
                // A persisted row whose Android account no longer exists in AccountManager is
                // deleted, so it is not restored on the next launch either.
                loggedInUserDbHelper.delete(vtAccount.accountName)
                continue
            }

            val session = userSessionFactory.create(vtAccount)

            loggedInSessionsCache.add(session)

            // One account can hold both roles, so both checks run for every row.
            if (vtAccount.isForegroundAccount()) setForegroundSession(session)

            if (vtAccount.isBackgroundAccount()) {
                setBackgroundSession(session)
            }
        }

        // Runs after the loop so that every session receives the complete set of co-drivers.
        updateCoDrivers()

        // An arbitrary pick, because the cache is a HashSet.
        val anySession = loggedInSessionsCache.firstOrNull()

        // Set foreground session
        if (_foregroundSession == null) {
            // Sessions exist but none was persisted as foreground. The inconsistency is reported
            // to Crashlytics and repaired through switchForegroundVtAccount, which also persists
            // the new role.
            if (anySession != null) {
                Log.e(TAG, "foregroundSession not set even loggedInSessionsCache is not empty.")
                crashlytics.recordException(VtReportErrorException("foregroundSession not set even loggedInSessionsCache is not empty.", null))
                switchForegroundVtAccount(anySession)
            } else {
                // No logged-in account exists, so the unidentified driver becomes foreground in
                // memory only, with no LoggedInUserDbHelper write. If that session is not loaded
                // either, the field stays null and getForegroundSession later throws a
                // NoSuchElementException on the empty cache.
                _unidentifiedDriverSession?.let {
                    setForegroundSession(it)
                    it.setForeground(true)
                }
            }
        }

        // Set background session
        if (_backgroundSession == null) {
            if (anySession != null) {
                Log.e(TAG, "backgroundSession not set even loggedInSessionsCache is not empty.")
                crashlytics.recordException(VtReportErrorException("backgroundSession not set even loggedInSessionsCache is not empty.", null))
                // Same repair for the background role. Unlike the foreground repair,
                // switchBackgroundVtAccount also starts services and publishes switch details.
                switchBackgroundVtAccount(anySession)
            } else {
                // The fallback only sets the background flag on the account.
                // initializeApplicationState starts its services afterwards.
                _unidentifiedDriverSession?.let {
                    setBackgroundSession(it)
                    it.vtAccount.setBackgroundAccount(true)
                }
            }
        }
    }

    /**
     * Starts logging out accountToLogout. For integrations it may move the driver off duty, then
     * it records a co-driver switch remark, optionally stops the vbus service and shows a
     * SyncDialog that runs an incremental sync. The session itself is not removed here.
     */
    fun beginLogout(
        accountToLogout: Account,
        fragmentManager: FragmentManager,
        listener: SyncDialog.SyncDialogListener? = null,
        isIntegrationLogout: Boolean = false,
        stopVbusService: Boolean = false
    ) {
        // -1L is used as the lookup id when no foreground session is set.
        val userServerId = _foregroundSession?.userServerId ?: -1L
        val isEldDisabled = !isEldEnabled(userDbHelper.getEnabledFeaturesByUserServerId(userServerId), vtDevicePrefs)
        // Vehicle bus data is captured once here and reused by every event below, including the
        // events created later in coroutines.
        val vbusData = vbusEvents.vbusChangedEvents.value.vbusData
        // Precondition: a cached session must hold the background role, otherwise first throws a
        // NoSuchElementException. This is the background driver, which is not necessarily
        // accountToLogout.
        val userSession = getAllUserSessions().first { it.isBackgroundAccount }
        vtDevicePrefs.vehicleStationaryTimestamp = RDateTime.MAX_DATE_TIME

        // Tells the SyncDialog whether an unidentified driver can take over. It is true when ELD
        // features are off for the foreground user or when an unidentified account exists.
        val hasUnidentifiedDriver = isEldDisabled || accountGeneral.getUnidentifiedAccount() != null
        // Put the logged out driver off duty, clearing yard moves or personal conveyance first
        if (isIntegrationLogout || vtDevicePrefs.appTypeIntegration != AppType.NONE) {
            // Runs on the application scope, so it may finish after the dialog is shown. It looks
            // the session up again by name and returns early when the account is unknown or
            // already off duty.
            applicationScope.launch {
                val userSession = getUserSessionByAccountName(accountToLogout.name) ?: return@launch
                if (userSession.rHosAlg.currentDutyStatusEvent.eventType.isOffDuty) {
                    return@launch
                }

                val currentDutyStatusEvent = userSession.rHosAlg.currentDutyStatusEvent

                // Yard moves are cleared and then followed by an explicit off-duty event. Personal
                // conveyance is only cleared. Any other status gets an off-duty event.
                if (currentDutyStatusEvent.isYardMoves) {
                    eventFactory.createDriverClearYardMovesEvent(userSession, vbusData, RDateTime.now())
                    eventFactory.createDriverOffDutyEvent(userSession, vbusData, null, RDateTime.now())
                } else if (currentDutyStatusEvent.isPersonalConveyance) {
                    eventFactory.createDriverClearPersonalConveyanceEvent(userSession, vbusData, RDateTime.now())
                } else {
                    eventFactory.createDriverOffDutyEvent(userSession, vbusData, null, RDateTime.now())
                }
            }
        }

        // Switching foreground accounts with multiple accounts staged
        if (accountToLogout.name == userSession.username && loggedInSessionsCache.size > 1) {
            ManageCoDriversPresenter(eventFactory, applicationScope, vbusData)
                .createRemarksForCodriverSwitch(null, userSession)
        }
        // Only on request: the foreground session's vbus service is stopped before the sync dialog
        // appears.
        if (stopVbusService) {
            _foregroundSession?.let { appUtils.stopVbusService(true, it) }
        }
        // Reset in every case, after the check above has read it.
        vtDevicePrefs.appTypeIntegration = AppType.NONE

        // Requests an incremental sync of the account being logged out; the last argument carries
        // hasUnidentifiedDriver.
        val syncDialog = SyncDialog.newInstance(
            accountToLogout, SyncRequestType.INCREMENTAL_SYNC, null, true, false, hasUnidentifiedDriver
        )
        listener?.let { syncDialog.setSyncDialogListener(it) }
        syncDialog.show(fragmentManager, "syncDialogLogout")
    }

    /**
     * Returns the [UserSession] whose [UserSession.isForeground] is true. Throws if no such session exists.
     */
    fun getForegroundSession(): UserSession {
        // Lazily recovers the field by searching the cache for a session whose isForeground flag
        // is set. first throws a NoSuchElementException when no cached session is flagged. Only
        // cached sessions are searched.
        synchronized(accountAccessLock) {
            if (_foregroundSession == null) {
                val session = getAllUserSessions().first { it.isForeground }
                setForegroundSession(session)
            }

            return _foregroundSession!!
        }
    }

    /**
     * Loads the [unidentifiedDriverSession] from [AccountGeneral] if it was not already loaded on [initializeApplicationState].
     */
    fun setupUnidentifiedDriverSession() {
        // Creates the session only once. Later calls do nothing unless newAccountReset has cleared
        // the field, and nothing happens while AccountGeneral has no unidentified account.
        synchronized(accountAccessLock) {
            val unidentifiedAccount = accountGeneral.getUnidentifiedAccount()
            if (unidentifiedAccount != null && _unidentifiedDriverSession == null) {
                _unidentifiedDriverSession = userSessionFactory.create(unidentifiedAccount)
            }
        }
    }

    fun getUserSessionByAccountName(accountName: String): UserSession? {
        synchronized(accountAccessLock) {
            // The unidentified account name is compared case-sensitively, while cached sessions
            // are matched ignoring case. Example: with "Driver1" cached, "driver1" finds it, but
            // the unidentified session is returned only for its exact name.
            if (_unidentifiedDriverSession?.vtAccount?.accountName != accountName) {
                return loggedInSessionsCache.firstOrNull { accountName.equals(it.vtAccount.accountName, ignoreCase = true) }
            }
            return _unidentifiedDriverSession
        }
    }

    fun updatePreferences(changes: ModelChanges<IUserPreference>) {
        // Only the first update's userServerId selects the session, so the whole batch is treated
        // as belonging to one user.
        if (changes.updateList.isEmpty()) return

        synchronized(accountAccessLock) {
            // Without a foreground session nothing is applied, including any vehicle change.
            val foregroundSession = _foregroundSession ?: return
            val userServerId = changes.updateList[0].userServerId

            val userSession = when (userServerId) {
                // The foreground session is checked first, so it is found even when it is not in
                // the cache. Other users are searched in the cache.
                foregroundSession.userPrefs?.userServerId -> foregroundSession
                else -> loggedInSessionsCache.firstOrNull { userServerId == it.userPrefs.userServerId }
            }

            // Reloads the preferences and recomputes today's daily for the new settings. When no
            // session matches, nothing is reloaded.
            userSession?.apply {
                userPrefs.reinitialize()
                driverDailyUtil.updateDailyForTodayWithNewSettings(this)
            }

            val currentVehicle = selectedVehicle
            // Re-applies only when the vehicle asset id preference was synced with a value other
            // than the current vehicle's. Example: with current vehicle 42, a synced value of 42
            // changes nothing. A value of 57, or any value while no vehicle is selected, triggers
            // applySelectedVehicle().
            val shouldApplySelectedVehicle = changes.updateList.any { syncPref ->
                syncPref.key == appContext.getString(R.string.key_prefs_vehicle_asset_id) &&
                        (currentVehicle == null || syncPref.longVal != currentVehicle.id)
            }

            if (shouldApplySelectedVehicle) {
                // With no argument this applies the background session's stored vehicleAssetId,
                // whichever user the synced preferences belonged to.
                applySelectedVehicle()
            }
        }
    }

    /**
     * Returns the [UserSession] whose [UserSession.isBackgroundAccount] is true. Throws if no background session is set.
     */
    fun getBackgroundSession(): UserSession {
        synchronized(accountAccessLock) {
            // Throws a NullPointerException while no background session is set.
            // getOptionalBackgroundSession returns null in that case instead.
            return _backgroundSession!!
        }
    }

    /**
     * Returns the [UserSession] whose [UserSession.isForeground] is true or null if none is set.
     */
    fun getOptionalForegroundSession(): UserSession? {
        return synchronized(accountAccessLock) { _foregroundSession }
    }

    fun getOptionalBackgroundSession(): UserSession? {
        return synchronized(accountAccessLock) { _backgroundSession }
    }

    /**
     * Returns the [unidentifiedDriverSession], or null if it has not been loaded.
     */
    fun getUnidentifiedDriverSession(): UserSession? {
        return synchronized(accountAccessLock) { _unidentifiedDriverSession }
    }

    /**
     * If the account is in the logged in sessions cache and not active, set it active.
     * Else if the account is not in the cache, create a session for it and make it the foreground session.
     */
    fun addUserSessionAndSetAsForegroundSession(accountName: String) {
        synchronized(accountAccessLock) {
            // The lock is reentrant, so the nested lookup does not block. An unknown name gets a
            // new session, while a known one is only brought to the foreground.
            val existingSession: UserSession? = getUserSessionByAccountName(accountName)
            if (existingSession == null) {
                val userSession = userSessionFactory.create(VtAccount(accountName, true))
                // Captured before the switch so the previous driver's settings and the previous
                // vehicle can still be read afterwards.
                val oldForegroundSession = _foregroundSession
                val oldVehicle = selectedVehicle
                val vbusData = vbusEvents.vbusChangedEvents.value.vbusData

                // The new session becomes foreground before it joins the cache.
                switchForegroundVtAccount(userSession)

                loggedInSessionsCache += userSession

                // A new co-driver inherits the operating zone, the vehicle and trailers, and
                // today's shipping documents from the previous real driver. Nothing is copied from
                // the unidentified driver.
                if (oldForegroundSession != null && !oldForegroundSession.isUnidentifiedDriver) {
                    userSession.userPrefs.operatingZone = oldForegroundSession.userPrefs.operatingZone
                    equipmentUtil.setCoDriverVehicleTrailer(oldForegroundSession, userSession)

                    val dailyForCoDriver = oldForegroundSession.driverDailyCache.getDaily(RLocalDate.now())
                    driverDailyUtil.setCoDriverShippingDocs(userSession, oldForegroundSession, dailyForCoDriver)
                }

                // The count includes the new session, so a value of 1 means this is the first real
                // login.
                val loggedInAccountsSize = loggedInSessionsCache.size
                val forceAssetInput = acctPropUtils.forceSwitchVehicleOnLogin
                // True only when a vehicle was selected and the vbus service had been marked as
                // started.
                val previouslyStarted = oldVehicle != null && vtDevicePrefs.isVbusPreviouslyStarted

                // First login without a forced choice. The previous vehicle is kept only if its
                // ELD device is not in ULTRA_VBUS_DEVICES; otherwise the flag is cleared and the
                // user's stored vehicle is applied. The new session is not background yet, so
                // applySelectedVehicle neither stops nor restarts the vbus service.
                // switchBackgroundVtAccount then makes the session background and starts its
                // services.
                if (loggedInAccountsSize == 1 && !forceAssetInput) {
                    if (previouslyStarted) {
                        if (!ULTRA_VBUS_DEVICES.contains(selectedVehicle?.eldDevice)) {
                            applySelectedVehicle(userSession, oldVehicle!!.id)
                        } else {
                            vtDevicePrefs.isVbusPreviouslyStarted = false
                            applySelectedVehicle(userSession, null)
                        }
                    } else {
                        vtDevicePrefs.isVbusPreviouslyStarted = false
                        applySelectedVehicle(userSession, null)
                    }
                    switchBackgroundVtAccount(userSession)
                } else if (loggedInAccountsSize == 1 && forceAssetInput) {
                    applySelectedVehicle(userSession, -1L)
                    switchBackgroundVtAccount(userSession)
                } else if (loggedInAccountsSize == 1) {
                    if (previouslyStarted) {
                        addOffDutyEventToUnidentifiedDriver()
                    }
                } else {
                    // A co-driver joined. The background driver's stored vehicle is re-applied,
                    // and the background role stays with that driver.
                    applySelectedVehicle()
                }

                // Refreshed after the cache changed, so every session lists the new co-driver.
                updateCoDrivers()

                // An authentication remark is recorded for every new session, on all of the
                // branches above.
                applicationScope.launch {
                    eventFactory.createEldAuthenticationRemarkEvent(
                        userSession,
                        vbusData,
                        EldAuthenticationRemarkEvent.ActionType.DRIVER_AUTHENTICATE,
                        driverDailyUtil
                    )
                }

                // ELD login and identifier events are recorded only for real drivers while vbus is
                // marked as started. The first-login branches above that cleared the flag skip
                // them.
                if (!userSession.isUnidentifiedDriver && vtDevicePrefs.isVbusPreviouslyStarted) {
                    applicationScope.launch {
                        eventFactory.createDriverEldLoginEvent(userSession, vbusData, RDateTime.now(), false)
                        eventFactory.createEldIdentifierRemarkEvent(userSession, vbusData, RDateTime.now(), false)
                    }
                }
                integrationPointsPublisher.publishLoginDetails(userSession)
            } else if (!existingSession.isForeground) {
                switchForegroundVtAccount(existingSession)
            }
        }
    }

    /**
     * Requires a loaded unidentified driver session, otherwise !! throws. The unidentified
     * driver's last duty is looked up on the selected vehicle, using asset -1 when none is
     * selected. If that duty is missing or is anything other than OffDuty, an off-duty event is
     * created for it.
     */
    private fun addOffDutyEventToUnidentifiedDriver() {
        val unidentifiedDriverSession = getUnidentifiedDriverSession()!!
        val unidentifiedOldestIncompDuty = driverHistoryDbHelper.getLastHistoryDutyByAssetId(
            unidentifiedDriverSession.userPrefs.userServerId,
            selectedVehicleId ?: -1L
        )

        if (unidentifiedOldestIncompDuty?.eventType != OffDuty) {
            val vbusData = vbusEvents.vbusChangedEvents.value.vbusData
            applicationScope.launch {
                eventFactory.createDriverOffDutyEvent(unidentifiedDriverSession, vbusData, null, RDateTime.now())
            }
        }
    }

    /**
     * Switch the background account to the given account.
     */
    fun switchBackgroundVtAccount(newBackgroundSession: UserSession) {
        synchronized(accountAccessLock) {
            val formerBackground = _backgroundSession
            // Sessions are compared by identity, so passing the current background session does
            // nothing.
            if (newBackgroundSession !== formerBackground) {
                // Runs only when no background session existed before. On Android N and above, or
                // when the bus is already disconnected, a coroutine waits up to 2000 ms for a
                // DISCONNECTED status, and withTimeout ends it with a TimeoutCancellationException
                // after that. The coroutine is launched, not joined, so the steps below run
                // straight away.
                if (formerBackground == null) {
                    val noVbusDeviceAttached =
                        vbusEvents.vbusConnectionChangedEvents.value.connectionStatus == ConnectionStatus.DISCONNECTED
                    // Wait up to two seconds for the vehicle bus connection to drop
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N || noVbusDeviceAttached) {
                        applicationScope.launch {
                            withTimeout(2000) {
                                vbusEvents.vbusConnectionChangedEvents.first {
                                    it.connectionStatus == ConnectionStatus.DISCONNECTED
                                }
                            }
                        }
                    }
                }

                formerBackground?.apply {

                    // An unidentified driver that is still Driving when it loses the background
                    // role gets an automatic on-duty event, created asynchronously with the
                    // current bus data.
                    if (isUnidentifiedDriver &&
                        rHosAlg.currentDutyStatusEvent.eventType == Driving
                    ) {
                        val vbusData = vbusEvents.vbusChangedEvents.value.vbusData

                        applicationScope.launch {
                            eventFactory.createAutoOnDutyEvent(this@apply, vbusData, RDateTime.now())
                        }
                    }

                    // The outgoing session's flag is cleared and its services are stopped before
                    // the new session's services start.
                    vtAccount.setBackgroundAccount(false)
                    appUtils.stopServices(this)
                }

                // New background account
                newBackgroundSession.setBackgroundAccount(true)
                loggedInUserDbHelper.setBackgroundAccount(newBackgroundSession.vtAccount)
                setBackgroundSession(newBackgroundSession)
                appUtils.startServices(newBackgroundSession)
                integrationPointsPublisher.publishSwitchDriverDetails(newBackgroundSession)
            }
        }
    }

    /**
     * Switch the foreground account to the given account.
     */
    fun switchForegroundVtAccount(newForegroundSession: UserSession) {
        synchronized(accountAccessLock) {
            val formerForeground = _foregroundSession
            // Identity check, so the same session is not persisted again. The previous session's
            // foreground flag is cleared before the new one is set.
            if (newForegroundSession !== formerForeground) {
                formerForeground?.setForeground(false)

                newForegroundSession.setForeground(true)
                loggedInUserDbHelper.setForeground(newForegroundSession.vtAccount)
                setForegroundSession(newForegroundSession)
            }
        }
    }

    private fun isUserDriving(session: UserSession): Boolean {
        // Only Driving counts; any other duty status returns false.
        return session.rHosAlg.currentDutyStatusEvent.eventType == Driving
    }

    private fun updateCoDrivers() {
        // Every session is given the cache set as its co-drivers, and the co-driver dailies are
        // recomputed from the same set.
        loggedInSessionsCache.forEach { it.coDrivers = loggedInSessionsCache }
        driverDailyUtil.updateCoDriverDailies(loggedInSessionsCache)
    }

    fun getOtherLoggedInUserDriving(): UserSession? {
        var userSession: UserSession? = null
        synchronized(accountAccessLock) {
            // Null when there is no foreground session or when none of its co-drivers is Driving.
            userSession = _foregroundSession?.coDrivers?.firstOrNull { isUserDriving(it) }
        }
        return userSession
    }

    fun performLogout(accountToLogout: Account) {
        // The steps run in this order. The account leaves the cache and loses its roles in
        // diffLoggedInAccounts, the database is updated and co-drivers are refreshed. Only then
        // are the vacated roles refilled from the remaining sessions.
        synchronized(accountAccessLock) {
            diffLoggedInAccounts(accountToLogout)
            loggedInUserDbHelper.logoutAccounts(arrayListOf(accountToLogout))
            updateCoDrivers()

            // An arbitrary pick from the HashSet.
            val firstLoggedInAccount = loggedInSessionsCache.firstOrNull()

            // The logged-out account held the foreground and a co-driver remains. A switch remark
            // is recorded, the co-driver becomes foreground, and switch details are published,
            // which switchForegroundVtAccount does not do itself.
            if (_foregroundSession == null) {
                if (firstLoggedInAccount != null) {
                    // Switching to co-driver
                    val vbusData = vbusEvents.vbusChangedEvents.value.vbusData

                    ManageCoDriversPresenter(eventFactory, applicationScope, vbusData)
                        .createRemarksForCodriverSwitch(firstLoggedInAccount, null)
                    switchForegroundVtAccount(firstLoggedInAccount)
                    integrationPointsPublisher.publishSwitchDriverDetails(firstLoggedInAccount)
                } else {
                    // No valid logged in account is found
                    val notificationManager = appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    notificationManager.cancelAll()
                    hideDebuggingPreferences()
                    // Set foreground account to unidentified driver if necessary
                    _unidentifiedDriverSession?.let {
                        setForegroundSession(it)
                        it.setForeground(true)
                    }
                }
            }

            // The background role is refilled the same way; the unidentified fallback also has its
            // services started.
            if (_backgroundSession == null) {
                if (firstLoggedInAccount != null) {
                    switchBackgroundVtAccount(firstLoggedInAccount)
                } else {
                    _unidentifiedDriverSession?.let {
                        setBackgroundSession(it)
                        it.setBackgroundAccount(true)
                        appUtils.startServices(it)
                    }
                }

                // Reset the stored vbus connection failed dialog state
                val vbusConnFailedPreferences =
                    appContext.getSharedPreferences("PREF_VBUS_CONNECTION_FAILED_DIALOG", Context.MODE_PRIVATE)
                vbusConnFailedPreferences.edit().clear().apply()
            }

            // A final incremental sync of all object types runs for the logged-out account.
            syncHelper.createSyncRequest(accountToLogout, ServerObjectType.ALL, SyncRequestType.INCREMENTAL_SYNC)
        }
    }

    /**
     * Indicate that some accounts of those that were logged in before have now been logged out.
     */
    private fun diffLoggedInAccounts(logoutAccount: Account) {
        // The logout time is stored in AccountManager under LAST_LOGOUT_TIME as the text of
        // RDateTime.now().millis.
        val manager = AccountManager.get(appContext)
        manager.setUserData(logoutAccount, "LAST_LOGOUT_TIME", RDateTime.now().millis.toString())

        // The explicit iterator lets sessions be removed during iteration without a
        // ConcurrentModificationException. Every session whose username matches ignoring case is
        // removed.
        val it = loggedInSessionsCache.iterator()
        while (it.hasNext()) {
            val session = it.next()
            if (logoutAccount.name.equals(session.username, ignoreCase = true)) {
                it.remove()

                val userPrefs = session.userPrefs
                vtDevicePrefs.setVehicleNoneSelected(userPrefs.userServerId, false)

                val user = userDbHelper.getByServerId(userPrefs.userServerId)
                val isDriverLog = userPrefs.showDriverLogs
                val vbusData = vbusEvents.vbusChangedEvents.value.vbusData

                // The unauthenticate remark is recorded only for users who show driver logs and
                // are not inactive or deleted in the local user table.
                if (isDriverLog && user != null && !user.isInactiveOrDeleted) {
                    applicationScope.launch {
                        eventFactory.createEldAuthenticationRemarkEvent(
                            session,
                            vbusData,
                            EldAuthenticationRemarkEvent.ActionType.DRIVER_UNAUTHENTICATE,
                            driverDailyUtil
                        )
                    }
                }

                // Roles are cleared by identity. The background session's services are stopped
                // before its field is nulled, and the caller refills the roles.
                if (session === _foregroundSession) {
                    setForegroundSession(null)
                }

                if (session === _backgroundSession && _backgroundSession != null) {
                    appUtils.stopServices(_backgroundSession!!)
                    setBackgroundSession(null)
                }

                integrationPointsPublisher.publishLogoutDetails(session)
                // The session is disposed after its logout is published, so no later code should
                // use it.
                session.dispose()
            }
        }
    }

    fun forwardAccountsToLogout(accountToLogout: Account) {
        val extras = Bundle()
        extras.putParcelable("account_logged_out", accountToLogout)
        // Launch type 2 here and 1 in forwardSwitchVtAccount tell SplashActivity apart the two
        // requests its extras carry.
        extras.putInt("launch_type", 2)
        forwardToSplashActivity(extras)
    }

    private fun forwardToSplashActivity(extras: Bundle) {
        // NEW_TASK is required to start an activity from the application context. CLEAR_TASK
        // clears the existing task, so the started activity becomes its root.
        val intent = Intent(appContext, SplashActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .putExtras(extras)
        appContext.startActivity(intent)
    }

    private fun forwardToStartMainActivity() {
        val intent = Intent(appContext, StartMainActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        appContext.startActivity(intent)
    }

    /** Switches the foreground account and forwards the app to [SplashActivity]. */
    fun forwardSwitchVtAccount(newActiveAccountName: String, restartServices: Boolean): Boolean {
        synchronized(accountAccessLock) {
            // Returns false without any change when the name is unknown; the unidentified session
            // can also be found by name. Only the foreground role moves here.
            val newForegroundSession = getUserSessionByAccountName(newActiveAccountName) ?: return false
            switchForegroundVtAccount(newForegroundSession)

            val extras = Bundle()
            extras.putInt("launch_type", 1)
            extras.putString("account_name", newActiveAccountName)
            extras.putBoolean("restart_services", restartServices)
            forwardToSplashActivity(extras)
        }

        return true
    }

    /** Removes the session of a deleted account and picks new foreground and background sessions if needed. */
    fun removeDeletedAccount(accountName: String) {
        synchronized(accountAccessLock) {
            // Unknown names are ignored.
            val accountToDelete = getUserSessionByAccountName(accountName) ?: return

            // The row and the cache entry are removed first, so the replacement picked below can
            // never be the deleted session.
            loggedInUserDbHelper.delete(accountName)
            loggedInSessionsCache.remove(accountToDelete)
            val firstLoggedInAccount = loggedInSessionsCache.firstOrNull()

            // The background role is handled first. Services stop, then the first remaining
            // session or the unidentified fallback takes over, and services are started in either
            // case.
            if (accountToDelete === _backgroundSession) {
                if (_backgroundSession != null) {
                    appUtils.stopServices(_backgroundSession!!)
                    setBackgroundSession(null)
                }

                if (firstLoggedInAccount != null) {
                    switchBackgroundVtAccount(firstLoggedInAccount)
                } else {
                    _unidentifiedDriverSession?.let {
                        setBackgroundSession(it)
                        it.setBackgroundAccount(true)
                        appUtils.startServices(it)
                    }
                }
            }

            // For the foreground role, a remaining session is switched to and SplashActivity is
            // opened without restarting services. Otherwise notifications are cancelled, the
            // unidentified driver is made foreground and StartMainActivity is opened.
            if (accountToDelete === _foregroundSession) {
                setForegroundSession(null)

                if (firstLoggedInAccount != null) {
                    forwardSwitchVtAccount(firstLoggedInAccount.username, false)
                } else {
                    // No valid logged in account is found
                    val notificationManager = appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    notificationManager.cancelAll()
                    // Set foreground account to unidentified driver if necessary
                    _unidentifiedDriverSession?.let {
                        setForegroundSession(it)
                        it.setForeground(true)
                    }
                    forwardToStartMainActivity()
                }
            }

            // Co-drivers are refreshed, and the deleted session is disposed only after it has lost
            // its roles.
            updateCoDrivers()
            accountToDelete.dispose()
        }
    }

    /**
     * Stops the background services and clears all sessions and the shared preferences.
     */
    fun newAccountReset() {
        // Services stop first. Then the unidentified session, the foreground field and the cache
        // are cleared, and every entry in the injected SharedPreferences is removed.
        synchronized(accountAccessLock) {
            _backgroundSession?.let(appUtils::stopServices)
            _unidentifiedDriverSession = null
            setForegroundSession(null)
            loggedInSessionsCache.clear()
            sharedPrefs.edit().clear().apply()
        }
    }

    /**
     * Returns the cached asset status if it belongs to [assetId], otherwise loads and caches the asset status
     * through [AssetStatusUtil.getAssetStatus].
     */
    suspend fun getAssetStatus(assetId: Long? = selectedVehicleId): AssetStatus? {
        // The default id is read when the call is made, and a cached status whose vehicleAssetId
        // matches is returned. When no status is cached and no vehicle is selected, both sides are
        // null, so null is returned without calling AssetStatusUtil. There is no lock, so
        // concurrent callers may each load.
        if (assetStatus?.vehicleAssetId == assetId) {
            return assetStatus
        }

        // Otherwise the loaded status, which may be null, replaces the cache.
        assetStatus = assetStatusUtil.getAssetStatus(assetId)

        return assetStatus
    }

    fun setAssetStatus(assetStatus: AssetStatus) {
        // Replaces the cache whatever vehicle the status belongs to; getAssetStatus reloads when
        // asked for a different id.
        this.assetStatus = assetStatus
    }

    fun requestAssetStatusUpdate(listener: ((AssetStatus) -> Unit)? = null) {
        // Needs both a foreground session and a selected vehicle; otherwise nothing is requested
        // and the listener is never called. The request uses the foreground session's Android
        // account.
        _foregroundSession?.let { session ->
            selectedVehicle?.let {
                applicationScope.launch {
                    assetStatusUtil.applyAssetStatusChangesFromServer(session.androidAccount, it.id, listener)
                }
            }
        }
    }

    /**
     * Loads the selected vehicle of the background session and publishes it.
     */
    private fun setupSelectedVehicle() {
        // The unidentified driver's vehicle comes from the device preferences, and any other
        // user's from their own preferences. The event is published even when the result is null.
        _backgroundSession?.let { session ->
            val selectedVehicleId = if (session.isUnidentifiedDriver) {
                vtDevicePrefs.assetIdFromSelectedVehicle
            } else {
                session.userPrefs.vehicleAssetId
            }

            selectedVehicle = equipmentUtil.getEquipmentById(selectedVehicleId)

            vehicleEvents.publishVehicleUpdatedEvent(selectedVehicle)
        }
    }

    /**
     * Applies the given vehicle, or the preferred vehicle of the background session when null, to the background
     * session.
     */
    fun applySelectedVehicle(vehicleId: Long? = null) {
        // Does nothing while no background session is set.
        _backgroundSession?.let { session ->
            applySelectedVehicle(session, vehicleId)
        }
    }

    fun syncDailyVehicleVin(vin: String) {
        // Throws through getForegroundSession when no foreground session exists.
        equipmentUtil.syncDailyVehicleVin(getForegroundSession(), vin)
    }

    /**
     * Selects the vehicle for [target]. When the vehicle changes, the vbus service of the background session is
     * stopped and the switch is recorded. Does nothing for the unidentified driver.
     */
    private fun applySelectedVehicle(target: UserSession, vehicleId: Long?) {
        synchronized(accountAccessLock) {
            // The early return leaves selectedVehicle unchanged.
            if (target.isUnidentifiedDriver) return // Unidentified Driver shouldn't have a selected asset id

            // A null id means the session's stored vehicleAssetId is used.
            val assetId = vehicleId ?: target.userPrefs.vehicleAssetId
            val isMechanicOnly = target.isMechanic && !target.isDriver
            val today = target.driverDailyCache.getDaily(RDateTime.now())

            // Shortcut for a vehicle that is already selected and stored. selectedVehicle is
            // reloaded and the method returns with no events, no vbus restart and no sync.
            // Example: with 42 selected and stored, a null vehicleId gives assetId 42 and takes
            // the shortcut. A mechanic who is not a driver takes it only when today's daily
            // already holds that vehicle; otherwise the full path records it.
            if (selectedVehicleId != null
                && assetId == selectedVehicleId
                && assetId == target.userPrefs.vehicleAssetId
            ) {
                if (!isMechanicOnly) {
                    selectedVehicle = equipmentUtil.getEquipmentById(assetId)
                    return
                } else if (today.vehicle?.id == assetId) {
                    selectedVehicle = equipmentUtil.getEquipmentById(assetId)
                    return
                }
            }

            // The previous vehicle is read from the stored preference before that preference is
            // overwritten, and it is used for the switch remark.
            val previousAssetId = target.userPrefs.vehicleAssetId
            val previousVehicle = equipmentUtil.getEquipmentById(previousAssetId)

            // Reset assetId to new value
            target.userPrefs.vehicleAssetId = assetId

            // 0L selects the explicit "none" vehicle, -1L selects no vehicle at all, and any other
            // id is looked up.
            val vehicle = when (assetId) {
                0L -> {
                    EquipmentUtil.DUMMY_VEHICLE_NONE
                }
                -1L -> {
                    null
                }
                else -> {
                    equipmentUtil.getEquipmentById(assetId)
                }
            }

            selectedVehicle = vehicle

            // Only the background session owns the vbus link. So only its service is stopped and
            // its unable-to-link alert date reset to RDateTime.EPOCH; saveVehicleSelected restarts
            // the service for a real vehicle.
            if (target == _backgroundSession) {
                vtDevicePrefs.setLastUnableToEstablishLinkAlertDate(target, RDateTime.EPOCH)
                appUtils.stopVbusService(false, target)
            }

            // The device preference stores the id as applied, including 0 and -1.
            vtDevicePrefs.assetIdFromSelectedVehicle = assetId

            // Events, daily updates and co-driver propagation run only when the new or the
            // previous vehicle is non-null and a foreground session exists.
            if ((vehicle != null || previousVehicle != null) && _foregroundSession != null) {
                vehicleEvents.publishVehicleUpdatedEvent(vehicle)
                handleVehicleSwitching(previousVehicle, assetId, target)

                equipmentUtil.updateCoDriverVehiclesAndTrailers(target)
            }

            // Sync preference to server as well
            syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, target)
        }
    }

    private fun handleVehicleSwitching(previousVehicle: IAsset?, assetId: Long, target: UserSession) {
        target.userPrefs.vehicleAssetId = assetId
        // A null vehicle and DUMMY_VEHICLE_NONE both take the "none" path; the field was set by
        // the caller just before.
        if (selectedVehicle == null || selectedVehicle == EquipmentUtil.DUMMY_VEHICLE_NONE) {
            saveVehicleNoneSelected(target, previousVehicle)
        } else {
            saveVehicleSelected(target, selectedVehicle!!, previousVehicle)
        }
    }

    /**
     * Stores [newVehicle] in today's daily, refreshes its asset status, records a switch vehicle remark and restarts
     * the vbus service for the background session.
     */
    private fun saveVehicleSelected(target: UserSession, newVehicle: IAsset, previousVehicle: IAsset?) {
        // The steps run in this order: today's daily records the vehicle, the asset status is
        // refreshed, the vbus event is reset to null and the switch remark is created. Last, the
        // background session restarts its vbus service on the main dispatcher.
        val today = target.driverDailyCache.getDaily(RDateTime.now())
        driverDailyUtil.setEquipmentHistoryForDaily(newVehicle, today)
        driverDailyUtil.updateDaily(target, today)

        applicationScope.launch {
            assetStatusUtil.applyAssetStatusChangesFromServer(target.androidAccount, newVehicle.id)
        }

        // Reset before the remark coroutine runs; that coroutine reads the current vbus value only
        // when it executes.
        vbusEvents.publishVbusChangedEvent(null)

        applicationScope.launch {
            val vbusData = vbusEvents.vbusChangedEvents.value.vbusData
            eventFactory.createSwitchVehicleRemarkEvent(target, vbusData, previousVehicle, newVehicle)
        }

        if (target == _backgroundSession) {
            applicationScope.launch(dispatcherProvider.main) {
                appUtils.startVbusService(newVehicle, true, true)
            }
        }
    }

    /**
     * Clears the vehicle in today's daily, as the current user switched to no vehicle, and records a switch vehicle
     * remark.
     */
    private fun saveVehicleNoneSelected(target: UserSession, previousVehicle: IAsset?) {
        // Unlike saveVehicleSelected, this requests no asset status and starts no vbus service.
        val today = target.driverDailyCache.getDaily(RDateTime.now())
        val newVehicle = EquipmentUtil.DUMMY_VEHICLE_NONE
        driverDailyUtil.setEquipmentHistoryForDaily(newVehicle, today)
        driverDailyUtil.updateDaily(target, today)

        vbusEvents.publishVbusChangedEvent(null)

        applicationScope.launch {
            val vbusData = vbusEvents.vbusChangedEvents.value.vbusData
            eventFactory.createSwitchVehicleRemarkEvent(target, vbusData, previousVehicle, newVehicle)
        }
    }

    /**
     * Get last ignition event for current vehicle
     */
    private fun setupVehiclePowerState() {
        // Needs setupSelectedVehicle to have run first. A last power event of PowerOn or PowerOnRP
        // gives true and any other power event gives false. When there is no power event, the flag
        // keeps its value.
        selectedVehicle?.let {
            val lastIgnitionStateEvent: IDriverHistory? = driverHistoryDbHelper.getLastVehiclePowerEvent(it.id)

            if (lastIgnitionStateEvent != null) {
                isVehiclePowerOn =
                    lastIgnitionStateEvent.eventType == PowerOn ||
                            lastIgnitionStateEvent.eventType == PowerOnRP
            }
        }
    }

    private fun monitorTelematicsServiceVehicleChanges() {
        // The vehicle interface needs Android N, so nothing is subscribed below it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) return

        Log.d(TAG, "Telematics Service vehicle changes subbed")

        // An unlinked link activity stops the background session's vbus service. A vehicle
        // attribute activity fetches the attributes and switches vehicles on the application
        // scope.
        vehicleInterface.getActivityStream().subscribe { activity ->
            if (activity?.type == ActivityType.LINK
                && activity.activityState == LinkState.UNLINKED
            ) {
                _backgroundSession?.let { appUtils.stopVbusService(true, it) }
            }

            if (activity?.type == ActivityType.VEH_ENTITY_ATTRIBUTE) {
                applicationScope.launch {
                    switchVehicleForUltra(vehicleInterface.getVehicleEntityAttributes())
                }
            }
        }
    }

    /**
     * Checks if the certificates needed for syncing are present in the KeyStore.
     */
    private fun validateKeyStore() {
        // Runs for the foreground session only and skips the unidentified driver.
        _foregroundSession?.apply {
            if (isUnidentifiedDriver) {
                return
            }

            val account = androidAccount
            val accountId = accountGeneral.getAccountIdFromAccount(account)
            val accountToken = accountGeneral.getAccountToken(account)

            // A missing key and a FileNotFoundException are both treated as an absent key, and the
            // certificate and key are requested again.
            try {
                if (KeyStoreUtil.getPrivateKey(appContext, accountId, accountToken) == null) {
                    requestPrivateKey(account, accountId, accountToken)
                }
            } catch (e: FileNotFoundException) {
                requestPrivateKey(account, accountId, accountToken)
            }
        }
    }

    private fun requestPrivateKey(account: Account, accountId: Long, accountToken: String) {
        // Runs on the IO dispatcher, and both the certificate and the key are fetched before
        // anything is stored. Any exception is logged and reported to Crashlytics instead of being
        // rethrown.
        applicationScope.launch(dispatcherProvider.io) {
            try {
                val certificate = accountPropertyApiRequest.getCertificate(account)
                val privateKey = accountPropertyApiRequest.getPrivateKey(account)

                KeyStoreUtil.storePrivateKey(appContext, accountId, accountToken, privateKey, certificate)
            } catch (e: Exception) {
                val exception = VtReportErrorException("Unable to store certificates", e)
                crashlytics.recordException(exception)
                Log.e(TAG, "Unable to store certificates", e)
            }
        }
    }

    private fun hideDebuggingPreferences() {
        // Also called by performLogout when the last account logs out.
        vtDevicePrefs.isShowDebuggingPreference = false
    }

    fun getAllUserSessions(): Set<UserSession> {
        // The lock only guards creating the wrapper. The returned view is not a copy and reflects
        // later changes.
        synchronized(accountAccessLock) {
            return Collections.unmodifiableSet(loggedInSessionsCache)
        }
    }

    @Volatile
    var eldPos: EldPos = EldPos.getDefaultEldPos(dispatcherProvider)

    /** Function form of [eldPos] for callers that read it as a getter. */
    @JvmName("eldPosition")
    fun getEldPos(): EldPos = eldPos

    var isVehiclePowerOn = false

    /**
     * Used only by monitorTelematicsServiceVehicleChanges and switchVehicleForUltra, and both
     * check the SDK level before using it.
     */
    @RequiresApi(Build.VERSION_CODES.N)
    private val vehicleInterface = VehicleInterfaceFactory.instance

    @RequiresApi(Build.VERSION_CODES.N)
    private fun switchVehicleForUltra(attributes: String?) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) return

        Log.d(TAG, "Telematics Service Vehicle Attributes: $attributes")
        CrashUtils.logToDebugFile(TAG, "Telematics Service Vehicle Attributes: $attributes")
        try {
            // Unknown keys are ignored, so extra fields in the attributes do not cause a decoding
            // failure.
            val properties = Json { ignoreUnknownKeys = true }
                .decodeFromString<UltraVehicleProperties>(attributes ?: "")
            // The vehicle is matched by name among Vehicle assets; when there is no match, nothing
            // changes.
            val vehicleToSwitch = equipmentUtil.getEquipmentByName(properties.vehicleName, AssetType.Vehicle)

            Log.d(TAG, "Telematics Service vehicleToSwitch: $vehicleToSwitch")

            if (vehicleToSwitch != null) {
                val vbusDevice = properties.telematicsDeviceType.toVbusDevice()
                val currentlyLinkedDevice = vehicleToSwitch.eldDevice

                // When the vehicle's stored ELD device differs from the reported device type, the
                // equipment record is updated first, so later reads see the new device.
                if (currentlyLinkedDevice != vbusDevice) {
                    Log.d(TAG, "Telematics Service linked device type: $vbusDevice")

                    vehicleToSwitch.eldDevice = properties.telematicsDeviceType.toVbusDevice()
                    equipmentUtil.updateEquipment(vehicleToSwitch)
                }

                val vehicleIdToSwitch = vehicleToSwitch.id

                // If no vehicle or a different vehicle is selected, the matched vehicle is applied
                // to the background session. If it is the same vehicle and the bus is neither
                // CONNECTED nor CONNECTING, the vbus service is started without switching.
                // Otherwise nothing happens.
                when {
                    selectedVehicleId == null || selectedVehicleId != vehicleIdToSwitch -> {
                        Log.d(
                            TAG,
                            "Telematics Service switching Vehicle from: " +
                                    "${selectedVehicle?.name} to ${vehicleToSwitch.name}"
                        )
                        applySelectedVehicle(vehicleToSwitch.id)
                    }
                    vbusEvents.vbusConnectionChangedEvents.value.connectionStatus != ConnectionStatus.CONNECTED &&
                            vbusEvents.vbusConnectionChangedEvents.value.connectionStatus != ConnectionStatus.CONNECTING -> {
                        Log.d(TAG, "Telematics Service starting service without switching")
                        appUtils.startVbusService(selectedVehicle, true, true)
                    }
                }
            }
        } catch (e: SerializationException) {
            // Only decoding errors are caught here; other exceptions reach the coroutine launched
            // by monitorTelematicsServiceVehicleChanges.
            Log.e(TAG, "error decoding UltraVehicleProperties", e)
        }
    }

    private fun setBackgroundSession(backgroundSession: UserSession?) {
        // Reports the user server id to Crashlytics, or -1 when the role is cleared.
        crashlytics.setCustomKey("background_session", backgroundSession?.userPrefs?.userServerId ?: -1L)
        // Reset start time on existing backgroundSession
        this._backgroundSession?.activeDriverStartTime = null
        backgroundSession?.activeDriverStartTime = RDateTime.now()
        this._backgroundSession = backgroundSession
    }

    private fun setForegroundSession(foregroundSession: UserSession?) {
        // Keeps Crashlytics' custom key and user id in step with the foreground user; clearing the
        // role sets the key to -1 and empties the user id. The session's own foreground flag is
        // left to the callers.
        if (foregroundSession != null) {
            crashlytics.setCustomKey("foreground_session", foregroundSession.userPrefs.userServerId)
            crashlytics.setUserId(foregroundSession.userPrefs.userServerId.toString())
        } else {
            crashlytics.setCustomKey("foreground_session", -1L)
            crashlytics.setUserId("")
        }
        this._foregroundSession = foregroundSession
    }

    companion object {
        /**
         * One monitor shared by all instances. Because it is public, code outside this class can
         * lock the same object around several calls.
         */
        val accountAccessLock = Object()
    }
}
