/*
 * Base processing for one vehicle's bus connection within a user session: subclasses feed it
 * speed, VIN, vehicle updates and diagnostic events, and it turns them into duty-status changes,
 * malfunction rows and dialogs. The RxJava timers track how long the vehicle has stood still or
 * sent no data, ask the driver to go on duty, and then switch automatically a minute later. Duty
 * checks read the rules algorithm's current status, overridden by the newest event created here
 * (vbusLastHistoryDuty). Sync and power diagnostics are kept in the malfunction table and cleared
 * under a mutex. Construction registers receivers, a preference listener and starts the manager,
 * and dispose() undoes all of that.
 */
package com.solnonia.vtlib.services.service_vbus

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.Location
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.Priority
import com.dorderix.ultra.telematics.common.event.DiagnosticMalfunctionEvent
import com.solnonia.drivertraq.dialogs.YardMovesWarningActivityDialog
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hos.util.description
import com.solnonia.hos.util.findDutyStatusAtRDateTime
import com.solnonia.hos_integration.util.IntegrationPointsPublisher
import com.solnonia.hosrules.extensions.isCurrentDrivingEvent
import com.solnonia.hosrules.model.DiagPower
import com.solnonia.hosrules.model.DiagSync
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.MalDiag
import com.solnonia.hosrules.model.PersonalConveyance
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.SyncEngine
import com.solnonia.hosrules.model.YardMoves
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RTimeZone
import com.solnonia.hosrules.time.hours
import com.solnonia.hosrules.time.minutes
import com.solnonia.hosrules.time.seconds
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory
import com.solnonia.vtlib.events.EldEventActions
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.events.stream.VehicleUpdatedEvent
import com.solnonia.vtlib.events.stream.VtLocalBroadcastEvents
import com.solnonia.vtlib.exceptions.VtReportErrorException
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.OnUserPreferenceChangeListener
import com.solnonia.vtlib.model.impl.AssetStatus
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.permission.PermissionHelper
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.provider.helper.VbusDataDbHelper
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.HardwareUtils
import com.solnonia.vtlib.util.LocaleHelper
import com.solnonia.vtlib.util.VinMismatchDialogActivity
import com.solnonia.vtlib.util.VinUtil
import com.solnonia.vtlib.util.VtGlobals
import com.solnonia.vtlib.util.extensions.getTAG
import com.solnonia.vtlib.vbus.managers.AbstractVbusDeviceManager
import com.solnonia.vtlib.vbus.managers.IVbusManager
import com.solnonia.vtlib.vbus.utils.NotLoggedInDialogActivity
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Abstract base whose init block registers broadcast receivers and starts the vbus manager, so
 * each instance must later be released with dispose(). Most helpers are protected and are meant to
 * be called from a subclass as data arrives.
 */
