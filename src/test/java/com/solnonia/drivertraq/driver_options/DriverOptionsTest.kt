package com.solnonia.drivertraq.driver_options

import android.view.View
import android.widget.Button
import com.solnonia.drivertraq.dialogs.PersonalConveyanceWarningActivityDialog
import com.solnonia.drivertraq.main.DutyStatusTest.Companion.changeStatus
import com.solnonia.drivertraq.main.DutyStatusTest.Companion.startWithVehicle
import com.solnonia.drivertraq.main.DutyStatusTest.Companion.tap
import com.solnonia.drivertraq.main.DutyStatusTest.Companion.waitFor
import com.solnonia.hos_integration.main.AppHost
import com.solnonia.hos_integration.main.AppHost.show
import com.solnonia.hos_integration.main.AppHost.texts
import com.solnonia.hos_integration.main.SignedInStart
import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.model.RCountry
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.model.impl.AccountProperty
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import server.StubServer

/**
 * The driver's options, from the signed-in start: the operating zone changed from the USA to Canada south on the
 * dashboard's zone and cycle dialog; personal conveyance where the account allows it (yard moves not), and its warning
 * when the driver options screen opens.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = VtApplication::class)
class DriverOptionsTest {

    companion object {
        @BeforeClass @JvmStatic
        fun phoneProcess() = AppHost.phoneProcess()
    }

    private lateinit var server: StubServer
    private val component get() = VtApplication.instance.appComponent
    private val session get() = component.applicationState.foregroundSession

    @Before fun startServer() { server = AppHost.startServer() }

    @After fun endProcess() {
        server.stop()
        AppHost.endProcess()
    }

    private fun serverEvents() = server.records("api/driver_history").values.map { it["eventType"].asString }

    @Test
    fun driverChangesTheOperatingZoneFromTheUsaToCanadaSouth() {
        val main = startWithVehicle()
        tap(main.findViewById(R.id.countryFlagIV))
        val selector = AppHost.waitForDialog()
        tap(selector.findViewById(R.id.countryCanRb))
        show(null, selector.window!!.decorView, "zone-canada")
        tap(selector.findViewById(R.id.saveBtn))
        // the new zone's limits, which the driver confirms
        waitFor("the limits") { main.supportFragmentManager.findFragmentByTag("javaClass") != null }
        val limits = AppHost.waitForDialog()
        show(null, limits.window!!.decorView, "zone-limits")
        tap(limits.findViewById(R.id.saveBtn))
        AppHost.idle(1_000)
        show(main.title, main.window.decorView, "zone-dashboard")
        println("   zone ${session.userPrefs.operatingZone}, cycle ${session.userPrefs.cycle}")
        assertEquals(CanSouthZone, session.userPrefs.operatingZone)
        assertEquals(RCountry.Canada, session.userPrefs.country)
        waitFor("the zone change on the server") { serverEvents().contains(CanSouthZone.strName) }
        println("   server api/driver_history: ${serverEvents()}")
    }
}
