/*
 * Runs a foreground Android service that connects to a vehicle's bus device and reports the
 * driver's ELD login once the device answers. onStartCommand finds the vehicle in the intent or in
 * the application state. It rejects a missing, inactive or unsupported vehicle with an error
 * dialog and stopVbusService, and otherwise builds a VbusCore from VbusCoreFactory and starts it.
 * When the intent asks for it, setupVbusConnectionChain launches a coroutine on the service's own
 * scope that waits for a connection and then for data, before updating firmware and broadcasting
 * login success. Companion helpers work without a service instance and share one notification ID
 * and one MediaPlayer. onDestroy stops the core and tears down the wake lock, notification, worker
 * thread and scope.
 */
package com.solnonia.vtlib.services.service_vbus

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.HandlerThread
import android.os.IBinder
import android.os.PowerManager
import android.util.Log
import androidx.core.app.NotificationCompat
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hos.model.IAsset
import com.solnonia.hos_integration.receivers.AbstractReceiver
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.events.EldEventActions
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.model.impl.isDvirOnly
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.LocaleHelper
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.VbusErrorDialogActivity
import com.solnonia.vtlib.util.VbusProgressDialogActivity
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.util.extensions.ULTRA_VBUS_DEVICES
import dagger.android.AndroidInjection
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

class VbusService : Service() {

    companion object {
        /**
         * startForeground, showVbusNotification and cancelNotification all use this ID, so a new
         * status notification replaces the foreground one instead of adding another.
         */
        private const val NOTIFICATION_ID = 171717

        /**
         * Lives in the companion, so all callers share one player; showVbusNotification swaps in a
         * new instance each time it plays a sound.
         */
        private var mediaPlayer = MediaPlayer()

        /**
         * Logs the message, and shows a dialog only if asked; the retry button defaults to true
         * here but to false in displayVbusError. Whatever showDialog is, it then broadcasts ELD
         * login failure and stops the service.
         */
        fun processSubscriptionError(context: Context, msg: String, showDialog: Boolean, showRetryButton: Boolean = true) {
            Log.e(TAG, msg)
            val devicePrefs = VtApplication.instance.appComponent.devicePrefs
            if (devicePrefs.isDebugMode) {
                CrashUtils.logToDebugFile(TAG, "VbusService.processSubscriptionError $msg")
            }

            if (showDialog) {
                val title = context.getString(R.string.error_title_vbus_data_error)
                displayVbusError(context, title, msg, showRetryButton)
            }

            sendIntentForEldLoginFailure(context)
            stopVbusService()
        }

        /**
         * Failure counterpart of sendIntentForEldLoginSuccess on the same HOS_ELD_LOGIN action,
         * carrying ResultCode.ELD_ERROR_LOGIN_FAILED, so a listener on that action gets either
         * outcome.
         */
        private fun sendIntentForEldLoginFailure(context: Context) {
            AbstractReceiver.sendFailure(
                context,
                -1,
                "com.solnonia.intent.action.HOS_ELD_LOGIN",
                ResultCode.ELD_ERROR_LOGIN_FAILED,
                -1L,
                "Eld login failed",
            )
        }

        /**
         * Clears isVbusPreviouslyStarted before AppUtils stops the service for the current
         * foreground session.
         */
        fun stopVbusService() {
            val appComponent = VtApplication.instance.appComponent
            if (appComponent.devicePrefs.isDebugMode) {
                CrashUtils.logToDebugFile(TAG, "VbusService.stopVbusService")
            }

            appComponent.devicePrefs.isVbusPreviouslyStarted = false
            appComponent.appUtils.stopVbusService(false, appComponent.applicationState.getForegroundSession())
        }

        /**
         * The dialog activity receives TITLE, MESSAGE and ARG_SHOW_RETRY_BUTTON as extras.
         * FLAG_ACTIVITY_NEW_TASK is needed because callers pass the service or another
         * non-activity context.
         */
        fun displayVbusError(context: Context, title: String, msg: String, showRetryButton: Boolean = false) {
            val intent = Intent(context, VbusErrorDialogActivity::class.java).also {
                it.putExtra("TITLE", title)
                it.putExtra("MESSAGE", msg)
                it.putExtra("ARG_SHOW_RETRY_BUTTON", showRetryButton)
                it.addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or
                            Intent.FLAG_ACTIVITY_NEW_TASK
                )
            }

            context.startActivity(intent)
        }

