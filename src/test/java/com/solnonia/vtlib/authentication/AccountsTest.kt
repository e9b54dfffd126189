/*
 * Drives the real application through its account flows in a phone-like Robolectric process. A
 * stub server is started before each test, and it is stopped with the process after each test.
 * Every test begins from a signed-in main screen or a signed-in account. The helpers tap views
 * with a one-second pause, find and print the dialog fragment an activity shows, and follow
 * started activities past whatever else is queued until the expected one appears. The token test
 * bypasses the UI: it binds the authenticator service itself, calls getAuthToken on another
 * thread, and then completes the login form that the returned intent opens.
 */
package com.solnonia.vtlib.authentication

import android.Manifest
import android.accounts.Account
import android.accounts.AccountManager
import android.accounts.IAccountAuthenticator
import android.accounts.IAccountAuthenticatorResponse
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.google.android.material.textfield.TextInputLayout
import com.solnonia.drivertraq.dialogs.DriverAuthenticationDialog
import com.solnonia.hos_integration.main.AppHost
import com.solnonia.hos_integration.main.EntryActivity
import com.solnonia.hos_integration.main.AppHost.app
import com.solnonia.hos_integration.main.AppHost.show
import com.solnonia.hos_integration.main.AppHost.texts
import com.solnonia.hos_integration.main.SignedInStart
import com.solnonia.hos_integration.main.SignedInStart.Driver
import com.solnonia.hvat.main_activity.SplashActivity
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawer
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawerItem
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.authenticator.SolnoNiaAuthenticatorService
import com.solnonia.vtlib.authentication.dialogs.ManageCoDriversDialog
import com.solnonia.vtlib.dialogs.LogoutDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import server.StubServer
import java.time.Duration
import java.util.concurrent.Executors

