/*
 * Exercises the app's broadcast interface end to end under Robolectric, with the real
 * VtApplication answering HosMobile client calls. A test that needs a signed-in driver calls
 * signedIn, which starts the AppHost server, stores how to stop it in stopServer and brings the
 * app to its main screen. The suspend client calls run through awaitOnMainLooper, which keeps
 * idling the main looper so the request and reply broadcasts are delivered while the call waits on
 * another thread. After every test, endProcess stops any server and ends the app process, so no
 * state carries into the next test.
 */
package com.solnonia.hos_integration.receivers

import com.solnonia.hos_integration.main.AppHost
import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.widget.EditText
import com.dorderix.hos.mobile_interface.shared.DriverLoginDetails
import com.dorderix.hos.mobile_interface.shared.DriverStatusUpdate
import com.dorderix.hos.mobile_interface.shared.HosMobile
import com.dorderix.hos.mobile_interface.shared.Response
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.AppType
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.TrailerAction
import com.solnonia.drivertraq.driver_options.DriverOptionsTest.Companion.openOptions
import com.solnonia.drivertraq.driver_options.DriverOptionsTest.Companion.tapOption
import com.solnonia.drivertraq.main.DutyStatusTest.Companion.changeStatus
import com.solnonia.drivertraq.main.DutyStatusTest.Companion.startWithVehicle
import com.solnonia.drivertraq.main.DutyStatusTest.Companion.tap
import com.solnonia.drivertraq.main.DutyStatusTest.Companion.waitFor
import com.solnonia.hos.util.calcCycleDutyClock
import com.solnonia.hos.util.getLastActiveHos
import com.solnonia.hos_integration.dialogs.LoginTaskActivityDialog
import com.solnonia.hos_integration.main.SignedInStart
import com.solnonia.hosrules.model.Remark
import com.solnonia.hosrules.model.Sleeper
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.util.HosConfiguredButtons.HosButton
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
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
    fun endProcess() {
        // JUnit builds a new test instance for each test, so stopServer is still the empty lambda
        // unless this test started a server.
        stopServer()
        AppHost.endProcess()
    }

    /**
     * Each rule is checked and set at most once per test class, before any test runs.
     */
    companion object {
        @BeforeClass @JvmStatic
        fun defaultHandler() {
            // a phone's process always has a default handler, which the app wraps
            if (Thread.getDefaultUncaughtExceptionHandler() == null) Thread.setDefaultUncaughtExceptionHandler { _, e -> throw e }
        }
    }

    /**
     * Read anew on each use, so a test always sees the application of its own run.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** The host delivers broadcasts on the main looper while the client waits on its own thread. */
    private fun <T> awaitOnMainLooper(block: suspend () -> T): T {
        // The client call runs on an IO thread, because replies arrive only when the main looper
        // runs and this thread must keep driving it.
        val result = GlobalScope.async(Dispatchers.IO) { block() }
        while (!result.isCompleted) {
            // Delivers pending broadcasts and posted work; the 10 ms sleep gives the IO side time
            // to register for and read the reply.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // By now the Deferred has completed, so await does not block: it returns the value or
        // rethrows the block's exception.
        return runBlocking { result.await() }
    }

    /** The driver signed in and on the main screen, behind the stand-in server (started here, stopped at the end). */
    private fun signedIn(): Long {
        val server = AppHost.startServer()
        stopServer = { server.stop() }
        SignedInStart.startToMainScreen()
        // Gives the sign-in work time to settle before the session is read.
        AppHost.idle(2_000)
        // The foreground session's server id, which the profile test compares with
        // profile.driverId.
        return VtApplication.instance.appComponent.applicationState.foregroundSession.userServerId
    }

    private var stopServer = {}

    /**
     * Unwraps a Success; any other reply fails the test, and the message carries the whole reply.
     */
    private fun <T> ok(reply: Response<T>): T = (reply as? Response.Success)?.result ?: throw AssertionError("reply: $reply")

    @Test
    fun signedInDriverGetsClocksProfileAndLoginDetails() {
        val driverId = signedIn()
        val hosMobile = HosMobile(app)

        // Each call is awaited in turn, so the three replies come back one after another, not at
        // once.
        val clocks = ok(awaitOnMainLooper { hosMobile.hosGetClocksSuspend(21) })
        val profile = ok(awaitOnMainLooper { hosMobile.getDriverProfileSuspend(22, "driver1") })
        val users = ok(awaitOnMainLooper { hosMobile.hosGetLoggedInUsersSuspend(23) })
        println("== clocks: $clocks\n== profile: $profile\n== logged-in users: $users")

        // Only the first entry is checked, the one expected for driver1.
        val driver = clocks.userHosClocksList.first()
        // The cycle time left, computed from the app's own rules engine, is the value the
        // broadcast reply must agree with.
        val cycleLeft = VtApplication.instance.appComponent.applicationState.foregroundSession.rHosAlg.calcCycleDutyClock(RDateTime.now()).left.millis
        assertEquals("driver1", driver.userId)
        // The two clocks are computed at slightly different moments, so they only have to agree
        // within 60,000 ms, one minute.
        assertTrue("${driver.cycleClock.remainingMillis} vs $cycleLeft", Math.abs(driver.cycleClock.remainingMillis - cycleLeft) < 60_000)
        assertEquals(listOf("Dana", "Miller", "Test Carrier", "1234567"), listOf(profile.firstName, profile.lastName, profile.carrierName, profile.carrierDotNumber))
        assertEquals(driverId, profile.driverId)
        assertTrue(users.usersLoggedInList.toString(), users.usersLoggedInList.any { it.userEmail == "driver1" })

        // the harmless mistake: a driver who is not signed in on this phone
        assertEquals(Response.Error(ResultCode.HOS_ERROR_NO_USER_FOUND, "Invalid User Id"),
            awaitOnMainLooper { hosMobile.getDriverProfileSuspend(24, "nobody") })

        // the unidentified driver named: answered once, not signed in, and not with a profile after it
        val unidentified = VtApplication.instance.appComponent.applicationState.unidentifiedDriverSession!!.vtAccount.accountName
        // Listens to the same result action the client uses and records each RESULT_CODE, or -1
        // when it is missing, to count how many answers go out.
        val answers = mutableListOf<Int>()
        app.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { answers += intent.getIntExtra("RESULT_CODE", -1) }
        }, IntentFilter("com.solnonia.intent.action.HOS_GET_DRIVERS_PROFILE_RESULT"))
        assertEquals(Response.Error(ResultCode.HOS_NO_AUTHENTICATED_USER, "No Authenticated User"),
            awaitOnMainLooper { hosMobile.getDriverProfileSuspend(25, unidentified) })
        // Lets any late broadcast arrive before counting, so a second answer, such as a profile
        // sent after the error, would show up in the list.
        AppHost.idle(1_000)
        assertEquals(listOf(ResultCode.HOS_NO_AUTHENTICATED_USER.code), answers)
    }

    /** With the DRIVE app signed in, an unlisted trailer that it hooks twice stays hooked; the second hook changes nothing. */
    @Test
    fun unlistedTrailerHookedAgainStaysHooked() {
        signedIn()
        // A bare Activity acts as the other app, so the login can be started for a result from it.
        val otherApp = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Granted beforehand so the login dialog does not stop to ask for them.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION) // the driver granted them before
        HosMobile(otherApp).hosLogin(1, "driver1", "carrier", "secret", AppType.DRIVE, false, true, false, false)
        // hosLogin only records an activity start under Robolectric; the intent is taken from it
        // and pointed at the app's LoginTaskActivityDialog, which then runs the login.
        val login = shadowOf(otherApp).nextStartedActivityForResult.intent
        Robolectric.buildActivity(LoginTaskActivityDialog::class.java, login.setClassName(app, LoginTaskActivityDialog::class.java.name)).setup()
        AppHost.idle(1_000)
        // The DRIVE app type is stored in the device preferences only if the login went through.
        assertEquals(AppType.DRIVE, VtApplication.instance.appComponent.devicePrefs.appTypeIntegration)

        val hosMobile = HosMobile(app)
        // The first hook must succeed; ok fails the test on any error reply.
        val hooked = ok(awaitOnMainLooper { hosMobile.changeTrailerRequestSuspend(31, TrailerAction.HOOK, "RENT55", "AB-1234") })
        // The same hook again is kept as a raw Response, because an error is expected here.
        val again = awaitOnMainLooper { hosMobile.changeTrailerRequestSuspend(32, TrailerAction.HOOK, "RENT55", "AB-1234") }
        // The daily record for now holds the unlisted trailers actually attached, whatever the
        // replies said.
        val daily = VtApplication.instance.appComponent.applicationState.foregroundSession.driverDailyCache.getDaily(RDateTime.now())
        println("== hooked: $hooked\n== hooked again: $again\n== unlisted trailers: ${daily.unlistedTrailersAttached}")
        assertEquals(listOf("RENT55"), hooked.trailerList.map { it.equipmentName })
        assertEquals(ResultCode.TRAILER_CHANGE_ERROR_HOOK_FAILED, (again as? Response.Error)?.resultCode)
        // Still a single RENT55: the failed second hook did not add a duplicate.
        assertEquals(listOf("RENT55"), daily.unlistedTrailersAttached.map { it.name })
    }

    /** The app publishes the driver's login and, from the rules engine, the new duty status of the signed-in driver. */
    @Test
    fun loginDetailsAndDutyStatusReachARegisteredClient() {
        val hosMobile = HosMobile(app)
        val logins = mutableListOf<DriverLoginDetails>()
        val statuses = mutableListOf<DriverStatusUpdate>()
        // Both subscriptions are made before signing in, so the broadcasts sent during sign-in are
        // caught.
        hosMobile.subscribeDriverLoginDetails { logins += it }
        hosMobile.subscribeDriverStatusUpdates { statuses += it }

        signedIn()
        println("== login details: $logins\n== duty status: $statuses")
        assertTrue(logins.toString(), logins.any { it.username == "driver1" })
        // 70 * 3,600,000 ms is 70 hours: an off-duty driver who has used none of the cycle.
        assertTrue(statuses.toString(), statuses.any { it.userName == "driver1" && it.eventTypeName == "OffDuty" && it.availableCycleMillis == 70 * 3_600_000L })
    }

    /** In Sleeper, then a remark from the driver options: the status request answers Sleeper and its time, not the remark. */
    @Test
    fun statusRequestAfterARemarkAnswersTheDutyStatusAndItsTime() {
        // Starts the server without signedIn, because this test signs in with a vehicle through
        // startWithVehicle.
        val server = AppHost.startServer()
        stopServer = { server.stop() }
        val main = startWithVehicle()
        tap(main.findViewById(R.id.dutyStatusLL))
        changeStatus(main, R.id.sleeperEventCv, "Dallas, TX", "broadcast-sleeper")
        val alg = { VtApplication.instance.appComponent.applicationState.foregroundSession.rHosAlg }
        // The status change is applied asynchronously, so the test waits until the rules engine
        // shows Sleeper.
        waitFor("Sleeper") { alg().currentDutyStatusEvent.eventType == Sleeper }
        // Kept so its time can be compared with the reply after the remark.
        val sleeper = alg().currentDutyStatusEvent

        // Driver options > Remark
        tapOption(openOptions(main), HosButton.REMARK)
        val remark = AppHost.waitForDialog()
        remark.findViewById<EditText>(R.id.driverOptionRemarkLocationEt).setText("Dallas, TX")
        remark.findViewById<EditText>(R.id.driverOptionRemarkTextEt).setText("Waiting for the load")
        tap(remark.findViewById(R.id.addRemarkOkBtn))
        // The remark must be the latest active record before the status request, or the test would
        // not show that remarks are skipped.
        waitFor("the remark") { alg().getLastActiveHos().eventType == Remark }

        val status = ok(awaitOnMainLooper { HosMobile(app).getDriverStatusUpdateSuspend(26, "driver1") })
        println("== remark at ${alg().getLastActiveHos().eventTime}, Sleeper at ${sleeper.eventTime}; status: $status")
        // Compares type and time as one pair, so a failure shows both.
        assertEquals("Sleeper" to sleeper.eventTime.millis, status.eventTypeName to status.eventTimeMillis)

        // the other app asks for Driving with no vehicle bus linked: refused, and the driver stays in Sleeper
        val driving = awaitOnMainLooper { HosMobile(app).hosChangeHistoryRequestSuspend(27, "driver1", null, "Driving", null, "Dallas, TX", null) }
        println("== Driving asked: $driving")
        // Any error is accepted here; what matters is the refusal and the unchanged status below.
        assertTrue(driving.toString(), driving is Response.Error)
        assertEquals(Sleeper, alg().currentDutyStatusEvent.eventType)
    }

    @Test
    fun withNobodySignedInClocksProfileAndLoginDetailsAreAnsweredNotLoggedIn() {
        val hosMobile = HosMobile(app)

        // Each call is awaited before the next starts, and each reply is paired with a label for
        // the printed output.
        val replies = listOf(
            "clocks" to awaitOnMainLooper { hosMobile.hosGetClocksSuspend(11) },
            "driver profile" to awaitOnMainLooper { hosMobile.getDriverProfileSuspend(12, "driver1") },
            "login details" to awaitOnMainLooper { hosMobile.hosGetLoggedInUsersSuspend(13) },
        )

        replies.forEach { (request, reply) ->
            println("== reply to '$request': $reply")
            // All three requests must get the same not-authenticated error, with its exact
            // message.
            assertEquals(Response.Error(ResultCode.HOS_NO_AUTHENTICATED_USER, "No Authenticated User"), reply)
        }
    }
}