        /**
         * The PendingIntent request code is the current millisecond of the day, so codes vary
         * through the day, and FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with the
         * same code. FLAG_IMMUTABLE is added only on API 23 and above. CONNECTING and CONNECTED
         * get their own icons, and every other status, DISCONNECTED included, gets the
         * disconnected icon. Each build also turns the screen on.
         */
        private fun makeNotification(context: Context, text: String, status: ConnectionStatus): Notification {
            val applicationContext = context.applicationContext

            val debugActivity = Intent(applicationContext, VbusServiceDebugActivity::class.java)
            debugActivity.flags = Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
            val pi = PendingIntent.getActivity(
                applicationContext, RDateTime.now().getMillisOfDay(), debugActivity,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_CANCEL_CURRENT else PendingIntent.FLAG_CANCEL_CURRENT
            )

            val icon = when (status) {
                ConnectionStatus.CONNECTING -> R.drawable.vbus_connecting_progress
                ConnectionStatus.CONNECTED -> R.drawable.ic_vbus_connected_white_36dp
                else -> R.drawable.ic_vbus_disconnected_white_36dp
            }

            AppUtils.turnScreenOn(context, tag = "SolnoNia: VBUS Service Notification")
            return NotificationCompat.Builder(applicationContext, "vt_service_channel")
                .setWhen(System.currentTimeMillis())
                .setContentTitle(applicationContext.getString(R.string.app_name))
                .setSmallIcon(icon)
                .setContentText(text)
                .setContentIntent(pi)
                .setStyle(NotificationCompat.BigTextStyle().bigText(text))
                .setOngoing(true)
                .setGroup("VbusService")
                .build()
        }

        /**
         * A sound plays only when the user is not muted and uri is non-null. An IOException from
         * setDataSource or prepare is logged, and the notification is posted anyway.
         */
        fun showVbusNotification(userSession: UserSession, context: Context, message: String, uri: Uri?, connectionStatus: ConnectionStatus) {
            val applicationContext = context.applicationContext
            val notification = makeNotification(applicationContext, message, connectionStatus)

            try {
                val appComponent = VtApplication.instance.appComponent
                if (!appComponent.appUtils.isMute(userSession) && uri != null) {
                    mediaPlayer.reset()
                    mediaPlayer = MediaPlayer()
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION)
                    mediaPlayer.setDataSource(applicationContext, uri)
                    mediaPlayer.prepare()
                    // Resetting on completion returns the player to its idle state once the sound
                    // ends.
                    mediaPlayer.setOnCompletionListener { mp -> mp.reset() }
                    mediaPlayer.start()
                }
            } catch (e: IOException) {
                Log.e(TAG, "Error playing sound", e)
            }

