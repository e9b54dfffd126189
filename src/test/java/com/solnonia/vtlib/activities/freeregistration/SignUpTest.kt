/*
 * Tests free sign-up under Robolectric against a StubServer on port 8080 that the whole class
 * shares. loginForm walks the launcher and the EULA, then calls the account authenticator service
 * as AccountManager would, to get the login screen's intent. openSignUp taps the sign-up link and
 * builds the form from the intent the login screen started. After the form is submitted, the
 * server's stored registrations are read back and the form's result is delivered to the login
 * screen by hand. show prints the visible texts of a view tree and saves a PNG of it.
 */
package com.solnonia.vtlib.activities.freeregistration

import com.solnonia.hos_integration.main.AppHost
import android.Manifest
import android.accounts.AccountManager
import android.accounts.IAccountAuthenticator
import android.accounts.IAccountAuthenticatorResponse
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.solnonia.hos_integration.main.EntryActivity
import com.solnonia.vtlib.R
import com.solnonia.vtlib.activities.EulaActivity
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.AuthenticatorActivity
import com.solnonia.vtlib.authentication.StartMainActivity
import com.solnonia.vtlib.authentication.authenticator.SolnoNiaAuthenticatorService
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import server.StubServer
import java.io.File

/**
 * Free sign-up from the login form: the login screen opens the sign-up form, which registers the new account on the
 * stand-in server and hands its e-mail back as the user id.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = VtApplication::class)
class SignUpTest {

    /** The app's process ends after each test, as on a phone (Robolectric keeps its statics otherwise). */
    @After
    fun endProcess() = AppHost.endProcess()

    /**
     * One server serves every test in the class; only the app process is ended after each test.
     */
    companion object {
        private lateinit var server: StubServer

        @BeforeClass @JvmStatic
        fun startServer() {
            // Installs a handler that rethrows uncaught exceptions only when no default handler is
            // set yet.
            if (Thread.getDefaultUncaughtExceptionHandler() == null) Thread.setDefaultUncaughtExceptionHandler { _, e -> throw e }
            server = StubServer(8080).apply { start() }
        }

        @AfterClass @JvmStatic
        fun stopServer() = server.stop()
    }

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The registrations the server holds under the app's free-registration endpoint path.
     */
    private val registrations get() = server.records(app.getString(R.string.api_free_account_registration)).values

    private fun <T : Activity> follow(expected: Class<T>): T {
        // nextStartedActivity takes the intent off the queue, so each call consumes one start; a
        // null intent fails the class check.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(expected.name, intent?.component?.className)
        // setup takes the activity through create, start and resume.
        return Robolectric.buildActivity(expected, intent).setup().get()
    }

    /** The login form, reached as AppStartTest reaches it: launcher, EULA, the account authenticator's login screen. */
    private fun loginForm(): AuthenticatorActivity {
        // Launches the way the home screen does, with ACTION_MAIN aimed at EntryActivity.
        Robolectric.buildActivity(EntryActivity::class.java, Intent(Intent.ACTION_MAIN).setClass(app, EntryActivity::class.java)).setup()
        follow(StartMainActivity::class.java)
        // Accepting the EULA leads to StartMainActivity a second time.
        follow(EulaActivity::class.java).findViewById<View>(R.id.acceptBtn).performClick()
        follow(StartMainActivity::class.java)
        shadowOf(Looper.getMainLooper()).idle()
        // the host's side of AccountManager.addAccount
        shadowOf(app).grantPermissions(Manifest.permission.ACCOUNT_MANAGER)
        // onBind with the authenticator action returns the binder that AccountManager would talk
        // to.
        val binder = Robolectric.buildService(SolnoNiaAuthenticatorService::class.java).create().get()
            .onBind(Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT))
        // onResult fills result; the !! below needs that to happen before addAccount returns.
        var result: Bundle? = null
        IAccountAuthenticator.Stub.asInterface(binder).addAccount(object : IAccountAuthenticatorResponse.Stub() {
            override fun onResult(value: Bundle?) { result = value }
            override fun onRequestContinued() {}
            // An authenticator error fails the test with its message.
            override fun onError(errorCode: Int, errorMessage: String?) = throw AssertionError(errorMessage)
        }, app.getString(R.string.account_type), "Full access", null, Bundle())
        @Suppress("DEPRECATION")
        val intent = result!!.getParcelable<Intent>(AccountManager.KEY_INTENT)
        return Robolectric.buildActivity(AuthenticatorActivity::class.java, intent).setup().get()
    }

    /** Taps the login form's sign-up link; the system opens the form from the intent the login screen built. */
    private fun openSignUp(login: AuthenticatorActivity): Pair<SignUpActivity, Intent> {
        login.findViewById<View>(R.id.signupTv).performClick()
        // The login screen starts the form for a result. The same intent is returned so that the
        // result can be delivered against it later.
        val intent = shadowOf(login).nextStartedActivityForResult.intent
        assertEquals(SignUpActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(SignUpActivity::class.java, intent).setup().get() to intent
    }

    /**
     * Hidden views and everything under them add nothing. EditText is checked before TextView
     * because it is a subclass, so fields show as "[field hint] text" even when empty.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is EditText -> listOf("[field ${view.hint ?: ""}] ${view.text}")
        // Other text views count only when their text is not blank, prefixed with their class
        // name.
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() }?.let { "${view.javaClass.simpleName}: $it" })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun show(root: View, name: String): List<String> {
        println("== screen '$name'")
        texts(root).forEach { println("   $it") }
        // Zero width or height is raised to 1, since a bitmap needs both to be at least 1, as for
        // a root not yet laid out.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // Creates target/screenshots if needed and writes the PNG at full quality.
        File("target/screenshots/$name.png").apply { parentFile!!.mkdirs() }.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return texts(root)
    }

    @Test
    fun signUpFromTheLoginFormRegistersTheAccountAndFillsTheUserId() {
        val login = loginForm()
        show(login.window.decorView, "login-signup-link")
        val (signUp, intent) = openSignUp(login)
        signUp.findViewById<EditText>(R.id.etEmailAddress).setText("ana.ruiz@example.com")
        signUp.findViewById<EditText>(R.id.etFirstName).setText("Ana")
        signUp.findViewById<EditText>(R.id.etLastName).setText("Ruiz")
        signUp.findViewById<EditText>(R.id.etPhoneNum).setText("5551234567")
        show(signUp.window.decorView, "signup")
        signUp.findViewById<View>(R.id.btnSignUp).performClick()
        // The form finishes only after the server's answer comes back. The main looper is idled
        // every 20 ms until the form finishes or 10 seconds pass.
        val deadline = System.currentTimeMillis() + 10_000
        while (!signUp.isFinishing && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue("the sign-up form did not finish", signUp.isFinishing)
        // single fails unless that e-mail was registered exactly once.
        val stored = registrations.single { it.get("email").asString == "ana.ruiz@example.com" }
        println("   server stored: $stored")
        // The e-mail is also sent as the account name.
        assertEquals("ana.ruiz@example.com", stored.get("accountName").asString)
        // The three remaining fields are checked together as one joined string.
        assertEquals("Ana Ruiz 5551234567", listOf("firstName", "lastName", "phoneNumber").joinToString(" ") { stored.get(it).asString })

        // the system hands the finished form's result back to the login screen
        shadowOf(login).receiveResult(intent, shadowOf(signUp).resultCode, shadowOf(signUp).resultIntent)
        // Idling runs the login screen's handling of the result, which fills the e-mail field
        // checked below.
        shadowOf(Looper.getMainLooper()).idle()
        show(login.window.decorView, "login-after-signup")
        assertEquals("ana.ruiz@example.com", login.findViewById<EditText>(R.id.userEmail).text.toString())
    }

    @Test
    fun invalidEmailShowsTheFormsMessageAndRegistersNothing() {
        // Only the form is kept; the login screen is not used after opening it.
        val (signUp, _) = openSignUp(loginForm())
        // The address stops at the @ with nothing after it.
        signUp.findViewById<EditText>(R.id.etEmailAddress).setText("ana.ruiz@")
        signUp.findViewById<View>(R.id.btnSignUp).performClick()
        // The message dialog is shown through the main looper, so the looper is idled before the
        // dialog is read.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        val message = show(dialog.window!!.decorView, "signup-invalid-email")
        assertTrue(message.any { it.contains(app.getString(R.string.error_invalid_email_address)) })
        // its title stands above the message
        val (title, text) = listOf(R.id.messageDialogTitle, R.id.messageDialogMessage).map { dialog.findViewById<TextView>(it) }
        // A title.bottom of at least 1 means the title was laid out, and a bottom no greater than
        // text.top means the title ends where the message begins or above it.
        assertTrue(title.text.isNotBlank() && title.bottom in 1..text.top)
        assertFalse(signUp.isFinishing)
        // No registration with the invalid address reached the server.
        assertTrue(registrations.none { it.get("email").asString == "ana.ruiz@" })
    }
}
