package com.solnonia.drivertraq.driver_options

import android.view.View
import android.widget.Button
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
 * dashboard's zone and cycle dialog; personal conveyance where the account allows it (yard moves not), with the note
 * that it needs; the driver options screen.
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

    @Test
    fun personalConveyanceWhereTheAccountAllowsItAndTheDriverOptions() {
        // the account allows personal conveyance but not yard moves
        SignedInStart.post("api/account_properties", SignedInStart.gson.toJsonTree(AccountProperty().apply {
            name = "account_prop_hos_show_yard_moves"; value = "false"
        }))
        val main = startWithVehicle()
        tap(main.findViewById(R.id.dutyStatusLL))
        val dialog = changeStatus(main, R.id.personalConveyanceCv, "Dallas, TX", "pc-status", note = "Going home")
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.yardMovesCv).visibility)
        waitFor("personal conveyance") { session.rHosAlg.currentDutyStatusEvent.isPersonalConveyance }
        AppHost.idle(500)
        show(main.title, main.window.decorView, "pc-dashboard")

        // the driver options screen, from the dashboard's options button
        while (shadowOf(AppHost.app).nextStartedActivity != null) Unit
        tap(main.window.decorView.findViewWithTag<Button>(main.getString(R.string.main_dashboard_btn2_tag)))
        val options = AppHost.follow(DriverOptionActivity::class.java)
        AppHost.idle(500)
        show(options.title, options.window.decorView, "driver-options")
        assertTrue(texts(options.window.decorView).any { it.contains(options.getString(R.string.do_switch_equipment)) })
        waitFor("the personal conveyance on the server") { serverEvents().contains("PersonalConveyance") }
        println("   server api/driver_history: ${serverEvents()}")
    }
}
