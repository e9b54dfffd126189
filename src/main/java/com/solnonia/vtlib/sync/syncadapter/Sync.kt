/*
 * Runs one sync request for a single user account. Construction injects dependencies, reads the
 * user's enabled features, driver permission and unidentified-driver status, and builds an ordered
 * list of IDataSync steps from them. performSync first checks whether the user is inactive or
 * deleted, then gets an auth token, runs each step in list order and reports start, per-step
 * progress and completion to the listeners on the main dispatcher. Step failures are caught,
 * counted in the one shared SyncResult and turned into error codes, and a later non-null code
 * replaces an earlier one.
 */
package com.solnonia.vtlib.sync.syncadapter

import android.accounts.Account
import android.accounts.AuthenticatorException
import android.accounts.OperationCanceledException
import android.content.Context
import android.content.SyncResult
import android.content.res.Resources
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.exceptions.DataAccessException
import com.solnonia.vtlib.exceptions.ErrorCode
import com.solnonia.vtlib.exceptions.TransactionException
import com.solnonia.vtlib.exceptions.TransactionTimeoutException
import com.solnonia.vtlib.exceptions.VtInterruptedException
import com.solnonia.vtlib.exceptions.VtIoException
import com.solnonia.vtlib.exceptions.VtReportErrorException
import com.solnonia.vtlib.exceptions.VtTimeoutException
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.impl.UserPreferenceUtil
import com.solnonia.vtlib.model.impl.VtFeature
import com.solnonia.vtlib.model.impl.isDvirEnabled
import com.solnonia.vtlib.model.impl.isDvirOnly
import com.solnonia.vtlib.model.impl.isEldEnabled
import com.solnonia.vtlib.model.impl.isHosEnabled
import com.solnonia.vtlib.model.impl.isWorkOrderEnabled
import com.solnonia.vtlib.preferences.UserPreferenceDataStore
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.UserDbHelper
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper
import com.solnonia.vtlib.sync.AccountPropertySync
import com.solnonia.vtlib.sync.AssetSync
import com.solnonia.vtlib.sync.DriverCalcSync
import com.solnonia.vtlib.sync.DriverDailyDocumentSync
import com.solnonia.vtlib.sync.DriverDailySync
import com.solnonia.vtlib.sync.DriverHistorySync
import com.solnonia.vtlib.sync.DvirFormRecordSync
import com.solnonia.vtlib.sync.DvirFormTemplateSync
import com.solnonia.vtlib.sync.DvirSync
import com.solnonia.vtlib.sync.EldMalfunctionSync
import com.solnonia.vtlib.sync.IDataSync
import com.solnonia.vtlib.sync.JobSiteSync
import com.solnonia.vtlib.sync.TerminalSync
import com.solnonia.vtlib.sync.UserPreferenceSync
import com.solnonia.vtlib.sync.UserSync
import com.solnonia.vtlib.sync.VbusDataSync
import com.solnonia.vtlib.sync.WorkOrderSync
import com.solnonia.vtlib.sync.service.ServerRequestParams
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.extensions.TAG
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.withContext

/**
 * context is used only for its applicationContext, and userId is read only during init; the
 * remaining constructor values are kept for the whole sync.
 */
