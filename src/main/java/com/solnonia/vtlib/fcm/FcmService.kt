/*
 * Turns Firebase Cloud Messaging pushes and token refreshes into local actions: sync requests, row
 * deletions through the content provider, forced logouts or a multiple-session warning
 * notification. onCreate injects every dependency, so it has to run before any callback reads the
 * lateinit fields. onMessageReceived reads the "to", "type", "objectType" and "payload" data keys
 * and settles on a SyncRequestType. It drops recipients that are not logged in, except
 * unidentified-driver names and delete messages, then dispatches on the type. When data-usage
 * logging is on, each incoming message's size is also stored as a metric on the application
 * coroutine scope.
 */
package com.solnonia.vtlib.fcm

import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.StartMainActivity
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory
import com.solnonia.vtlib.exceptions.VtReportErrorException
import com.solnonia.vtlib.model.impl.RequestDataMetric
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.provider.helper.LoggedInUserDbHelper
import com.solnonia.vtlib.room.dao.RequestDataMetricDao
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.sync.syncadapter.SyncRequest
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.extensions.getTAG
import com.solnonia.vtlib.work.VtWorkerFactory
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Handles a received FCM message. The payload data of the message will always include the following keys:
 * to: server username
 * type: one of [com.solnonia.vtlib.sync.service.SyncRequestType]
 * objectType: one of [com.solnonia.vtlib.sync.service.ServerObjectType]
 *
 * If the SyncRequest type == DELETE_FROM_GCM_MESSAGE then the payload key of the data
 * holds the serverId to delete.
 */
class FcmService : FirebaseMessagingService() {

    /**
     * Every injected field is filled by the app component in onCreate; reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    @Inject internal lateinit var accountGeneral: AccountGeneral
    @Inject internal lateinit var applicationScope: CoroutineScope
    @Inject internal lateinit var appState: ApplicationState
    @Inject internal lateinit var activityInitializerFactory: ActivityInitializerFactory
    @Inject internal lateinit var crashlytics: FirebaseCrashlytics
    @Inject internal lateinit var devicePrefs: VtDevicePreferences
    @Inject internal lateinit var loggedInUserDbHelper: LoggedInUserDbHelper
    @Inject internal lateinit var requestDataMetricDao: RequestDataMetricDao
    @Inject internal lateinit var syncHelper: SyncHelper
    @Inject internal lateinit var appUtils: AppUtils
    @Inject internal lateinit var userUtils: UserUtils

    override fun onCreate() {
        super.onCreate()
        VtApplication.instance.appComponent.inject(this)
    }

    /**
     * Stores the new token, reports an empty one, clears the registration id kept on each account
     * and schedules the registration worker.
     */
    override fun onNewToken(newToken: String) {
        Log.d(getTAG(), "New Token Received")

        // The token is saved before the emptiness check, so an empty token still overwrites the
        // stored value.
        devicePrefs.gcmRegistrationId = newToken

        if (newToken.isEmpty()) {
            crashlytics.recordException(VtReportErrorException("Refresh token should never be null or empty: $newToken", null))
        }

        // force VtAccount to register PN id
        accountGeneral.vtAccounts.forEach { account ->
            accountGeneral.accountManager.setUserData(account, "GCM_REGISTRATION_ID", null)
        }

        // Scheduled only after every account's stored registration id has been set to null.
        VtWorkerFactory.scheduleFcmRegistrationTask(applicationContext)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        // Size is logged before any parsing, so messages rejected further down still produce a
        // metric.
        logMessageSize(message)
        val data = message.data
        val recipient = data["to"]
        val isUnidentifiedDriver = isUnidentifiedDriver(recipient)

        // When fromString yields null the message is treated as INCREMENTAL_SYNC. When it throws
        // IllegalArgumentException the whole message is dropped.
        val type = try {
            SyncRequestType.fromString(data["type"]) ?: SyncRequestType.INCREMENTAL_SYNC
        } catch (e: IllegalArgumentException) {
            Log.e(getTAG(), "Invalid SyncRequestType", e)
            return
        }

        // For LOGIN the payload carries the device id of the new session. A warning is shown only
        // when that id is non-blank and differs from this device, compared case-insensitively, so
        // "ABC" against a local "abc" counts as the same device and nothing is shown. LOGIN never
        // reaches the sync code below.
        if (type == SyncRequestType.LOGIN) {
            val deviceId = data["payload"] ?: ""
            if (deviceId.isNotBlank() && !appUtils.getDeviceIdentifier().equals(deviceId, true)) {
                processLoginNotification(recipient)
            }
            return
        }

        // process this only in the case a session exists with this account
        if (type == SyncRequestType.FORCE_LOGOUT) processForceLogout(recipient)

        // DELETE_FROM_GCM_MESSAGE is sent to multiple account names so we always want to process
        // that type of message.
        if (type != SyncRequestType.DELETE_FROM_GCM_MESSAGE) {
            // Unidentified-driver recipients skip the logged-in check and go straight on to the
            // objectType lookup.
            if (!isUnidentifiedDriver) {
                // Ignore all recipients that aren't logged in
                if (!loggedInUserDbHelper.isVtAccountLoggedIn(recipient)) return
            }
        }

        // Only DELETE_FROM_GCM_MESSAGE, INCREMENTAL_SYNC and FULL_SYNC act past this point. Other
        // types, such as FORCE_LOGOUT, still go through this lookup but then do nothing more.
        val typeString = data["objectType"]
        val objectType = ServerObjectType.fromString(typeString)

        if (objectType == null) {
            Log.e(getTAG(), "Unknown objectType: $typeString")
            return
        }

        if (type == SyncRequestType.DELETE_FROM_GCM_MESSAGE) {
            // A missing payload becomes "", and "".toLong() throws NumberFormatException, which
            // this method does not catch.
            val serverId = (data["payload"] ?: "").toLong()
            doDelete(objectType, serverId)
        } else if (type == SyncRequestType.INCREMENTAL_SYNC || type == SyncRequestType.FULL_SYNC) {
            // Do sync request
            val account = if (isUnidentifiedDriver) {
                accountGeneral.getUnidentifiedAccount()
            } else {
                accountGeneral.getAccountByName(recipient)
            }

            // If no account matches the recipient name, the sync request is silently skipped.
            if (account != null) {
                val request = SyncRequest.Builder()
                        .setServerObjectType(objectType)
                        .setSyncRequestType(type)
                        .setAccount(account)
                        .build()

                syncHelper.sync(request)
            }
        }

    }

