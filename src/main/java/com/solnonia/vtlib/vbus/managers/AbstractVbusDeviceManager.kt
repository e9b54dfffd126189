/*
 * Tracks one vehicle bus device's connection through DISCONNECTED, CONNECTING and CONNECTED and
 * drives reconnection for concrete device managers. startVbusManager queues connect on the worker
 * handler. Subclasses hand over a data reader through setAndStartDataReader and report success
 * through onDeviceConnected. resetConnection stops the reader and queues connect again after two
 * seconds, until the account's connection timeout runs out. Every state change is made under a
 * shared lock, stored through the connection status helper, and published to the vbus event
 * stream, the integration publisher and the service notification. Once dispose sets isShutdown,
 * connect, reset and reader start stop doing their work.
 */
package com.solnonia.vtlib.vbus.managers

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.util.Log
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.isNotELD
import com.solnonia.hos_integration.util.IntegrationPointsPublisher
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.VbusConnected
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.services.service_vbus.VbusService
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.datareaders.IVbusDataReader
import com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Base class for VbusDeviceManager implementations.
 */
abstract class AbstractVbusDeviceManager(
    val selectedVehicle: VbusVehicle,
    val userSession: UserSession,
    val workerHandler: Handler,
    private val connectionStatusDbHelper: DeviceManagerConnectionStatusDbHelper,
    private val eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    val devicePrefs: VtDevicePreferences,
    protected val dataReaderFactory: VbusDataReaderFactory,
    private val eventFactory: EventFactory,
    private val vbusEvents: VbusEvents,
    val applicationScope: CoroutineScope,

    ) : IVbusManager, IVbusDataStreamErrorHandler {

    /**
     * Serializes changes to connectionStatus, isShutdown and dataReader, so reset,
     * connect-confirmed, reader start and dispose each see and leave one consistent state.
     */
    private val lock = Any()
    /**
     * Pause between a reset and the next connect attempt, passed to postDelayed as milliseconds.
     */
    private val RECONNECTION_DELAY = RDuration.standardSeconds(2)
    private val SPEED_DEBOUNCE_COUNT = 2

    override fun getManagerName(): String = selectedVehicle.vbusDevice.label

    /**
     * One shared Runnable instance, so removeCallbacks can cancel a pending connect before another
     * is posted; a new lambda per post would leave earlier attempts queued.
     */
    private val connectRunnable = Runnable { connect() }

    val appContext: Context
    protected val acctPropUtils: AccountPropertyUtil
    private val integrationPointsPublisher: IntegrationPointsPublisher

    /**
     * After construction it is written only under lock, but the isConnected-style getters and
     * debug logs read it without the lock, so it is volatile.
     */
    @Volatile
    protected var connectionStatus: ConnectionStatus
        private set

    @Volatile
    protected var isShutdown: Boolean = false
        private set
    /**
     * Set once by startVbusManager and never cleared, so a manager instance starts at most once.
     */
    private var isStarted: Boolean = false
    private var vbusDeviceConnectListener: VbusDeviceConnectListener? = null
    /**
     * Pending five-minute timer started after a drop from CONNECTED; the timer sets this back to
     * null itself after it fires.
     */
    private var fiveMinuteVbusDisconnectedSubscription: Disposable? = null
    protected var dataReader: IVbusDataReader? = null
    /**
     * Time of the first reset in the current run of failed attempts. It is cleared on a successful
     * connection or when the timeout dialog is shown, so the timeout is measured from the first
     * failure, not the latest one.
     */
    private var reconnectionTimestamp: RDateTime? = null
    /**
     * Calls onStartFirmwareUpdater every 18 hours for the manager's lifetime; dispose stops it.
     */
    private val firmwareUpdateTimer: Disposable
    override fun getSpeedDebounceCount(): Int = SPEED_DEBOUNCE_COUNT
    override fun getCachedDataObservable(): Observable<VbusData> = dataReaderFactory.cachedDataObservable

    override fun getObservable(): Observable<VbusData> = dataReaderFactory.observable

    val isConnected: Boolean
        get() = connectionStatus == ConnectionStatus.CONNECTED

    val isConnecting: Boolean
        get() = connectionStatus == ConnectionStatus.CONNECTING

    val isDisconnected: Boolean
        get() = connectionStatus == ConnectionStatus.DISCONNECTED

    private val userPrefs: IUserPreferenceUtil
        get() = userSession.userPrefs

    /**
     * The factory gets this manager's name and error handler before any reader can be started; the
     * manager then begins as DISCONNECTED.
     */
    init {

        dataReaderFactory.managerName = managerName
        dataReaderFactory.errorHandler = this

        val appComponent = VtApplication.getInstance().appComponent
        appContext = appComponent.applicationContext
        acctPropUtils = appComponent.accountPropertyUtil
        integrationPointsPublisher = appComponent.integrationPointsPublisher

        connectionStatus = ConnectionStatus.DISCONNECTED

        firmwareUpdateTimer = Observable.interval(18L, TimeUnit.HOURS).subscribe {
            onStartFirmwareUpdater()
        }
    }

    /**
     * A reader is accepted only while none is held; later calls are ignored until stopDataReader
     * clears the field, which reset and dispose do.
     */
    protected fun setAndStartDataReader(dataReader: IVbusDataReader) {
        if (this.dataReader == null) {
            this.dataReader = dataReader
            startDataReader()
        }
    }

    override fun setVbusDeviceConnectListener(vbusDeviceConnectListener: VbusDeviceConnectListener) {
        this.vbusDeviceConnectListener = vbusDeviceConnectListener
    }

    /**
     * Runs once. After dispose a call does nothing. The subclass hook runs before the first
     * connect is queued on the worker handler.
     */
    override fun startVbusManager() {
        if (!isStarted && !isShutdown) {
            isStarted = true
            onVbusManagerStarted()
            workerHandler.post(connectRunnable)
        }
    }

    /**
     * Notifies the listener first. onDeviceConnecting then moves to CONNECTING, unless the manager
     * is already connecting, connected or shut down.
     */
    protected open fun connect() {
        if (devicePrefs.isDebugMode) {
            CrashUtils.logToDebugFile(TAG, "CONNECT connect starting connectionStatus=$connectionStatus")
        }
        vbusDeviceConnectListener?.onVbusDeviceConnect()

        onDeviceConnecting("Connecting to ${selectedVehicle.vbusDevice.label}")
        if (devicePrefs.isDebugMode) {
            CrashUtils.logToDebugFile(TAG, "connect finishing connectionStatus: $connectionStatus")
        }
    }

    /**
     * Either gives up or schedules a retry. Example with a 60-second vbusConnectionTimeout: the
     * first reset at t=0s stamps reconnectionTimestamp, and a reset at t=65s measures 65s, which
     * is longer. The manager is then disposed, the service stopped and the timeout dialog shown.
     * With a zero or negative timeout it never gives up.
     */
    override fun resetConnection(message: String, showResetDialog: Boolean) {

        if (reconnectionTimestamp == null) {
            reconnectionTimestamp = RDateTime.now()
        }

        val reconnectTimeoutUsed = RDuration(reconnectionTimestamp!!, RDateTime.now())

        if ((acctPropUtils.vbusConnectionTimeout.isLongerThan(RDuration.ZERO)) && reconnectTimeoutUsed.isLongerThan(
                acctPropUtils.vbusConnectionTimeout
            )
        ) {
            dispose()
            devicePrefs.isVbusPreviouslyStarted = false
            VtApplication.getInstance().appComponent.appUtils.stopVbusService(false, userSession)
            showVbusConnectionTimeoutDialog()
        } else {
            Log.d(TAG, "resetConnection: $message")
            if (devicePrefs.isDebugMode) {
                CrashUtils.logToDebugFile(
                    TAG,
                    "RESET CONNECTION starting. device=${selectedVehicle.vbusDevice.label} connectionStatus=$connectionStatus message=$message"
                )
            }


            // Checked under the lock so a reset racing with dispose cannot queue a new connect
            // after shutdown.
            synchronized(lock) {
                if (isShutdown) {
                    return
                }

                // Only a CONNECTED manager records a disconnection. From CONNECTING the status is
                // left as it is, so the next connect's onDeviceConnecting returns early and the
                // status stays CONNECTING.
                if (isConnected) {
                    onDeviceDisconnected("Disconnected")
                }

                if (showResetDialog) {
                    showVbusConnectionResetDialog()
                }
                // Runs on every reset; its own checks decide whether anything is shown.
                showLossOfDataDialog()

                stopDataReader()
                updateVbusServiceNotification(message)
                // Removing first keeps at most one connect pending, so rapid resets push the retry
                // later instead of stacking attempts.
                workerHandler.removeCallbacks(connectRunnable)
                workerHandler.postDelayed(connectRunnable, RECONNECTION_DELAY.millis)
            }
            if (devicePrefs.isDebugMode) {
                CrashUtils.logToDebugFile(TAG, "resetConnection finishing. connectionStatus=$connectionStatus message=$message")
            }
        }
    }

    private fun showVbusConnectionTimeoutDialog() {
        VtApplication.getInstance().appComponent.activityInitializerFactory.create(userSession).sendVbusConnectionTimeoutDialog()
        // Clearing the stamp lets a later run of attempts start its own timeout count.
        reconnectionTimestamp = null
    }

    /**
     * Ignored when already connected or shut down. Otherwise it records the connection in the
     * status table and the ELD malfunction table, publishes it, ends the current reset run, plays
     * the connect sound and calls the firmware hook.
     */
    override fun onDeviceConnected(message: String) {
        if (devicePrefs.isDebugMode) {
            CrashUtils.logToDebugFile(TAG, "onDeviceConnected starting connectionStatus=$connectionStatus message=$message")
        }

        synchronized(lock) {
            if (isConnected || isShutdown) {
                return
            }

            connectionStatus = ConnectionStatus.CONNECTED
            val vehicleId = selectedVehicle.vehicleId

            connectionStatusDbHelper.insertCurrentConnectionStatus(
                connectionStatus, userPrefs.userServerId, vehicleId
            )

            vbusEvents.publishConnectionChangedEvent(connectionStatus)
            integrationPointsPublisher.publishVbusConnectionChanged(connectionStatus)
            reconnectionTimestamp = null
            logVbusConnected(vehicleId)

            updateVbusServiceNotification(
                message,
                Uri.parse("android.resource://${appContext.packageName}/${R.raw.alert_connect_sound}")
            )
            onStartFirmwareUpdater()

            // Cancels a pending disconnected remark, so a drop that lasts less than five minutes
            // produces no disconnected event.
            stopFiveMinuteVbusDisconnectedSubscription()

            // A connected event is made only when no disconnection timer reference is held. The
            // timer nulls the field after recording its disconnected event, so a recorded
            // disconnection is followed by a connected event, and the first connection also gets
            // one.
            if (acctPropUtils.createVbusConnectionRemark && !userSession.isUnidentifiedDriver) {
                if (fiveMinuteVbusDisconnectedSubscription == null) {
                    // Read on the calling thread, so the coroutine records the data as of the
                    // connection rather than as of when it runs.
                    val vbusData = vbusEvents.vbusChangedEvents.value.vbusData
                    applicationScope.launch {
                        val connectedTimestamp = RDateTime.now()
                        eventFactory.createVbusConnectedEvent(userSession, vbusData, connectedTimestamp)
                    }
                }
            }
        }

        if (devicePrefs.isDebugMode) {
            CrashUtils.logToDebugFile(TAG, "onDeviceConnected finishing connectionStatus=$connectionStatus")
        }
    }

    protected open fun onVbusManagerStarted() {}

    /**
     * Unlike the other transitions it does not check isShutdown, so dispose can still use it. The
     * status is set to DISCONNECTED last, so the check below can tell a drop from CONNECTED (sound
     * plus five-minute timer) from one out of CONNECTING (neither).
     */
    private fun onDeviceDisconnected(message: String) {
        if (devicePrefs.isDebugMode) {
            CrashUtils.logToDebugFile(TAG, "onDeviceDisconnected starting connectionStatus=$connectionStatus message=$message")
        }

        synchronized(lock) {
            if (isDisconnected) {
                return
            }

            val vehicleId = selectedVehicle.vehicleId

            connectionStatusDbHelper.insertCurrentConnectionStatus(
                ConnectionStatus.DISCONNECTED, userPrefs.userServerId, vehicleId
            )
            vbusEvents.publishConnectionChangedEvent(ConnectionStatus.DISCONNECTED)
            integrationPointsPublisher.publishVbusConnectionChanged(ConnectionStatus.DISCONNECTED)

            logVbusDisconnected()
            // The status still holds the previous value here
            if (isConnected) {
                updateVbusServiceNotification(
                    message,
                    Uri.parse("android.resource://${appContext.packageName}/${R.raw.alert_disconnect_sound}")
                )
                startFiveMinuteVbusDisconnectedSubscription()
            }
            connectionStatus = ConnectionStatus.DISCONNECTED
        }

        if (devicePrefs.isDebugMode) {
            CrashUtils.logToDebugFile(TAG, "onDeviceDisconnected finishing connectionStatus=$connectionStatus message=$message")
        }
    }

    /**
     * Announces CONNECTING with a notification that carries no sound.
     */
    private fun onDeviceConnecting(message: String) {
        if (devicePrefs.isDebugMode) {
            CrashUtils.logToDebugFile(TAG, "onDeviceConnecting starting connectionStatus=$connectionStatus message=$message")
        }

        synchronized(lock) {
            if (isConnecting || isConnected || isShutdown) {
                return
            }

            connectionStatus = ConnectionStatus.CONNECTING
            val vehicleId = selectedVehicle.vehicleId
            connectionStatusDbHelper.insertCurrentConnectionStatus(
                connectionStatus, userPrefs.userServerId, vehicleId
            )
            vbusEvents.publishConnectionChangedEvent(connectionStatus)
            integrationPointsPublisher.publishVbusConnectionChanged(connectionStatus)

            updateVbusServiceNotification(message, null)
        }

        if (devicePrefs.isDebugMode) {
            CrashUtils.logToDebugFile(TAG, "onDeviceConnecting finishing connectionStatus=$connectionStatus message=$message")
        }
    }

    /**
     * Skipped for unidentified drivers. The vbus data is the current value, while disconnectedTime
     * can be up to five minutes older.
     */
    private fun addVbusDisconnectedEvent(disconnectedTime: RDateTime) {
        if (userSession.isUnidentifiedDriver) return
        val vbusData = vbusEvents.vbusChangedEvents.value.vbusData
        applicationScope.launch {
            eventFactory.createVbusDisconnectedEvent(userSession, vbusData, disconnectedTime)
        }
    }

    /**
     * During dispose the event is written at once with the current time. Otherwise it waits five
     * minutes and keeps the time of the drop; a reconnect within that window disposes the timer
     * and no disconnected event is written.
     */
    private fun startFiveMinuteVbusDisconnectedSubscription() {
        stopFiveMinuteVbusDisconnectedSubscription()
        if (!acctPropUtils.createVbusConnectionRemark) return

        if (isShutdown) {
            addVbusDisconnectedEvent(RDateTime.now())
        } else {
            val disconnectTime = RDateTime.now()
            fiveMinuteVbusDisconnectedSubscription = Observable.timer(5, TimeUnit.MINUTES).subscribe {
                Log.i(TAG, "fiveMinuteVbusDisconnectedTimer: ${RDateTime.now().toString("hh:mm:ss")}")
                addVbusDisconnectedEvent(disconnectTime)
                fiveMinuteVbusDisconnectedSubscription = null
            }
        }
    }

    /**
     * Disposing leaves the field non-null; only the timer itself resets it after firing.
     */
    private fun stopFiveMinuteVbusDisconnectedSubscription() {
        fiveMinuteVbusDisconnectedSubscription?.dispose()
    }

    /**
     * Opens a VbusConnected record whose begin time is now; logVbusDisconnected closes it through
     * endVbusConnectionStatus.
     */
    private fun logVbusConnected(vehicleId: Long) {
        val eldMalfunction = EldMalfunction.Builder()
            .eventType(VbusConnected)
            .beginTimestamp(RDateTime.now())
            .build()

        eldMalfunctionDbHelper.insertVbusConnectionStatus(
            eldMalfunction,
            RDateTime.now(),
            userPrefs.userServerId,
            vehicleId
        )
    }

    private fun logVbusDisconnected() {
        eldMalfunctionDbHelper.endVbusConnectionStatus()
    }

    internal fun updateVbusServiceNotification(message: String) {
        updateVbusServiceNotification(message, null)
    }

    /**
     * Shows the current connectionStatus, so callers that want the new state displayed change the
     * status before calling.
     */
    private fun updateVbusServiceNotification(message: String, alarm: Uri?) {
        VbusService.showVbusNotification(
            userSession, appContext, message, alarm, connectionStatus
        )
    }

    protected val isDriving: Boolean
        get() = userSession.rHosAlg.currentDutyStatusEvent.eventType == Driving

    /**
     * The timer is stopped outside the lock. isShutdown is set first inside the lock, so any
     * reset, connect or reader start that takes the lock later stops early. The active status row
     * is ended, and a CONNECTED or CONNECTING manager is taken to DISCONNECTED.
     */
    override fun dispose() {
        Log.d(TAG, "AbstractVbusDeviceManager.Dispose")
        if (devicePrefs.isDebugMode) {
            CrashUtils.logToDebugFile(TAG, "dispose starting connectionStatus=$connectionStatus")
        }
        firmwareUpdateTimer.dispose()
        synchronized(lock) {
            isShutdown = true
            connectionStatusDbHelper.endActiveConnectionStatus()
            workerHandler.removeCallbacks(connectRunnable)

            if (isConnected || isConnecting) {
                onDeviceDisconnected("Disconnected")
            }
            stopDataReader()
        }
        if (devicePrefs.isDebugMode) {
            CrashUtils.logToDebugFile(TAG, "dispose finishing connectionStatus=$connectionStatus")
        }

    }

    /**
     * Hook called on each successful connection and every 18 hours.
     */
    open fun onStartFirmwareUpdater() {}

    /**
     * Throws IllegalStateException if no reader is set. If dispose took the lock first, the new
     * reader is stopped instead of started. Otherwise DEVICE_FOUND is published before the reader
     * begins.
     */
    private fun startDataReader() {
        if (dataReader == null) {
            throw IllegalStateException("A data reader must be assigned first before calling this method.")
        }

        synchronized(lock) {
            if (isShutdown) {
                stopDataReader()
            } else {
                vbusEvents.publishConnectionChangedEvent(ConnectionStatus.DEVICE_FOUND)
                dataReader?.startReader()
            }
        }
    }

    /**
     * Called by reset, dispose and a reader start after shutdown. With no reader held it only sets
     * the already-null field again.
     */
    open fun stopDataReader() {
        if (devicePrefs.isDebugMode) {
            CrashUtils.logToDebugFile(TAG, "stopDataReader")
        }
        dataReader?.dispose()
        dataReader = null
    }

    /**
     * Passes the device label to the failure dialog.
     */
    private fun showVbusConnectionResetDialog() {
        if (userSession.isUnidentifiedDriver) {
            // Don't show this message to the unidentified driver
            return
        }

        VtApplication.getInstance().appComponent.let {
            it.activityInitializerFactory
                .create(userSession)
                .sendVbusConnectionFailedDialog(selectedVehicle.vbusDevice.label)
        }

    }

    /**
     * Called on every reset. The stored alert time is only read here and never written, and a
     * stored time equal to now also suppresses the dialog.
     */
    private fun showLossOfDataDialog() {
        // Only for identified drivers on ELD vehicles
        if (!userSession.isUnidentifiedDriver && !selectedVehicle.regulationMode.isNotELD) {
            // Skip while the last unable-to-establish-link alert time has not passed yet
            if (devicePrefs.getLastUnableToEstablishLinkAlertDateTime(userSession).compareTo(RDateTime.now()) >= 0) {
                return
            }
            val warningMessage = appContext.getString(R.string.eld_unable_to_establish_link_warning_message)
            VtApplication.getInstance().appComponent.activityInitializerFactory.create(userSession)
                .sendVbusDataLossWarnDialog(warningMessage)
        }
    }

    /**
     * Notified at the start of every connect attempt, before the status moves to CONNECTING.
     */
    interface VbusDeviceConnectListener {
        fun onVbusDeviceConnect()
    }
}