abstract class AbstractVbusProcessing(

    val assetDbHelper: AssetDbHelper,
    protected val applicationScope: CoroutineScope,
    private val connStatusDbHelper: DeviceManagerConnectionStatusDbHelper,
    val devicePrefs: VtDevicePreferences,
    val dispatcherProvider: CoroutineDispatcherProvider,
    private val eldEventActions: EldEventActions,
    protected val eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    val eventFactory: EventFactory,
    private val activityInitializerFactory: ActivityInitializerFactory,
    protected val integrationPointsPublisher: IntegrationPointsPublisher,
    private val vtLocalBroadcastEvents: VtLocalBroadcastEvents,
    protected val syncHelper: SyncHelper,
    val userSession: UserSession,
    vbusVehicle: VbusVehicle,
    private val vbusDataDbHelper: VbusDataDbHelper,
    protected val vbusManager: IVbusManager,
    protected val vbusProcessingDvirHelper: VbusProcessingDvirHelper,
    protected val vbusEvents: VbusEvents
) {
    /**
     * Replaced only by onVehicleUpdatedEvent, and only when the updated vehicle keeps the same id
     * and is still active.
     */
    protected var vbusVehicle: VbusVehicle = vbusVehicle
        private set

    /**
     * Assigned at the end of init and rebuilt whenever a login or logout broadcast arrives, so the
     * helper always holds the session and vehicle of that moment.
     */
    protected var vbusProcessingInterHelper: VbusProcessingInterHelper

    /**
     * Uses the context with the device locale applied, so dialog strings match the chosen
     * language, and falls back to the plain application context when setLocale returns null.
     */
    protected val appContext: Context = LocaleHelper.setLocale(VtApplication.instance.appComponent.applicationContext, null, devicePrefs) ?: VtApplication.instance.appComponent.applicationContext
    protected val acctPropUtil: AccountPropertyUtil = VtApplication.instance.appComponent.accountPropertyUtil
    protected val appState: ApplicationState = VtApplication.instance.appComponent.applicationState
    protected val userPrefs: IUserPreferenceUtil = userSession.userPrefs

    /**
     * Read once at construction. saveVbusData only marks rows DIRTY for upload while this is true.
     */
    private var isVbusDataSyncEnabled = userPrefs.vbusDataSyncEnabled

    /**
     * Set back to false each time the manager reports a device connection.
     */
    protected var isFirstDataReceived = false
    /**
     * True for AOBRD and LOGBOOK regulation modes, and recomputed when the vehicle is updated. It
     * picks the speed threshold source below.
     */
    protected var isLogbook = vbusVehicle.regulationMode == RegulationMode.AOBRD || vbusVehicle.regulationMode == RegulationMode.LOGBOOK
        private set
    /**
     * These three exception flags block automatic driving and the automatic on-duty timer. They
     * are refreshed when the hos-exceptions preference changes.
     */
    protected var isNotCmvException = userPrefs.hosExceptions.contains(RHosException.NotCmv)
    protected var isAgriculturalOperation = userPrefs.hosExceptions.contains(RHosException.Agricultural)
    protected var isStateOfEmergencyException = userPrefs.hosExceptions.contains(RHosException.StateOfEmergency)

    /**
     * Set true inside a coroutine once a sync diagnostic event is created, and read and reset from
     * the caller's thread, so the field is volatile.
     */
    @Volatile
    protected var activeEngineSync = false

    /**
     * Newest duty event created by this class. getDutyForTimestamp prefers it while the
     * algorithm's status is older, which covers the delay before the algorithm sees the new event.
     */
    @Volatile
    protected var vbusLastHistoryDuty: IDriverHistory? = null
    protected var odometerUnits = userPrefs.odometerUnits
    /**
     * For logbook modes the per-user threshold wins when the user may set it, otherwise the
     * account value is used, and either is scaled from odometer units to km. For example, 5 with a
     * mile factor of about 1.609 gives about 8.05 kph. ELD vehicles use the account km threshold
     * directly.
     */
    protected var speedThresholdKph = if (isLogbook) {
        val selectedUnitSpeedThreshold = if (userPrefs.canSetAobrdSpeedThreshold) userPrefs.aobrdSpeedThreshold else acctPropUtil.aobrdSpeedThreshold
        selectedUnitSpeedThreshold * VtGlobals.convUnitToKm(userPrefs.odometerUnits)
    } else {
        acctPropUtil.eldSpeedThresholdKm
    }

    /**
     * Lets internal debug mode show the not-logged-in dialog only once until
     * stopUnidentifiedDriverWarn clears the flag.
     */
    private var isNotLoggedInWarningExecuted = false
    /**
     * Holds the last valid VIN handled, so repeated readings of the same VIN do not raise the
     * mismatch dialog again.
     */
    private var lastProcessedVin: String? = null
    /**
     * The stop methods dispose these timer handles but do not null them. The on-duty timer checks
     * isDisposed before it starts again.
     */
    private var fiveMinuteNoVbusConnectionSubscription: Disposable? = null
    private var switchToOnDutyInFiveMinutesSubscription: Disposable? = null
    private var invalidateVbusDataSubscription: Disposable? = null

    // Ids of malfunctions already cleared, so no clear event is sent twice for the same one
    @Volatile
    protected var lastClearedDiagList: MutableList<Long> = ArrayList()
        private set

    /**
     * Captured once from the vehicle given at construction. It stays valid because any update
     * carrying a different vehicle id stops the service.
     */
    protected val vehicleAssetId = vbusVehicle.vehicleId
    /**
     * Interval taken from user preferences and updated by the preference listener. It is not read
     * in this class.
     */
    protected var vbusSaveDataInterval = userPrefs.vbusUpdateInterval.seconds
    /**
     * Serializes clearAllDiagMalfs, so two concurrent clears cannot both miss an id in
     * lastClearedDiagList and send a clear twice.
     */
    private val clearDiagMutex = Mutex()
    /**
     * Own scope with a SupervisorJob, so one failing child does not cancel the others. dispose()
     * cancels it, but work launched on applicationScope keeps running.
     */
    protected val coroutineScope = CoroutineScope(SupervisorJob())

    /**
     * Local broadcast actions that let other components cancel the on-duty timer chain or the
     * no-data timer from outside.
     */
    companion object {
        private const val STOP_NO_VBUS_DATA_CHAIN_SUBSCRIPTION = "STOP_NO_VBUS_DATA_CHAIN_SUBSCRIPTION"
        private const val STOP_ON_DUTY_CHAIN = "STOP_ON_DUTY_CHAIN"
    }

    /**
     * Registered with LocalBroadcastManager in init. Each action only disposes the matching timer,
     * so a timer that is already disposed is left as it is.
     */
    private val localBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Log.i(getTAG(), "stopOnDutyTimeoutChainAndDriverChangeReceiver: ${RDateTime.now().toString("hh:mm:ss")}")
            when (intent.action) {
                STOP_ON_DUTY_CHAIN -> stopSwitchToOnDutyInFiveMinutesSubscription()
                STOP_NO_VBUS_DATA_CHAIN_SUBSCRIPTION -> stopFiveMinuteNoVbusConnectionSub()
            }
        }
    }

    /**
     * All these duty checks go through getDutyForTimestamp(), so they see a locally created event
     * before the algorithm does.
     */
    protected fun isPersonalConveyance(): Boolean = getDutyForTimestamp().eventType == PersonalConveyance
    protected fun isYardMoves(): Boolean = getDutyForTimestamp().eventType == YardMoves
    /**
     * True only for a Driving status that was recorded automatically. setUserAutoDriving uses this
     * so it does not create a second auto-driving event.
     */
    private fun isUserAutoDriving(): Boolean {
        val dutyForTimestamp = getDutyForTimestamp()
        return dutyForTimestamp.eventType == Driving && dutyForTimestamp.recordOrigin == RecordOrigin.Auto
    }

    private fun isUserDriving() = getDutyForTimestamp().eventType == Driving

    /**
     * VINs are upper-cased with the default locale before comparing, so letter case alone never
     * counts as a mismatch. Invalid VINs are ignored and are not remembered.
     */
    protected fun processVin(vin: String) {
        val currentVin = vin.uppercase(Locale.getDefault())
        // Runs only when the VIN changed since the last valid one, so a constant reading triggers
        // at most one dialog or sync.
        if (currentVin != lastProcessedVin && VinUtil.isValidVin(currentVin)) {
            // A leading "-" on the stored vehicle VIN is dropped before comparing. For example,
            // "-1ab…" and "1AB…" compare equal.
            val cachedVin = if (vbusVehicle.vin.startsWith("-")) vbusVehicle.vin.substring(1).uppercase(Locale.getDefault()) else vbusVehicle.vin.uppercase(Locale.getDefault())
            // The unidentified-driver session never gets the mismatch dialog. When the VINs match
            // and the stored one carries the "-" prefix, the daily vehicle VIN is synced instead.
            if (currentVin != cachedVin && userSession != appState.unidentifiedDriverSession) {
                showVinWarningDialog(currentVin, cachedVin)
            } else if (vbusVehicle.vin.startsWith("-") && currentVin == cachedVin) {
                appState.syncDailyVehicleVin(cachedVin)
            }
            // Remembered even when a dialog was shown, so the same mismatching VIN is not reported
            // again until another valid VIN arrives.
            lastProcessedVin = currentVin
        }
    }

    /**
     * Registered on the application context for login, logout and time broadcasts. Only login and
     * logout rebuild the helper so that it holds the current session.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "com.solnonia.intent.action.HOS_LOGIN_DETAILS", "com.solnonia.intent.action.HOS_LOGOUT_DETAILS" -> {
                    vbusProcessingInterHelper = VbusProcessingInterHelper(applicationScope, devicePrefs, dispatcherProvider, eventFactory, userSession, vbusVehicle, vbusEvents.vbusChangedEvents)
                }
            }
        }
    }

    /**
     * With no time given, starts from the algorithm's current status; otherwise from the status at
     * that time. Either result is replaced by vbusLastHistoryDuty when that event is newer. For
     * example, an algorithm status from 10:00 and a local event from 10:05 return the local one.
     */
    protected fun getDutyForTimestamp(time: RDateTime? = null): IDriverHistory {
        val status: IDriverHistory = if (time == null) {
            userSession.rHosAlg.currentDutyStatusEvent
        } else {
            userSession.rHosAlg.findDutyStatusAtRDateTime(time)
        }
        // Prefer the duty status created here when it is newer than the algorithm's
        vbusLastHistoryDuty?.also {
            // The local event is only compared by eventTime. When the times are equal or the
            // algorithm's is later, the algorithm's status wins.
            if (status.eventTime < it.eventTime) return it
        }
        return status
    }

    /**
     * Speed is checked against the country's limit first, but the warning and the clear event
     * happen only while the duty is Yard Moves.
     */
    protected fun checkYmThresholdExceeded(vbusData: VbusData): Boolean {
        val speedAboveLimit = YardMovesWarningActivityDialog.isSpeedAboveLimit(vbusData.speedKph, userPrefs.country, devicePrefs, userPrefs, acctPropUtil)
        if (isYardMoves() && speedAboveLimit) {
            activityInitializerFactory.create(userSession).sendBasicWarningDialog(
                appContext.getString(R.string.warning),
                appContext.getString(R.string.hos3_removed_ym_speed_limit_notification),
                Priority.HIGH
            )
            // runBlocking waits for the clear event, so the next duty check right after this call
            // already sees it in vbusLastHistoryDuty.
            runBlocking {
                vbusLastHistoryDuty = eventFactory.createDriverClearYardMovesEvent(
                    userSession,
                    vbusData,
                    RDateTime.now()
                )
            }
            return true
        }
        return false
    }

    /**
     * Returns true whenever the guard passes, even if the factory gives back no event. In that
     * case vbusLastHistoryDuty is set to null, and the algorithm's status is used again.
     */
    protected fun setUserAutoDriving(eventTime: RDateTime, vbusData: VbusData): Boolean {
        // Never starts auto driving for a non-driver, while already auto driving, in Yard Moves or
        // Personal Conveyance, or under any of the three exceptions.
        if (userSession.isDriver
            && !isUserAutoDriving()
            && !isYardMoves()
            && !isPersonalConveyance()
            && !isNotCmvException
            && !isAgriculturalOperation
            && !isStateOfEmergencyException
        ) {
            runBlocking {
                val history = eventFactory.createAutoDrivingEvent(userSession, vbusData, eventTime)
                // The helper only receives the duty status when an event was actually created.
                history?.run {
                    vbusProcessingInterHelper.setDutyStatusForUser(userSession, history)
                }
                vbusLastHistoryDuty = history
            }
            return true
        }
        return false
    }

    /**
     * Sends a local broadcast that closes the go-on-duty confirmation dialog. The extra tells the
     * receiver whether the prompt came from the no-data timer.
     */
    protected fun killGoOnDutyDialog(noVbusDataReceived: Boolean) {
        val stopConfirmDialogIntent = Intent("KILL_CONFIRM_ON_DUTY_DIALOG")
        stopConfirmDialogIntent.putExtra("NO_VBUS_DATA_RECEIVED", noVbusDataReceived)
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(stopConfirmDialogIntent)
    }

    /**
     * A null vehicle is only reported to Crashlytics. Another vehicle id stops the service with an
     * error dialog, an inactive vehicle stops it silently, and only a same-id active vehicle
     * replaces vbusVehicle.
     */
    protected fun onVehicleUpdatedEvent(event: VehicleUpdatedEvent) {
        val updatedVehicle = event.vehicle ?: run {
            FirebaseCrashlytics.getInstance().recordException(VtReportErrorException("VbusProcessing: Unknown vehicle update", null))
            return
        }

        if (vbusVehicle.vehicleId != updatedVehicle.id) {
            VbusService.displayVbusError(
                appContext,
                appContext.getString(R.string.error_title_vbus_vehicle_changed),
                appContext.getString(R.string.error_message_vbus_vehicle_changed)
            )
            VbusService.stopVbusService()
            return
        } else if (!updatedVehicle.isActive) {
            VbusService.stopVbusService()
            return
        }

        // isLogbook is recomputed from the new regulation mode, but speedThresholdKph keeps the
        // value computed at construction.
        vbusVehicle = VbusVehicle.create(updatedVehicle)
        isLogbook = vbusVehicle.regulationMode == RegulationMode.AOBRD || vbusVehicle.regulationMode == RegulationMode.LOGBOOK
    }

    /**
     * Shows nothing when the app is in the background, the session is the unidentified driver, or
     * the current duty is no longer Driving.
     */
    fun showOneMinuteGoOnDutyDialog(onDutyTimerStartTime: RDateTime, noVbusData: Boolean) {
        if (userSession.isForeground && !userSession.isUnidentifiedDriver && isUserDriving()) {
            Log.i(getTAG(), "showGoOnDutyDialog: ${RDateTime.now().toString("hh:mm:ss")}")
            CrashUtils.logToDebugFile(getTAG(), "showGoOnDutyDialog: ${RDateTime.now().toString("hh:mm:ss")}")
            val activityInit = activityInitializerFactory.create(userSession)
            activityInit.sendGoOnDutyDialog(onDutyTimerStartTime, noVbusData)
        }
    }

    /**
     * The log message is written once always, and once more with a class prefix in debug mode.
     */
    private fun showVinWarningDialog(vin: String, obcVin: String) {
        val logMessage = String.format(appContext.getString(R.string.warning_vin_mismatch), vin, obcVin)
        CrashUtils.logToDebugFile(getTAG(), logMessage)
        if (VtApplication.instance.appComponent.devicePrefs.isDebugMode) {
            CrashUtils.logToDebugFile(getTAG(), "AbstractVbusProcessing.showVinWarningDialog $logMessage")
        }
        // The unidentified driver may see the dialog but cannot switch vehicles from it.
        val allowVehicleSwitch = !userSession.isUnidentifiedDriver
        val intent = Intent(appContext, VinMismatchDialogActivity::class.java)
        intent.putExtra("ARG_VIN_NUMBER", vin)
        intent.putExtra("ARG_VEHICLE_VIN_NUMBER", obcVin)
        intent.putExtra("ARG_ALLOW_SWITCH_VEHICLE", allowVehicleSwitch)
        // NEW_TASK is needed to start an activity from a non-activity context. CLEAR_TOP brings
        // back an existing dialog instead of stacking another one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        appContext.startActivity(intent)
    }

    /**
     * Starting while a timer is still live does nothing, so repeated zero-speed readings do not
     * restart the countdown.
     */
    protected fun startSwitchToOnDutyInFiveMinutesSubscription(elapsedStationaryTime: RDuration = 0.seconds) {
        if (switchToOnDutyInFiveMinutesSubscription != null && !switchToOnDutyInFiveMinutesSubscription!!.isDisposed) return

        // The last condition groups as (mode is not ELD) and (no auto on-duty for AOBRD), because
        // && binds tighter than ||. So non-ELD vehicles only continue when the account allows
        // automatic on-duty.
        if (!userSession.isDriver
            || isAgriculturalOperation
            || isPersonalConveyance()
            || isStateOfEmergencyException
            || isYardMoves()
            || isNotCmvException
            || !isUserDriving()
            || vbusVehicle.regulationMode != RegulationMode.ELD && !acctPropUtil.aobrdPerformAutoOnDuty
        ) return

        // Captured at subscription time, so it is the start of the stationary period that may be
        // back-dated. For example, with a 300 s timeout and 120 s already elapsed, the timer fires
        // after 180 s.
        val currentDateTime = RDateTime.now()

        // Subtract the time already spent stationary
        switchToOnDutyInFiveMinutesSubscription = Observable.timer(
            devicePrefs.vehicleStationaryTimeoutSeconds.millis - elapsedStationaryTime.millis, TimeUnit.MILLISECONDS)
            .doOnNext {
                Log.i(getTAG(), "fiveMinuteStoppedTimer: ${RDateTime.now().toString("hh:mm:ss")}")
                CrashUtils.logToDebugFile(getTAG(), "fiveMinuteStoppedTimer: ${RDateTime.now().toString("hh:mm:ss")}")
                // When GPS reports the vehicle is still moving, the chain is disposed here, so the
                // delayed automatic switch below never runs.
                if (vehicleConfirmedStationaryWithGps()) {
                    // Ask the driver first; the automatic switch to on duty follows one minute later
                    val onDutyTimerStartTime =
                        if (!acctPropUtil.enableOnDutyNDTimeStampRefund || userPrefs.operatingZone.isCanada())
                            // Canada, or accounts without the refund option, time the on-duty
                            // start at the moment of firing. Other accounts are back-dated to when
                            // the timer began.
                            RDateTime.now()
                        else currentDateTime
                    showOneMinuteGoOnDutyDialog(onDutyTimerStartTime, false)
                } else {
                    stopSwitchToOnDutyInFiveMinutesSubscription()
                }
            }
            .delay(1, TimeUnit.MINUTES)
            .subscribe {
                // Fires one minute after the dialog. The dialog is closed first, and on duty is
                // applied only if the driver is still Driving, because a manual change in the
                // meantime makes isUserDriving false.
                killGoOnDutyDialog(false)
                if (isUserDriving()) {
                    val timeStamp =
                        if (!acctPropUtil.enableOnDutyNDTimeStampRefund || userPrefs.operatingZone.isCanada())
                            RDateTime.now()
                        else currentDateTime
                    CrashUtils.logToDebugFile(getTAG(), "Sending to Onduty ${RDateTime.now().toString("hh:mm:ss")}")
                    goOnDutyAuto(timeStamp)
                }
            }
        // The stationary timestamp is set to now after each successful start, including resumed
        // ones. A later checkElapsedVehicleStationaryTime measures from this point.
        Log.i(getTAG(), "We reset our timestamp by running service${RDateTime.now().toString("hh:mm:ss")}")
        val now = RDateTime.now()
        devicePrefs.vehicleStationaryTimestamp = now
        Log.i(getTAG(), "Stationary Timer: ${RDateTime.now().toString("hh:mm:ss")}")
        CrashUtils.logToDebugFile(getTAG(), "Stationary Timer: ${RDateTime.now().toString("hh:mm:ss")}")
    }

    /**
     * Only disposes the timer. The handle stays set, and the isDisposed check in the start method
     * allows a restart.
     */
    protected fun stopSwitchToOnDutyInFiveMinutesSubscription() {
        switchToOnDutyInFiveMinutesSubscription?.dispose()
    }

    /**
     * Reads the stationary start persisted in device preferences, so a countdown can be resumed or
     * completed after the service restarts. Zero speed while driving is the only case that keeps
     * the stored timestamp.
     */
    fun checkElapsedVehicleStationaryTime(vbusSpeedKph: Double) {
        val rememberedTime = devicePrefs.vehicleStationaryTimestamp
        val elapsedStationaryTime = RDuration(rememberedTime, RDateTime.now())
        val isCurrentDrivingEvent = getDutyForTimestamp(RDateTime.now()).isCurrentDrivingEvent()
        // Check if we were in fact stationary and were driving at that time
        if (vbusSpeedKph == 0.0 && isCurrentDrivingEvent) {
            // For example, stored 10:00 and now 10:06 gives 6 minutes, so the dialog is shown
            // straight away with 10:00 or now as its start. Stored 10:03 gives 3 minutes, and the
            // timer resumes for the remainder.
            if (elapsedStationaryTime >= 5.minutes) {
                // Stationary for at least 5 minutes: stop the running timer, reset the stationary timestamp and show the dialog
                stopSwitchToOnDutyInFiveMinutesSubscription()
                resetElapsedStationaryTime()
                // Uses rememberedTime, read before the reset, because the reset has already
                // overwritten the preference with the marker.
                val timeStamp =
                    if (!acctPropUtil.enableOnDutyNDTimeStampRefund || userPrefs.operatingZone.isCanada())
                        RDateTime.now()
                    else rememberedTime
                CrashUtils.logToDebugFile(getTAG(), "Sending to Onduty ${RDateTime.now().toString("hh:mm:ss")}")
                showOneMinuteGoOnDutyDialog(timeStamp, false)
            } else if (elapsedStationaryTime >= RDuration.ZERO && elapsedStationaryTime < 5.minutes) {
                // Trigger timeout based on elapsedStationaryTime
                startSwitchToOnDutyInFiveMinutesSubscription(elapsedStationaryTime)
            } else {
                // Any other duration, for example a negative one when the stored timestamp lies in
                // the future, starts a fresh countdown of full length.
                resetElapsedStationaryTime()
                startSwitchToOnDutyInFiveMinutesSubscription()
            }
        } else { // If still moving, reset the stored stationary timestamp
            resetElapsedStationaryTime()
        }
    }

    /**
     * MAX_DATE_TIME is the "no stationary period" marker. Returning early when it is already set
     * skips a redundant preference write and log line.
     */
    private fun resetElapsedStationaryTime() {
        val rememberedTime = devicePrefs.vehicleStationaryTimestamp
        if (rememberedTime == RDateTime.MAX_DATE_TIME) return
        devicePrefs.vehicleStationaryTimestamp = RDateTime.MAX_DATE_TIME
        Log.i(getTAG(), "We reset our timestamp by speed${RDateTime.now().toString("hh:mm:ss")}")
    }

    // Starts or resets a subscription to X minutes from the most recent vbus event
    protected fun startFiveMinuteNoVbusConnectionSub() {
        // Disposing first makes every call a restart. Calling it on each data event keeps pushing
        // the timeout out, so it only fires after a full timeout without data.
        stopFiveMinuteNoVbusConnectionSub()
        // Time the countdown started, that is, roughly the last data received. Auto driving is
        // ended at this time, not at the moment the timer fires.
        val currentDateTime = RDateTime.now()
        fiveMinuteNoVbusConnectionSubscription =
            Observable.timer(devicePrefs.vehicleStationaryTimeoutSeconds.millis, TimeUnit.MILLISECONDS)
                .subscribe {
                    Log.i(getTAG(), "fiveMinuteNoVbusDataTimer: ${RDateTime.now().toString("hh:mm:ss")}")
                    CrashUtils.logToDebugFile(getTAG(), "fiveMinuteNoVbusDataTimer: ${RDateTime.now().toString("hh:mm:ss")}")
                    // End the automatic driving at the time the timer was started
                    eldEventActions.updateAutoDrivingEndTimestamp(userSession, currentDateTime)
                    // If GPS still shows movement, the timer starts again from inside its own
                    // callback, which disposes this finished subscription and keeps waiting for
                    // data.
                    if (vehicleConfirmedStationaryWithGps()) {
                        // Repeats the checks of showOneMinuteGoOnDutyDialog. The dialog gets
                        // noVbusData=true, which marks it as coming from missing data.
                        if (userSession.isForeground && !userSession.isUnidentifiedDriver && isUserDriving()) {
                            val onDutyTimerStartTime =
                                if (!acctPropUtil.enableOnDutyNDTimeStampRefund || userPrefs.operatingZone.isCanada())
                                    RDateTime.now()
                                else currentDateTime
                            showOneMinuteGoOnDutyDialog(onDutyTimerStartTime, true)
                        }
                    } else {
                        // Not confirmed stationary, start the timer again
                        startFiveMinuteNoVbusConnectionSub()
                    }
                }
    }

    /**
     * Disposes only. Calling it with no timer running is harmless because of the null-safe call.
     */
    private fun stopFiveMinuteNoVbusConnectionSub() {
        fiveMinuteNoVbusConnectionSubscription?.dispose()
    }

    //====== Unidentified Driver Warning Functions ======//
    protected fun startUnidentifiedDriverWarn() {
        //Only when vbus service has been started will we start the unidentified events warning dialog
        if (!devicePrefs.isVbusPreviouslyStarted) return
        // Outside internal debug mode the dialog is shown on every call. In internal debug mode it
        // is shown only until isNotLoggedInWarningExecuted is set.
        if (userSession.isUnidentifiedDriver) {
            if (!devicePrefs.isDebugModeInternal || !isNotLoggedInWarningExecuted) {
                showDriverNotLoggedInDialogActivity()
            }
        }
    }

    /**
     * Resetting the flag lets the next startUnidentifiedDriverWarn show the dialog again, even in
     * internal debug mode.
     */
    protected fun stopUnidentifiedDriverWarn() {
        dismissDriverNotLoggedInDialogActivity()
        isNotLoggedInWarningExecuted = false
    }

    /**
     * Returns true, meaning stationary, unless the account enables GPS verification, the device
     * has GPS, location permission is granted and a location with speed is obtained. Any missing
     * piece leaves the timers to continue as if stationary.
     */
    private fun vehicleConfirmedStationaryWithGps(): Boolean {
        if (acctPropUtil.useGpsToVerifyStationary && HardwareUtils.hasGps(appContext) && PermissionHelper.checkForLocationPermission(appContext)) {
            val fusedLocationClient: FusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(appContext)
            val vehicleLocation = AtomicReference<Location?>()
            // runBlocking blocks the calling thread until the block passed to it, which gets the
            // client and the reference, completes. The result is read from the AtomicReference
            // afterwards.
            runBlocking(block = AbstractVbusProcessingVehicleConfirmedStationaryWithGpsClosure(fusedLocationClient, vehicleLocation))
            // 9 m/s is 32.4 km/h. Only speeds at or below that count as stationary, and a location
            // without speed falls through to true.
            vehicleLocation.get()?.run {
                // Location speed is in meters per second
                if (hasSpeed()) return speed <= 9.0f
            }
        }
        return true
    }

    /**
     * Checks the duty again because the user may have changed status during the one-minute delay.
     * It uses the latest published vbus data for the event's readings.
     */
    private fun goOnDutyAuto(time: RDateTime) {
        Log.i(getTAG(), "goOnDutyAuto: ${RDateTime.now().toString("hh:mm:ss")}")
        if (isUserDriving()) {
            // Reads the latest published vbus data, which is null after invalidateVbusData has
            // run.
            val vbusData = vbusEvents.vbusChangedEvents.value.vbusData
            runBlocking {
                vbusLastHistoryDuty = eventFactory.createAutoOnDutyEvent(
                    userSession,
                    vbusData,
                    time
                )
            }
        }
    }

    /**
     * Only one dialog is dismissed: Personal Conveyance is checked first.
     */
    protected fun handleDismissPcAndYmDialogs(speedKph: Double) {
        if (isPersonalConveyance()) {
            dismissPersonalConveyanceWarningDialog(speedKph)
        } else if (isYardMoves()) {
            dismissYardMovesWarningDialog(speedKph)
        }
    }

    private fun dismissPersonalConveyanceWarningDialog(speedKph: Double) {
        // The threshold is in mph. For example, 8.05 kph converts to about 5.0 mph and closes the
        // Personal Conveyance dialog.
        val speedMph = AppUtils.convertValueToUnit(speedKph, OdometerUnits.KILOMETERS, OdometerUnits.MILES)
        if (speedMph >= 5.0) {
            vtLocalBroadcastEvents.publishFinishPcYmWarningDialogEvent(false, true)
        }
    }

    private fun dismissYardMovesWarningDialog(speedKph: Double) {
        // The Yard Moves dialog uses a strict limit in kph, so exactly 8.0 kph does not close it.
        if (speedKph > 8.0) {
            vtLocalBroadcastEvents.publishFinishPcYmWarningDialogEvent(true, false)
        }
    }

    /**
     * NEW_TASK is needed because the activity is started from the application context.
     */
    private fun showDriverNotLoggedInDialogActivity() {
        val intent = Intent(appContext, NotLoggedInDialogActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        appContext.startActivity(intent)
        isNotLoggedInWarningExecuted = true
    }

    /**
     * Sends the dialog activity's own kill action over local broadcast. Nothing is sent if no
     * dialog is open, and nothing fails either.
     */
    private fun dismissDriverNotLoggedInDialogActivity() {
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(Intent(NotLoggedInDialogActivity.KILL_AUDIBLE_WARNING))
    }
    // --------------------- End Unidentified Driver Warning Functions

    protected fun insertSyncFailureMonitoringEvent(userServerId: Long, eventTime: RDateTime, vbusData: VbusData, eventEndTime: RDateTime? = null): Boolean {
        // check if latest Sync for current Vehicle is inserted or not
        val syncFail =
            eldMalfunctionDbHelper.getLastByEventType(vehicleAssetId, SyncEngine)
        // At most one open SyncEngine malfunction exists per vehicle: a new one is written only
        // when none exists or the last one already has an end time. Returns whether a row was
        // inserted.
        CrashUtils.logToDebugFile(getTAG(), "insertSyncFailureMonitoringEvent syncFail=${syncFail ?: "null"}")
        // Insert only if the last sync malfunction has been closed
        if (syncFail == null || syncFail.endTimestamp != null) {
            CrashUtils.logToDebugFile(getTAG(), "syncFail.getEndTimestamp()=${syncFail?.endTimestamp ?: "null"}")
            // Marked DIRTY so the malfunction is uploaded. Power-compliance callers also pass an
            // end time, which writes the row already closed.
            val eldMal = EldMalfunction.Builder().beginTimestamp(eventTime)
                .description(appContext.getString(SyncEngine.description))
                .eventType(SyncEngine)
                .userServerId(userServerId)
                .vehicleAssetId(vehicleAssetId)
                .restState(RestState.DIRTY)

            if (eventEndTime != null) eldMal.endTimestamp(eventEndTime)
            CrashUtils.logToDebugFile(getTAG(), "SyncEngine inserted")
            eldMalfunctionDbHelper.insert(eldMal.build())
            CrashUtils.logToDebugFile(getTAG(), "didCreateNewMalfunction: true, adding Sync Diagnostic")
            // The sync diagnostic event is also rate-limited to once a minute inside
            // addSyncDiagnostic.
            addSyncDiagnostic(vbusData, eventTime, userSession)
            return true
        }
        CrashUtils.logToDebugFile(getTAG(), "didCreateNewMalfunction: false")
        return false
    }

    /**
     * Ends the open SyncEngine malfunction at the given time, and clears active sync diagnostics
     * only if this class created one since the last clear.
     */
    protected fun terminateSyncFailureMonitoringEventAndClearDiags(timestamp: RDateTime, vbusData: VbusData) {
        // check if latest Sync for current Vehicle is inserted or not
        val syncFail =
            eldMalfunctionDbHelper.getLastByEventType(vehicleAssetId, SyncEngine)
        // Close the open sync malfunction
        if (syncFail != null && syncFail.endTimestamp == null) {
            // Copies the open row and sets only its end time and DIRTY state, keeping its id, so
            // update() changes that same row.
            val eldMal = EldMalfunction.Builder(syncFail)
                .restState(RestState.DIRTY)
                .endTimestamp(timestamp)
                .build()
            eldMalfunctionDbHelper.update(eldMal)
        }

        // The flag is reset before the launched clear runs. A sync diagnostic created meanwhile
        // sets it again and is cleared next time.
        if (activeEngineSync) { // It means it is true, now set it to false and send clear event
            // Clear all the active sync diagnostics
            applicationScope.launch {
                clearAllDiagMalfs(DiagSync, vbusData)
            }
            activeEngineSync = false
        }
    }

    /**
     * userSession.lastSyncDiagnostic is shared across processing instances of the session and
     * limits these events to one per minute. For example, a last diagnostic at 10:00:30 blocks
     * until after 10:01:30.
     */
    private fun addSyncDiagnostic(vbusData: VbusData, time: RDateTime, userSession: UserSession) {
        CrashUtils.logToDebugFile(getTAG(), "userSession.getLastSyncDiagnostic()=${userSession.lastSyncDiagnostic} now: ${RDateTime.now()} before: ${userSession.lastSyncDiagnostic.plus(RDuration.standardMinutes(1)) < RDateTime.now()}")
        // Check that the last diag was put in at least 1 minute ago.
        if (userSession.lastSyncDiagnostic.plus(RDuration.standardMinutes(1)) < RDateTime.now()) {
            CrashUtils.logToDebugFile(getTAG(), "adding sync diagnostic")
            // Seconds within which the engine data fields must be acquired
            val countryThreshold: Int = if ((if (userSession.isUnidentifiedDriver) devicePrefs.currentCountry else userPrefs.country).isCanada()) {
                // 60 seconds for Canada, else 5. The country comes from the device for the
                // unidentified driver and from user preferences otherwise. For example, a Canadian
                // driver gets "within 60 seconds" in the description.
                60
            } else {
                5
            }
            val description = String.format("Engine Sync Diagnostic (did not acquire data fields within %1d seconds)", countryThreshold)
            applicationScope.launch {
                eventFactory.createDiagMalfunctionEvent(userSession, vbusData, DiagSync, description, time)
                // Set only after the event has been created, so
                // terminateSyncFailureMonitoringEventAndClearDiags clears nothing until creation
                // has finished.
                activeEngineSync = true
            }
            // Updated immediately, not inside the coroutine, so a second call in the same minute
            // is rejected even before the event exists.
            userSession.lastSyncDiagnostic = time
        }
    }

    /**
     * Returns null only when neither source has a record. Engine hours saved in the database as a
     * number are turned into a duration with .hours.
     */
    internal fun captureDataFromLastConnection(status: AssetStatus?): PreviousConnectionData? {
        // Use whichever is newer: the device's asset status or the newest saved vbus data
        val newestFromDb = vbusDataDbHelper.getNewestForVehicle(vehicleAssetId)
        return when {
            status != null && newestFromDb != null -> {
                // On a tie the saved vbus data wins, because the asset status must be strictly
                // newer.
                if (status.eventTime > newestFromDb.timestamp) PreviousConnectionData(status.eventTime, status.totalEngineHours, status.totalOdometerKm)
                else PreviousConnectionData(newestFromDb.timestamp, newestFromDb.engineHours.hours, newestFromDb.odometerKm)
            }
            status != null -> PreviousConnectionData(status.eventTime, status.totalEngineHours, status.totalOdometerKm)
            newestFromDb != null -> PreviousConnectionData(newestFromDb.timestamp, newestFromDb.engineHours.hours, newestFromDb.odometerKm)
            else -> null
        }
    }

    /**
     * Skips the check when there is no earlier data, earlier engine hours are zero, the earlier
     * odometer is zero, or either counter went backward. Such cases would give zero or negative
     * gaps.
     */
    internal fun initiatePowerComplianceCheck(data: PreviousConnectionData?, vbusData: VbusData) {
        if (data != null && data.engineHours > RDuration.ZERO && data.odometerKm != 0.0 &&
            data.engineHours <= vbusData.engineHours.hours && data.odometerKm <= vbusData.odometerKm) {
            val prevHrs = data.engineHours
            val currHrs = vbusData.engineHours.hours
            // Gaps between the last known and the current counters. For example, 1200.0→1202.0
            // engine hours and 50 000→50 120 km give 2 h and 120 km.
            val engineHours = currHrs.minus(prevHrs)
            val odometerKm = vbusData.odometerKm - data.odometerKm
            CrashUtils.logToDebugFile(
                getTAG(), "checking Power Compliance." +
                " PreviousData: $data" +
                " CurrentData: timestamp ${vbusData.timestamp}, odom: ${vbusData.odometerKm}, engineHours: ${vbusData.engineHours}"
            )
            checkForPowerComplianceFault(engineHours, odometerKm, vbusData)
        }
    }

    /**
     * Builds a power diagnostic from a start/clear event pair, and only when both events carry
     * distance and engine hours.
     */
    protected fun initiatePowerComplianceCheck(startEvent: DiagnosticMalfunctionEvent, clearEvent: DiagnosticMalfunctionEvent, vbusData: VbusData) {
        if (startEvent.totalVehicleDistance != null && startEvent.totalEngineHours != null &&
            clearEvent.totalVehicleDistance != null && clearEvent.totalEngineHours != null) {
            val engineHoursDiscrepancy: RDuration = (clearEvent.totalEngineHours!! - startEvent.totalEngineHours!!).hours
            // The driven distance divided by 48 gives hours at 48 km/h. For example, 96 km gives 2
            // hours, which becomes the diagnostic's length.
            val hoursAt48Kmh = (clearEvent.totalVehicleDistance!! - startEvent.totalVehicleDistance!!) / 48.0

            // The start is the start event's GPS time read as UTC.
            val startDateTime = RDateTime(startEvent.gpsDatetime, RTimeZone.UTC.id)
            val endDateTime = startDateTime.plus(hoursAt48Kmh.hours)
            applicationScope.launch {
                eventFactory.createDiagMalfunctionEvent(userSession, vbusData, DiagPower, "", startDateTime, endDateTime)
            }
            // The sync failure starts 5 ms after the power diagnostic and ends at the same time.
            insertSyncFailureMonitoringEvent(userSession.userServerId, startDateTime.plusMillis(5), vbusData, endDateTime)
        }
    }

    /**
     * Only ELD vehicles get power diagnostics. Without a positive engine-hours gap only a log line
     * is written.
     */
    private fun checkForPowerComplianceFault(engineHours: RDuration, odometerKm: Double, vbusData: VbusData, timestamp: RDateTime = RDateTime.now()) {
        // Check if it falls under power compliance issue
        if (vbusVehicle.regulationMode != RegulationMode.ELD) return
        // Above 48 km/h average, the engine-hours gap is the length. Otherwise it is the time to
        // drive the distance at 48 km/h. For example, 2 h and 120 km (60 km/h) gives 2 h, and 2 h
        // and 48 km (24 km/h) gives 1 h. A gap under a minute divides by zero: any distance gives
        // Infinity and uses the engine hours, while 0 km gives NaN and a zero-length diagnostic.
        if (engineHours > RDuration.ZERO) {
            Log.e(getTAG(), "Adding Power Diagnostic, engineHoursDiscrepancy in minutes: ${engineHours.standardMinutes}, odometerKmDiscrepancy: $odometerKm")
            CrashUtils.logToDebugFile(getTAG(), "Adding Power Diagnostic, engineHoursDiscrepancy in minutes: ${engineHours.standardMinutes}, odometerKmDiscrepancy: $odometerKm")
            // Above 48 km/h average speed use the engine hours discrepancy, else the time to cover the distance at 48 km/h
            val diagnosticDuration = if (odometerKm / (engineHours.standardMinutes / 60.0) > 48.0) engineHours else (odometerKm / 48.0).hours
            val powerCompEndTime = timestamp.plus(diagnosticDuration)
            // Saves the current reading first, so it is stored before the diagnostic and sync
            // rows.
            saveVbusData(vbusData, null)
            applicationScope.launch {
                eventFactory.createDiagMalfunctionEvent(userSession, vbusData, DiagPower, "", timestamp, powerCompEndTime)
            }
            insertSyncFailureMonitoringEvent(userSession.userServerId, timestamp.plusMillis(5), vbusData, powerCompEndTime)
        } else {
            CrashUtils.logToDebugFile(getTAG(), "No Power Diag required. Engine hours discrepancy in minutes = ${engineHours.standardMinutes}")
        }
    }

    //---------------------- Vbus Listener methods ----------------------//
    protected fun saveVbusData(data: VbusData?, driverHistoryId: Long?) {
        // An id of 0 means the record is not yet stored. Saved records are skipped, and a null
        // record does nothing.
        if (data != null && data.id == 0L) { // prevent redundant saves
            if (driverHistoryId != null) data.driverHistoryId = driverHistoryId
            data.vehicleAssetId = vehicleAssetId
            data.userServerId = userPrefs.userServerId
            // When sync is disabled the row keeps the rest state it already has.
            if (isVbusDataSyncEnabled) data.restState = RestState.DIRTY
            vbusDataDbHelper.insert(data)
            // Each insert asks for an incremental sync of vbus data.
            syncHelper.syncVbusData(SyncRequestType.INCREMENTAL_SYNC, userSession)
        }
    }

    /**
     * Returns at once and works on applicationScope. Ids stay in lastClearedDiagList, so a
     * malfunction that stays active in the database is never sent a second clear event.
     */
    protected fun clearAllDiagMalfs(eventType: MalDiag, vbusData: VbusData) {
        applicationScope.launch {
            clearDiagMutex.withLock {
                val activeMalsFound = eldMalfunctionDbHelper.getActiveMalfunctions(vehicleAssetId, eventType)
                for (activeMalfunction in activeMalsFound) {
                    if (!lastClearedDiagList.contains(activeMalfunction.id)) {
                        eventFactory.createClearMalfunctionEvent(userSession, vbusData, activeMalfunction)
                        // Adding it to our globally set clears list
                        lastClearedDiagList.add(activeMalfunction.id)
                    }
                }
                // Requests a sync whenever active rows were found, even if all were already
                // cleared.
                if (activeMalsFound.isNotEmpty()) {
                    syncHelper.syncEldMalfunction(SyncRequestType.INCREMENTAL_SYNC, userSession)
                }
            }
        }
    }

    // Clears the cached vbus data after 60 seconds
    protected fun startInvalidateCachedVbusDataTimer() {
        // Each call restarts the 60-second countdown, so the cache is only cleared after a full
        // minute without a new call.
        stopInvalidateCachedVbusDataTimer()
        invalidateVbusDataSubscription = Observable.timer(60, TimeUnit.SECONDS)
            .doOnNext {
                invalidateVbusData()
            }.subscribe()
    }

    private fun stopInvalidateCachedVbusDataTimer() {
        invalidateVbusDataSubscription?.dispose()
        // Nulled here, unlike the other timer handles.
        invalidateVbusDataSubscription = null
    }

    /**
     * Publishing null tells subscribers there is no current vbus data. goOnDutyAuto then gets null
     * data.
     */
    private fun invalidateVbusData() = vbusEvents.publishVbusChangedEvent(null)

    /**
     * The timestamp is private and only shows in the generated toString used by the
     * power-compliance debug log.
     */
    internal data class PreviousConnectionData(
        private val timestamp: RDateTime,
        val engineHours: RDuration,
        val odometerKm: Double
    )

    /**
     * Undoes everything done in init, stops every timer, publishes empty vbus data, ends active
     * connection statuses and disposes the manager. Coroutines launched on applicationScope are
     * not cancelled.
     */
    open fun dispose() {
        CrashUtils.logToDebugFile(getTAG(), "starting dispose VbusProcessing objectId=$this")
        coroutineScope.cancel()
        userPrefs.unregisterUserPreferenceChangeListener(userPrefsChangedListener)
        appContext.unregisterReceiver(broadcastReceiver)
        LocalBroadcastManager.getInstance(appContext).unregisterReceiver(localBroadcastReceiver)
        stopFiveMinuteNoVbusConnectionSub()
        stopSwitchToOnDutyInFiveMinutesSubscription()
        stopUnidentifiedDriverWarn()
        stopInvalidateCachedVbusDataTimer()
        invalidateVbusData()

        // End any active connection statuses
        connStatusDbHelper.endActiveConnectionStatus()
        vbusManager.dispose()
    }

    private val userPrefsChangedListener = object : OnUserPreferenceChangeListener {
        override fun onUserPreferenceReinitialized() =
            super.onUserPreferenceReinitialized()

        override fun onUserPreferenceChanged(key: String) {
            // The keys are resource strings, so each branch compares against the string resolved
            // through appContext.
            when (key) {
                // Refreshes all three exception flags together, because they share one preference.
                appContext.getString(R.string.key_prefs_hos_exceptions) -> {
                    isAgriculturalOperation = userPrefs.hosExceptions.contains(RHosException.Agricultural)
                    isStateOfEmergencyException = userPrefs.hosExceptions.contains(RHosException.StateOfEmergency)
                    isNotCmvException = userPrefs.hosExceptions.contains(RHosException.NotCmv)
                }
                // Only the stored units change. speedThresholdKph keeps its value from
                // construction.
                appContext.getString(R.string.preference_unit_of_distance_key) -> {
                    odometerUnits = userPrefs.odometerUnits
                }
                appContext.getString(R.string.preference_vbus_save_interval_key) -> {
                    vbusSaveDataInterval = RDuration.standardSeconds(userPrefs.vbusUpdateInterval.toLong())
                }
            }
        }
    }

    /**
     * Runs after every property initializer above, so the receivers and the preference listener
     * already exist when they are registered. Moving this block above them would register null
     * objects.
     */
    init {
        CrashUtils.logToDebugFile(getTAG(), "VbusProcessing() objectId=$this")

        val serviceHandlerIntentFilter = IntentFilter()
        serviceHandlerIntentFilter.addAction(STOP_ON_DUTY_CHAIN)
        serviceHandlerIntentFilter.addAction(STOP_NO_VBUS_DATA_CHAIN_SUBSCRIPTION)
        LocalBroadcastManager.getInstance(appContext)
            .registerReceiver(localBroadcastReceiver, serviceHandlerIntentFilter)

        // Only the login and logout actions are handled in broadcastReceiver. The time actions
        // reach it without effect.
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.solnonia.intent.action.HOS_LOGIN_DETAILS")
        intentFilter.addAction("com.solnonia.intent.action.HOS_LOGOUT_DETAILS")
        intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED)
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED)
        appContext.registerReceiver(broadcastReceiver, intentFilter)
        // A new device connection marks the first data as not yet received again.
        vbusManager.setVbusDeviceConnectListener(object : AbstractVbusDeviceManager.VbusDeviceConnectListener {
            override fun onVbusDeviceConnect() {
                isFirstDataReceived = false
            }
        })

        vbusManager.startVbusManager()

        userSession.userPrefs.registerUserPreferenceChangeListener(userPrefsChangedListener)
        // Created last, so it gets the vbusVehicle and session as they are after construction.
        vbusProcessingInterHelper =
            VbusProcessingInterHelper(applicationScope, devicePrefs, dispatcherProvider, eventFactory, userSession, vbusVehicle, vbusEvents.vbusChangedEvents)
    }
}