    /**
     * The size is the byte length of the data map's toString. For example, a map printing as
     * "{to=a, type=b}" has 14 ASCII characters, so it records 14. The path string embeds the whole
     * data map.
     */
    private fun logMessageSize(message: RemoteMessage) {
        if (!devicePrefs.isLogDataUsage) return

        val keysAndData = message.data
        val now = RDateTime.now()
        val path = "GCM ${keysAndData.toString()}"
        val recipient = keysAndData["to"]
        val messageSize = keysAndData.toString().toByteArray().size

        val metric = RequestDataMetric(
            0L, path, recipient, now, now, -1L, -1L, -1L, messageSize.toLong()
        )

        // The insert is launched rather than awaited, so onMessageReceived returns without waiting
        // for the database write.
        applicationScope.launch {
            requestDataMetricDao.insert(metric)
        }
    }

    /**
     * Only writes a line to the debug file; no resync is started when the server reports dropped
     * messages.
     */
    override fun onDeletedMessages() {
        super.onDeletedMessages()
        CrashUtils.logToDebugFile(getTAG(), "FcmService.onDeletedMessages called.")
    }

    /**
     * Logs the failed upstream message id with its exception to both logcat and the debug file.
     */
    override fun onSendError(messageId: String, exception: Exception) {
        super.onSendError(messageId, exception)
        Log.e(getTAG(), messageId, exception)
        CrashUtils.logToDebugFile(exception)
    }

    /**
     * This is a substring match, so the marker can appear anywhere in the name; a null name gives
     * false.
     */
    private fun isUnidentifiedDriver(username: String?): Boolean {
        return username != null && username.contains("@unidentifieddriver.com")
    }

