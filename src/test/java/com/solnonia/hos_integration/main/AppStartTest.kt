package com.solnonia.hos_integration.main

import android.Manifest
import android.accounts.AccountManager
import android.accounts.IAccountAuthenticator
import android.accounts.IAccountAuthenticatorResponse
import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.solnonia.vtlib.R
import com.solnonia.vtlib.activities.EulaActivity
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.AuthenticatorActivity
import com.solnonia.vtlib.authentication.StartMainActivity
import com.solnonia.vtlib.authentication.authenticator.SolnoNiaAuthenticatorService
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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
import org.robolectric.shadows.ShadowNetworkCapabilities
import server.StubServer
import java.io.File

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
            // a phone's process always has a default handler, which the app wraps
            if (Thread.getDefaultUncaughtExceptionHandler() == null) Thread.setDefaultUncaughtExceptionHandler { _, e -> throw e }
            server = StubServer(8080).apply { start() }
        }

        @AfterClass @JvmStatic
        fun stopServer() = server.stop()
    }

    private val app get() = RuntimeEnvironment.getApplication()

    /** Opens the activity that the app started last, as the system would, and checks it is the one expected. */
    private fun <T : Activity> follow(expected: Class<T>): T {
        val intent = shadowOf(app).nextStartedActivity
        assertNotNull("no activity was started on the way to ${expected.simpleName}", intent)
        assertEquals(expected.name, intent.component!!.className)
        return Robolectric.buildActivity(expected, intent).setup().get()
    }

    /** The host's side of AccountManager.addAccount: asks the app's authenticator service for its login screen. */
    private fun authenticatorIntent(accountType: String): Intent {
        shadowOf(app).grantPermissions(*arrayOf(Manifest.permission.ACCOUNT_MANAGER)) // held by the system, which makes this call
        val binder = Robolectric.buildService(SolnoNiaAuthenticatorService::class.java).create().get()
            .onBind(Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT))
        var result: Bundle? = null
        IAccountAuthenticator.Stub.asInterface(binder).addAccount(object : IAccountAuthenticatorResponse.Stub() {
            override fun onResult(value: Bundle?) { result = value }
            override fun onRequestContinued() {}
            override fun onError(errorCode: Int, errorMessage: String?) = throw AssertionError(errorMessage)
        }, accountType, "Full access", null, Bundle())
        @Suppress("DEPRECATION")
        return result!!.getParcelable(AccountManager.KEY_INTENT)!!
    }

    /** Launcher -> StartMainActivity -> EULA (first run) -> accept -> StartMainActivity -> login form. */
    private fun startToLoginForm(print: Boolean): AuthenticatorActivity {
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, EntryActivity::class.java)
        Robolectric.buildActivity(EntryActivity::class.java, launch).setup()
        follow(StartMainActivity::class.java)
        val eula = follow(EulaActivity::class.java)
        if (print) show(eula.title, eula.window.decorView, "eula")
        eula.findViewById<View>(R.id.acceptBtn).performClick()
        follow(StartMainActivity::class.java)
        shadowOf(Looper.getMainLooper()).idle()
        val accountType = app.getString(R.string.account_type)
        assertNotNull("the app asked for no account", shadowOf(AccountManager.get(app)).nextAddAccountOptions)
        val login = Robolectric.buildActivity(AuthenticatorActivity::class.java, authenticatorIntent(accountType)).setup().get()
        if (print) show(login.title, login.window.decorView, "login")
        return login
    }

    private fun waitForDialog(): Dialog {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it !is ProgressDialog && texts(it.window!!.decorView).isNotEmpty() }?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("no dialog was shown")
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is EditText -> listOf("[field ${view.hint ?: ""}] ${view.text}")
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() }?.let { "${view.javaClass.simpleName}: $it" })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Prints the screen's title and texts and writes its screenshot. */
    private fun show(title: CharSequence?, root: View, name: String) {
        println("== screen '$name': $title")
        texts(root).forEach { println("   $it") }
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screenshots/$name.png").apply { parentFile!!.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   screenshot: ${file.absolutePath}")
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
        login.findViewById<View>(R.id.loginBtn).performClick()
        val dialog = waitForDialog()
        assertTrue(texts(dialog.window!!.decorView).any { it.contains(app.getString(R.string.login_user_id_required)) })
    }

    @Test
    fun loginAgainstTheServerEndsInItsLicenceRefusal() {
        val login = startToLoginForm(print = false)
        // the phone is online: its active network offers internet access
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        login.findViewById<EditText>(R.id.userEmail).setText("driver1")
        login.findViewById<EditText>(R.id.passwordEt).setText("secret")
        login.findViewById<View>(R.id.loginBtn).performClick()
        val dialog = waitForDialog()
        show(null, dialog.window!!.decorView, "login-refused")
        assertTrue(texts(dialog.window!!.decorView).any { it.contains("licen", ignoreCase = true) })
    }
}
