/*
 * Robolectric tests that take a signed-in account through the app's first sync to the main screen,
 * then check the layout, the database and the server's records. Each test gets its own server in
 * @Before, and @After stops that server and ends the app process, so no state carries from one
 * test to the next. SignedInStart posts server data and starts the app, and AppHost idles the main
 * looper, waits for dialogs and measures views. The app component gives the tests the database
 * helpers and the session's rules engine, so they can compare what the app stored with what the
 * server holds.
 */
package com.solnonia.hos_integration.main

import android.graphics.Rect
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.DialogFragment
import com.google.gson.JsonObject
import com.solnonia.drivertraq.main.DutyStatusTest
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hos.util.calcCycleDutyClock
import com.solnonia.hos.util.calcShiftDriveRClock
import com.solnonia.hos.util.calcShiftElapsedRClock
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.model.USAZone
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.hours
import com.solnonia.hosrules.time.minutes
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawerItem
import com.solnonia.hos_integration.main.AppHost.show
import com.solnonia.hos_integration.main.AppHost.texts
import com.solnonia.hos_integration.main.SignedInStart.Driver
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.model.impl.AccountProperty
import com.solnonia.vtlib.model.impl.DriverCalc
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.provider.helper.DriverCalcDbHelper
import com.solnonia.vtlib.util.DateTimeUtil
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import server.StubServer