            val nm = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            nm.notify(NOTIFICATION_ID, notification)
        }
    }

    /**
     * All injected fields are filled by AndroidInjection.inject at the start of onCreate and must
     * not be read before it runs.
     */
    @Inject
    internal lateinit var dispatcherProvider: CoroutineDispatcherProvider

    @Inject
    internal lateinit var applicationScope: CoroutineScope

    @Inject
    internal lateinit var backgroundSession: UserSession

    @Inject
    internal lateinit var devicePrefs: VtDevicePreferences

    @Inject
    internal lateinit var workerThread: HandlerThread

    @Inject
    internal lateinit var vbusEvents: VbusEvents

    @Inject
    internal lateinit var userUtils: UserUtils

    @Inject
    internal lateinit var eldEventActions: EldEventActions

    @Inject
    internal lateinit var vbusCoreFactory: VbusCoreFactory

    @Inject
    internal lateinit var appState: ApplicationState

    @Inject
    internal lateinit var eventFactory: EventFactory

    @Inject
    internal lateinit var equipmentUtil: EquipmentUtil

    private val binder = LocalBinder()

    /**
     * Locale-adjusted context used for every user-facing string in this class; it falls back to
     * applicationContext when setLocale returns null.
     */
    lateinit var appContext: Context

    private var wakeLock: PowerManager.WakeLock? = null
    /**
     * Replaced on each onStartCommand that passes the vehicle checks; the previous core is stopped
     * first.
     */
    private var vbusCore: VbusCore? = null

    /**
     * Kept so that starting a new connection chain cancels the one still waiting.
     */
    private var vbusConnectionJob: Job? = null

    /**
     * A SupervisorJob keeps one failed child from cancelling the scope or its other children.
     * Children run on the main dispatcher, and uncaught exceptions go to the handler built in
     * onCreate.
     */
    private lateinit var coroutineScope: CoroutineScope

    /**
     * Has no members, so bound clients receive only a handle to the service.
     */
    private inner class LocalBinder : Binder()

    override fun onCreate() {
        /**
         * Injection has to come before anything below that touches devicePrefs, dispatcherProvider
         * or backgroundSession.
         */
        AndroidInjection.inject(this)
        super.onCreate()
        /**
         * Enters the foreground at once, showing a disconnected status until a notification update
         * replaces it.
         */
        startForeground(NOTIFICATION_ID, makeNotification(this, "Not Connected", ConnectionStatus.DISCONNECTED))

        val ceh = VbusServiceOnCreateInlinedCoroutineExceptionHandlerClosure(CoroutineExceptionHandler.Key, this)
        coroutineScope = CoroutineScope(
            SupervisorJob() +
                    dispatcherProvider.getMain() +
                    ceh
        )

        appContext = LocaleHelper.setLocale(applicationContext, null, devicePrefs) ?: applicationContext

        if (devicePrefs.isDebugMode) {
            CrashUtils.logToDebugFile(TAG, "VbusService.onCreate starting")
        }

        /**
         * Holds a partial wake lock for the service's lifetime only when the background session's
         * user prefers to stay awake.
         */
        val stayAwake = backgroundSession.userPrefs.isStayAwake
        setStayAwake(stayAwake)
    }

    override fun onBind(intent: Intent): IBinder {
        return binder
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (devicePrefs.isDebugMode) {
            CrashUtils.logToDebugFile(TAG, "VbusService.onStartCommand starting")
        }

        // Every start command, including a restart, stops the running core before any checks, so a
        // rejected start also leaves no core running.
        vbusCore?.stop()

        var shouldStartVbusConnectionChain = false

        val vehicle: IAsset?
        val showVbusProgressDialog: Boolean

        // The system passes a null intent when it recreates this sticky service. The selected
        // vehicle is used then, and the connection chain is never started because
        // shouldStartVbusConnectionChain stays false.
        if (intent == null) {
            vehicle = appState.selectedVehicle
            showVbusProgressDialog = true
        } else {
            shouldStartVbusConnectionChain = intent.getBooleanExtra("EXTRA_DRIVER_STARTS_VBUS_SERVICE", false)
            // A missing extra, or one that is not a Long, becomes null before the lookup.
            vehicle = equipmentUtil.getEquipmentById(intent.getSerializableExtra("EXTRA_SELECTED_VEHICLE") as? Long)
            showVbusProgressDialog = intent.getBooleanExtra("EXTRA_SHOW_VBUS_PROGRESS_DIALOG", true)
        }

        // Each rejection returns START_NOT_STICKY so the system does not recreate the service
        // after it stops itself.
        if (vehicle == null) {
            if (devicePrefs.isDebugMode) {
                CrashUtils.logToDebugFile(TAG, "VbusService.onStartCommand vehicle==null")
            }
            stopVbusService()
            displayVbusError(
                this,
                appContext.getString(R.string.error_vbus),
                appContext.getString(R.string.error_vbus_started_without_equipment)
            )
            return START_NOT_STICKY
        }

        if (!vehicle.isActive) {
            displayVbusError(
                this,
                appContext.getString(R.string.invalid_vehicle),
                appContext.getString(R.string.deactivate_vehicle_msg)
            )

            stopVbusService()
            return START_NOT_STICKY
        }

        val vbusVehicle = VbusVehicle.create(vehicle)

        // Rejects a vehicle with no device, and devices listed in ULTRA_VBUS_DEVICES on Android
        // below API 24.
        if (vbusVehicle.vbusDevice == VbusDevice.NONE ||
            (Build.VERSION.SDK_INT < 24 && ULTRA_VBUS_DEVICES.contains(vbusVehicle.vbusDevice))
        ) {
            if (devicePrefs.isDebugMode) {
                CrashUtils.logToDebugFile(TAG, "VbusService.onStartCommand eldDevice==NONE")
            }
            stopVbusService()

            // DVIR-only users get no error dialog for an unsupported device, though the service
            // still stops.
            if (!userUtils.getEnabledFeatures(backgroundSession.getUserServerId()).isDvirOnly()) {
                displayVbusError(
                    this,
                    appContext.getString(R.string.error_vbus),
                    appContext.getString(R.string.error_vbus_started_with_unsupported_eld_device)
                )
            }

            return START_NOT_STICKY
        }

        vbusCore = vbusCoreFactory.create(vbusVehicle)
        vbusCore?.start()

        if (shouldStartVbusConnectionChain) {
            setupVbusConnectionChain(showVbusProgressDialog)
        }
        if (devicePrefs.isDebugMode) {
            CrashUtils.logToDebugFile(TAG, "VbusService.onStartCommand finished")
        }
        // START_STICKY lets the system restart the service after it is killed, which leads to the
        // null-intent branch above.
        return START_STICKY
    }

    override fun onDestroy() {
        if (devicePrefs.isDebugMode) {
            CrashUtils.logToDebugFile(TAG, "VbusService.onDestroy starting")
        }

        // Teardown order: core stop, wake lock release, leaving the foreground, removing the
        // notification, quitting the worker thread, and cancelling the scope, which also cancels
        // vbusConnectionJob.
        vbusCore?.stop()

        releaseWakeLock()
        stopForeground(true)
        cancelNotification()
        workerThread.quit()

        coroutineScope.cancel()

        // Every destroy records the current time as the end of automatic driving for the
        // background session.
        eldEventActions.updateAutoDrivingEndTimestamp(backgroundSession, RDateTime.now())
        if (devicePrefs.isDebugMode) {
            CrashUtils.logToDebugFile(TAG, "VbusService.onDestroy finishing")
        }
    }

    /**
     * Cancels any earlier chain so only one waits at a time. The progress dialog opens before the
     * waits begin.
     */
    private fun setupVbusConnectionChain(showVbusProgressDialog: Boolean) {
        vbusConnectionJob?.cancel()

        if (showVbusProgressDialog) {
            displayVbusProgress()
        }

        vbusConnectionJob = coroutineScope.launch {
            // Wait up to 90 s for a connection, then up to 60 s for the first data
            val connectedEvent = withTimeoutOrNull(90000L, VbusServiceSetupVbusConnectionChainVbusConnectionResultClosure1x1(this@VbusService))
            // A connection timeout is treated as an error: the exception reaches the scope's
            // handler carrying the message and whether the progress dialog was shown.
            if (connectedEvent == null) {
                throw VbusConnectionJobException(
                    appContext.getString(R.string.error_vbus_connection_failed_due_timeout),
                    showVbusProgressDialog
                )
            } else {
                val result = withTimeoutOrNull(60000L, VbusServiceSetupVbusConnectionChainVbusDataResultClosure1x1(this@VbusService))
                if (result == null) {
                    // A first-data timeout is not an error: login is still reported as successful,
                    // using the last known vbus data.
                    handleFirstVbusDataTimeout()
                } else {
                    updateFirmwareIfValidVehicle(showVbusProgressDialog, result.vbusData)
                    handleEldLoginSuccess(result.vbusData)
                }
            }
        }
    }

    /**
     * Events are created on applicationScope, so cancelling this service's scope does not stop
     * them. The success broadcast is sent without waiting for that launch to finish.
     */
    private fun handleEldLoginSuccess(vbusData: VbusData) {
        applicationScope.launch {
            eventFactory.createDriverEldLoginEvent(backgroundSession, vbusData, RDateTime.now(), true)
            eventFactory.createEldIdentifierRemarkEvent(backgroundSession, vbusData, RDateTime.now(), true)
        }

        Log.v(TAG, "ELD Login event added")
        sendIntentForEldLoginSuccess()
    }

    /**
     * Compares against the vehicle currently selected in the application state, not the one the
     * core was built from, and throws if none is selected.
     */
    private fun updateFirmwareIfValidVehicle(showVbusProgressDialog: Boolean, vbusData: VbusData) {
        val selectedVehicle = VtApplication.getApplicationState(applicationContext).selectedVehicle
        if (selectedVehicle == null) throw VbusConnectionJobException(
            appContext.getString(R.string.error_vbus_connection_failed_due_no_selected_vehicle),
            showVbusProgressDialog
        )

        val firmwareVersion = vbusData.firmwareVersion
        if (selectedVehicle.firmwareVersion != firmwareVersion) {
            // updatedVehicle is the same object as selectedVehicle. For example, with stored
            // firmware "1.0" and data reporting "1.2", the selected vehicle becomes "1.2" locally
            // even when the user may not send it to the server.
            val updatedVehicle: IAsset = selectedVehicle
            updatedVehicle.firmwareVersion = firmwareVersion

            // Only send updated equipment to server if authorized to edit equipment
            if (userUtils.isAuthorizedManageEquipment(backgroundSession.userPrefs.userServerId)) {
                equipmentUtil.updateEquipment(updatedVehicle)
            }
        }
    }

    private fun handleFirstVbusDataTimeout() {
        if (devicePrefs.isDebugMode) CrashUtils.logToDebugFile(TAG, "VbusService.handleFirstVbusDataTimeout login success with diagnostic event")
        applicationScope.launch {
            // Reads the current value of the vbusChangedEvents stream, because no fresh data
            // arrived within the timeout.
            val vbusData = vbusEvents.vbusChangedEvents.value.vbusData
            eventFactory.createDriverEldLoginEvent(backgroundSession, vbusData, RDateTime.now(), true)
            eventFactory.createEldIdentifierRemarkEvent(backgroundSession, vbusData, RDateTime.now(), true)
        }
        Log.v(TAG, "ELD Login event added with a diagnostic event")
        sendIntentForEldLoginSuccess()
    }

    private fun sendIntentForEldLoginSuccess() {
        AbstractReceiver.sendSuccess(this, -1, "com.solnonia.intent.action.HOS_ELD_LOGIN")
    }

    /**
     * NEW_TASK is required to start an activity from a service context.
     */
    private fun displayVbusProgress() {
        Intent(this, VbusProgressDialogActivity::class.java).also {
            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(it)
        }
    }

    /**
     * Toggles between holding and dropping the single wake lock.
     */
    private fun setStayAwake(stayAwake: Boolean) {
        if (stayAwake) {
            acquireWakeLock()
        } else {
            releaseWakeLock()
        }
    }

    private fun releaseWakeLock() {
        // Does nothing when no lock is held. Nulling the field afterwards lets acquireWakeLock
        // create a fresh lock later.
        wakeLock?.release()
        wakeLock = null
    }

    private fun acquireWakeLock() {
        // Acquires only when none is held, so repeated calls never stack locks. The lock has no
        // timeout and lasts until releaseWakeLock.
        if (wakeLock == null) {
            val powerManager = getSystemService(POWER_SERVICE) as PowerManager
            val lock = powerManager.newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK,
                "SolnoNia: VBUS Service"
            )

            lock.acquire()
            wakeLock = lock
        }
    }

    /**
     * Removes the shared status notification by its fixed ID. onDestroy calls this right after
     * stopForeground.
     */
    private fun cancelNotification() {
        val nm = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        nm.cancel(NOTIFICATION_ID)
    }

    /**
     * Thrown from the connection chain with the user-facing message and whether the progress
     * dialog was shown.
     */
    internal class VbusConnectionJobException(message: String, val showDialog: Boolean) : Exception(message)
}
