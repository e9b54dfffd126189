/*
 * Signs a driver in against a stub server, takes the HOS service start the app requests off the
 * shadow's queue, and runs that service under Robolectric. It then watches the server for the
 * service's driver-status upload and advances the main looper until the violation dialog is
 * started. Along the way it checks the layout of several dialog activities, each started through
 * the app's own launcher. The order matters: the service must exist before time is advanced, and
 * the queues of started activities and services are drained before each step so that every check
 * sees only the start it caused. The service is destroyed before the boot broadcast, so any
 * service found afterwards was started by the receiver.
 */
package com.solnonia.vtlib.services

import android.Manifest
import android.content.Intent
import android.os.BatteryManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import com.solnonia.drivertraq.dialogs.AdminAccountWarningActivityDialog
import com.solnonia.drivertraq.main.DutyStatusTest
import com.solnonia.drivertraq.main.DutyStatusTest.Companion.waitFor
import com.solnonia.hos_integration.main.AppHost
import com.solnonia.hosrules.model.Driving
import com.solnonia.hos_integration.main.AppHost.show
import com.solnonia.hos_integration.main.SignedInStart
import com.solnonia.vtlib.R
import com.solnonia.vtlib.activities.VbusConnectionFailedMessageActivityDialog
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.model.impl.AccountProperty
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.services.service_violation.DriverViolationActivityDialog
import com.solnonia.vtlib.util.VbusFirmwareProgressDialogActivity
import com.solnonia.vtlib.util.VtDialogActivity
import org.junit.After
import org.junit.Assert.assertNotNull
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
import org.robolectric.shadows.ShadowPowerManager
import server.StubServer
import java.time.Duration