/**
 * Login's second half: from a signed-in driver (behind the stand-in server's licence refusal) the app's first sync,
 * splash and main screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = VtApplication::class)
class SignedInStartTest {

    companion object {
        @BeforeClass @JvmStatic
        fun phoneProcess() = AppHost.phoneProcess()
    }

    /**
     * Set again for every test by startServer and read by the test bodies and by endProcess.
     */
    private lateinit var server: StubServer

    @Before fun startServer() { server = AppHost.startServer() }

    /**
     * Stops this test's server first, then ends the app process, so the next test starts with a
     * new application and a new server.
     */
    @After fun endProcess() {
        server.stop()
        AppHost.endProcess()
    }

    /**
     * A getter rather than a stored value, so every read reaches the current VtApplication
     * instance, including after the process has been ended and started again.
     */
    private val component get() = VtApplication.instance.appComponent

    @Test
    fun signedInDriverReachesTheDashboardAfterTheFirstSync() {
        // an account with the partner's fleet app: its button in the action bar
        SignedInStart.post("api/account_properties", SignedInStart.gson.toJsonTree(AccountProperty().apply {
            // Posted before startToMainScreen, so the account already carries the property when
            // the app's first sync runs.
            name = "account_prop_partner_app_nav_enabled"; value = "true"
        }))
        // The cycle given here is read back from the rules engine further down and must come out
        // unchanged as US60hr7days.
        val main = SignedInStart.startToMainScreen(Driver(cycle = RCycle.US60hr7days))
        // Lets the sync and the first layout pass settle before any view is measured.
        AppHost.idle(2_000)
        show(main.title, main.window.decorView, "main")
        val fleet = main.findViewById<TextView>(R.id.partnerAppNavigationBtn)
        // A lineCount of 1 means the label did not wrap.
        assertTrue(fleet.isShown && fleet.lineCount == 1 && fleet.text.toString() == main.getString(R.string.partner_app_navigation_fleet_btn))
        // the dashboard's buttons, three to a row, lined up and of one height, each word whole ("Roadside inspection")
        val buttons = listOf(R.string.main_dashboard_btn0_tag, R.string.main_dashboard_btn1_tag, R.string.main_dashboard_btn2_tag,
            R.string.main_dashboard_btn3_tag, R.string.main_dashboard_btn4_tag, R.string.main_dashboard_btn5_tag)
            .map { main.window.decorView.findViewWithTag<TextView>(main.getString(it)) }
        // Index 1 is the btn1 tag, so this checks which text the second dashboard button carries.
        assertEquals(main.getString(R.string.do_roadside_inspection), buttons[1].text.toString())
        buttons.forEach { button ->
            assertTrue("${button.text}: ${button.lineCount} lines", button.isShown && AppHost.wordsWhole(button))
        }
        // Each row of three must give a set with one element: three buttons at top 480 and height
        // 200 give {(480, 200)}, but a taller wrapped button adds a second pair and fails the row.
        assertTrue(buttons.chunked(3).all { row -> row.map { it.top to it.height }.toSet().size == 1 })
        // Only records a screenshot of a dialog if one is showing; the test does not fail when
        // there is none.
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { show("over the main screen", it.window!!.decorView, "main-dialog") }
        // the driver names the day's vehicle: the bar "Vehicle disconnected" shows above the dashboard, which scrolls to its last row
        val select = AppHost.waitForDialog()
        // The vehicle name is typed straight into the field before Save is clicked, without going
        // through the autocomplete list.
        select.findViewById<TextView>(R.id.vehicleNameACT).text = "Truck 101"
        select.findViewById<View>(R.id.changeVehicleSaveBtn).performClick()
        AppHost.idle(1_000)
        // single fails unless exactly one dashboard button carries the shift/cycle label.
        val cycle = buttons.single { it.text.toString() == main.getString(R.string.main_hos_shift_cycle) }
        // With immediate set to true the scroll happens at once, so the button is measured at its
        // scrolled position.
        cycle.requestRectangleOnScreen(Rect(0, 0, cycle.width, cycle.height), true)
        show(main.title, main.window.decorView, "main-vehicle-bar")
        val (bar, box) = main.findViewById<View>(R.id.vbusDisconnectedNotificationBar).let { it to AppHost.boxOf(cycle) }
        // The button must begin at or below the bar's bottom and end within the window, and its
        // text layout must fit inside the height left after padding, so no line is cut off.
        assertTrue("$box, ${cycle.layout.height} px of text", bar.isShown && box.top >= AppHost.boxOf(bar).bottom && box.bottom <= main.window.decorView.height &&
            cycle.layout.height <= cycle.height - cycle.totalPaddingTop - cycle.totalPaddingBottom && AppHost.wordsWhole(cycle))
        // the driver opens the drawer (its toggle in the toolbar)
        main.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START, false)
        // The drawer opened without animation, so a single idle is enough to lay it out.
        AppHost.idle()
        show(main.title, main.findViewById(R.id.slider_menu_settings), "drawer")
        val drawer = main.findViewById<ListView>(R.id.navigation_items)
        // Titles come from the adapter rather than from the row views, so rows that are off screen
        // are counted as well.
        val items = (0 until drawer.adapter.count).map { (drawer.adapter.getItem(it) as MainActivityDrawerItem).title }
        println("   drawer items: $items")

        // the USA clocks of the driver's rules engine, which the dashboard's time-remaining tile shows from
        val alg = component.applicationState.foregroundSession.rHosAlg
        val now = RDateTime.now()
        // Printed only for reading; the only assertion on the engine is its cycle.
        println("   USA clocks (${alg.cycle}): drive ${DateTimeUtil.format(alg.calcShiftDriveRClock(now).left)}, " +
            "shift ${DateTimeUtil.format(alg.calcShiftElapsedRClock(now, false).left)}, cycle ${DateTimeUtil.format(alg.calcCycleDutyClock(now).left)}")
        assertEquals(RCycle.US60hr7days, alg.cycle)

        val shown = texts(main.window.decorView).joinToString("\n")
        assertTrue(shown, shown.contains("Dana Miller"))
        assertTrue(shown, shown.contains(main.getString(R.string.OffDuty_label), ignoreCase = true))
        // A set of name and type pairs, so the order of the rows and any duplicate rows do not
        // change the result.
        val assets = component.assetDbHelper.getAll().map { it.name to it.assetType }.toSet()
        assertEquals(setOf("Truck 101" to AssetType.Vehicle, "Trailer 201" to AssetType.Trailer), assets)
        assertTrue(items.containsAll(listOf("Hours of service", "Inspection", "Work orders")))

        // the driver's account deactivated, as the next user sync stores it: a warning that ends in the logout
        val users = component.userDbHelper
        // The user row is marked inactive directly in the database; the app's reaction is the
        // dialog awaited on the next line.
        users.update(users.getByServerId(component.applicationState.foregroundSession.userServerId)!!.apply { active = false })
        val deactivated = AppHost.waitForDialog()
        assertTrue(texts(deactivated.window!!.decorView).any { it.contains(main.getString(R.string.driver_account_deactivated)) })
    }

    @Test
    fun userWithoutAnEnabledFeatureGetsLoginFailed() {
        // An empty feature set is what makes the login fail.
        SignedInStart.startToSplash(Driver(features = emptySet()))
        // Waits up to 60 seconds for the failure dialog, since the sign-in goes through the splash
        // and the server first.
        val dialog = AppHost.waitForDialog(60_000)
        show(null, dialog.window!!.decorView, "login-failed")
        assertTrue(texts(dialog.window!!.decorView).any { it.contains(component.applicationContext.getString(R.string.error_login_failed)) })
        // A failed login must leave no session behind.
        assertTrue(component.applicationState.allUserSessions.isEmpty())
    }

    /**
     * The driver calcs of the first sync: the account's calc of two days ago comes in from the server (its history
     * named by the history's server id) and stays as the server wrote it, as the rules engine gives it too; the app's
     * own calcs of today's driving go out once each and come back with their server ids. The dashboard menu's
     * Refresh, a second sync, then completes and sends none of them again.
     */
    @Test
    fun driverCalcsGoToTheServerOnceAndTheServersCalcComesIn() {
        lateinit var serverCalc: DriverCalc
        lateinit var stored: JsonObject
        // The block receives the signed-in account and user and posts the server data that the
        // first sync will find; the lateinit values it fills are read only after the main screen
        // is up.
        val main = SignedInStart.startToMainScreen { signedIn ->
            // today: 11.5 hours of driving with a half-hour break, 30 minutes over the 11-hour limit
            DutyStatusTest.postDrivingDay(signedIn.user.serverId, Duration.ofMinutes(-30))
            // two days ago: 13.5 hours of driving without a break, and the calc of that driving
            val day = RDateTime.now().minusDays(2).withTimeAtStartOfDay() + 6.hours
            // ids holds the server ids of the three posted histories in order, so ids[1] is the
            // Driving event that the calc is attached to.
            val ids = listOf(OnDuty to day, Driving to day + 15.minutes, OffDuty to day + 13.hours + 45.minutes).map { (type, time) ->
                SignedInStart.post("api/driver_history", SignedInStart.gson.toJsonTree(DriverHistory().apply {
                    eventType = type; eventTime = time; validBeginTime = time; userServerId = signedIn.user.serverId
                    username = signedIn.account.name; recordOrigin = RecordOrigin.Driver; location = "Dallas, TX"
                }))["id"].asLong
            }
            // 06:15 plus 11 hours of driving gives 17:15. The same object appears in the clock and
            // in the violation list, so both compare equal after the round trip.
            val elevenHours = RDriverViolation(RDrivingRuleType.SHIFT_DRIVE_HOURS, 11.hours, day + 11.hours + 15.minutes)
            // The clock runs to the end of the driving at 19:45 with zero left. The break
            // violation falls after 8 hours of driving, at 14:15.
            serverCalc = DriverCalc(signedIn.user.serverId, ids[1], RCargo.PROPERTY, RCycle.US70hr8days, emptySet(), USAZone, null, null, null,
                listOf(RClock(RDrivingRuleType.SHIFT_DRIVE_HOURS, day + 13.hours + 45.minutes, 11.hours, RDuration.ZERO, elevenHours)),
                listOf(RDriverViolation(RDrivingRuleType.BREAK_DRIVE_HOURS, 8.hours, day + 8.hours + 15.minutes), elevenHours), 0, 0)
            // driverHistoryId is added to the JSON as the history's server id, and stored keeps
            // the body as the server returned it.
            stored = SignedInStart.post("api/driver_calc", SignedInStart.gson.toJsonTree(serverCalc).asJsonObject.apply { addProperty("driverHistoryId", ids[1]) })
            // Fills in the ids the server assigned, so serverCalc can be compared with the row the
            // sync stores.
            serverCalc.serverId = stored["id"].asLong
            serverCalc.driverHistoryId = ids[1]
        }
        // Gives the first sync time to bring the server's calc in and to send the app's own calcs
        // out.
        AppHost.idle(3_000)
        // Both lambdas read again on every call. The server records are turned into strings, so
        // comparisons go by JSON text.
        val calcs = { DriverCalcDbHelper(main).getAll().onEach { println("   database: serverId ${it.serverId}, ${it.restState}, $it") } }
        val onServer = { server.records("api/driver_calc").values.map { it.toString() }.onEach { println("   server api/driver_calc: $it") } }
        val local = calcs()
        val sent = onServer()

        // the server's calc in the database, with the local row of its history, as it was written; not sent back
        val came = local.single { it.serverId == serverCalc.serverId }
        assertEquals(component.driverHistoryDbHelper.getByServerId(serverCalc.driverHistoryId)!!.id, came.driverHistoryId)
        assertEquals(serverCalc, came)
        // The server's record still has exactly the text it was posted with, so the app did not
        // write it back.
        assertEquals(stored.toString(), server.records("api/driver_calc")[serverCalc.serverId].toString())
        // the app's calcs: on the server once each, with their server ids, no longer pending
        assertTrue(local.size > 1)
        // A serverId above zero together with RestState.NONE means that every local calc has been
        // sent and acknowledged.
        assertTrue(local.all { it.serverId > 0 && it.restState == RestState.NONE })
        // The server's keys equal the local server ids: each local calc appears on the server
        // once, and the server holds nothing without a local row.
        assertEquals(local.map { it.serverId }.toSet(), server.records("api/driver_calc").keys)

        // the dashboard menu's Refresh: the sync dialog runs and completes
        AppHost.refresh(main, 60_000)
        // Looked up by tag on every call; null means the sync dialog has been dismissed.
        val syncDialog = { main.supportFragmentManager.findFragmentByTag("com.solnonia.vtlib.sync.SyncDialog") as DialogFragment? }
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { show("after Refresh", it.window!!.decorView, "refresh-end") }
        assertEquals(null, syncDialog())
        // nothing sent again
        assertEquals(sent, onServer())
        assertEquals(local.map { it.serverId to it.restState }, calcs().map { it.serverId to it.restState })
    }
}