    /**
     * Maps the object type to its content-provider URI and deletes the rows whose serverId
     * matches. DRIVER_CALC and DRIVER_VIOLATION return without deleting anything. USER removes the
     * account through removeAccountTask on applicationScope instead of deleting rows. Any other
     * type is only logged.
     */
    private fun doDelete(type: ServerObjectType, serverId: Long) {
        val uri = when (type) {
            ServerObjectType.ASSET -> VtContract.DbAsset.ASSET_CONTENT_URI
            ServerObjectType.ACCOUNT_PROPERTY -> VtContract.DbAccountProperty.ACCOUNT_PROPERTY_CONTENT_URI
            ServerObjectType.DVIR_FORM_TEMPLATE -> VtContract.DbDvirForm.DVIR_FORM_CONTENT_URI
            ServerObjectType.DRIVER_CALC -> return /* Not implemented */
            ServerObjectType.DRIVER_DAILY -> VtContract.DbDriverDaily.DRIVER_DAILY_CONTENT_URI
            ServerObjectType.DRIVER_DAILY_DOCUMENT -> VtContract.DbDriverDailyDocument.DRIVER_DAILY_DOCUMENT_CONTENT_URI
            ServerObjectType.DRIVER_HISTORY -> VtContract.DbDriverHistory.DRIVER_HISTORY_CONTENT_URI
            ServerObjectType.DRIVER_VIOLATION -> return /* Not implemented */
            ServerObjectType.JOB_SITE -> VtContract.DbJobSite.JOBSITE_CONTENT_URI
            ServerObjectType.USER -> {
                applicationScope.launch {
                    VtApplication.instance.appComponent.removeAccountTask.executeTask(serverId)
                }
                return
            }
            ServerObjectType.USER_PREFERENCE -> VtContract.DbUserPreference.USER_PREFERENCE_CONTENT_URI
            ServerObjectType.WORK_ORDER -> VtContract.DbWorkOrder.WORKORDER_CONTENT_URI
            else -> {
                Log.e(getTAG(), "Unknown delete objectType: $type")
                return
            }
        }

        // The id is passed as a bound selection argument, and every matching row under that URI is
        // deleted.
        contentResolver.delete(uri, "serverId=?", arrayOf(serverId.toString()))
    }

    /**
     * Force logout the logged in user on this device
     */
    private fun processForceLogout(recipient: String?) {
        // A logout happens only when the recipient is non-null, not an unidentified driver, logged
        // in and has a session in appState; every other case just logs a warning.
        if (recipient == null) {
            Log.w(getTAG(), "No recipient to process.")
            return
        }

        if (isUnidentifiedDriver(recipient)) {
            Log.w(getTAG(), "Ignore Unidentified Driver")
            return
        }

        val userSession = appState.getUserSessionByAccountName(recipient)
        if (loggedInUserDbHelper.isVtAccountLoggedIn(recipient) && userSession != null) {
            appState.forwardAccountsToLogout(userSession.androidAccount)
        } else {
            Log.w(getTAG(), "Recipient is currently not logged in.")
        }
    }

    /**
     * Uses the same gatekeeping as processForceLogout, but shows a warning instead of logging the
     * user out.
     */
    private fun processLoginNotification(recipient: String?) {
        if (recipient == null) {
            Log.w(getTAG(), "No recipient to process.")
            return
        }

        if (isUnidentifiedDriver(recipient)) {
            Log.w(getTAG(), "Ignore UnidentifiedDriver login notification")
            return
        }

        val userSession = appState.getUserSessionByAccountName(recipient)
        if (loggedInUserDbHelper.isVtAccountLoggedIn(recipient) && userSession != null) {
            showDriverMultipleSessionWarning(userSession)
        } else {
            Log.w(getTAG(), "Recipient is currently not logged in.")
        }
    }

    private fun showDriverMultipleSessionWarning(session: UserSession) {
        val displayName = userUtils.getFullName(session.userServerId)
        val title = getString(R.string.driver_multiple_session)
        val messageFormat = getString(R.string.driver_multiple_session_msg_format)
        // The format string receives the display name first and the username second.
        val message = String.format(messageFormat, displayName, session.username)

        // A fixed id makes a repeated warning replace the previous notification rather than
        // stacking another one.
        val notificationId = 180_000
        val intent = Intent(this, StartMainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        }

        // FLAG_IMMUTABLE exists only from API 23. FLAG_CANCEL_CURRENT discards any earlier pending
        // intent with request code 0 before creating this one.
        val pendingIntentFlags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
        } else {
            PendingIntent.FLAG_CANCEL_CURRENT
        }

        val contentIntent = PendingIntent.getActivity(this, 0, intent, pendingIntentFlags)

        // Marked ongoing, so the user cannot swipe it away; tapping it opens StartMainActivity
        // with CLEAR_TOP and SINGLE_TOP.
        val builder = NotificationCompat.Builder(this, "vt_alert_channel")
            .setContentTitle(title)
            .setContentText(message)
            .setContentIntent(contentIntent)
            .setDefaults(NotificationCompat.DEFAULT_SOUND)
            .setOngoing(true)
            .setSmallIcon(R.drawable.ic_account_alert_white_24dp)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))

        NotificationManagerCompat.from(this).notify(notificationId, builder.build())

        // After the local notification is posted, the warning is also passed to an initializer
        // built for this session, together with its Android account.
        val initializer = activityInitializerFactory.create(session)
        initializer.sendDriverMultWarn(displayName, session.androidAccount)
    }

    companion object
}
