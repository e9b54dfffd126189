/*
 * Runs the start-up path to the login screen three ways: printing the EULA and login screens,
 * submitting an empty form to get its validation dialog, and submitting credentials while online
 * to get the server's licence refusal. One server serves the whole class. It is started before the
 * first test and stopped after the last, while endProcess resets the app's process state after
 * each test.
 */
package com.solnonia.hos_integration.main

import android.view.View
import android.widget.EditText
import com.solnonia.hos_integration.main.AppHost.app
import com.solnonia.hos_integration.main.AppHost.authenticatorIntent
import com.solnonia.hos_integration.main.AppHost.show
import com.solnonia.hos_integration.main.AppHost.texts
import com.solnonia.hos_integration.main.AppHost.waitForDialog
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.AuthenticatorActivity
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import server.StubServer

/**
 * Starts the app the way a phone does, from the launcher activity, with Robolectric as the host and the stand-in
 * server on localhost; prints what each screen shows and writes its screenshot to target/screenshots.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = VtApplication::class)
class AppStartTest {

    companion object {
        private lateinit var server: StubServer

        @BeforeClass @JvmStatic
        fun startServer() {
            // AppHost.startServer waits while another run holds the port, so the class may pause
            // here before its first test.
            server = AppHost.startServer()
        }

        @AfterClass @JvmStatic
        fun stopServer() = server.stop()
    }

    /**
     * Runs after every test, so the next test finds a closed database, cleared statics and empty
     * city trees.
     */
    @After fun endProcess() = AppHost.endProcess()

    /** Launcher -> StartMainActivity -> EULA (first run) -> accept -> StartMainActivity -> login form. */
    private fun startToLoginForm(print: Boolean): AuthenticatorActivity {
        AppHost.launchToAccountRequest(printEula = print)
        // The login screen is built from the intent that the authenticator returns for the app's
        // account type, as the account manager would start it.
        val login = Robolectric.buildActivity(AuthenticatorActivity::class.java, authenticatorIntent(app.getString(R.string.account_type))).setup().get()
        if (print) show(login.title, login.window.decorView, "login")
        return login
    }

    @Test
    fun launchShowsEulaOnFirstRunThenTheLoginForm() {
        val login = startToLoginForm(print = true)
        assertNotNull(login.findViewById(R.id.userEmail))
        assertNotNull(login.findViewById(R.id.loginBtn))
    }

    @Test
    fun loginWithEmptyUserIdShowsTheFormsError() {
        val login = startToLoginForm(print = false)
        // The user id is left empty, so the form's own check answers.
        login.findViewById<View>(R.id.loginBtn).performClick()
        val dialog = waitForDialog()
        assertTrue(texts(dialog.window!!.decorView).any { it.contains(app.getString(R.string.login_user_id_required)) })
    }

    @Test
    fun loginAgainstTheServerEndsInItsLicenceRefusal() {
        val login = startToLoginForm(print = false)
        // Before this, the active network has no internet capability. Going online lets the login
        // reach the server, whose answer this test checks.
        AppHost.goOnline()
        login.findViewById<EditText>(R.id.userEmail).setText("driver1")
        login.findViewById<EditText>(R.id.passwordEt).setText("secret")
        login.findViewById<View>(R.id.loginBtn).performClick()
        val dialog = waitForDialog()
        show(null, dialog.window!!.decorView, "login-refused")
        // Matched case-insensitively on a fragment, so both spellings, licence and license, pass.
        assertTrue(texts(dialog.window!!.decorView).any { it.contains("licen", ignoreCase = true) })
    }
}
