/*
 * Checks how the app's messaging service reacts to server push messages while the first driver is
 * signed in, in a Robolectric process that gets a fresh stub server for every test. deliver builds
 * a new service for each message and calls onMessageReceived directly with a data-only
 * RemoteMessage, then idles so the work the service posts gets to run. Each test then checks the
 * result in one of three ways: by polling the app's database, by following the activity the app
 * starts, or by reading the notification it posts.
 */
package com.solnonia.vtlib.fcm

import android.app.NotificationManager
import com.google.firebase.messaging.RemoteMessage
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos_integration.main.AppHost
import com.solnonia.hos_integration.main.AppHost.app
import com.solnonia.hos_integration.main.AppHost.show
import com.solnonia.hos_integration.main.AppHost.texts
import com.solnonia.hos_integration.main.SignedInStart
import com.solnonia.hvat.main_activity.SplashActivity
import com.solnonia.vtlib.R
import com.solnonia.vtlib.activities.MultipleLoginWarningActivityDialog
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.model.impl.Asset
import org.junit.After
import org.junit.Assert.assertEquals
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

/**
 * Push messages from the server, delivered to the app's messaging service as Firebase does (the host's part), while a
 * driver is signed in: a sync message syncs, a forced logout logs the driver out, a login elsewhere warns.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = VtApplication::class)
class FcmServiceTest {

    companion object {
        @BeforeClass @JvmStatic
        fun phoneProcess() = AppHost.phoneProcess()
    }

    private lateinit var server: StubServer
    /**
     * A getter, so every use reaches the component of the application current at that moment
     * rather than one captured when the test object was built.
     */
    private val component get() = VtApplication.instance.appComponent

    @Before fun startServer() { server = AppHost.startServer() }

    @After fun endProcess() {
        server.stop()
        AppHost.endProcess()
    }

    /** Firebase's delivery of a push message with [data] to the app's messaging service. */
    private fun deliver(vararg data: Pair<String, String>) {
        // A new service instance for every message; the sender string is only the builder's
        // required destination and plays no part in the checks.
        val service = Robolectric.buildService(FcmService::class.java).create().get()
        // mapOf(*data) turns the pairs into the message's data map, and a key given twice keeps
        // its last value.
        service.onMessageReceived(RemoteMessage.Builder("server@fcm.googleapis.com").setData(mapOf(*data)).build())
        AppHost.idle()
    }

    @Test
    fun syncMessageSyncsTheNamedObjects() {
        SignedInStart.startToMainScreen()
        AppHost.idle(2_000)
        // The asset is posted to the stub server's equipment records and not to the device, so
        // finding its name in the local database afterwards shows that the sync ran.
        SignedInStart.post("api/equipment", SignedInStart.gson.toJsonTree(Asset().apply { name = "Truck 102"; assetType = AssetType.Vehicle; visibilitySetIds = LongArray(0) }))

        // objectType names the kind of object the incremental sync should fetch.
        deliver("to" to "driver1", "type" to "IncrementalSync", "objectType" to "Asset")

        // A lambda, so each poll reads the database afresh.
        val names = { component.assetDbHelper.getAll().map { it.name } }
        val deadline = System.currentTimeMillis() + 30_000
        // Polls for up to 30 seconds in 100 ms idles for the synced asset to appear.
        while ("Truck 102" !in names() && System.currentTimeMillis() < deadline) AppHost.idle(100)
        println("   assets after the sync message: ${names()}")
        assertTrue("Truck 102" in names())
    }

    @Test
    fun forcedLogoutMessageLogsTheDriverOut() {
        SignedInStart.startToMainScreen()
        AppHost.idle(2_000)

        deliver("to" to "driver1", "type" to "ForceLogout")

        // Waits for the splash start that the forced logout leads to, and follows it.
        val splash = AppHost.awaitAndFollow(SplashActivity::class.java)
        AppHost.idle(2_000)
        println("   splash launch type ${splash.intent.getIntExtra("launch_type", -1)}, sessions ${component.applicationState.allUserSessions}")
        // Launch type 2 is the splash launch that ends the session, the same one the logout in
        // AccountsTest reaches.
        assertEquals(2, splash.intent.getIntExtra("launch_type", -1))
        assertTrue(component.applicationState.allUserSessions.isEmpty())
        assertTrue(component.applicationState.foregroundSession.isUnidentifiedDriver)
    }

    @Test
    fun loginElsewhereWarnsTheDriverButNotItsOwnDevice() {
        SignedInStart.startToMainScreen()
        AppHost.idle(2_000)
        // Starts left over from the main screen's startup are cleared, so the null check below can
        // only see a start caused by the first message.
        shadowOf(app).clearNextStartedActivities()

        // the server tells of this device's own login: nothing to warn about
        deliver("to" to "driver1", "type" to "Login", "payload" to component.appUtils.getDeviceIdentifier())
        // A Login message carrying this device's own identifier starts no activity.
        assertNull(shadowOf(app).peekNextStartedActivity())

        // Any other identifier counts as a login on another device.
        deliver("to" to "driver1", "type" to "Login", "payload" to "other-tablet-7")
        // The notification is looked up by the id the app posts it under; its title and text
        // extras are read back below.
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(180_000)
        println("   notification: ${notification.extras.getString("android.title")}: ${notification.extras.getCharSequence("android.text")}")
        // The warning activity is the start queued by the second message.
        val warning = AppHost.follow(MultipleLoginWarningActivityDialog::class.java)
        show(warning.title, warning.window.decorView, "multiple-login-warning")
        // The notification's title is the multiple-session string from the app's resources.
        assertEquals(app.getString(R.string.driver_multiple_session), notification.extras.getString("android.title"))
        assertTrue(texts(warning.window.decorView).any { it.contains("Dana Miller") })
    }
}
