/*
 * Runs a login requested by another app through intent extras and reports the outcome back as a
 * broadcast plus an activity result. onCreate first secures storage and location permissions, then
 * forwardToSubmitCredentials reads the extras and picks one path: the AuthenticatorActivity login
 * screen, a background LoginTask for password or SSO token, a PIN check, or an immediate error. A
 * successful online login goes through performSync, whose SyncDialog callbacks lead to
 * setupAccounts; offline password or PIN success skips the sync. Failures and cancels go through
 * loginFinish. isAuthenticating and the AsyncTaskManager attach/detach pair let a recreated
 * instance pick up a login already in flight instead of starting another.
 */
package com.solnonia.hos_integration.dialogs

import android.accounts.Account
import android.accounts.AccountManager
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDialogFragment
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.AppType
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode.*
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.isHos3
import com.solnonia.drivertraq.dialogs.DriverAuthenticationDialog
import com.solnonia.drivertraq.util.CredentialValidator
import com.solnonia.hos.util.calcShiftElapsedRClock
import com.solnonia.hos_integration.main.HosEulaActivity
import com.solnonia.hos_integration.util.AsyncTaskManager
import com.solnonia.hos_integration.util.VtAsyncTask
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.rules.usa.usaCycleDutyHours
import com.solnonia.hosrules.rules.usa.usaShiftDriveHours
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.AuthenticatorActivity
import com.solnonia.vtlib.authentication.util.AccountCreator
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory
import com.solnonia.vtlib.di.factories.BroadcastHandlerFactory
import com.solnonia.vtlib.dialogs.ProgressDialogFragment
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.impl.UserPreferenceUtil
import com.solnonia.vtlib.model.impl.VtLanguage
import com.solnonia.vtlib.permission.PermissionHelper
import com.solnonia.vtlib.permission.PermissionListener
import com.solnonia.vtlib.permission.VtPermission
import com.solnonia.vtlib.preferences.UserPreferenceDataStore
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.LoggedInUserDbHelper
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper
import com.solnonia.vtlib.sync.SyncDialog
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.NetworkUtils
import com.solnonia.vtlib.util.UserUtils
import java.io.Serializable
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class LoginTaskActivityDialog : AppCompatActivity(), SyncDialog.SyncDialogListener,
    DriverAuthenticationDialog.OnAccountAuthenticatedListener {

    companion object {

        private const val EXTRA_ERROR_CODE = "EXTRA_ERROR_CODE"

        /**
         * Request codes that route results: the permission code goes to permissionHelper, and the
         * EULA and login codes are told apart in onActivityResult.
         */
        private const val REQUEST_CODE_REQUIRED_PERMISSIONS = 1
        private const val REQUEST_CODE_ACCEPT_EULA = 2
        private const val REQUEST_CODE_LOGIN = 3

        private const val HOS_HIDE_LOGOUT_BUTTONS = "HOS_HIDE_LOGOUT_BUTTONS"

        /**
         * Bundle key under which onSaveInstanceState stores isAuthenticating, so onCreate can
         * restore it.
         */
        private const val ARGUMENT_KEY_IS_AUTHENTICATING = "isAuthenticating"

        private const val ERROR_CODE_ALLOW_LOGIN_WITHOUT_SYNC = 502
        /**
         * Extra whose presence in a LoginTask result intent marks failure and carries the
         * serialized LoginResult; without it, the intent carries the signed-in account name.
         */
        private const val KEY_LOGIN_RESULT = "KEY_LOGIN_RESULT"
    }

    @Inject
    lateinit var devicePrefs: VtDevicePreferences
    @Inject
    lateinit var networkUtils: NetworkUtils
    @Inject
    lateinit var accountCreator: AccountCreator
    @Inject
    lateinit var acctPropUtils: AccountPropertyUtil
    @Inject
    lateinit var broadcastHandlerFactory: BroadcastHandlerFactory
    @Inject
    lateinit var applicationScope: CoroutineScope
    @Inject
    lateinit var loggedInUserDbHelper: LoggedInUserDbHelper

    @Inject
    lateinit var accountGeneral: AccountGeneral

    @Inject
    lateinit var userUtils: UserUtils

    @Inject
    lateinit var userPrefsDbHelper: UserPreferenceDbHelper

    @Inject
    lateinit var credentialValidator: CredentialValidator

    @Inject
    lateinit var dispatcherProvider: CoroutineDispatcherProvider

    @Inject
    lateinit var appUtils: AppUtils

    @Inject
    lateinit var activityInitializerFactory: ActivityInitializerFactory

    /**
     * Shared by LoginTask and setupAccounts; onCreate reuses a fragment restored under the
     * "ProgressDialog" tag before creating a new one.
     */
    private var progressDialog: ProgressDialogFragment? = null
    private lateinit var permissionHelper: PermissionHelper
    private lateinit var accountManager: AccountManager
    /**
     * Becomes true once credentials have been dispatched; it survives recreation, so a rebuilt
     * activity does not submit the same login a second time.
     */
    private var isAuthenticating = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Locks the current orientation so that rotating the device does not recreate the activity
        // while a login is running.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED

        // Injection has to run before anything reads the lateinit fields, because
        // forwardToSubmitCredentials may run later in this same call.
        VtApplication.getInstance().appComponent.authenticationComponent().build().inject(this@LoginTaskActivityDialog)
        accountManager = AccountManager.get(this@LoginTaskActivityDialog)
        permissionHelper = PermissionHelper(this@LoginTaskActivityDialog)

        progressDialog = supportFragmentManager.findFragmentByTag("ProgressDialog") as? ProgressDialogFragment
        if (progressDialog == null) {
            val message = getString(R.string.login_authenticate_message)
            progressDialog = ProgressDialogFragment.newInstance(null, message)
        }

        // Restored before any credentials are forwarded, because forwardToSubmitCredentials checks
        // this flag.
        isAuthenticating = savedInstanceState?.getBoolean(ARGUMENT_KEY_IS_AUTHENTICATING) ?: false

        // Only storage and location are checked here, so on Android S and later the Bluetooth
        // permissions are requested only when one of these two is missing.
        if (PermissionHelper.checkPermission(this@LoginTaskActivityDialog, VtPermission.Storage) && PermissionHelper.checkForLocationPermission(this@LoginTaskActivityDialog)) {
            forwardToSubmitCredentials()
        } else {
            // The permission set grows with the API level: S and later adds Bluetooth scan and
            // connect, R uses storage and location, and older levels let the helper add storage to
            // its location permissions.
            val requiredPermissions: Array<VtPermission> =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                    arrayOf(VtPermission.Storage, VtPermission.Location, VtPermission.BluetoothScan, VtPermission.BluetoothConnect)
                else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                    arrayOf(VtPermission.Storage, VtPermission.Location)
                else
                    PermissionHelper.appendPermissionsToLocationPermission(VtPermission.Storage)

            permissionHelper.requestPermissions(requiredPermissions, REQUEST_CODE_REQUIRED_PERMISSIONS, object : PermissionListener {
                override fun permissionAllowed(iCode: Int, vts: List<VtPermission>) {
                    forwardToSubmitCredentials()
                }

                // A denial ends the login with the unknown-error code and a fixed English message
                // rather than a string resource.
                override fun permissionDenied(iCode: Int, vts: List<VtPermission>) {
                    loginFinish(this@LoginTaskActivityDialog, LoginResult(
                        HOS_LOGIN_ERROR_UNKNOWN, "Important permissions was denied", null)
                    )
                }
            })
        }
    }

    /**
     * Everything inside the guard runs once per login; the attach at the end runs on every call so
     * that a new instance reconnects to a running task.
     */
    private fun forwardToSubmitCredentials() {
        if (!isAuthenticating) {
            // A missing extra allows offline login.
            val allowOfflineLogin = intent.getBooleanExtra("HOS_ALLOW_LOGIN_WITHOUT_SYNCING", true)
            // This is null when the intent has no extras, so only an explicit false from the
            // caller skips the EULA.
            val showEula = intent.extras?.getBoolean("HOS_SHOW_EULA")

            if (!appUtils.shouldShowEula() || showEula == false) {
                devicePrefs.eulaAccepted = true
            }

            // Returns before isAuthenticating is set, so when onActivityResult sees the EULA
            // accepted it can call this method again and carry on.
            if (!devicePrefs.eulaAccepted) {
                startActivityForResult(Intent(this, HosEulaActivity::class.java), REQUEST_CODE_ACCEPT_EULA)
                return
            }

            // A missing network blocks login only when the caller disallowed offline login;
            // otherwise offline handling happens later, in LoginTask.onPostExecute.
            if (!networkUtils.isNetworkAvailable() && !allowOfflineLogin) {
                loginFinish(this@LoginTaskActivityDialog, LoginResult(HOS_LOGIN_ERROR_NO_NETWORK_CONNECTION,
                    getString(R.string.error_authentication), null))
                return
            }

            intent.extras?.run {
                // A name that is not an AppType constant is logged and leaves the stored
                // integration type as it was.
                val appTypeIntegrationStr = getString("HOS_APP_TYPE", AppType.NONE.name)
                try {
                    appTypeIntegrationStr?.let {
                        devicePrefs.appTypeIntegration = AppType.valueOf(it)
                    }
                } catch (iae: IllegalArgumentException) {
                    Log.e("LoginTaskActivityDialog", "Unable to parse AppType from string $appTypeIntegrationStr")
                }
            }

            intent.extras?.run {
                val appHideLogoutButtons = getBoolean(HOS_HIDE_LOGOUT_BUTTONS, false)
                try {
                    devicePrefs.hideLogoutButtons = appHideLogoutButtons
                } catch (iae: IllegalArgumentException) {
                    Log.e("LoginTaskActivityDialog", "Unable to get HOS_HIDE_LOGOUT_BUTTONS $appHideLogoutButtons")
                }
            }
            // Adding a co-driver ignores any credentials in the extras and opens an empty login
            // screen.
            val isAddCoDriver = intent.extras?.getBoolean("is_add_codriver") ?: false

            if (isAddCoDriver) {
                forwardToLoginScreen(null, null)
                return
            }

            // Missing extras become empty strings; for example, user ID "u1" and domain "d1" give
            // the account name "u1@d1", which is used for the already-logged-in check and the
            // password login.
            val userId = intent.extras?.getString("HOS_USER_ID", "")?.trim() ?: ""
            val domain = intent.extras?.getString("HOS_DOMAIN", "")?.trim() ?: ""
            val ssoToken = intent.extras?.getString("HOS_EXTRA_SSO_JWT_TOKEN", "")?.trim() ?: ""
            val userName = "$userId@$domain"
            val password: String? = intent.extras?.getString("HOS_PASSWORD", "")?.trim()
            // Unlike the other values, the PIN is not trimmed.
            val pinToken: String? = intent.extras?.getString("HOS_EXTRA_USER_PIN")

            intent.extras?.run {
                // The empty default is not a VtLanguage constant, so a missing language is logged
                // as a parse error and the stored language stays unchanged.
                val appLanguageStr = getString("HOS_LANGUAGE", "")

                try {
                    appLanguageStr?.let {
                        devicePrefs.appVtLanguage = VtLanguage.valueOf(it)
                    }
                } catch (iae: IllegalArgumentException) {
                    Log.e("LoginTaskActivityDialog", "Unable to parse VtLanguage from string $appLanguageStr")
                }
            }
            // On the SSO action, a JWT token wins over a PIN, and having neither is reported as
            // invalid credentials.
            if (intent.action == "com.solnonia.intent.action.HOS_LOGIN_SSO") {
                if (ssoToken.isNotBlank()) {
                    submitSSO(userId, ssoToken, allowOfflineLogin)
                } else if (!pinToken.isNullOrBlank()) {
                    // A valid PIN goes straight to account setup without a sync, and it looks up
                    // the account by the bare user ID rather than by "userId@domain".
                    applicationScope.launch {
                        val isValidPin = credentialValidator.validatePin(userId, pinToken)
                        if (isValidPin) {
                            val account = accountGeneral.getAccountByName(userId)
                            forwardToSetupAccounts(listOf(account!!))
                        } else {
                            loginFinish(
                                this@LoginTaskActivityDialog,
                                LoginResult(
                                    HOS_ERROR_PIN_AUTH_FAILED,
                                    getString(R.string.login_auth_failure_pin),
                                    null
                                )
                            )
                        }
                    }
                } else {
                    loginFinish(
                        this@LoginTaskActivityDialog,
                        LoginResult(
                            HOS_LOGIN_ERROR_INVALID_USER_ID_OR_PASSWORD,
                            getString(R.string.login_auth_failure), null
                        )
                    )
                }
            } else if (userId.isNotEmpty() && domain.isNotEmpty()) {
                // Outside SSO, both user ID and domain are required; a name that is already logged
                // in is rejected before any password is checked.
                if (isUserAlreadyLoggedIn(userName)) {
                    loginFinish(this@LoginTaskActivityDialog, LoginResult(
                        HOS_LOGIN_ERROR_USER_ALREADY_LOGGED_IN, resources.getString(R.string.login_already_logged_in), null))
                } else if (password.isNullOrEmpty()) {
                    forwardToLoginScreen(userId, domain)
                } else {
                    submit(userName, password, allowOfflineLogin)
                }
            } else {
                loginFinish(this@LoginTaskActivityDialog, LoginResult(
                    HOS_LOGIN_ERROR_USER_ID_AND_DOMAIN_REQUIRED, resources.getString(R.string.login_user_id_required), null))
            }

            // Set after dispatch; together with the saved-state restore, a recreated activity
            // skips this whole block.
            isAuthenticating = true
        }

        // Hands the current instance to any task registered by an earlier instance, so
        // onPostExecute reports to a live activity; it is paired with the detach in onPause.
        AsyncTaskManager.getInstance().attach(this)
    }

    override fun onActivityResult(iRequestCode: Int, iResultCode: Int, intent: Intent?) {
        when (iRequestCode) {
            // When the login screen returns OK, the returned account name is looked up, and only a
            // found account leads to a sync; if none is found, nothing further happens here.
            REQUEST_CODE_LOGIN -> if (iResultCode == RESULT_OK) {
                val accountName = intent?.extras?.getString(AccountManager.KEY_ACCOUNT_NAME, "")
                val account = accountGeneral.getAccountByName(accountName)

                if (account != null) {
                    setResult(RESULT_OK)
                    performSync(account)
                }
            } else {
                loginFinish(this@LoginTaskActivityDialog,
                    LoginResult(HOS_LOGIN_ERROR_CANCELED, getString(R.string.login_canceled), null))
            }

            // After the EULA is accepted, the flag is persisted and the credential flow starts
            // again from the top.
            REQUEST_CODE_ACCEPT_EULA -> if (iResultCode == RESULT_OK) {
                devicePrefs.eulaAccepted = true
                forwardToSubmitCredentials()
            } else {
                loginFinish(this@LoginTaskActivityDialog,
                    LoginResult(HOS_LOGIN_ERROR_CANCELED, getString(R.string.login_canceled), null))
            }

            else -> super.onActivityResult(iRequestCode, iResultCode, intent)
        }
    }

    override fun onPause() {
        super.onPause()
        // Clears the task's activity reference while paused, so a task that finishes meanwhile
        // reports with a null activity.
        AsyncTaskManager.getInstance().detach()
    }

    override fun onRequestPermissionsResult(iRequestCode: Int, iPermissions: Array<String>, iPermissionsGranted: IntArray) {
        super.onRequestPermissionsResult(iRequestCode, iPermissions, iPermissionsGranted)
        // Passing the result on to permissionHelper is what fires the listener registered in
        // onCreate.
        permissionHelper.onRequestPermissionsResult(iRequestCode, iPermissions, iPermissionsGranted)
    }

    override fun onSaveInstanceState(iOutState: Bundle) {
        iOutState.putBoolean(ARGUMENT_KEY_IS_AUTHENTICATING, isAuthenticating)
        super.onSaveInstanceState(iOutState)
    }

    /**
     * Completion and dismissal of the sync both go on to account setup.
     */
    override fun onSyncComplete(iAccounts: ArrayList<Account>) {
        forwardToSetupAccounts(iAccounts)
    }

    override fun onSyncDismissed(iAccounts: ArrayList<Account>) {
        forwardToSetupAccounts(iAccounts)
    }

    /**
     * A cancelled sync sends the user back to an empty login screen.
     */
    override fun onSyncCancelled(iAccounts: ArrayList<Account>) {
        forwardToLoginScreen(null, null)
    }

    private fun forwardToLoginScreen(userId: String?, domain: String?) {
        // HOS3 integrations get no login screen; this returns without setting a result or
        // finishing.
        if (devicePrefs.appTypeIntegration.isHos3()) return

        val b = Bundle()
        b.putString("HOS_USER_ID", userId)
        b.putString("HOS_DOMAIN", domain)
        b.putString("ACCOUNT_TYPE", resources.getString(R.string.account_type))

        val intent = Intent(this, AuthenticatorActivity::class.java)
        intent.putExtras(b)
        startActivityForResult(intent, REQUEST_CODE_LOGIN)
    }

    /**
     * Discards the Job returned by setupAccounts.
     */
    private fun forwardToSetupAccounts(accounts: List<Account>) {
        setupAccounts(accounts)
    }

    /**
     * Runs on the main dispatcher in the application-wide scope, not one tied to this activity.
     * The list must not be empty, because only its first account is used.
     */
    private fun setupAccounts(accounts: List<Account>): Job =
        applicationScope.launch(dispatcherProvider.main) {
            val message = getString(R.string.setting_up_accounts)
            // Replaces any earlier progress dialog with one that shows the setup message.
            progressDialog = ProgressDialogFragment.newInstance(null, message)
            progressDialog?.showDialog(supportFragmentManager)

            val account = accounts[0]
            val isUnidentifiedDriver = accountGeneral.isUnidentifiedDriverAccount(account)
            val serverId = accountGeneral.getUserServerIdFromAccount(account)
            // User preferences are read for the account's server ID, and the driver-user check
            // below depends on them.
            val userPrefsDataStore = UserPreferenceDataStore(serverId, userPrefsDbHelper)
            val userPrefs = UserPreferenceUtil(acctPropUtils, isUnidentifiedDriver, userPrefsDataStore, resources)

            // The driver-user check is skipped only when a co-driver is being added.
            val isAddCoDriver = intent.extras?.getBoolean("is_add_codriver", false) ?: false
            if (isAddCoDriver || userUtils.isDriverUser(userPrefs)) {

                // The unidentified-driver check may create an account, so it runs on the IO
                // dispatcher before the dialog is dismissed.
                withContext(dispatcherProvider.io) {
                    checkUnidentifiedDriverAccount(account, userPrefs)
                }

                progressDialog?.dismissDialog()
                finishAccountSetup(this@LoginTaskActivityDialog, account, userPrefs)
            } else {
                // An account that is not a driver user is refused unless a co-driver is being
                // added.
                loginFinish(this@LoginTaskActivityDialog, LoginResult(HOS_LOGIN_ERROR_SETTING_UP_ACCOUNT,
                    getString(R.string.error_co_driver_login_message), null))
            }
        }

    /**
     * Creates the shared unidentified-driver account only when driver logs are shown and no such
     * account exists yet, so repeated logins do not create duplicates.
     */
    suspend fun checkUnidentifiedDriverAccount(account: Account, userPreferences: IUserPreferenceUtil) {
        if (userPreferences.showDriverLogs && accountGeneral.getUnidentifiedAccount() == null) {
            val accountType = resources.getString(R.string.account_type)
            accountCreator.authenticateAndCreateUnidentifiedDriverAccount(account, accountType, "Full access")
        }
    }

    /**
     * The result intent echoes the caller's REQUEST_CODE (-1 if absent) and writes RESULT_CODE and
     * RESULT_DESC again, so these values win over any bundle merged into the LoginResult.
     */
    fun loginFinish(activity: AppCompatActivity?, result: LoginResult) {
        val resultCode = result.resultCode
        val resultDesc = result.resultDesc
        val resultIntent = result.resultIntent
            .putExtra("REQUEST_CODE", intent.getIntExtra("REQUEST_CODE", -1))
            .putExtra("RESULT_CODE", resultCode.code)
            .putExtra("RESULT_DESC", resultDesc)

        when (resultCode) {
            // Remaining shift time is the smaller of the cycle duty time left and the shift clock
            // left. Drive time is further capped by the shift drive time left. For example, with
            // 10h left in the cycle, 6h on the shift clock and 8h of driving, both values are 6h.
            HOS_SUCCESS -> {
                val session = VtApplication.getApplicationState(this).foregroundSession
                val rHosAlg = session.rHosAlg
                val now = RDateTime.now()
                val shiftAvailable = minOf(rHosAlg.usaCycleDutyHours(now).left,
                    rHosAlg.calcShiftElapsedRClock(now, session.userPrefs.willPairOffSbPeriods).left)
                val driveAvailable = minOf(shiftAvailable, rHosAlg.usaShiftDriveHours(now).left)
                // Each limit is sent twice: as the duration's string form and as milliseconds.
                resultIntent.putExtra("HOS_EXTRA_AVAILABLE_SHIFT", shiftAvailable.toString())
                resultIntent.putExtra("HOS_EXTRA_AVAILABLE_DRIVE", driveAvailable.toString())
                resultIntent.putExtra("HOS_EXTRA_AVAILABLE_SHIFT_MILLIS", shiftAvailable.getMillis())
                resultIntent.putExtra("HOS_EXTRA_AVAILABLE_DRIVE_MILLIS", driveAvailable.getMillis())
                resultIntent.putExtra("HOS_EXTRA_CURRENT_STATUS",
                    rHosAlg.currentDutyStatusEvent.let {
                        // The when(true) form checks the conditions in order: yard moves are
                        // reported as on-duty, personal conveyance as off-duty, and anything else
                        // as the event's own type.
                        when (true) {
                            it.isYardMoves -> OnDuty
                            it.isPersonalConveyance -> OffDuty
                            else -> it.eventType
                        }
                    }.strName
                )
                resultIntent.putExtra("HOS_EXTRA_CURRENT_CYCLE", rHosAlg.cycle.name)

                // The broadcast and the activity result carry the same intent.
                sendBroadcast(resultIntent)
                setResult(resultCode.code, resultIntent)
                finish()
            }
            HOS_LOGIN_ERROR_CANCELED -> {
                sendBroadcast(resultIntent)
                setResult(resultCode.code, resultIntent)
                finish()
            }
            else -> {
                // The failure dialog is shown unless the caller passes false, the intent has no
                // extras, or there is no activity. Without the dialog, the result is broadcast and
                // the activity finishes immediately.
                val displayError = intent.extras?.getBoolean("HOS_SHOW_LOGIN_FAILED_DIALOG", true)
                if (activity != null && (displayError == true)) {
                    // On the dialog path no broadcast is sent. Closing the dialog calls
                    // onBackPressed on the activity, which ends it with the result set below.
                    applicationScope.launch(dispatcherProvider.main) {
                        val errorDialog = LoginFailedDialog.newInstance(resultDesc)
                        errorDialog.show(
                            activity.supportFragmentManager,
                            LoginFailedDialog.LOGIN_FAILED_DIALOG_TAG)
                    }
                } else {
                    sendBroadcast(resultIntent)
                    setResult(resultCode.code, resultIntent)
                    finish()
                }
                // Runs on both branches, so the dialog path also leaves the error code as the
                // activity result.
                setResult(resultCode.code, resultIntent)
            }
        }
    }

    /**
     * The first-login flag is cleared before syncing. The results come back through the
     * SyncDialogListener callbacks above.
     */
    private fun performSync(iAccount: Account) {
        if (isFirstLogin(iAccount)) {
            accountManager.setUserData(iAccount, "SOLNONIA_FIRST_LOGIN", "false")
        }

        val syncDialog = SyncDialog.newInstance(iAccount,
            SyncRequestType.INCREMENTAL_SYNC, ServerObjectType.ELD_MALFUNCTION, false,
            true, true)

        // The transaction runs at once and tolerates state loss, so the dialog is attached even
        // when this is reached from onActivityResult or onPostExecute.
        supportFragmentManager.beginTransaction().add(syncDialog, "com.solnonia.vtlib.sync.SyncDialog").commitAllowingStateLoss()
        supportFragmentManager.executePendingTransactions()
    }

    /**
     * A missing flag counts as not first login; only the exact string "true" counts as first
     * login.
     */
    private fun isFirstLogin(iAccount: Account): Boolean {
        return if (accountManager.getUserData(iAccount, "SOLNONIA_FIRST_LOGIN") == null) {
            false
        } else {
            accountManager.getUserData(iAccount, "SOLNONIA_FIRST_LOGIN") == "true"
        }
    }

    /**
     * Checked against the full "userId@domain" name.
     */
    private fun isUserAlreadyLoggedIn(iAccountName: String): Boolean {
        return loggedInUserDbHelper.isVtAccountLoggedIn(iAccountName)
    }

    /**
     * Registering the task before executing it lets AsyncTaskManager attach later instances to it.
     * The SSO variant differs only in passing a JWT token instead of a password.
     */
    private fun submit(iUsername: String, iPassword: String, allowLoginWithoutSyncing: Boolean) {
        val accountType = resources.getString(R.string.account_type)
        val args = LoginTaskArgs(iUsername, iPassword, accountType, "Full access", allowLoginWithoutSyncing, null)
        val task = LoginTask(args, this)
        AsyncTaskManager.getInstance().addTask(this, task)
        task.execute()
    }

    private fun submitSSO(iUsername: String, iJwtToken: String, allowLoginWithoutSyncing: Boolean) {
        val accountType = resources.getString(R.string.account_type)
        val args = LoginTaskArgs(iUsername, null, accountType, "Full access", allowLoginWithoutSyncing, iJwtToken)
        val task = LoginTask(args, this)
        AsyncTaskManager.getInstance().addTask(this, task)
        task.execute()
    }

    /**
     * The error dialog for failed logins. Closing it in any way backs out of the host activity,
     * which ends the login with the result already set.
     */
    class LoginFailedDialog : AppCompatDialogFragment() {

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            // A null message falls back to the generic error string, because the key is always
            // present but may hold null.
            return AlertDialog.Builder(activity)
                .setTitle(getString(R.string.error_login_failed))
                .setMessage(arguments?.getString(ARG_ERROR_MESSAGE, getString(R.string.error_occurred)))
                .setPositiveButton(getString(R.string.ok)) { dialog, _ ->
                    dialog.cancel()
                }.create()
        }

        override fun onDismiss(dialog: DialogInterface) {
            super.onDismiss(dialog)
            activity?.onBackPressed()
        }

        companion object {

            private const val ARG_ERROR_MESSAGE = "errorMessage"
            const val LOGIN_FAILED_DIALOG_TAG = "LoginFailedDialog"

            fun newInstance(errorMessage: String?): LoginFailedDialog {
                val args = Bundle()
                args.putString(ARG_ERROR_MESSAGE, errorMessage)
                val fragment = LoginFailedDialog()
                fragment.arguments = args
                return fragment
            }
        }
    }

    /**
     * submit sets only the password, and submitSSO sets only the JWT token.
     */
    data class LoginTaskArgs(
        val username: String,
        val password: String?,
        val accountType: String,
        val authTokenType: String,
        val allowLoginWithoutSyncing: Boolean,
        val jwtToken: String?
    )

    /**
     * An inner class because its result action is the launching intent's action plus "_RESULT".
     * The optional bundle is merged last and can overwrite RESULT_CODE and RESULT_DESC.
     */
    inner class LoginResult(val resultCode: ResultCode, val resultDesc: String?, bundle: Bundle?) : Serializable {
        val resultIntent: Intent = Intent(intent.action + "_RESULT").also {intent ->
            intent.putExtra("RESULT_CODE", resultCode.code)
            intent.putExtra("RESULT_DESC", resultDesc)
            bundle?.let{ intent.putExtras(it) }
        }
    }

    @SuppressLint("StaticFieldLeak")
    inner class LoginTask(val loginTaskArgs: LoginTaskArgs, activity: AppCompatActivity) : VtAsyncTask<Void, Void, Intent>() {
        private var mActivity: AppCompatActivity? = activity

        /**
         * The progress dialog is shown only when no integration app type is set.
         */
        override fun onPreExecute() {
            if (devicePrefs.appTypeIntegration === AppType.NONE) {
                progressDialog?.showDialog(supportFragmentManager)
            }
        }

        /**
         * runBlocking lets the suspend login call run on the task's background thread and return
         * its Intent.
         */
        override fun doInBackground(vararg params: Void): Intent =
            runBlocking {
                loginTaskDoInBackground(this@LoginTaskActivityDialog)
            }

        override fun onPostExecute(resultIntent: Intent) {
            progressDialog?.dismissDialog()

            if (resultIntent.hasExtra(KEY_LOGIN_RESULT)) {
                val loginResult = resultIntent.getSerializableExtra(KEY_LOGIN_RESULT) as LoginResult

                when (loginResult.resultCode) {
                    // A network failure falls back to offline validation only when a password was
                    // given. An SSO login with no password reports nothing further in that case.
                    HOS_LOGIN_ERROR_NO_NETWORK_CONNECTION -> loginTaskArgs.password?.let {
                        validateUserOffline(loginTaskArgs.username, it)
                    }
                    else -> loginFinish(mActivity, loginResult)
                }
            } else {
                // A success intent carries the account name, and a found account is marked OK and
                // synced, as in the login-screen path.
                val userName = resultIntent.extras?.getString(AccountManager.KEY_ACCOUNT_NAME)
                val account = accountGeneral.getAccountByName(userName)

                if (account != null) {
                    setResult(Activity.RESULT_OK)
                    performSync(account)
                }
            }
            // Unregistered only after the result has been handled, so an attach during handling
            // still finds the task.
            AsyncTaskManager.getInstance().removeTask(this)
        }

        override fun attach(activity: Activity) {
            this.mActivity = activity as AppCompatActivity
        }

        override fun detach() {
            this.mActivity = null
        }
    }

    private fun validateUserOffline(iUsername: String, iPassword: String) {
        // With SSO enabled, offline login needs a PIN. The PIN dialog appears only in the
        // standalone case, while the PIN auth request and the PIN-required result are sent in
        // every case.
        if (acctPropUtils.ssoEnabled) {
            if (accountGeneral.getAccountByName(iUsername) == null) {
                onAccountNotFound(iUsername)
            } else {
                if (devicePrefs.appTypeIntegration === AppType.NONE) {
                    val okBtnText = getString(R.string.ok)
                    val message = getString(R.string.authenticate_pin_dialog)
                    val dialog = DriverAuthenticationDialog.newInstance(okBtnText, message, iUsername, false)
                        .setOnAccountAuthenticatedListener(this)
                    dialog.show(supportFragmentManager, null)
                }
                activityInitializerFactory.create(null).sendPinAuthDialog(iUsername)
                loginFinish(this@LoginTaskActivityDialog, LoginResult(HOS_ERROR_NO_NETWORK_PIN_AUTH_REQUIRED,
                    getString(R.string.login_no_network_connection_pin_auth), null))
            }
        } else if (accountGeneral.validateUserPasswordOffline(iUsername, iPassword)) {
            val account = accountGeneral.getAccountByName(iUsername)
            forwardToSetupAccounts(listOf(account!!))
        } else {
            loginFinish(this@LoginTaskActivityDialog, LoginResult(HOS_LOGIN_ERROR_INVALID_USER_ID_OR_PASSWORD, getString(R.string.login_auth_failure), null))
        }
    }

    /**
     * Proceeds to account setup for the named account, skipping sync, as the other offline paths
     * do.
     */
    override fun onAccountAuthenticated(iAccountName: String, iDialog: DriverAuthenticationDialog, iSuccess: Boolean) {
        val account = accountGeneral.getAccountByName(iAccountName)
        forwardToSetupAccounts(listOf(account!!))
    }

    override fun onAuthenticationCancelled(iAccountName: String, dialog: DriverAuthenticationDialog) {
        loginFinish(this@LoginTaskActivityDialog, LoginResult(HOS_LOGIN_ERROR_CANCELED, getString(R.string.login_canceled), null))
    }

    /**
     * An unknown account is reported as invalid credentials, the same as a wrong password.
     */
    override fun onAccountNotFound(accountName: String) {
        loginFinish(this@LoginTaskActivityDialog, LoginResult(HOS_LOGIN_ERROR_INVALID_USER_ID_OR_PASSWORD, getString(R.string.login_auth_failure), null))
    }
}
