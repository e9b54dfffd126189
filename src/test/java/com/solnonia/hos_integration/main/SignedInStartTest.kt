package com.solnonia.hos_integration.main

import android.widget.ListView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos.util.calcCycleDutyClock
import com.solnonia.hos.util.calcShiftDriveRClock
import com.solnonia.hos.util.calcShiftElapsedRClock
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawerItem
import com.solnonia.hos_integration.main.AppHost.show
import com.solnonia.hos_integration.main.AppHost.texts
import com.solnonia.hos_integration.main.SignedInStart.Driver
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.util.DateTimeUtil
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

    private lateinit var server: StubServer

    @Before fun startServer() { server = AppHost.startServer() }

    @After fun endProcess() {
        server.stop()
        AppHost.endProcess()
    }

    private val component get() = VtApplication.instance.appComponent

    @Test
    fun signedInDriverReachesTheDashboardAfterTheFirstSync() {
        val main = SignedInStart.startToMainScreen(Driver(cycle = RCycle.US60hr7days))
        AppHost.idle(2_000)
        show(main.title, main.window.decorView, "main")
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { show("over the main screen", it.window!!.decorView, "main-dialog") }
        // the driver opens the drawer (its toggle in the toolbar)
        main.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START, false)
        AppHost.idle()
        show(main.title, main.findViewById(R.id.slider_menu_settings), "drawer")
        val drawer = main.findViewById<ListView>(R.id.navigation_items)
        val items = (0 until drawer.adapter.count).map { (drawer.adapter.getItem(it) as MainActivityDrawerItem).title }
        println("   drawer items: $items")

        // the USA clocks of the driver's rules engine, which the dashboard's time-remaining tile shows from
        val alg = component.applicationState.foregroundSession.rHosAlg
        val now = RDateTime.now()
        println("   USA clocks (${alg.cycle}): drive ${DateTimeUtil.format(alg.calcShiftDriveRClock(now).left)}, " +
            "shift ${DateTimeUtil.format(alg.calcShiftElapsedRClock(now, false).left)}, cycle ${DateTimeUtil.format(alg.calcCycleDutyClock(now).left)}")
        assertEquals(RCycle.US60hr7days, alg.cycle)

        val shown = texts(main.window.decorView).joinToString("\n")
        assertTrue(shown, shown.contains("Dana Miller"))
        assertTrue(shown, shown.contains(main.getString(R.string.OffDuty_label), ignoreCase = true))
        val assets = component.assetDbHelper.getAll().map { it.name to it.assetType }.toSet()
        assertEquals(setOf("Truck 101" to AssetType.Vehicle, "Trailer 201" to AssetType.Trailer), assets)
        assertTrue(items.containsAll(listOf("Hours of service", "Inspection", "Work orders")))
    }

    @Test
    fun userWithoutAnEnabledFeatureGetsLoginFailed() {
        SignedInStart.startToSplash(Driver(features = emptySet()))
        val dialog = AppHost.waitForDialog(60_000)
        show(null, dialog.window!!.decorView, "login-failed")
        assertTrue(texts(dialog.window!!.decorView).any { it.contains(component.applicationContext.getString(R.string.error_login_failed)) })
        assertTrue(component.applicationState.allUserSessions.isEmpty())
    }
}
