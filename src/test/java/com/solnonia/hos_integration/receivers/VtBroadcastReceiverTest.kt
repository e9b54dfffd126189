package com.solnonia.hos_integration.receivers

import com.solnonia.hos_integration.main.AppHost
import android.os.Looper
import com.dorderix.hos.mobile_interface.shared.HosMobile
import com.dorderix.hos.mobile_interface.shared.Response
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.vtlib.app.VtApplication
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Another app asks through the client library; the system hands the request to the app's own VtBroadcastReceiver,
 * registered by the manifest, in the real VtApplication, and the reply comes back by broadcast.
 */
@OptIn(DelicateCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(application = VtApplication::class)
class VtBroadcastReceiverTest {

    /** The app's process ends after each test, as on a phone (Robolectric keeps its statics otherwise). */
    @After
    fun endProcess() = AppHost.endProcess()

    companion object {
        @BeforeClass @JvmStatic
        fun defaultHandler() {
            // a phone's process always has a default handler, which the app wraps
            if (Thread.getDefaultUncaughtExceptionHandler() == null) Thread.setDefaultUncaughtExceptionHandler { _, e -> throw e }
        }
    }

    private val app get() = RuntimeEnvironment.getApplication()

    /** The host delivers broadcasts on the main looper while the client waits on its own thread. */
    private fun <T> awaitOnMainLooper(block: suspend () -> T): T {
        val result = GlobalScope.async(Dispatchers.IO) { block() }
        while (!result.isCompleted) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return runBlocking { result.await() }
    }

    @Test
    fun withNobodySignedInClocksProfileAndLoginDetailsAreAnsweredNotLoggedIn() {
        val hosMobile = HosMobile(app)

        val replies = listOf(
            "clocks" to awaitOnMainLooper { hosMobile.hosGetClocksSuspend(11) },
            "driver profile" to awaitOnMainLooper { hosMobile.getDriverProfileSuspend(12, "driver1") },
            "login details" to awaitOnMainLooper { hosMobile.hosGetLoggedInUsersSuspend(13) },
        )

        replies.forEach { (request, reply) ->
            println("== reply to '$request': $reply")
            assertEquals(Response.Error(ResultCode.HOS_NO_AUTHENTICATED_USER, "No Authenticated User"), reply)
        }
    }
}
