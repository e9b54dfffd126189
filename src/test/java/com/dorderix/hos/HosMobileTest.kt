/*
 * Runs the HOS broadcast client under Robolectric against fake receivers. It checks the request
 * and reply round trip, the timeout when nobody answers, delivery of pushed updates to subscribers
 * and the parsing of result intents. Suspend calls run on an IO coroutine while the test thread
 * keeps idling the main looper, because queued broadcasts reach receivers only when that looper
 * runs. Each test builds its own HosMobile on the application context.
 */
package com.dorderix.hos

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import com.dorderix.hos.mobile_interface.shared.DriverLoginDetails
import com.dorderix.hos.mobile_interface.shared.DriverProfileResponse
import com.dorderix.hos.mobile_interface.shared.HosMobile
import com.dorderix.hos.mobile_interface.shared.HosVehicleQueryResponse
import com.dorderix.hos.mobile_interface.shared.Response
import com.dorderix.hos.mobile_interface.shared.getHosResponse
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.AppType
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.State
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * GlobalScope is a delicate coroutine API, so awaitOnMainLooper needs this opt-in.
 */
@OptIn(DelicateCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class HosMobileTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * ProfileReceiver replies on this action with "_RESULT" appended.
     */
    private val profileAction = "com.solnonia.intent.action.HOS_GET_DRIVERS_PROFILE"

    /** The client talks to another app: the app's own receiver, in the same test package, is switched off. */
    @Before
    fun disableAppReceiver() {
        // Matched by the fully qualified class name as a string, so renaming that receiver makes
        // this step remove nothing without any error.
        shadowOf(RuntimeEnvironment.getApplication()).registeredReceivers
            .filter { it.broadcastReceiver.javaClass.name == "com.solnonia.hos_integration.receivers.VtBroadcastReceiver" }
            .forEach { context.unregisterReceiver(it.broadcastReceiver) }
    }

    /** Answers a request the way the app's receivers do: the request's counter, code and user come back. */
    class ProfileReceiver : BroadcastReceiver() {
        /**
         * Last request this receiver answered, read by the assertions after the call; it stays
         * null if the receiver was never reached.
         */
        var request: Intent? = null
        override fun onReceive(context: Context, intent: Intent) {
            // the request is sent explicitly to each matching receiver of the manifest: answer only the one meant for this one
            if (intent.component?.className != ProfileReceiver::class.java.name) return
            request = intent
            // A request without these extras still gets a reply, with counter 0 and code -1. The
            // profile values that follow are fixed, such as driver id 42 and offset -6, and the
            // round-trip test checks them.
            context.sendBroadcast(Intent(intent.action + "_RESULT")
                .putExtra("com.solnonia.intent.INTERNAL_COUNTER", intent.getLongExtra("com.solnonia.intent.INTERNAL_COUNTER", 0))
                .putExtra("REQUEST_CODE", intent.getIntExtra("REQUEST_CODE", -1))
                .putExtra("HOS_USER_ID", intent.getStringExtra("HOS_USER_ID"))
                .putExtra("RESULT_CODE", ResultCode.HOS_SUCCESS.code)
                .putExtra("HOS_EXTRA_DP_USERNAME", "jdoe")
                .putExtra("HOS_EXTRA_DP_FIRST_NAME", "John")
                .putExtra("HOS_EXTRA_DP_LAST_NAME", "Doe")
                .putExtra("HOS_EXTRA_DP_DRIVER_ID", 42L)
                .putExtra("HOS_EXTRA_DP_CARRIER_NAME", "Carrier")
                .putExtra("HOS_EXTRA_DP_CARRIER_DOT_NUMBER", "123")
                .putExtra("HOS_EXTRA_DP_DRIVING_RULE", "USA70hr8days")
                .putExtra("HOS_EXTRA_DP_HOME_TERMINAL_TIMEZONE", "America/Chicago")
                .putExtra("HOS_EXTRA_DP_HOME_TERMINAL_TIMEZONE_OFFSET", -6))
        }
    }

    /**
     * Spins until the suspend call finishes, idling the main looper about every 10 ms so
     * broadcasts queued on it are delivered meanwhile; without this the call would wait on
     * broadcasts that stay queued.
     */
    private fun <T> awaitOnMainLooper(block: suspend () -> T): T {
        val result = GlobalScope.async(Dispatchers.IO) { block() }
        while (!result.isCompleted) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // The deferred has already completed here, so runBlocking only returns its value or
        // rethrows its exception.
        return runBlocking { result.await() }
    }

    @Test
    fun requestReachesReceiverAndReplyIsParsed() {
        val receiver = ProfileReceiver()
        val component = ComponentName(context, ProfileReceiver::class.java)
        // The package-manager entry and filter make the component a receiver of the action that
        // requests can be addressed to, which the class-name guard in onReceive relies on. The
        // registerReceiver call two lines down is what makes this instance run.
        shadowOf(context.packageManager).addReceiverIfNotPresent(component)
        shadowOf(context.packageManager).addIntentFilterForReceiver(component, IntentFilter(profileAction))
        context.registerReceiver(receiver, IntentFilter(profileAction))
        val hosMobile = HosMobile(context)

        // Request code 7 and user "jdoe" go out with the request; the assertions check them on the
        // receiver side and again echoed in the parsed profile.
        val response = awaitOnMainLooper { hosMobile.getDriverProfileSuspend(7, "jdoe") }

        assertEquals(7, receiver.request!!.getIntExtra("REQUEST_CODE", -1))
        assertEquals("jdoe", receiver.request!!.getStringExtra("HOS_USER_ID"))
        // If the reply parsed to an error, this cast fails the test with ClassCastException.
        val profile = (response as Response.Success<DriverProfileResponse>).result
        assertEquals(7, profile.requestCode)
        assertEquals("jdoe", profile.username)
        assertEquals(42L, profile.driverId)
        assertEquals(-6, profile.homeTerminalTimezoneOffset)
    }

    @Test
    fun unansweredRequestEndsInTimeout() {
        // No receiver answers this request, so the test expects HosMobile to end the call itself
        // with a timeout error.
        val response = awaitOnMainLooper { HosMobile(context).hosGetClocksSuspend(3) }

        assertEquals(ResultCode.HOS_LOGIN_ERROR_TIMEOUT, (response as Response.Error).resultCode)
    }

    @Test
    fun pushedUpdateReachesSubscriber() {
        var details: DriverLoginDetails? = null
        // No awaitOnMainLooper here: the update is a plain broadcast, so one idle of the main
        // looper delivers it to the subscriber.
        HosMobile(context).subscribeDriverLoginDetails { details = it }

        context.sendBroadcast(Intent("com.solnonia.intent.action.HOS_LOGIN_DETAILS")
            .putExtra("HOS_EXTRA_LD_USERNAME", "jdoe")
            .putExtra("HOS_EXTRA_LD_IS_PRIMARY", false)
            .putExtra("HOS_APP_TYPE", AppType.XRS.name))
        shadowOf(Looper.getMainLooper()).idle()

        // The broadcast sets no extra for the first field, so the expected -1 pins the parsed
        // default.
        assertEquals(DriverLoginDetails(-1, "jdoe", false, AppType.XRS), details)
    }

    @Test
    fun errorReplyAndVehicleQueryAreParsed() {
        // getHosResponse is called directly on a hand-built intent, so parsing is tested without
        // any broadcast; a non-success code is expected to give Response.Error carrying the code
        // and RESULT_DESC.
        val error = getHosResponse(Intent("com.solnonia.intent.action.HOS_VEHICLE_QUERY_RESULT")
            .putExtra("RESULT_CODE", ResultCode.VEHICLE_ERROR_NOT_A_VEHICLE.code)
            .putExtra("RESULT_DESC", "Not a vehicle"))
        assertEquals(Response.Error(ResultCode.VEHICLE_ERROR_NOT_A_VEHICLE, "Not a vehicle"), error)

        val reply = Intent("com.solnonia.intent.action.HOS_VEHICLE_QUERY_RESULT")
            .putExtra("RESULT_CODE", ResultCode.HOS_SUCCESS.code)
            .putExtra("REQUEST_CODE", 5)
            .putExtra("HOS_EXTRA_VQ_LICENSE_PLATE_STATE", "AB")
        // Each extra's value is its own key suffix, so a field read from the wrong key shows up as
        // a wrong string in the assertions below.
        listOf("VEHICLE_NAME", "VIN", "VBUS_DEVICE", "DEVICE_CONNECTION_TYPE", "DEVICE_DESCRIPTION",
            "DEVICE_MAC_ADDRESS", "DEVICE_MANUFACTURER", "DEVICE_NAME", "DEVICE_WIFI_AP_SSID", "DEVICE_WIFI_SSID")
            .forEach { reply.putExtra("HOS_EXTRA_VQ_$it", it) }
        val vehicle = (getHosResponse(reply) as Response.Success<HosVehicleQueryResponse>).result

        // The text "AB" is expected to parse into the State constant of the same name.
        assertEquals(State.AB, vehicle.licensePlateState)
        assertEquals("DEVICE_NAME", vehicle.deviceName)
        // The two Wi-Fi keys share a prefix; checking both catches one key being read for the
        // other.
        assertEquals("DEVICE_WIFI_AP_SSID", vehicle.deviceWiFiApSSID)
        assertEquals("DEVICE_WIFI_SSID", vehicle.deviceWiFiSSID)
    }
}