/**
 * Accounts on the phone, from the signed-in start: a co-driver signed in and the drivers switched, logout back to the
 * login path with the unidentified driver in front, and the token refresh that ends in the server's licence refusal.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = VtApplication::class)
class AccountsTest {

    companion object {
        /**
         * Set up once for the whole class, before the first test starts its server.
         */
        @BeforeClass @JvmStatic
        fun phoneProcess() = AppHost.phoneProcess()
    }

    private lateinit var server: StubServer
    /**
     * A getter, so each read goes through the application instance current at that moment; each
     * test ends its process, so nothing here is held across tests.
     */
    private val appState get() = VtApplication.instance.appComponent.applicationState
    /**
     * The account type string from the app's resources, used both to invalidate tokens and to
     * relay the co-driver's login result.
     */
    private val accountType get() = app.getString(R.string.account_type)

    /**
     * A fresh stub server per test, so records sent in one test never show up in the next.
     */
    @Before fun startServer() { server = AppHost.startServer() }

    /**
     * JUnit runs this after every test, including a failed one, so the server is always stopped
     * before the process is ended.
     */
    @After fun endProcess() {
        server.stop()
        AppHost.endProcess()
    }

    /** The driver taps [view]; a moment passes first, as between a person's taps (the app drops double taps). */
    private fun tap(view: View) {
        // idleFor moves the main looper's clock one second ahead and runs whatever falls due, so
        // two taps in a row are a second apart to the app.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        view.performClick()
        AppHost.idle()
    }

    /** The dialog fragment of [type] that [main] shows, printed. */
    private fun <T : DialogFragment> shown(main: MainActivityDrawer, type: Class<T>, name: String): T {
        AppHost.waitForDialog()
        // last() picks the newest fragment of that class, in case an earlier one is still in the
        // fragment manager; it throws when there is none.
        val fragment = main.supportFragmentManager.fragments.filterIsInstance(type).last()
        // The dialog's own window is printed, because a dialog draws in a window of its own rather
        // than in the activity's decor view.
        show(null, fragment.dialog!!.window!!.decorView, name)
        return fragment
    }

    /**
     * Looks the view up inside the fragment's dialog; the !! fails at once if the fragment has no
     * dialog yet.
     */
    private fun DialogFragment.view(id: Int): View = dialog!!.findViewById(id)

    /** The drawer's account header opens the co-driver dialog. */
    private fun coDrivers(main: MainActivityDrawer, name: String): ManageCoDriversDialog {
        tap(main.findViewById(R.id.account_container))
        return shown(main, ManageCoDriversDialog::class.java, name)
    }

    /** Waits for the app to start [expected]; the warnings that it opens on the way are printed, and the driver closes them. */
    private fun <T : Activity> awaitPast(expected: Class<T>): T {
        // A three-minute budget for the whole chain of starts, measured from the first look at the
        // queue.
        val deadline = System.currentTimeMillis() + 180_000
        while (true) {
            // peek leaves the intent queued, so it is still there for AppHost.follow when it is
            // the expected one.
            val next = shadowOf(app).peekNextStartedActivity()
            if (next?.component?.className == expected.name) return AppHost.follow(expected)
            // Any other start is taken off the queue and printed with its TITLE and MESSAGE
            // extras; left there, it would keep the expected start hidden behind it.
            if (next != null) shadowOf(app).nextStartedActivity.let { println("   on the way: ${it.component!!.shortClassName} ${it.getStringExtra("TITLE")}: ${it.getStringExtra("MESSAGE")}") }
            // Checked before each idle, so a timeout fails with an IllegalStateException that
            // names the activity.
            check(System.currentTimeMillis() < deadline) { "${expected.simpleName} was not started" }
            AppHost.idle(20)
        }
    }

    @Test
    fun coDriverSignsInThenTheDriversSwitch() {
        val main = SignedInStart.startToMainScreen()
        // Two seconds of idling let the main screen's startup work run before the account header
        // is tapped.
        AppHost.idle(2_000)
        val manage = coDrivers(main, "co-drivers")
        tap(manage.view(R.id.manageCoDriverLogonBtn))

        // the co-driver's login: the same signed-in start, handed back by the account manager's relay
        AppHost.follow(StartMainActivity::class.java)
        // driver2 is the name the relayed result carries, so the new session is the co-driver's,
        // and the first and last names given here are what the main screen must then show.
        SignedInStart.signInCoDriver(Driver("driver2", firstName = "Lee", lastName = "Park"), SignedInStart.signedIn)
        AppHost.relayLoginResult("driver2", accountType)
        // The splash screen is awaited on its own first; awaiting the main screen directly would
        // pop the splash start as an unexpected one.
        awaitPast(SplashActivity::class.java)
        val coMain = awaitPast(MainActivityDrawer::class.java)
        AppHost.idle(2_000)
        show(coMain.title, coMain.window.decorView, "co-driver-main")
        assertTrue(texts(coMain.window.decorView).any { it.contains("Lee Park") })
        // Signing in the co-driver adds a second session next to the first driver's instead of
        // replacing it.
        assertEquals(setOf("driver1", "driver2"), appState.allUserSessions.map { it.username }.toSet())

        // Dana, the driver at the wheel, is viewed again: her password, first mistyped
        val dialog = coDrivers(coMain, "co-drivers-two")
        val list = dialog.view(R.id.coDriversLV) as ListView
        // Each row view is built from the adapter with no convert view, so every co-driver is
        // printed even if the list has not laid its rows out.
        println("   co-drivers listed: ${(0 until list.adapter.count).map { texts(list.adapter.getView(it, null, list)) }}")
        // The dialog still names the first driver as the current driver, even though the
        // co-driver's session is in front.
        assertEquals("Dana Miller", (dialog.view(R.id.currentDriverTV) as TextView).text.toString())
        tap(dialog.view(R.id.viewDriver))
        val auth = shown(coMain, DriverAuthenticationDialog::class.java, "view-driver")
        val password = auth.view(R.id.passwordField) as EditText
        password.setText("wrong")
        tap(auth.view(R.id.driverAuthOkBtn))
        // The error appears only after the password check finishes, so the test polls for it for
        // up to 30 seconds instead of asserting right after the tap.
        val deadline = System.currentTimeMillis() + 30_000
        while (password.error == null && System.currentTimeMillis() < deadline) AppHost.idle(50)
        show(null, auth.dialog!!.window!!.decorView, "view-driver-wrong-password")
        assertEquals(app.getString(R.string.sda_incorrect_password), password.error.toString())
        // A wrong password leaves the co-driver's session in front.
        assertEquals("driver2", appState.foregroundSession.username)

        password.setText("secret")
        show(null, auth.dialog!!.window!!.decorView, "view-driver-password")
        // the typed dots lie clear of the field's label, which its box draws at its top
        assertTrue((auth.view(R.id.passwordFieldInputLayout) as TextInputLayout).hint.toString() == app.getString(R.string.password) && AppHost.labelClear(password))
        tap(auth.view(R.id.driverAuthOkBtn))
        // Switching back passes through the splash screen again, just as signing in did.
        awaitPast(SplashActivity::class.java)
        val back = awaitPast(MainActivityDrawer::class.java)
        AppHost.idle(2_000)
        show(back.title, back.window.decorView, "co-driver-switched")
        assertTrue(texts(back.window.decorView).any { it.contains("Dana Miller") })
        // The switch changes only which session is in front; both sessions remain.
        assertEquals("driver1", appState.foregroundSession.username)
        assertEquals(2, appState.allUserSessions.size)
    }

    @Test
    fun logoutSendsItsEventAndReturnsToTheLoginPath() {
        val main = SignedInStart.startToMainScreen()
        AppHost.idle(2_000)
        val drawer = main.findViewById<ListView>(R.id.navigation_items)
        // The row is found by its title, and first() throws if no item is titled Logout;
        // performItemClick with a freshly built row view runs the drawer's item listener as a tap
        // would.
        val item = (0 until drawer.adapter.count).first { (drawer.adapter.getItem(it) as MainActivityDrawerItem).title == "Logout" }
        drawer.performItemClick(drawer.adapter.getView(item, null, drawer), item, drawer.adapter.getItemId(item))
        val logout = shown(main, LogoutDialog::class.java, "logout")
        tap(logout.view(R.id.okBtn))

        // the logout sync, then the splash screen with launch type 2 ends the session
        val splash = awaitPast(SplashActivity::class.java)
        // Only printed here; FcmServiceTest asserts the value 2 for a forced logout.
        println("   splash launch type ${splash.intent.getIntExtra("launch_type", -1)}")
        AppHost.idle(2_000)
        // nextStartedActivity removes the start from the queue and may return null, which the
        // print allows for.
        val next = shadowOf(app).nextStartedActivity
        println("   after logout the splash screen started ${next?.component?.className}")
        assertTrue(appState.allUserSessions.isEmpty())
        assertTrue(appState.foregroundSession.isUnidentifiedDriver)

        // the logout event in the log, sent to the stand-in server
        val unauthenticated = { server.records("api/driver_history").values.filter { it["note"]?.toString()?.contains("Unauthenticate") == true } }
        val deadline = System.currentTimeMillis() + 30_000
        // Polls for up to 30 seconds in 100 ms idles, because the event reaches the server only
        // some time after the UI step.
        while (unauthenticated().isEmpty() && System.currentTimeMillis() < deadline) AppHost.idle(100)
        println("   server api/driver_history: ${unauthenticated().map { "${it["eventType"]}: ${it["note"]}" }}")
        // Exactly one record must be there, so a duplicate event fails the test just as a missing
        // one does.
        assertEquals(1, unauthenticated().size)

        // the app started again from the launcher asks for a login
        val accounts = shadowOf(AccountManager.get(app))
        // Each read removes one queued add-account request, so this drains every earlier one, and
        // the peek at the end can only see a request made after the relaunch.
        while (accounts.nextAddAccountOptions != null) continue
        // Started the way the launcher starts the app, with ACTION_MAIN and CATEGORY_LAUNCHER.
        Robolectric.buildActivity(EntryActivity::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup()
        awaitPast(StartMainActivity::class.java)
        AppHost.idle()
        assertNotNull(accounts.peekNextAddAccountOptions())
    }

    /** The account manager's relay of getAuthToken to the app's authenticator service, on a binder thread. */
    private fun relayGetAuthToken(account: Account, tokenType: String): Bundle {
        // The platform's authenticator transport checks that its caller holds this permission.
        shadowOf(app).grantPermissions(Manifest.permission.ACCOUNT_MANAGER)
        // Binding with the authenticator action returns the authenticator's binder, which
        // asInterface below wraps as IAccountAuthenticator.
        val binder = Robolectric.buildService(SolnoNiaAuthenticatorService::class.java).create().get()
            .onBind(Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT))
        // Filled in by onResult on the executor thread when the authenticator answers with a
        // bundle during the call; it is read only after get() below has returned.
        var result: Bundle? = null
        val response = object : IAccountAuthenticatorResponse.Stub() {
            override fun onResult(value: Bundle?) { result = value }
            override fun onRequestContinued() {}
            override fun onError(errorCode: Int, errorMessage: String?) { println("   account manager told: $errorMessage") }
        }
        // The call runs on a separate thread, as a binder call would, and not on the test thread;
        // get() blocks until it finishes and rethrows any failure wrapped in an
        // ExecutionException.
        Executors.newSingleThreadExecutor().submit {
            IAccountAuthenticator.Stub.asInterface(binder).getAuthToken(response, account, tokenType, Bundle())
        }.get()
        return result!!
    }

    @Test
    fun tokenRefreshEndsInTheServersLicenceRefusal() {
        val account = SignedInStart.signIn().account
        AppHost.goOnline()
        // the server no longer accepts the session token: the app's interceptor invalidates it and asks for a new one
        val manager = AccountManager.get(app)
        // Once the current Full access token is invalidated, getAuthToken has no cached token to
        // hand back and must ask the authenticator.
        manager.invalidateAuthToken(accountType, manager.peekAuthToken(account, "Full access"))

        val result = relayGetAuthToken(account, "Full access")
        @Suppress("DEPRECATION")
        val intent = result.getParcelable<Intent>(AccountManager.KEY_INTENT)!!
        assertEquals(AuthenticatorActivity::class.java.name, intent.component!!.className)
        // the driver opens the account manager's sign-in notice: the login form for the account
        val login = Robolectric.buildActivity(AuthenticatorActivity::class.java, intent).setup().get()
        show(login.title, login.window.decorView, "token-refresh-login")
        // The username field is already filled with the account's name.
        assertEquals("driver1", login.findViewById<EditText>(R.id.userEmail).text.toString())
        login.findViewById<EditText>(R.id.passwordEt).setText("secret")
        login.findViewById<View>(R.id.loginBtn).performClick()
        // Allows up to 60 seconds for the server's answer to the login to appear as a dialog.
        val dialog = AppHost.waitForDialog(60_000)
        show(null, dialog.window!!.decorView, "token-refresh-refused")
        assertTrue(texts(dialog.window!!.decorView).any { it.contains(app.getString(R.string.error_no_license_found)) })
        // The refused login leaves no Full access token stored for the account.
        assertNull(manager.peekAuthToken(account, "Full access"))
    }
}
