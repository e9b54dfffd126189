/*
 * Runs VehicleInterface against a local telematics server under Robolectric and checks that a
 * published link state comes out of its activity stream. The server is stopped in finally, so a
 * failing assertion does not leave it running.
 */
package com.dorderix.ultra.vehicleinterface

import com.dorderix.ultra.telematics.common.state.ActivityType
import com.dorderix.ultra.telematics.common.state.LinkState
import com.dorderix.ultra.telematics.services.TelematicsStandInServer
import com.dorderix.ultra.vehicleinterface.construction.VehicleInterfaceFactory
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class VehicleInterfaceTest {

    @Test
    fun activityStreamRegistersWithTheServiceAndHandsOnAStateChange() {
        val server = TelematicsStandInServer().start()
        try {
            val client = VehicleInterfaceFactory.createDataServiceClient()
            // apps that earlier tests started keep their clients in this JVM: wait for this one's own subscription
            val subscriberId = client.javaClass.getDeclaredField("subscriberId").apply { isAccessible = true }.get(client) as String
            val vehicleInterface = VehicleInterface(client)
            vehicleInterface.initialize(RuntimeEnvironment.getApplication(), waitUntilServing = true)

            val activities = vehicleInterface.getActivityStream().test()
            val deadline = System.currentTimeMillis() + 10_000
            // Polls every 50 ms for up to ten seconds, because a state published before the
            // subscription exists reaches nobody. If the deadline passes, the loop just ends and
            // awaitCount below fails on its own timeout.
            while (!server.hasStateSubscriber(ActivityType.LINK.id, subscriberId) && System.currentTimeMillis() < deadline) {
                Thread.sleep(50)
            }
            server.publishState(ActivityType.LINK.id, LinkState.LINKED)

            activities.awaitCount(1, { Thread.sleep(10) }, 10_000)
            assertEquals(ActivityType.LINK, activities.values()[0].type)
            assertEquals(LinkState.LINKED, activities.values()[0].activityState)
            vehicleInterface.stopTelematicsService(RuntimeEnvironment.getApplication())
        } finally {
            server.stop()
        }
    }
}
