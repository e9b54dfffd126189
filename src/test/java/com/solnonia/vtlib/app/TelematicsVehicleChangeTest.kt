package com.solnonia.vtlib.app

import com.dorderix.ultra.telematics.common.state.ActivityType
import com.dorderix.ultra.telematics.services.TelematicsStandInServer
import com.dorderix.ultra.vehicleinterface.construction.VehicleInterfaceFactory
import com.dorderix.ultra.vehicleinterface.vehicledataservice.VehicleDataServiceClient
import android.os.Looper
import io.grpc.ManagedChannel
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

/**
 * The app as a phone starts it (real VtApplication), with the companion telematics service's stand-in on
 * localhost:10050: a vehicle change that the service announces reaches ApplicationState, which asks the service
 * for the vehicle and looks it up among its equipment.
 *
 * The app's vehicle interface client is one per process (one per class loader here), and earlier tests in this JVM
 * leave theirs behind: this sandbox's client backs off from the service that was not running for the earlier app
 * instances, and the clients of other Robolectric sandboxes (tests in another graphics mode) poll the stand-in as well
 * and subscribe to it too. So the test waits for this app's own client, known by the subscriber id it sends.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = VtApplication::class)
class TelematicsVehicleChangeTest {

    companion object {
        private lateinit var service: TelematicsStandInServer

        @BeforeClass @JvmStatic
        fun startService() {
            // a phone's process always has a default handler, which the app wraps
            if (Thread.getDefaultUncaughtExceptionHandler() == null) Thread.setDefaultUncaughtExceptionHandler { _, e -> throw e }
            service = TelematicsStandInServer().start()
        }

        @AfterClass @JvmStatic
        fun stopService() = service.stop()
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition()) {
            shadowOf(Looper.getMainLooper()).idle() // the phone's main thread runs what the app posts to it
            if (System.currentTimeMillis() > deadline) throw AssertionError("timed out waiting for $what")
            Thread.sleep(50)
        }
    }

    private val client: VehicleDataServiceClient get() = VehicleInterfaceFactory.instance.ipcClient

    private val VehicleDataServiceClient.subscriberId: String
        get() = VehicleDataServiceClient::class.java.getDeclaredField("subscriberId").apply { isAccessible = true }.get(this) as String

    @Before
    fun reconnectToTheService() {
        // now, rather than after the back-off that the earlier app instances' failed attempts built up
        (client.telematicsServiceSync.channel as ManagedChannel).resetConnectBackoff()
    }

    @Test
    fun aVehicleChangeThatTheServiceAnnouncesReachesApplicationState() {
        waitFor("the app to listen to the service's vehicle changes") {
            service.hasStateSubscriber(ActivityType.VEH_ENTITY_ATTRIBUTE.id, client.subscriberId)
        }

        service.changeVehicle("""{"vehicleName":"Truck 12","telematicsDeviceType":"RELAY"}""")

        waitFor("ApplicationState to look the vehicle up") {
            ShadowLog.getLogsForTag("ApplicationState").any { it.msg.startsWith("Telematics Service vehicleToSwitch") }
        }
        val logs = ShadowLog.getLogsForTag("ApplicationState").map { it.msg }
        logs.filter { it.startsWith("Telematics Service") }.forEach { println("   ApplicationState: $it") }
        assertTrue(logs.contains("Telematics Service Vehicle Attributes: {\"vehicleName\":\"Truck 12\",\"telematicsDeviceType\":\"RELAY\"}"))
        // no vehicle of that name is in this device's equipment yet (it comes with the signed-in driver's sync)
        assertTrue(logs.contains("Telematics Service vehicleToSwitch: null"))
    }

    @Test
    fun aDeviceScanOfAClientWhoseHealthMonitorIsStoppedEnds() {
        // a client of the service whose health monitor is not running, so it never sees the service serving
        val stopped = VehicleInterfaceFactory.createDataServiceClient().apply { stopHealthMonitor() }
        var found: List<*>? = null
        val scan = Thread { found = stopped.performDeviceScan().toList().blockingGet() }.apply { isDaemon = true; start() }
        scan.join(15_000)
        (stopped.telematicsServiceSync.channel as ManagedChannel).shutdownNow()
        assertEquals("the scan still holds its caller", false, scan.isAlive)
        assertEquals(emptyList<Any>(), found)
    }
}