/**
 * The foreground HOS service, from the signed-in start: the app starts it for the signed-in driver; it sends the
 * driver's status to the server, its violation part tells the driver once the 11-hour driving limit is passed, and
 * the boot receiver starts it again after the phone restarts.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = VtApplication::class)
class VtServiceTest {

    companion object {
        @BeforeClass @JvmStatic
        fun phoneProcess() = AppHost.phoneProcess()
    }

    private lateinit var server: StubServer
    /**
     * Read through AppHost each time, so every use sees the application of the test that is
     * running now.
     */
    private val app get() = AppHost.app

    /**
     * Starting the server before each test means the sign-in and the data posts in the test body
     * reach it.
     */
    @Before fun startServer() { server = AppHost.startServer() }

    /**
     * Runs after each test even when the test fails. The server is stopped before the process
     * ends.
     */
    @After fun endProcess() {
        server.stop()
        AppHost.endProcess()
    }

    /** The next service that the app asked the system to start, if it is the HOS service. */
    private fun startedVtService(): Intent? =
        generateSequence { shadowOf(app).nextStartedService }.firstOrNull { it.component?.className == VtService::class.java.name }

    /**
     * Walks the view tree depth-first and keeps every TextView leaf. Buttons and CheckBoxes are
     * TextView subclasses, so they are included too; ViewGroups themselves are never returned.
     */
    private fun textViews(view: View): List<TextView> =
        if (view is ViewGroup) (0 until view.childCount).flatMap { textViews(view.getChildAt(it)) } else listOfNotNull(view as? TextView)

    /**
     * One long scenario, because each step needs the state the step before it left behind: the
     * running service, the driving day on the server and the time advanced on the looper.
     */
    @Test
    fun serviceSendsTheStatusTellsOfTheViolationAndStartsAgainAfterBoot() {
        // the account has its drivers' status sent every 5 seconds; the driver allowed the app the location before
        SignedInStart.post("api/account_properties", SignedInStart.gson.toJsonTree(AccountProperty().apply {
            // The value is sent as the string "5". It is posted before the sign-in, so the app
            // reads it while it starts.
            name = "account_prop_hos_driverstatus_updatefrequency"; value = "5"
        }))
        // All three location permissions are granted up front, so the service's location work runs
        // without any prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        // today's driving leaves 0:01:30 of the 11 hours when it is put on the server
        SignedInStart.startToMainScreen(DutyStatusTest.DRIVER) { DutyStatusTest.postDrivingDay(it.user.serverId, Duration.ofSeconds(90)) }

        // the system starts the service that the app asked for (AppUtils.startServices)
        val intent = startedVtService()
        // If the intent were null, building the service from it would not mirror the app's
        // request, so the test stops here with a message.
        assertNotNull("the app started no HOS service", intent)
        // create() and then startCommand(flags 0, startId 1) run onCreate and onStartCommand on
        // the app's own intent, as the system would.
        val service = Robolectric.buildService(VtService::class.java, intent).create().startCommand(0, 1)
        // the battery at 80 %: Stay awake is left off, so the service holds no wake lock
        ShadowPowerManager.clearWakeLocks()
        // EXTRA_LEVEL 80 out of EXTRA_SCALE 100 gives 80 %.
        app.sendBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100))
        // Lets the receiver handle the battery broadcast before the wake lock is checked.
        AppHost.idle()
        // The check is written as != true, so it passes both when no wake lock was ever created
        // (null) and when the latest one is not held.
        assertTrue(ShadowPowerManager.getLatestWakeLock()?.isHeld != true)
        // The lambda reads the server's records again on every call. lastOrNull keeps the newest
        // Driving record, or null while none has arrived.
        val driving = { server.records("api/driver_status").values.lastOrNull { it["eventType"].asString == Driving.strName } }
        // The service uploads on its own schedule, every 5 seconds per the property above, so the
        // test polls for up to 30 s.
        waitFor("the driver's status on the server", 30_000) { driving() != null }
        val status = driving()!!
        println("   server api/driver_status: " + listOf("eventType", "availableDrive", "latitude", "longitude", "location", "vbusConnected").map { "$it=${status[it]}" })
        // Read as milliseconds, 90_000 is the 1:30 left when the day was posted. A smaller value
        // shows that the service counted the time driven since then.
        assertTrue(status["availableDrive"].asLong < 90_000)

        // past the limit the violation part starts its dialog, which the system opens
        var started: Intent? = null
        // Each round moves the phone's clock 6 s, so the 90 s that remain pass after about 15
        // rounds. The 150 s bound is only there to end a run whose dialog never comes.
        waitFor("the violation dialog", 150_000) {
            // Advancing the main looper runs the service's timer callbacks that fall due within
            // those 6 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)) // the phone's clock, which the service's minute timer runs on
            // Drains started activities until it finds one that matches. A match must be the
            // violation dialog class, and its message must start with the shift-driving template's
            // text before its first "%" placeholder, so the formatted values do not matter. The !!
            // fails the test if the dialog carries no message.
            started = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == DriverViolationActivityDialog::class.java.name &&
                it.getStringExtra(DriverViolationActivityDialog.ARG_MESSAGE)!!.startsWith(app.getString(R.string.usa_shift_drive_viol_template).substringBefore("%")) }
            started != null
        }
        // setup() takes the activity through creation to resume and makes it visible, so its views
        // are laid out and have sizes.
        val violation = Robolectric.buildActivity(DriverViolationActivityDialog::class.java, started).setup().get()
        show(violation.title, violation.window.decorView, "violation")
        // the frame reads as a dialog: its title above the rest, and no button shows without its word
        val top = { v: View -> AppHost.boxOf(v).top }
        // The title is excluded from shown below; the other texts must all sit under its bottom
        // edge.
        val title = violation.findViewById<TextView>(R.id.dialogActivityTitle)
        // Only views that are actually shown count; hidden ones may sit anywhere.
        val shown = textViews(violation.window.decorView).filter { it.isShown && it !== title }
        // isNotEmpty stops an empty list from passing the all-check vacuously. Each shown text's
        // top must lie at or below the title's top plus its height.
        assertTrue(shown.isNotEmpty() && shown.all { top(it) >= top(title) + title.height })
        // Only shown buttons are checked, because shown was filtered by isShown.
        assertTrue(shown.filterIsInstance<Button>().none { it.text.isBlank() })

        // the dialogs with their own content, as the app starts them, at a dialog's width: the office account's warning
        // (no title, no empty row for it) reads whole; the data-loss warning's message stands above its worded check box
        val admin = Robolectric.buildActivity(AdminAccountWarningActivityDialog::class.java, Intent(app, AdminAccountWarningActivityDialog::class.java)).setup().get()
        // Shown with no title, since this dialog has none.
        show(null, admin.window.decorView, "admin-warning")
        // single fails if the warning text appears on no view or on more than one.
        val warning = textViews(admin.window.decorView).single { it.text == app.getString(R.string.warning_admin_account) }
        // 200 times the density converts 200 dp to pixels; the message prints the measured width
        // when the check fails. A warning narrower than that, or longer than two lines, fails.
        assertTrue("${warning.width} px", warning.width > 200 * app.resources.displayMetrics.density && warning.lineCount <= 2)
        // The title view exists in the layout but must not be shown.
        assertTrue(!admin.findViewById<View>(R.id.dialogActivityTitle).isShown)
        // Empties the started-activity queue, so the next lookup sees only the dialog that the
        // launcher starts below.
        while (shadowOf(app).nextStartedActivity != null) Unit
        // The launcher from the component sends the data-loss warning, so the dialog is started
        // the way the app starts it.
        VtApplication.instance.appComponent.activityInitializerFactory.create(null).sendVbusDataLossWarnDialog(app.getString(R.string.eld_unable_to_establish_link_warning_message))
        val loss = AppHost.follow(VbusConnectionFailedMessageActivityDialog::class.java)
        show(loss.title, loss.window.decorView, "vbus-data-loss")
        // The message is looked up inside the custom container, so a view with the same id
        // elsewhere in the window is not picked.
        val message = loss.findViewById<View>(R.id.custom).findViewById<TextView>(R.id.message)
        val box = loss.findViewById<CheckBox>(R.id.dontShowAgainCb)
        // The message may take at most 3 lines. The check box must start at or below the message's
        // bottom and must show a non-blank label at a width greater than zero.
        assertTrue(message.lineCount <= 3 && top(box) >= top(message) + message.height && box.text.isNotBlank() && box.width > 0)
        // the others as their launcher starts them (the firmware dialog as the device screen's button and the updaters start
        // it): a title row only when titled, above the rest; each text whole at a dialog's width, each button on one line
        val launcher = VtApplication.instance.appComponent.activityInitializerFactory.create(null)
        // Each entry pairs a name for show with a lambda that starts one dialog. The explicit type
        // makes every lambda () -> Unit, and the empty device name covers a connection failure
        // with no device named.
        for ((name, open) in listOf<Pair<String, () -> Unit>>(
            "vbus-connection-failed" to { launcher.sendVbusConnectionFailedDialog(VbusDevice.ATLAS.label) },
            "vbus-connection-failed-no-device" to { launcher.sendVbusConnectionFailedDialog("") },
            "minnesota-exemption" to { launcher.sendMinnesotaExceptionWarn(app.getString(R.string.minnesota_construction_air_miles_warning, "50.0")) },
            "short-haul" to { launcher.sendShortHaulViolation(app.getString(R.string.short_haul_warning, "14:00")) },
            "vbus-firmware-progress" to { app.startActivity(Intent(app, VbusFirmwareProgressDialogActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) })) {
            // Drains leftover starts, so the peek below finds the dialog that open() started.
            while (shadowOf(app).nextStartedActivity != null) Unit
            open()
            // peek leaves the intent in the queue; only its class name is read here.
            val next = shadowOf(app).peekNextStartedActivity()
            // The cast is unchecked, so the loop assumes every dialog listed is a
            // VtDialogActivity.
            val dialog = AppHost.follow(Class.forName(next.component!!.className) as Class<VtDialogActivity>)
            show(dialog.title, dialog.window.decorView, name)
            val heading = dialog.findViewById<TextView>(R.id.dialogActivityTitle)
            val texts = textViews(dialog.window.decorView).filter { it.isShown && it !== heading }
            // The title row is shown exactly when it has text, and more than one other text must
            // show. Each text starts under the title and is either a single line or a non-button
            // wider than 200 dp. A button that wraps onto two lines therefore always fails.
            assertTrue(name, heading.isShown == heading.text.isNotEmpty() && texts.size > 1 && texts.all { top(it) >= top(heading) + heading.height &&
                (it.lineCount == 1 || it !is Button && it.width > 200 * app.resources.displayMetrics.density) })
        }

        // the phone restarts: the service ends with the process, and the boot broadcast reaches the app's receiver
        service.destroy()
        // Empties the started-service queue, so only a start caused by the boot broadcast can be
        // found below.
        while (shadowOf(app).nextStartedService != null) Unit
        // The service was destroyed first, so the boot receiver has to start it again on its own.
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        AppHost.idle()
        // startedVtService drains the queue until it finds a VtService intent, so other services
        // started by the receiver do not hide it.
        assertNotNull("the boot receiver started no HOS service", startedVtService())
    }
}