class Sync(
    context: Context,
    userId: Long,
    syncRequest: SyncRequest,
    private val dispatcherProvider: CoroutineDispatcherProvider,
    private val syncRequestId: Long,
    private val syncListeners: Collection<SyncListener>,
) {
    /**
     * These lateinit fields are filled by the app component in init, so they must not be read
     * before that inject call.
     */
    @Inject internal lateinit var accountPropertySync: AccountPropertySync
    @Inject internal lateinit var assetSync: AssetSync
    @Inject internal lateinit var dvirSync: DvirSync
    @Inject internal lateinit var terminalSync: TerminalSync
    @Inject internal lateinit var userSync: UserSync
    @Inject internal lateinit var dvirFormTemplateSync: DvirFormTemplateSync
    @Inject internal lateinit var dvirFormRecordSync: DvirFormRecordSync
    @Inject internal lateinit var userPreferenceSync: UserPreferenceSync
    @Inject internal lateinit var driverHistorySync: DriverHistorySync
    @Inject internal lateinit var driverDailySync: DriverDailySync
    @Inject internal lateinit var driverDailyDocumentSync: DriverDailyDocumentSync
    @Inject internal lateinit var driverCalcSync: DriverCalcSync
    @Inject internal lateinit var eldMalfunctionSync: EldMalfunctionSync
    @Inject internal lateinit var vbusDataSync: VbusDataSync
    @Inject internal lateinit var workOrderSync: WorkOrderSync
    @Inject internal lateinit var jobSiteSync: JobSiteSync
    @Inject internal lateinit var acctPropUtils: AccountPropertyUtil
    @Inject internal lateinit var devicePrefs: VtDevicePreferences
    @Inject internal lateinit var accountGeneral: AccountGeneral
    @Inject internal lateinit var userPrefsDbHelper: UserPreferenceDbHelper
    @Inject internal lateinit var userUtils: UserUtils
    @Inject internal lateinit var userDbHelper: UserDbHelper
    @Inject internal lateinit var res: Resources

    private val account: Account = syncRequest.account
    private val appContext = context.applicationContext
    /**
     * When true, performSync stops after the first step that leaves an error counted in
     * syncResult.
     */
    private val cancelOnError = syncRequest.cancelOnError()
    private val reqParams = ServerRequestParams(syncRequest.syncRequestType, syncRequest.serverObjectType)
    /**
     * Only affects the total count reported to listeners (see getSyncCountTotal), not which steps
     * run.
     */
    private val syncCountServerType = syncRequest.syncCountServerType
    private val syncObjectType = syncRequest.serverObjectType
    /**
     * One accumulator shared by every step and by getAuthToken, and the same instance is handed to
     * listeners on each progress and completion callback.
     */
    private val syncResult = SyncResult()

    private val enabledVtFeatures: Set<VtFeature>
    private val isUnidentifiedDriverAccount: Boolean
    private val userPreferences: IUserPreferenceUtil
    private val isDriver: Boolean
    private val syncs: List<IDataSync>

    init {
        // Must run first, because every following line reads injected fields; reading them earlier
        // would throw UninitializedPropertyAccessException.
        VtApplication.instance.appComponent.inject(this)

        val userPreferenceDataStore = UserPreferenceDataStore(userId, userPrefsDbHelper)
        enabledVtFeatures = userUtils.getEnabledFeatures(userId)
        isUnidentifiedDriverAccount = accountGeneral.isUnidentifiedDriverAccount(account)
        userPreferences = UserPreferenceUtil(acctPropUtils, isUnidentifiedDriverAccount, userPreferenceDataStore, res)
        isDriver = accountGeneral.getUserPermissions(account).contains(UserPermission.PERM_IS_DRIVER)
        // Called last because setUpSyncs reads enabledVtFeatures, isUnidentifiedDriverAccount,
        // userPreferences and isDriver, which must already be assigned.
        syncs = setUpSyncs()
    }

    /**
     * List order is run order. Example: a driver with HOS on, DVIR, ELD, work orders and vbus off,
     * and not an unidentified-driver account, gets 9 steps: account property, terminal, user,
     * asset, user preference, driver daily, daily document, history and calc.
     */
    private fun setUpSyncs(): MutableList<IDataSync> {
        val syncs = mutableListOf<IDataSync>()

        val dvirEnabled = enabledVtFeatures.isDvirEnabled(devicePrefs)
        val eldEnabled = enabledVtFeatures.isEldEnabled(devicePrefs)
        val hosEnabled = enabledVtFeatures.isHosEnabled(devicePrefs)
        val dvirOnly = enabledVtFeatures.isDvirOnly()
        val workOrderEnabled = enabledVtFeatures.isWorkOrderEnabled(devicePrefs)

        // Account property and user preference steps are added for every user; the others depend
        // on the features, the driver permission or the account kind.
        syncs.add(accountPropertySync)
        if (hosEnabled) syncs.add(terminalSync)
        if (!isUnidentifiedDriverAccount) syncs.add(userSync)
        if (dvirEnabled) syncs.add(dvirFormTemplateSync)
        // Unidentified-driver accounts skip the user, asset, DVIR record, DVIR, daily document,
        // job-site and work-order steps.
        if ((hosEnabled || dvirEnabled) && !isUnidentifiedDriverAccount) syncs.add(assetSync)
        syncs.add(userPreferenceSync)
        if (dvirEnabled && !isUnidentifiedDriverAccount) syncs.add(dvirFormRecordSync)
        if (dvirEnabled && !isUnidentifiedDriverAccount) syncs.add(dvirSync)
        if (isDriver && hosEnabled) syncs.add(driverDailySync)
        if (isDriver && hosEnabled && !isUnidentifiedDriverAccount) syncs.add(driverDailyDocumentSync)
        // A DVIR-only feature set adds history even without the driver permission.
        if ((isDriver && hosEnabled) || dvirOnly) syncs.add(driverHistorySync)
        if (isDriver && hosEnabled) syncs.add(driverCalcSync)
        if (isDriver && eldEnabled) syncs.add(eldMalfunctionSync)
        // Gated on a user preference rather than on the feature set.
        if (isDriver && userPreferences.vbusDataSyncEnabled) syncs.add(vbusDataSync)
        if (workOrderEnabled && !isUnidentifiedDriverAccount) syncs.add(jobSiteSync)
        if (workOrderEnabled && !isUnidentifiedDriverAccount) syncs.add(workOrderSync)

        return syncs
    }

    internal suspend fun performSync() {
        // On an inactive or deleted user, the check has already sent onSyncComplete with a null
        // code, so listeners get completion without any start.
        if (checkUserInactiveOrDeleted()) return
        // Computed before the start callback so listeners receive the total up front.
        val syncCountTotal = getSyncCountTotal(syncs)

        Log.d(TAG, "Begin Sync object: ${reqParams.objectType.servName} type: ${reqParams.requestType}")
        notifyObserversSyncStarted(syncCountTotal)
        val (authErrorCode, authToken) = getAuthToken()
        // Starts as the auth error code; when a token is returned this is null.
        var errorCode: Int? = authErrorCode
        // A null token can come from a caught exception or from a null return. No step runs, and
        // this increment adds to any made inside getAuthToken, so an AuthenticatorException leaves
        // numIoExceptions at 2.
        if (authToken == null) {
            Log.e(TAG, "Authentication Token is null")
            syncResult.stats.numIoExceptions++
        } else {
            for ((index, iDataSync) in syncs.withIndex()) {
                Log.d(TAG, String.format("starting sync: Account = %s, RequestType = %s, RequestId = %s, IDataSync = %s, ObjectType = %s",
                    account.name, reqParams.requestType.requestName, syncRequestId, iDataSync.javaClass.simpleName, reqParams.objectType.servName))
                // Progress is 1-based over all steps, so it can exceed a total cut short by
                // syncCountServerType: with 9 steps and a match at the third, listeners see 4
                // through 9 of 3.
                notifyObserversSyncProgress(iDataSync, syncCountTotal, index + 1, PROGRESS_STARTING)
                // A successful step returns null, so the elvis keeps the earlier code instead of
                // clearing it.
                errorCode = syncObjects(iDataSync) ?: errorCode
                notifyObserversSyncProgress(iDataSync, syncCountTotal, index + 1, PROGRESS_FINISHING)
                // syncResult accumulates across steps, so once any step has failed this stays
                // true, and the break comes right after that step's FINISHING callback.
                if (syncResult.hasError() && cancelOnError) {
                    break
                }
            }
        }
        // Sent on every path that passes the inactive-user check, including a missing token.
        notifyObserversSyncComplete(errorCode)
    }

    /**
     * Switches to the main dispatcher and suspends the sync until every listener has returned.
     */
    private suspend fun notifyObserversSyncStarted(syncCountTotal: Int) = withContext(dispatcherProvider.main) {
        syncListeners.forEach {
            it.onSyncStarted(syncRequestId, syncObjectType, syncCountTotal)
        }
    }

    private suspend fun notifyObserversSyncProgress(iDataSync: IDataSync, syncCountTotal: Int, completeSyncCount: Int, progressType: String) = withContext(dispatcherProvider.main) {
        syncListeners.forEach {
            // Passes the step's own object type, not the request's, together with the shared
            // mutable syncResult.
            it.onSyncProgress(syncRequestId, iDataSync.serverObjectType, syncCountTotal, completeSyncCount, syncResult, progressType)
        }
    }

    private suspend fun notifyObserversSyncComplete(errorCode: Int?) {
        Log.d(TAG, "End Sync object: ${reqParams.objectType.servName} type: ${reqParams.requestType}")
        withContext(dispatcherProvider.main) {
            syncListeners.forEach {
                it.onSyncComplete(syncRequestId, syncObjectType, syncResult, errorCode)
            }
        }
    }

    /**
     * Returns false when no local user matches the stored server id, so syncing then continues.
     */
    private suspend fun checkUserInactiveOrDeleted(): Boolean {
        return userUtils.getUserByServerId(userPreferences.userServerId)?.let { user ->
            if (user.isInactiveOrDeleted) {
                val message = "User ${account.name} is inactive. Skipped syncing."
                notifyObserversSyncComplete(null)
                Log.w(TAG, message)
                CrashUtils.logToDebugFile(appContext, TAG, message)
                true
            } else false
        } ?: false
    }

    /**
     * Returns null on success or an error code on failure. Kotlin takes the first matching catch
     * clause, so the specific types must stay above any of their supertypes and the Exception
     * clause must stay last; every listed type counts as an IO exception.
     */
    private suspend fun syncObjects(iDataSync: IDataSync) = try {
        iDataSync.handleRequest(account, reqParams)
        null
    } catch (e: VtTimeoutException) {
        syncResult.stats.numIoExceptions++
        Log.e(TAG, "Sync VtTimeoutException occurred", e)
        CrashUtils.logToDebugFile(TAG, "Sync VtTimeoutException occurred", e)
        e.code.value
    } catch (e: VtInterruptedException) {
        syncResult.stats.numIoExceptions++
        Log.e(TAG, "Sync VtInterruptedException occurred", e)
        CrashUtils.logToDebugFile(TAG, "Sync VtInterruptedException occurred", e)
        e.code.value
    } catch (e: VtIoException) {
        syncResult.stats.numIoExceptions++
        Log.e(TAG, "Sync VtIoException occurred", e)
        CrashUtils.logToDebugFile(TAG, "Sync VtIoException occurred", e)
        e.code.value
    } catch (e: TransactionTimeoutException) {
        syncResult.stats.numIoExceptions++
        Log.e(TAG, "Sync TransactionTimeoutException occurred", e)
        CrashUtils.logToDebugFile(TAG, "Sync TransactionTimeoutException occurred", e)
        e.code.value
    } catch (e: TransactionException) {
        syncResult.stats.numIoExceptions++
        Log.e(TAG, "Sync TransactionException occurred", e)
        CrashUtils.logToDebugFile(TAG, "Sync TransactionException occurred", e)
        e.code.value
    } catch (e: DataAccessException) {
        syncResult.stats.numIoExceptions++
        Log.e(TAG, "Sync DataAccessException occurred", e)
        CrashUtils.logToDebugFile(TAG, "Sync DataAccessException occurred", e)
        e.code.value
    } catch (e: Exception) {
        val message = String.format("An error occurred while syncing %s data for account %s.", iDataSync.serverObjectType, account.name)
        // Wraps the cause with a message naming the step's object type and the account, and
        // records it to Crashlytics inside apply.
        val exception = VtReportErrorException(message, e).apply {
            FirebaseCrashlytics.getInstance().recordException(this)
        }
        // Unlike the typed failures above, an unexpected exception is counted as a parse
        // exception.
        syncResult.stats.numParseExceptions++
        Log.e(TAG, "Sync Unknown Exception occurred", e)
        CrashUtils.logToDebugFile(TAG, "Sync Unknown Exception occurred", exception)
        // Unexpected failures all map to the generic UnknownError code.
        ErrorCode.UnknownError.value
    }

    /**
     * Returns an (error code, token) pair. Both are null when AccountManager returns no token
     * without throwing, and performSync treats that as a failure too. The call blocks the current
     * thread until the authenticator answers.
     */
    private fun getAuthToken(): Pair<Int?, String?> {
        var result: String? = null
        var errorCode: Int? = null

        try {
            // With notifyAuthFailure set to true, AccountManager shows a notification and returns
            // null when the user must act, instead of prompting here.
            result = accountGeneral.accountManager.blockingGetAuthToken(account, "Full access", true)
        } catch (e: AuthenticatorException) {
            errorCode = ErrorCode.AuthenticationError.value
            syncResult.stats.numIoExceptions++
            Log.e(TAG, "AuthenticatorException", e)
            CrashUtils.logToDebugFile(TAG, "Error renewing authentication token during sync", e)
        } catch (e: OperationCanceledException) {
            errorCode = ErrorCode.AuthenticationError.value
            syncResult.stats.numIoExceptions++
            Log.e(TAG, "OperationCanceledException", e)
            CrashUtils.logToDebugFile(TAG, "Error renewing authentication token during sync", e)
        } catch (e: IOException) {
            // IO failures map to IoError, while authenticator and cancel failures map to
            // AuthenticationError.
            errorCode = ErrorCode.IoError.value
            Log.e(TAG, "IOException", e)
            syncResult.stats.numIoExceptions++
            CrashUtils.logToDebugFile(TAG, "Error renewing authentication token during sync", e)
        }

        return errorCode to result
    }

    // Counts syncs up to and including the first one of syncCountServerType, or all of them if none matches.
    private fun getSyncCountTotal(syncs: List<IDataSync>): Int {
        // Example: with steps [A, B, C, D] and C's type matching, the result is 3; with no match
        // it is 4, and an empty list gives 0.
        syncs.forEachIndexed { index, syncer ->
            if (syncer.serverObjectType == syncCountServerType) {
                return index + 1
            }
        }
        return syncs.size
    }

    companion object {
        /**
         * These strings are passed as the progressType to onSyncProgress before and after each
         * step.
         */
        private const val PROGRESS_STARTING = "STARTING"
        private const val PROGRESS_FINISHING = "FINISHING"
    }
}
