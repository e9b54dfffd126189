/*
 * Handles the intent that opened the splash screen and turns it into one navigation event for the
 * view. The launch_type extra picks login, switching the foreground user, or logout; any other
 * value does nothing. Login runs on the IO dispatcher and checks enabled features, co-driver
 * eligibility and, when ELD is on, the unidentified-driver account, before it registers the
 * session. The result is then posted to event as an error, or as a ResultType chosen from the
 * remaining user sessions and the device preferences.
 */
package com.solnonia.hvat.main_activity

import android.accounts.Account
import android.content.Context
import android.content.Intent

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.authentication.util.AccountCreator
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.exceptions.AccountCreationException
import com.solnonia.vtlib.exceptions.InvalidPropertyException
import com.solnonia.vtlib.exceptions.VtAuthenticationException
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.impl.UserPreferenceUtil
import com.solnonia.vtlib.model.impl.isEldEnabled
import com.solnonia.vtlib.model.impl.isHosEnabled
import com.solnonia.vtlib.preferences.UserPreferenceDataStore
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.UserUtils

import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SplashFragmentViewModel(
    private val accountCreator: AccountCreator,
    private val accountGeneral: AccountGeneral,
    private val accountPropertyUtil: AccountPropertyUtil,
    private val appContext: Context,
    private val appState: ApplicationState,
    private val devicePrefs: VtDevicePreferences,
    private val dispatcherProvider: CoroutineDispatcherProvider,
    private val syncHelper: SyncHelper,
    private val userPrefsDbHelper: UserPreferenceDbHelper,
    private val userUtils: UserUtils,
) : ViewModel() {

    /**
     * Written only inside this class; observers read it through the read-only event property.
     */
    private val mutableEvent: MutableLiveData<Resource<ResultType>> = MutableLiveData()
    val event: LiveData<Resource<ResultType>>
        get() = mutableEvent

    fun loginUser(intent: Intent) {
        // viewModelScope runs on the main thread, so setting mutableEvent.value directly is
        // allowed. doLogin's IO work returns here through withContext before the value is set. An
        // InvalidPropertyException or NullPointerException from handleLaunchType is not caught, so
        // the coroutine ends and no event is posted.
        viewModelScope.launch {
            val errorMessageModel = handleLaunchType(intent)
            mutableEvent.value =
                if (errorMessageModel != null) {
                    Resource.error<ResultType>(errorMessageModel)
                } else if (appState.getAllUserSessions().isEmpty()) {
                    if (!devicePrefs.isVbusPreviouslyStarted) {
                        Resource.success(ResultType.CLOSE_APP)
                    } else {
                        Resource.success(ResultType.SHOW_LOGIN_SCREEN)
                    }
                } else {
                    Resource.success(ResultType.START_HOS_APP)
                }
        }
    }

    /**
     * Returns null when the action succeeded or was not recognised. A missing launch_type reads as
     * -1, which falls to the else branch and leaves the sessions unchanged.
     */
    private suspend fun handleLaunchType(intent: Intent): ErrorMessageModel? =
        when (intent.getIntExtra("launch_type", -1)) {
            // Log in
            0 -> doLogin(intent)
            // Switch user
            1 -> {
                val accountName = intent.getStringExtra("account_name")
                    ?: throw InvalidPropertyException(
                        "SplashActivity.EXTRA_ACCOUNT_NAME", "Missing required intent extra"
                    )
                // Throws a NullPointerException if appState has no session for this account name.
                val userSession = appState.getUserSessionByAccountName(accountName)!!
                appState.switchForegroundVtAccount(userSession)

                // The foreground session always switches. The background account switches only
                // when restart_services is true.
                if (intent.getBooleanExtra("restart_services", false)) {
                    appState.switchBackgroundVtAccount(userSession)
                }
                null
            }

            // Log out
            2 -> {
                val account = intent.getParcelableExtra<Account>("account_logged_out")
                    ?: throw InvalidPropertyException(
                        "SplashActivity.EXTRA_ACCOUNT_LOGGED_OUT", "Missing required intent extra"
                    )
                appState.performLogout(account)
                null
            }

            else -> null
        }

    /**
     * The checks run in a fixed order, and each failure returns early. The session is added only
     * when every check passes, so a rejected login leaves appState unchanged.
     */
    private suspend fun doLogin(intent: Intent): ErrorMessageModel? = withContext(dispatcherProvider.io) {
        val accountName = intent.getStringExtra("account_name")
            ?: throw InvalidPropertyException(
                "SplashActivity.EXTRA_ACCOUNT_NAME", "Missing required intent extra"
            )

        // Throws a NullPointerException if no account has this name.
        val account = accountGeneral.getAccountByName(accountName)!!
        val isUnidentifiedDriverAccount = accountGeneral.isUnidentifiedDriverAccount(account)
        val userServerId = accountGeneral.getUserServerIdFromAccount(account)

        val dp = UserPreferenceDataStore(
            userServerId, userPrefsDbHelper
        )
        val userPrefs: IUserPreferenceUtil = UserPreferenceUtil(
            accountPropertyUtil, isUnidentifiedDriverAccount, dp, appContext.resources
        )

        val userFeatures = userUtils.getEnabledFeatures(userServerId)

        // A user with no enabled features is rejected before the co-driver and ELD checks run.
        if (userFeatures.isEmpty()) {
            val title = appContext.getString(R.string.error_login_failed)
            val message = appContext.getString(R.string.error_login_failed_no_enabled_feature)
            return@withContext ErrorMessageModel(title, message)
        }

        val isAddCodriver = intent.getBooleanExtra("is_add_codriver", false)

        // A co-driver login is refused only when HOS is enabled and the user is not a driver. With
        // HOS disabled, a non-driver can still be added.
        if (isAddCodriver && !userUtils.isDriverUser(userPrefs) && isHosEnabled(userFeatures, devicePrefs)) {
            val title = appContext.getString(R.string.error_co_driver_login_title)
            val message = appContext.getString(R.string.error_co_driver_login_message)
            return@withContext ErrorMessageModel(title, message)
        }

        if (isEldEnabled(userFeatures, devicePrefs)) {
            try {
                createUnidentifiedDriverAccount(account, userPrefs)
            } catch (e: AccountCreationException) {
                // The exception's own message may be null, which is why ErrorMessageModel.message
                // is nullable.
                var message = e.message
                // Authentication failures get a fixed localized message instead of the exception
                // text.
                if (e.cause is VtAuthenticationException) {
                    message = appContext.getString(R.string.error_account_creation_message)
                }
                val title = appContext.getString(R.string.error_account_creation_title)
                return@withContext ErrorMessageModel(title, message)
            }
        }

        appState.addUserSessionAndSetAsForegroundSession(accountName)
        return@withContext null
    }

    private suspend fun createUnidentifiedDriverAccount(account: Account,
                                                        userPrefs: IUserPreferenceUtil) {
        // Creation is skipped when driver logs are hidden or an unidentified-driver session
        // already exists. In that case the existing session, if any, gets an incremental sync of
        // all object types. When logs are hidden and no session exists, nothing happens.
        if (!userPrefs.showDriverLogs || appState.getUnidentifiedDriverSession() != null) {
            // Sync the existing unidentified driver session, if any
            appState.getUnidentifiedDriverSession()?.apply {
                val unidentifiedDriverAccount = androidAccount
                syncHelper.createSyncRequest(
                    unidentifiedDriverAccount,
                    ServerObjectType.ALL,
                    SyncRequestType.INCREMENTAL_SYNC
                )
            }
            return
        }

        // The new account is created under the app's account type string with the "Full access"
        // token type. A failure surfaces as AccountCreationException, which doLogin turns into an
        // error.
        val accountTypeString = appContext.getString(R.string.account_type)
        accountCreator.authenticateAndCreateUnidentifiedDriverAccount(
            account, accountTypeString, "Full access"
        )
    }

    data class ErrorMessageModel(val title: String, val message: String?)

    /**
     * The factories set exactly one side. success leaves error null, though its data may also be
     * null, and error leaves data null.
     */
    data class Resource<out T>(val data: T?, val error: ErrorMessageModel?) {
        companion object {
            fun <T> success(data: T?) = Resource(data, null)
            fun <T> error(error: ErrorMessageModel) = Resource(null, error)
        }
    }

    /**
     * The navigation outcomes loginUser chooses from when no error occurs.
     */
    enum class ResultType {
        CLOSE_APP,
        SHOW_LOGIN_SCREEN,
        START_HOS_APP
    }
}
