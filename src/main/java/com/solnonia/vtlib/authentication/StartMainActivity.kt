/*
 * Decides where the app goes at start-up: it applies the stored locale, theme and font, ends the
 * process when knoxValidation fails, and sends the user to EulaActivity until the EULA is
 * accepted. On each resume it either forwards an existing foreground session to SplashActivity or
 * asks AccountManager to add an account, then opens SplashActivity directly or after a SyncDialog.
 * The dialog callbacks close the loop by retrying account entry or launching SplashActivity with
 * an account name.
 */
package com.solnonia.vtlib.authentication

import android.accounts.Account
import android.accounts.AccountManager
import android.accounts.AccountManagerCallback
import android.accounts.OperationCanceledException
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment

import com.solnonia.hvat.main_activity.SplashActivity
import com.solnonia.vtlib.R
import com.solnonia.vtlib.activities.EulaActivity
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.dialogs.NoNetworkDialog
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.sync.SyncDialog
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.LocaleHelper
import com.solnonia.vtlib.util.VtGlobals
import com.solnonia.vtlib.util.extensions.TAG

import java.util.ArrayList

class StartMainActivity : AppCompatActivity(),
        SyncDialog.SyncDialogListener,
        NoNetworkDialog.NoNetworkDialogListener{


    private lateinit var accountGeneral: AccountGeneral

    private lateinit var appUtils: AppUtils

    private lateinit var accountManager: AccountManager

    private lateinit var devicePrefs: VtDevicePreferences

    private lateinit var appState: ApplicationState
    /**
     * Read once from the launching intent in onCreate; it forces the account-entry path in
     * onResume and is forwarded both to addAccount and to SplashActivity.
     */
    private var isAddCodriver = false

    companion object {
        private const val IS_ADD_CO_DRIVER = "is_add_codriver"
        private const val HOS_SHOW_START_OF_DAY_DIALOGS = "HOS_SHOW_START_OF_DAY_DIALOGS"
        private const val LAUNCH_TYPE = "launch_type"
        private const val ACCOUNT_NAME = "account_name"
        private const val SYNC_DIALOG_TAG = "com.solnonia.vtlib.sync.SyncDialog"
        private const val IS_ADDING_CODRIVER = "IS_ADDING_CODRIVER"
        private const val KEY_LOGIN_WITHOUT_SYNC = "LOGIN_WITHOUT_SYNC"
        private const val KEY_SOLNONIA_FIRST_LOGIN = "SOLNONIA_FIRST_LOGIN"
    }

    /**
     * Runs before onCreate, so it reads device preferences from the application component instead
     * of the devicePrefs field, which is not yet initialised here.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(
            LocaleHelper.setLocale(newBase, devicePrefs = VtApplication.instance.appComponent.devicePrefs)
        )
    }

    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        // Roadside inspection mode takes precedence: while it is on, its screen language replaces
        // the app language.
        val language = VtApplication.instance.appComponent.devicePrefs.let {
            if(it.isRoadsideInspectionMode) it.roadsideScreenVtLanguage.locale
            else it.appVtLanguage.locale
        }
        overrideConfiguration?.setLocale(language)
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
        // Copied first because knoxValidation below and the theme, font and EULA steps all read
        // these fields.
        VtApplication.instance.appComponent.apply {
            this@StartMainActivity.appUtils = appUtils
            this@StartMainActivity.accountGeneral = accountGeneral
            this@StartMainActivity.accountManager = accountManager
            this@StartMainActivity.devicePrefs = devicePrefs
        }

        if(!knoxValidation()){
            finish()
            android.os.Process.killProcess(android.os.Process.myPid())
        }

        appState = VtApplication.getApplicationState(this)

        intent.extras?.let {
            isAddCodriver = it.getBoolean(IS_ADD_CO_DRIVER, false)
        }

        VtGlobals.vtStartup(this, appState.optionalForegroundSession)

        setTheme(devicePrefs.themeResId)
        theme.applyStyle(devicePrefs.fontStyleResId, true)

        // When no EULA needs showing the accepted flag is set, so the check below lets the
        // activity carry on.
        if (!appUtils.shouldShowEula()) devicePrefs.eulaAccepted = true

        if (!devicePrefs.eulaAccepted) {
            Intent(this, EulaActivity::class.java).let {
                startActivity(it)
            }
            finish()
        }
    }

    /**
     * Returns true outright when the app is not Knox-enabled. Otherwise the three version
     * properties are tried in order until one is non-empty, and the result is false only when a
     * version was found but getKnoxEnabledID() is empty; no version at all passes.
     */
    private fun knoxValidation(): Boolean {

        if(!appUtils.isKnoxEnabledApp) return true

        var knox = appUtils.getKnoxVersion("net.knox.shareddevice.version")
        if (knox.isNullOrEmpty())
            knox = appUtils.getKnoxVersion("net.knoxsso.version")
        if (knox.isNullOrEmpty())
            knox = appUtils.getKnoxVersion("sys.knox.bbcid")

        return !(!knox.isNullOrEmpty() && appUtils.getKnoxEnabledID().isEmpty())
    }

    private fun launchMainActivity(hasAccount: Boolean, accountName: String?) {
        // Read from the activity's own intent before the local val below shadows that name.
        val hosShouldShowStartOfDayDialogs = intent.getBooleanExtra(HOS_SHOW_START_OF_DAY_DIALOGS, false)
        val intent = Intent(this, SplashActivity::class.java)
            .putExtra(HOS_SHOW_START_OF_DAY_DIALOGS, hosShouldShowStartOfDayDialogs)
        // With hasAccount false only LAUNCH_TYPE 3 is sent and accountName is not passed on; with
        // true, LAUNCH_TYPE 0 goes along with the account name and co-driver flag.
        if(hasAccount) {
            intent.putExtra(LAUNCH_TYPE, 0)
            intent.putExtra(ACCOUNT_NAME, accountName)
            intent.putExtra(IS_ADD_CO_DRIVER, isAddCodriver)
        } else {
            intent.putExtra(LAUNCH_TYPE, 3)
        }
        startActivity(intent)
        finish()
    }

    override fun onResume() {
        super.onResume()

        val userSession = appState.optionalForegroundSession

        // An attached SyncDialog means an account flow is already under way, so resuming must not
        // start another addAccount.
        if (hasSavedFragment()) return

        // Without a usable foreground session, or when adding a co-driver, go through account entry
        if ((userSession == null) || isAddCodriver || appState.allUserSessions.isEmpty()) {
            authenticateOrAddNewAccount()

        }
        else launchMainActivity(false, userSession.username)


    }

    private fun hasSavedFragment(): Boolean {
        return supportFragmentManager.findFragmentByTag(SYNC_DIALOG_TAG) != null
    }

    private fun authenticateOrAddNewAccount() {
        val accountCategory = resources.getString(R.string.account_type)

        // The result bundle carries the account name and optionally LOGIN_WITHOUT_SYNC; a name
        // that getAccountByName cannot resolve leaves the activity in place without navigating
        // anywhere.
        accountManager.addAccount(
                accountCategory,
                "Full access",
                null,
                bundleOf(IS_ADDING_CODRIVER to isAddCodriver),
                this,
                AccountManagerCallback<Bundle> { future ->
                    try {
                        Log.d(TAG, "AddNewAccount Bundle is " + future.result)
                        future.result.let { bundle->
                            val username = bundle.getString(AccountManager.KEY_ACCOUNT_NAME)
                            val loginWithoutSync = bundle.getBoolean(KEY_LOGIN_WITHOUT_SYNC, false)
                            accountGeneral.getAccountByName(username)?.let { account ->
                                if(loginWithoutSync) {
                                    addUser(account.name)
                                } else {
                                    performSync(account)
                                }
                            }
                        }
                    } catch (e: OperationCanceledException) {
                        // A cancelled account request closes the activity instead of looping back
                        // into account entry.
                        finish()
                    } catch (e: Exception) {
                        Log.e(TAG, "authenticateOrAddNewAccount: ", e)
                        // Any other failure becomes a toast; a null or empty message shows nothing
                        // because showMessage skips empty text.
                        val message = e.message.orEmpty()
                        showMessage(message)
                    }
                },
                null)
    }

    private fun performSync(account: Account) {
        // The first-login marker is stored as the string "true" and is set to "false" before the
        // sync, so isFirstLogin returns false on later logins.
        if (isFirstLogin(account)) {
            accountManager.setUserData(account, KEY_SOLNONIA_FIRST_LOGIN, "false")
        }

        val syncDialog = SyncDialog.newInstance(
                account,
                SyncRequestType.INCREMENTAL_SYNC,
                ServerObjectType.ELD_MALFUNCTION,
                false,
                true,
                true)

        supportFragmentManager.beginTransaction()
                .add(syncDialog, SYNC_DIALOG_TAG)
                .commitAllowingStateLoss() // this is within a callback from AccountManager so need to allow for state loss here
        // Runs the add immediately, so hasSavedFragment finds the dialog by tag on the next
        // onResume.
        supportFragmentManager.executePendingTransactions()
    }

    private fun isFirstLogin(account: Account): Boolean {
        return "true" == accountManager.getUserData(account, KEY_SOLNONIA_FIRST_LOGIN)
    }

    private fun showMessage(msg: String) {
        if (msg.isEmpty()) return
        runOnUiThread{ Toast.makeText(baseContext, msg, Toast.LENGTH_SHORT).show() }
    }

    /**
     * Completion and dismissal both use only the first account, so the list must hold at least one
     * entry.
     */
    override fun onSyncComplete(accounts: ArrayList<Account>) {
        addUser(accounts[0].name)
    }

    override fun onSyncDismissed(accounts: ArrayList<Account>) {
        addUser(accounts[0].name)
    }

    /**
     * Cancelling the sync, retrying, acknowledging a missing network and cancelling that dialog
     * all restart account entry rather than closing the activity.
     */
    override fun onSyncCancelled(accounts: ArrayList<Account>) = authenticateOrAddNewAccount()

    private fun addUser(accountName: String?) = launchMainActivity(true, accountName)

    override fun onRetryClick(dialog: DialogFragment) = authenticateOrAddNewAccount()

    override fun onAcknowledgeNoNetworkClick(dialog: DialogFragment) = authenticateOrAddNewAccount()

    /**
     * Continuing offline launches SplashActivity with the given name as an existing account and no
     * sync.
     */
    override fun onContinueWithoutNetworkClick(dialog: DialogFragment, accountName: String?) = addUser(accountName)

    override fun onCancelClick(dialog: DialogFragment) = authenticateOrAddNewAccount()
}
