package com.solnonia.vtlib.authentication.util

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context
import android.text.TextUtils
import com.solnonia.hos.model.IUser
import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.vtlib.R
import com.solnonia.vtlib.api.AccountDetailsApiRequest
import com.solnonia.vtlib.api.AccountPropertyApiRequest
import com.solnonia.vtlib.api.MyUserApiRequest
import com.solnonia.vtlib.api.UserApiRequest
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.authentication.authenticator.SessionTokens
import com.solnonia.vtlib.authentication.authenticator.SolnoNiaServerAuthenticator
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.exceptions.AccountCreationException
import com.solnonia.vtlib.exceptions.VtAuthenticationException
import com.solnonia.vtlib.exceptions.VtIoException
import com.solnonia.vtlib.model.impl.AccountDetails
import com.solnonia.vtlib.model.impl.User
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.provider.VtProvider
import com.solnonia.vtlib.provider.helper.UserDbHelper
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.KeyStoreUtil
import com.solnonia.vtlib.util.UnidentifiedDriverUtil
import com.solnonia.vtlib.work.VtWorkerFactory
import java.io.IOException
import kotlin.jvm.Throws

/**
 * Provides a central location to create an account
 */
class AccountCreator(
    context: Context,
    private val accountGeneral: AccountGeneral,
    private val appState: ApplicationState,
    private val devicePrefs: VtDevicePreferences,
    private val accountDetailsApiRequest: AccountDetailsApiRequest,
    private val accountPropertyApiRequest: AccountPropertyApiRequest,
    private val myUserApiRequest: MyUserApiRequest,
    private val userApiRequest: UserApiRequest,
    private val userDbHelper: UserDbHelper,
    private val serverAuthenticator: SolnoNiaServerAuthenticator,
    private val syncHelper: SyncHelper
) {

    private val appContext = context.applicationContext
    private val accountManager = accountGeneral.accountManager

    /**
     * An object passed in and returned from the authentication methods. Streamlines
     * passing of the needed account information among the authentication calls.
     */
    private class AuthenticationResults(
        val accountName: String,
        val password: String?,
        val sessionTokens: SessionTokens,
        val authTokenType: String,
        val accountType: String
    )

    /**
     * Authenticates against account provider then sets up and returns an account in the
     * [AccountManager] that has all associated data we are concerned with. If any problems are
     * encountered during this process any partially setup account will be removed.
     */
    @Throws(AccountCreationException::class)
    suspend fun authenticateAndCreateAccount(
        username: String,
        password: String,
        accountType: String,
        authTokenType: String
    ): Account {

        /**
         * Order matters: createAccount sets the first-login flag that setAccountData's failure
         * cleanup relies on to delete a brand-new account, and validateSameAccount runs last so
         * the incoming account ID is already stored in the account's user data.
         */
        val authenticationResults = authenticate(username, password, accountType, authTokenType, true)
        val account = createAccount(authenticationResults)
        setAccountData(account, authenticationResults)
        setupScheduledTasks(account)
        /**
         * Runs after the account exists and has data; if the stored account ID differs, every
         * other account and the database are wiped, so the new account must not be removed by that
         * reset.
         */
        validateSameAccount(account)
        return account
    }

    /**
     * Authenticates against SSO account provider then sets up and returns an account in the
     * [AccountManager] that has all associated data we are concerned with. If any problems are
     * encountered during this process any partially setup account will be removed.
     */
    @Throws(AccountCreationException::class)
    suspend fun authenticateAndCreateAccountWithSSO(
        username: String,
        ssoToken: String,
        accountType: String,
        authTokenType: String
    ): Account {

        // Same sequence as the password flow, but the stored password is null and the SSO JWT
        // becomes the auth token inside setAccountData.
        val authenticationResults = authenticateSSO(username, ssoToken, accountType, authTokenType)
        val account = createAccount(authenticationResults)
        setAccountData(account, authenticationResults)
        setupScheduledTasks(account)
        validateSameAccount(account)
        return account
    }

    /**
     * Attempts to authenticate a user on SolnoNia server, retrieve an app session token
     * and return any retrieved data in an [AuthenticationResults] instance.
     *
     * @param username The username to authenticate
     * @param password The password to use
     * @return Will return an [AuthenticationResults] instance. If anything goes wrong with authentication,
     * this method will throw an exception.
     */
    private suspend fun authenticate(
        username: String,
        password: String,
        accountType: String,
        authTokenType: String,
        stayLoggedIn: Boolean
    ): AuthenticationResults {
        try {
            val loginData = serverAuthenticator.vtLogin(
                email = username,
                password = password,
                forceLogin = stayLoggedIn
            )

            return AuthenticationResults(
                accountName = username,
                password = password,
                authTokenType = authTokenType,
                accountType = accountType,
                sessionTokens = loginData
            )

        } catch (e: VtIoException) {
            // Network failures of both the app's own and the plain IO kind map to the same
            // user-facing authentication message, keeping the original as the cause.
            throw AccountCreationException(appContext.getString(R.string.account_creator_error_authentication), e)
        } catch (e: IOException) {
            throw AccountCreationException(appContext.getString(R.string.account_creator_error_authentication), e)
        } catch (e: VtAuthenticationException) {
            // Server rejection keeps the server's own message and its VtAuthenticationException
            // cause; the unidentified-driver flow inspects that cause to decide whether to retry.
            throw AccountCreationException(e.message ?: "", e)
        } catch (e: Exception) {
            // Any other failure is still wrapped, so callers only ever see
            // AccountCreationException from this method.
            throw AccountCreationException(appContext.getString(R.string.account_creator_error_unknown), e)
        }
    }

    /**
     * Attempts to authenticate a driver on SolnoNia server through SSO, retrieve an app session token
     * and return any retrieved data in an [AuthenticationResults] instance.
     *
     * @param username The username to authenticate
     * @param ssoToken The JWT for SSO auth
     * @return Will return an [AuthenticationResults] instance. If anything goes wrong with authentication,
     * this method will throw an exception.
     */
    private suspend fun authenticateSSO(
        username: String,
        ssoToken: String,
        accountType: String,
        authTokenType: String
    ): AuthenticationResults {
        try {
            val loginData =
                serverAuthenticator.vtLoginSSO(email = username, idToken = ssoToken, forceLogin = true)

            return AuthenticationResults(
                accountName = username,
                password = null,
                authTokenType = authTokenType,
                accountType = accountType,
                sessionTokens = loginData
            )

        } catch (e: VtIoException) {
            throw AccountCreationException(appContext.getString(R.string.account_creator_error_authentication), e)
        } catch (e: IOException) {
            throw AccountCreationException(appContext.getString(R.string.account_creator_error_authentication), e)
        } catch (e: VtAuthenticationException) {
            throw AccountCreationException(e.message ?: "", e)
        } catch (e: Exception) {
            throw AccountCreationException(appContext.getString(R.string.account_creator_error_unknown), e)
        }
    }

    /**
     * Creates the [Account] in the [AccountManager] if it does not already exist.
     */
    private fun createAccount(results: AuthenticationResults): Account {
        var account = accountGeneral.getAccountByName(results.accountName)
        // A null lookup means no account with this name exists yet, so only then is a new one
        // added and marked as a first login.
        val accountTypeIsNotSet = account == null

        if (accountTypeIsNotSet) {
            account = Account(results.accountName, results.accountType)
            // addAccountExplicitly returns false rather than throwing when the account cannot be
            // added, so that result is turned into an exception here.
            if (!accountManager.addAccountExplicitly(account, results.password, null)) {
                throw AccountCreationException(appContext.getString(R.string.account_creator_error_creating_account))
            }

            devicePrefs.hasUserLoggedIn = true
            // This flag drives both deleteAccountIfNew cleanup on later failures and the one-time
            // task scheduling in setupScheduledTasks; an existing account never gets it set here.
            accountManager.setUserData(account, "SOLNONIA_FIRST_LOGIN", true.toString())
        }

        // Safe unwrap: either the lookup found the account or it was just created above.
        return account!!
    }

    private suspend fun setAccountData(account: Account, results: AuthenticationResults) {
        accountManager.setUserData(
            account,
            "LOAD_BALANCER_SESSION_TOKEN",
            results.sessionTokens.loadBalancerToken
        )
        accountManager.setUserData(
            account,
            "GENERIC_COOKIES_TOKEN",
            results.sessionTokens.genericCookiesToken
        )
        // Overwrites any stored password; for SSO this clears it, since the password is null.
        accountManager.setPassword(account, results.password)
        // When the server returned an SSO JWT, that token is the auth token and the account is
        // switched to SSO auth; otherwise the app session token is used.
        if (results.sessionTokens.jwtTokenSSO != null) {
            accountManager.setAuthToken(account, results.authTokenType, results.sessionTokens.jwtTokenSSO)
            accountGeneral.enableSSOAuth(account)
        } else {
            accountManager.setAuthToken(account, results.authTokenType, results.sessionTokens.appSessionToken)
        }

        // These server calls need the tokens stored just above; each one deletes a newly created
        // account before throwing.
        val accountDetails = getAccountDetails(account)
        val user = getUserDetails(account)
        val userPermissions = getUserPermissions(account, user)
        // The certificate and private key are only fetched and stored for ELD-enabled accounts.
        if (accountDetails.eldEnabled) {
            val certificate = getCertificate(account)
            val privateKey = getPrivateKey(account)
            storePrivateKey(account, accountDetails, privateKey, certificate)
        }

        // The user is written locally only after every server call has succeeded.
        addOrUpdateUser(user)

        devicePrefs.run {
            dvirEnabled = accountDetails.dvirEnabled
            eldEnabled = accountDetails.eldEnabled
            iftaEnabled = accountDetails.iftaEnabled
            logbookEnabled = accountDetails.logBookEnabled
            workOrderEnabled = accountDetails.workOrderEnabled
        }

        accountManager.run {
            setUserData(account, "ACCOUNT_ID", accountDetails.serverId.toString())
            setUserData(account, "ACCOUNT_NAME", accountDetails.name)
            setUserData(account, "ACCOUNT_TOKEN", accountDetails.accountToken)
            // Clearing the last logout time marks the account as logged in again.
            setUserData(account, "LAST_LOGOUT_TIME", null)
            setUserData(account, "USER_ID", user.serverId.toString())
            setUserData(account, "UUID", accountDetails.uuid)
            setUserData(account, "VISIBILITY_SET_IDS", user.getVisibilitySetIdsAsString())
            // Permissions are saved as a single comma-separated string; an empty set saves an
            // empty string.
            setUserData(account, "KEY_USER_PERMISSIONS", TextUtils.join(",", userPermissions))
        }
    }

    private fun addOrUpdateUser(user: User) {
        val userTransportId = user.serverId
        val existingUser: User? = userDbHelper.getByServerId(userTransportId)
        if (existingUser == null) {
            userDbHelper.insert(user)
        } else {
            // The local row is replaced only when the server copy is strictly newer; keeping the
            // local id and versionNum makes the update hit the existing row.
            if (user.lastChangedDate > existingUser.lastChangedDate) {
                user.id = existingUser.id
                user.versionNum = existingUser.versionNum
                userDbHelper.update(user)
            }
        }
    }

    private fun setupScheduledTasks(account: Account) {
        // The flag is kept as the string "true" in account user data, so it is compared as a
        // string.
        val isFirstLogin = accountManager.getUserData(account, "SOLNONIA_FIRST_LOGIN") == "true"
        val accountName = account.name

        // The periodic full sync is scheduled on every login, while FCM registration and web page
        // caching run only on the first login.
        VtWorkerFactory.schedulePeriodicFullSync(appContext, accountName)

        if (isFirstLogin) {
            VtWorkerFactory.scheduleFcmRegistrationTask(appContext)
            VtWorkerFactory.scheduleCacheWebPagesNow(appContext)
            VtWorkerFactory.scheduleCacheWebPagesInterval(appContext)
        }
    }

    /**
     * Confirms this is the same account as before. Blows away the previous account and all of
     * it's data if this is a different account than was previously logged in.
     */
    private fun validateSameAccount(account: Account) {
        val newAccountId = accountGeneral.getAccountIdFromAccount(account)
        val oldAccountId = devicePrefs.solnoniaAccountId

        // Both are account IDs; -1 in device prefs means no account has been recorded on this
        // device yet.
        if (oldAccountId != newAccountId) {
            // Different account logged in, delete old account data.
            if (oldAccountId != -1L) {
                CrashUtils.logToDebugFile(
                    "AccountCreator",
                    "User logged in under different account. Removing all accounts. " +
                            "Old: $oldAccountId, New: $newAccountId"
                )

                appState.newAccountReset()
                KeyStoreUtil.deleteKeyStore(appContext)
                accountGeneral.deleteAccounts(oldAccountId)

                // The provider is reached in-process so its database can be reset directly; if no
                // client is returned, the reset is skipped.
                appContext.contentResolver.acquireContentProviderClient(VtContract.CONTENT_AUTHORITY)?.let { pc ->
                    (pc.localContentProvider as VtProvider).resetDatabase()
                    pc.release()
                }
            }

            devicePrefs.solnoniaAccountId = newAccountId
        }
    }

    private suspend fun getAccountDetails(account: Account): AccountDetails {
        val response: List<AccountDetails>? = try {
            accountDetailsApiRequest.getData(account, emptyMap()).body
        } catch (e: Exception) {
            deleteAccountIfNew(account)
            throw AccountCreationException(appContext.getString(R.string.account_creator_error_requesting_account_details), e)
        }
        // An empty list is treated like a failed request: a new account is removed and creation
        // fails.
        if (response.isNullOrEmpty()) {
            deleteAccountIfNew(account)
            throw AccountCreationException(appContext.getString(R.string.account_creator_error_no_data_from_server))
        }
        // Only the first element is used when the server returns several.
        return response[0]
    }

    private suspend fun getCertificate(account: Account): String {
        return try {
            accountPropertyApiRequest.getCertificate(account)
        } catch (e: Exception) {
            deleteAccountIfNew(account)
            throw AccountCreationException(appContext.getString(R.string.account_creator_error_requesting_account_details), e)
        }
    }

    private suspend fun getPrivateKey(account: Account): String {
        return try {
            accountPropertyApiRequest.getPrivateKey(account)
        } catch (e: Exception) {
            deleteAccountIfNew(account)
            throw AccountCreationException(appContext.getString(R.string.account_creator_error_requesting_account_details), e)
        }
    }

    private fun storePrivateKey(account: Account, accountDetails: AccountDetails, privateKey: String, certificate: String) {
        try {
            KeyStoreUtil.storePrivateKey(appContext, accountDetails.serverId, accountDetails.accountToken, privateKey, certificate)
        } catch (e: Exception) {
            deleteAccountIfNew(account)
            throw AccountCreationException("An error occurred while storing private key.", e)
        }
    }

    private suspend fun getUserDetails(account: Account): User {
        val response: List<User>? = try {
            myUserApiRequest.getData(account, emptyMap()).body
        } catch (e: Exception) {
            deleteAccountIfNew(account)
            throw AccountCreationException(appContext.getString(R.string.account_creator_error_retrieving_user_details), e)
        }
        if (response.isNullOrEmpty()) {
            deleteAccountIfNew(account)
            throw AccountCreationException(appContext.getString(R.string.account_creator_error_no_data_from_server))
        }
        return response[0]
    }

    private suspend fun getUserPermissions(account: Account, user: IUser): Set<UserPermission> {
        return try {
            userApiRequest.getUserPermission(user.serverId, account)
        } catch (e: Exception) {
            deleteAccountIfNew(account)
            throw AccountCreationException("An error occurred while requesting your permissions.", e)
        }
    }

    private fun deleteAccountIfNew(account: Account) {
        // Only accounts created by this login are deleted on failure, so an existing account
        // survives a failed re-login.
        if (true.toString() == accountManager.getUserData(account, "SOLNONIA_FIRST_LOGIN")) {
            accountGeneral.deleteAccount(account)
        }
    }

    /**
     * Authenticates against the server with a username built from the [Account] id and the
     * unidentified driver email domain, using our [UnidentifiedDriverUtil] password method.
     *
     * If that authentication fails, it retries with the password derived from the old-style
     * username, which is the [Account] name with the unidentified driver username suffix.
     *
     * This method will throw an [AccountCreationException] if all authentication fails.
     *
     * Clients using this method should specifically look for these exception causes:
     *
     *  * [AccountCreationException.cause] is a [VtAuthenticationException]: Authentication
     * failed for the unidentified driver account; any user interaction necessary at this point would need
     * to be handled in the calling client.
     *
     *  * Any other [AccountCreationException.cause]: Some other problem occurred. This
     * should most likely be handled by a generic error message since it is not recoverable in any manner.
     */
    @Throws(AccountCreationException::class)
    suspend fun authenticateAndCreateUnidentifiedDriverAccount(account: Account, accountType: String, authTokenType: String) {
        val accountName = accountManager.getUserData(account, "ACCOUNT_NAME")
        val accountUuid = accountManager.getUserData(account, "UUID")
        val accountTransportId = accountManager.getUserData(account, "ACCOUNT_ID")

        // All three values come from a previous setAccountData on this account; if any is missing,
        // this account was never fully set up.
        if (accountName == null || accountUuid == null || accountTransportId == null) {
            throw AccountCreationException(appContext.getString(R.string.account_creator_error_setting_up_account))
        }

        // Example: an account ID of 42 gives the username "42@" followed by the
        // unidentified-driver email domain.
        val username = accountTransportId + "@" + UnidentifiedDriverUtil.UNIDENTIFIED_DRIVER_EMAIL_DOMAIN
        var password = UnidentifiedDriverUtil.getUnidentifiedDriverPassword(username, accountUuid)
        val authenticationResults = try {
            // stayLoggedIn is false here, unlike the interactive logins.
            authenticate(username, password, accountType, authTokenType, false)
        } catch (authException: AccountCreationException) {
            // Only an authentication failure is retried; the password may be wrong, so we try
            // again with the password derived from the old-style username.
            if (authException.cause !is VtAuthenticationException) {
                throw authException
            }

            // The retry derives the password from the account name plus the suffix but still logs
            // in as the ID-based username; a second failure is thrown to the caller.
            val oldUserName = accountName + UnidentifiedDriverUtil.UNIDENTIFIED_DRIVER_USERNAME_SUFFIX
            password = UnidentifiedDriverUtil.getUnidentifiedDriverPassword(oldUserName, accountUuid)
            authenticate(username, password, accountType, authTokenType, false)
        }

        // Unlike the normal logins, this does not schedule first-login tasks or validate the
        // account ID.
        val genAccount = createAccount(authenticationResults)
        setAccountData(genAccount, authenticationResults)

        // The first-login flag is forced to false, so later failures never delete this account and
        // first-login tasks are never scheduled for it.
        accountManager.setUserData(genAccount, "SOLNONIA_FIRST_LOGIN", false.toString())
        accountManager.setUserData(genAccount, "IS_UNIDENTIFIED_DRIVER", true.toString())

        VtWorkerFactory.schedulePeriodicFullSync(appContext, genAccount.name)

        // An incremental sync of all object types is requested right away, in addition to the
        // periodic full sync.
        syncHelper.createSyncRequest(genAccount, ServerObjectType.ALL, SyncRequestType.INCREMENTAL_SYNC)

        appState.setupUnidentifiedDriverSession()
    }
}
