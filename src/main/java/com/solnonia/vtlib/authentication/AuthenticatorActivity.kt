/*
 * Runs the account-manager login screen. It reads the authenticator response and the account or
 * co-driver flags from the launching intent, shows the login fragment, and requests runtime
 * permissions, closing itself if any are refused. The window's locale comes from device
 * preferences, and which language is used depends on whether roadside inspection mode is on. When
 * the fragment reports a successful login, that intent's extras become the result bundle, and
 * finish() passes the bundle to the waiting AccountManager caller. If no bundle was set, finish()
 * reports cancellation instead.
 */
package com.solnonia.vtlib.authentication

import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import com.solnonia.hvat.main_activity.SplashActivity
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.permission.PermissionHelper
import com.solnonia.vtlib.permission.PermissionListener
import com.solnonia.vtlib.permission.VtPermission
import com.solnonia.vtlib.util.LocaleHelper
import com.solnonia.vtlib.util.extensions.TAG

class AuthenticatorActivity : AppCompatActivity(),
    AuthenticatorPresenter.OnLoginCompleteListener {

    /**
     * Set only through setAccountAuthenticatorResult. Whether it is non-null when finish() runs
     * decides between success and cancellation.
     */
    private var resultBundle: Bundle? = null
    /**
     * Null when the activity was not launched through AccountManager, and then finish() reports
     * nothing.
     */
    private var accountAuthenticatorResponse: AccountAuthenticatorResponse? = null
    private var isAddCodriver: Boolean = false
    private var isAddAccount: Boolean = false

    private lateinit var appState: ApplicationState

    private lateinit var permissionHelper: PermissionHelper


    fun setAccountAuthenticatorResult(result: Bundle) {
        resultBundle = result
    }

    override fun attachBaseContext(newBase: Context) {
        val prefs = VtApplication.instance.appComponent.getDevicePrefs()
        super.attachBaseContext(LocaleHelper.setLocale(newBase, devicePrefs = prefs))
    }

    /**
     * Copies the base configuration into the override but puts back the requested uiMode, so only
     * the locale changes. A null override is passed to super untouched.
     */
    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        val prefs = VtApplication.instance.appComponent.getDevicePrefs()
        val locale = if (prefs.isRoadsideInspectionMode) {
            prefs.roadsideScreenVtLanguage.locale
        } else {
            prefs.appVtLanguage.locale
        }

        if (overrideConfiguration != null) {
            val uiMode = overrideConfiguration.uiMode
            overrideConfiguration.setTo(baseContext.resources.configuration)
            overrideConfiguration.uiMode = uiMode
            overrideConfiguration.setLocale(locale)
        }

        super.applyOverrideConfiguration(overrideConfiguration)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val app = VtApplication.instance
        val component = app.appComponent
        appState = component.getApplicationState()

        accountAuthenticatorResponse =
            intent.getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE)
        // Tells the waiting AccountManager caller that the request is still being handled.
        accountAuthenticatorResponse?.onRequestContinued()

        isAddCodriver = intent.getBooleanExtra(
            "IS_ADDING_CODRIVER",
            false
        )

        isAddAccount = intent.getBooleanExtra(
            "IS_ADDING_ACCOUNT",
            false
        )

        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED

        // A missing AUTH_TYPE extra falls back to "Full access".
        var loginType: String? = intent.getStringExtra("AUTH_TYPE")
        if (loginType == null) {
            loginType = "Full access"
        }

        // The fragment is added only when the container is empty, so a restored fragment is not
        // covered by a second copy after recreation.
        if (getSupportFragmentManager().findFragmentById(android.R.id.content) == null) {
            val fragment = AuthenticatorFragment.newInstance(loginType, isAddCodriver)
            supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commit()
        }

        permissionHelper = PermissionHelper(this)

        // The permission set depends on the API level. On 31 and above, Bluetooth scan and connect
        // are added to storage and location. On 30 it is storage and location only. Below 30,
        // PermissionHelper builds the list from storage.
        val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            arrayOf(
                VtPermission.Storage,
                VtPermission.Location,
                VtPermission.BluetoothScan,
                VtPermission.BluetoothConnect
            )
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            arrayOf(
                VtPermission.Storage,
                VtPermission.Location,
            )
        } else {
            PermissionHelper.appendPermissionsToLocationPermission(VtPermission.Storage)
        }


        permissionHelper.requestPermissions(permissions, PERMISSION_REQUEST_CODE,
            object : PermissionListener {
                // Any denial closes the screen. Since no result bundle has been set, finish() then
                // reports cancellation to the caller.
                override fun permissionDenied(requestCode: Int, vtPermissions: List<VtPermission>) {
                    finish()
                }

                override fun permissionAllowed(requestCode: Int, vtPermissions: List<VtPermission>) {
                }
            }
        )
    }

    override fun onResume() {
        super.onResume()
        // SplashActivity starts with launch type 3 only if all of these hold: a foreground session
        // exists, an account is being added rather than a co-driver, and at least one user session
        // is stored. This activity itself stays open.
        if (appState.getOptionalForegroundSession() != null && isAddAccount && !isAddCodriver) {
            if (!appState.getAllUserSessions().isEmpty()) {
                val splash = Intent(this, SplashActivity::class.java)
                splash.putExtra("launch_type", 3)
                startActivity(splash)
            }
        }
    }

    override fun onLoginComplete(resultCode: Int, completeIntent: Intent) {
        val resultIntent = completeIntent
        // Results other than RESULT_OK are ignored, and the login screen stays open.
        if (resultCode == RESULT_OK) {
            finishLogin(resultIntent)
        }
    }

    private fun finishLogin(intent: Intent) {
        Log.d(TAG, "> finishLogin")
        val extras = intent.extras
        // Throws if the completion intent carries no extras.
        setAccountAuthenticatorResult(extras!!)
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun finish() {
        // Answers the AccountManager caller with the result bundle, or with ERROR_CODE_CANCELED
        // when no bundle was set.
        if (accountAuthenticatorResponse != null) {
            if (resultBundle != null) {
                accountAuthenticatorResponse!!.onResult(resultBundle as Bundle)
            } else {
                accountAuthenticatorResponse!!.onError(
                    AccountManager.ERROR_CODE_CANCELED,
                    "canceled"
                )
            }
        }
        // Clearing the response means a second call to finish() cannot answer the caller again.
        accountAuthenticatorResponse = null
        super.finish()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Forwarded to the helper, which passes the outcome to the listener given in onCreate.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    companion object {
        private const val PERMISSION_REQUEST_CODE = 1
    }
}
