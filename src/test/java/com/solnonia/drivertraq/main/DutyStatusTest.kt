/*
 * Runs the app under Robolectric from a signed-in start and checks duty status and driving clocks
 * as the driver sees them. The companion's helpers carry both tests. startWithVehicle reaches the
 * dashboard and answers the vehicle dialog, changeStatus works the status dialog, and
 * postDrivingDay puts a day of driving on the server before the first sync. tap and waitFor pace
 * the main looper between steps. Each test gets its own StubServer in startServer, and endProcess
 * stops it and ends the app process, so the instance's component and alg are read anew on every
 * access.
 */
package com.solnonia.drivertraq.main

import android.app.Dialog
import android.content.Intent
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.solnonia.hos.util.calcShiftDriveRClock
import com.solnonia.hos.util.compatStrName
import com.solnonia.hos_integration.main.AppHost
import com.solnonia.hos_integration.main.AppHost.show
import com.solnonia.hos_integration.main.AppHost.texts
import com.solnonia.hos_integration.main.SignedInStart
import com.solnonia.hos_integration.main.SignedInStart.Driver
import com.solnonia.hosrules.extensions.isDutyStatus
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.Sleeper
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.hours
import com.solnonia.hosrules.time.minutes
import com.solnonia.hosrules.time.seconds
import com.solnonia.drivertraq.dialogs.duty_status_change_dialog.DutyStatusChangeDialog
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawer
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.model.impl.AccountProperty
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VtFeature
import com.solnonia.vtlib.services.service_violation.DriverViolationActivityDialog
import com.solnonia.vtlib.util.DateTimeUtil
import org.junit.After
import org.junit.Assert.assertEquals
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import server.StubServer
import java.time.Duration

/**
 * Duty status and clocks on the dashboard, from the signed-in start: the driver changes the status in the app's
 * dialog and takes a break (ELD events, recomputed dashboard, events on the server); a day of driving on the server
 * comes in with the first sync and the dashboard shows what is left of the 11-hour driving limit.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = VtApplication::class)
class DutyStatusTest {

    /**
     * The helpers live on the companion because they need no instance state; only the per-test
     * server and the component accessors sit on the instance.
     */
    companion object {
        @BeforeClass @JvmStatic
        fun phoneProcess() = AppHost.phoneProcess()

        /** An ELD driver on the USA 70-hour rule. */
        val DRIVER = Driver(features = setOf(VtFeature.ELD))

        /** Today's history on the server: on duty, 7 h driving, a 30-minute break, then driving until now; [left] of the 11 hours remain. */
        fun postDrivingDay(userServerId: Long, left: Duration) {
            // the account keeps eight days of logs on the phone
            SignedInStart.post("api/account_properties", SignedInStart.gson.toJsonTree(AccountProperty().apply { name = "account_prop_hos_sync_days"; value = "8" }))
            // Every event time is measured back from this one reading of now, so the last driving
            // stretch ends exactly when the history is posted.
            val now = RDateTime.now()
            // This is the driving already used. With left = 30 min 50 s, 11 h minus 1,850 s gives
            // 10 h 29 min 10 s; the integer division drops any fraction of a second.
            val driving = 11.hours - (left.toMillis() / 1000).toInt().seconds
            // The last stretch holds whatever exceeds the first 7 hours, so here it starts 3 h 29
            // min 10 s before now.
            val lastDriving = now - (driving - 7.hours)
            // Working back from that start: on duty 7 h 45 min earlier, then driving from 7 h 30
            // min earlier up to the 30-minute break. The first stretch is exactly 7 h, and the
            // total returns to 10 h 29 min 10 s, leaving the 30 min 50 s that was asked for.
            val events = listOf(OnDuty to lastDriving - 7.hours - 45.minutes, Driving to lastDriving - 7.hours - 30.minutes,
                OffDuty to lastDriving - 30.minutes, Driving to lastDriving)
            // Each event is posted as its own record, oldest first, for the given user.
            for ((type, time) in events) SignedInStart.post("api/driver_history", SignedInStart.gson.toJsonTree(DriverHistory().apply {
                eventType = type; eventTime = time; validBeginTime = time; this.userServerId = userServerId; username = DRIVER.userName
                // Every event is the driver's own record, all at the same location.
                recordOrigin = RecordOrigin.Driver; location = "Dallas, TX"
            }))
        }

        /** The driver taps [view]; a moment passes first, as between a person's taps (the app drops double taps). */
        fun tap(view: View) {
            // Advances the main looper's clock a full second before the click, so the app's
            // double-tap guard sees a new tap rather than a repeat of the last one.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            view.performClick()
            // Lets the work triggered by the click run before the caller reads the screen.
            AppHost.idle(300)
        }

        /**
         * Polls condition on wall-clock time and idles the app 100 ms between tries. A condition
         * that is true on the first try returns at once; one still false after timeoutMillis fails
         * the test with an AssertionError naming what.
         */
        fun waitFor(what: String, timeoutMillis: Long = 30_000, condition: () -> Boolean) {
            val deadline = System.currentTimeMillis() + timeoutMillis
            while (!condition()) {
                if (System.currentTimeMillis() > deadline) throw AssertionError("waited in vain for $what")
                AppHost.idle(100)
            }
        }

        /** The duty status dialog: the driver picks [status] (a radio button), types the location and saves. */
        fun changeStatus(main: MainActivityDrawer, status: Int, location: String, name: String, note: String? = null): Dialog {
            // The dialog is a fragment that appears only after the tap's work has run, so it is
            // looked up by tag until present.
            waitFor("the status dialog") { main.supportFragmentManager.findFragmentByTag("DutyStatusChangeDialog") != null }
            // The cast fails the test if another fragment holds this tag. The Dialog object stays
            // the same across saves, so a caller can correct a field and save again.
            val dialog = (main.supportFragmentManager.findFragmentByTag("DutyStatusChangeDialog") as DutyStatusChangeDialog).dialog!!
            AppHost.idle(300)
            // The radio button is picked through tap so it gets the same pause as a person's tap.
            tap(dialog.findViewById(status))
            dialog.findViewById<EditText>(R.id.locationET).setText(location)
            // When note is null, the note field is left untouched.
            note?.let { dialog.findViewById<EditText>(R.id.annotationOneATV).setText(it) }
            // Records the filled-in dialog under name before the save, which may close it.
            show(null, dialog.window!!.decorView, name)
            tap(dialog.findViewById(R.id.changeStatusSaveBtn))
            // The dialog is returned even when the save was refused; the first test needs it to
            // retry with a longer location.
            return dialog
        }

        /** The signed-in start of [driver]; the dashboard asks for the day's vehicle and the driver picks Truck 101. */
        fun startWithVehicle(driver: Driver = DRIVER): MainActivityDrawer {
            // The vehicle dialog comes up over the main screen and must be answered before the
            // dashboard can be used.
            val main = SignedInStart.startToMainScreen(driver)
            val select = AppHost.waitForDialog()
            select.findViewById<EditText>(R.id.vehicleNameACT).setText("Truck 101")
            tap(select.findViewById(R.id.changeVehicleSaveBtn))
            return main
        }
    }

    /**
     * A new server is started before each test and stopped after it.
     */
    private lateinit var server: StubServer
    /**
     * This is a getter rather than a stored value: the process is ended after each test, so each
     * access reads the current application's component.
     */
    private val component get() = VtApplication.instance.appComponent
    /**
     * The foreground session's rules engine, whose current duty status the tests wait on.
     */
    private val alg get() = component.applicationState.foregroundSession.rHosAlg

    @Before fun startServer() { server = AppHost.startServer() }

    @After fun endProcess() {
        // The server is stopped first, then the app process is ended.
        server.stop()
        AppHost.endProcess()
    }

    /** Waits for the rules engine's current status [type], then prints the dashboard. */
    private fun dashboard(main: MainActivityDrawer, type: REventType, name: String) {
        // Waits on the rules engine's state first. The half-second idle after it lets the
        // dashboard redraw from that state before its label is read.
        waitFor("the status ${type.javaClass.simpleName}") { alg.currentDutyStatusEvent.eventType == type }
        AppHost.idle(500)
        show(main.title, main.window.decorView, name)
        // OffDuty and Sleeper have their own label strings; any other type, OnDuty or Driving
        // alike, expects the on-duty label.
        assertEquals(main.getString(if (type == OffDuty) R.string.OffDuty_label else if (type == Sleeper) R.string.Sleeper_label else R.string.OnDuty_label),
            main.findViewById<TextView>(R.id.dutyStatusTV).text.toString())
    }

    /** Closes the dialog that the app shows over the dashboard, if any (a message the driver reads and dismisses). */
    private fun closeDialog(name: String) {
        // Only the newest dialog is considered, and only while it is still showing; if there is
        // none, nothing is recorded or closed.
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } ?: return
        show(null, dialog.window!!.decorView, name)
        dialog.dismiss()
        AppHost.idle()
    }

    @Test
    fun driverChangesDutyStatusAndTakesABreakFromTheDashboard() {
        val main = startWithVehicle()

        // On duty; the harmless mistake first: a location too short for an ELD event
        tap(main.findViewById(R.id.dutyStatusLL))
        // Three letters is too short a location for an ELD event, so this save is refused with an
        // error shown over the still-open status dialog.
        val dialog = changeStatus(main, R.id.onDutyEventCv, "Dal", "status-on-duty-short-location", note = "Loading at the dock")
        // the typed note clear of its label "Note"; "Personal conveyance" whole in its row
        val (note, pc) = listOf(R.id.annotationOneATV, R.id.personalConveyanceCv).map { dialog.findViewById<TextView>(it) }
        assertTrue(AppHost.labelClear(note))
        // The personal conveyance row must be shown with no word broken, its bottom within its
        // parent's box and its right edge within the window's width.
        assertTrue(pc.isShown && AppHost.wordsWhole(pc) && AppHost.boxOf(pc).let { it.bottom <= AppHost.boxOf(pc.parent as View).bottom && it.right <= dialog.window!!.decorView.width })
        // The refusal comes as a separate dialog. It is checked for the location-too-short message
        // and dismissed, which leaves the status dialog open to be corrected.
        val error = AppHost.waitForDialog()
        show(null, error.window!!.decorView, "status-location-error")
        assertTrue(texts(error.window!!.decorView).any { it.contains(main.getString(R.string.es_error_message_location_too_short)) })
        error.dismiss()
        // The same status dialog is corrected and saved again, now with a location long enough to
        // pass.
        dialog.findViewById<EditText>(R.id.locationET).setText("Dallas, TX")
        tap(dialog.findViewById(R.id.changeStatusSaveBtn))
        dashboard(main, OnDuty, "status-on-duty")
        // Any message shown after the status change is recorded and closed so it does not cover
        // the next tap.
        closeDialog("status-on-duty-message")

        // a 30-minute break (the dialog's default for the USA), then its end, which asks for the next status
        tap(main.findViewById(R.id.startBreakBtn))
        val breakDialog = AppHost.waitForDialog()
        show(null, breakDialog.window!!.decorView, "status-start-break")
        tap(breakDialog.findViewById(R.id.startBreakBtn))
        // The break counts as running once the end-break button becomes visible on the dashboard.
        waitFor("the break") { main.findViewById<View>(R.id.endBreakBtn).visibility == View.VISIBLE }
        show(main.title, main.window.decorView, "status-on-break")
        tap(main.findViewById(R.id.endBreakBtn))
        val confirm = AppHost.waitForDialog()
        show(null, confirm.window!!.decorView, "status-end-break")
        // button1 is the positive button of the end-break confirmation; it leads to the status
        // dialog for the next status.
        tap(confirm.findViewById(android.R.id.button1))
        changeStatus(main, R.id.sleeperEventCv, "Dallas, TX", "status-sleeper")
        dashboard(main, Sleeper, "status-sleeper-dashboard")

        tap(main.findViewById(R.id.dutyStatusLL))
        changeStatus(main, R.id.offDutyEventCv, "Fort Worth, TX", "status-off-duty")
        dashboard(main, OffDuty, "status-off-duty-dashboard")

        // the events in the app's database (the break's with its note), then on the server once synced
        val expected = listOf(OnDuty to "Dallas, TX", Sleeper to "Dallas, TX", OffDuty to "Fort Worth, TX").map { "${it.first.compatStrName} ${it.second}" }
        // Reads the events stored for this user and vehicle; isDutyStatus drops every event that
        // is not a duty status.
        val local = component.driverHistoryDbHelper.getAll(component.applicationState.foregroundSession.userServerId,
            component.applicationState.selectedVehicle!!.id).filter { it.eventType.isDutyStatus() }
        println("   db events: ${local.map { "${it.eventType.compatStrName} '${it.location}' ${it.note}" }}")
        // Only locations ending in TX enter this ordered comparison, so an event recorded without
        // such a location does not shift the expected order. The break's off-duty event is checked
        // separately by its note.
        assertEquals(expected, local.filter { it.location.endsWith("TX") }.map { "${it.eventType.compatStrName} ${it.location}" })
        assertTrue(local.any { it.eventType == OffDuty && it.note == "Starting Off duty 30 minutes Break" })
        // A lambda, so each call reads the server's records again. It applies the same TX filter
        // and formats each record as event type and location.
        val sent = { server.records("api/driver_history").values.filter { it["location"]?.asString?.endsWith("TX") == true }
            .map { "${it["eventType"].asString} ${it["location"].asString}" } }
        // Waits for at least three such records, then requires exactly the local list and order; a
        // fourth record or another order fails.
        waitFor("the events on the server") { sent().size >= 3 }
        println("   server api/driver_history: ${sent()}")
        assertEquals(expected, sent())
    }

    @Test
    fun firstSyncBringsTodaysDrivingAndTheDashboardShowsHalfAnHourLeft() {
        // Gives every data source an empty MediaInfo so Robolectric's media player can prepare and
        // play the warning sound.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() } // the phone plays the app's warning sound
        // The driving history is posted from the start's callback with 30 min 50 s left, for the
        // signed-in user's server id.
        SignedInStart.startToSplash(DRIVER) { postDrivingDay(it.user.serverId, Duration.ofSeconds(30 * 60 + 50)) }
        // the app opens the main screen and warns of the driving time left; the system opens the warning over it
        var main: MainActivityDrawer? = null
        var warningIntent: Intent? = null
        // The two activities can start in either order, so the started-activity queue is read
        // until both have been seen, within two minutes.
        waitFor("the main screen and the warning", 120_000) {
            // The main screen is opened through AppHost.follow, and the warning's intent is taken
            // off the queue to build later. Any other started activity is taken off and dropped;
            // null means nothing new has started yet.
            when (shadowOf(AppHost.app).peekNextStartedActivity()?.component?.className) {
                MainActivityDrawer::class.java.name -> main = AppHost.follow(MainActivityDrawer::class.java)
                DriverViolationActivityDialog::class.java.name -> warningIntent = shadowOf(AppHost.app).nextStartedActivity
                null -> Unit
                else -> shadowOf(AppHost.app).nextStartedActivity
            }
            main != null && warningIntent != null
        }
        // The warning activity is created from its captured intent, as the system would open it.
        val warning = Robolectric.buildActivity(DriverViolationActivityDialog::class.java, warningIntent).setup().get()
        show(warning.title, warning.window.decorView, "clocks-warning")
        val warnTemplate = main!!.getString(R.string.usa_shift_drive_warn_template)
        // The formatted values are not known in advance, so only the template's fixed text between
        // "%1$s " and the next "%" is looked for in the warning.
        assertTrue(texts(warning.window.decorView).any { it.contains(warnTemplate.substringAfter("%1\$s ").substringBefore("%")) })
        warning.onBackPressedDispatcher.onBackPressed() // the notice has no button: the driver closes it with back
        waitFor("today's driving") { alg.currentDutyStatusEvent.eventType == Driving }
        AppHost.idle(1_500)
        show(main!!.title, main!!.window.decorView, "clocks-driving")
        // The engine's own figure is only printed; the assertion below reads what the dashboard
        // shows.
        val left = alg.calcShiftDriveRClock(RDateTime.now()).left
        println("   USA 11-hour driving clock: ${DateTimeUtil.format(left)} left")
        // half an hour, or a minute less once the clock has moved on since the history was put on the server
        val shown = main!!.findViewById<TextView>(R.id.timeRemainingTV).text.toString()
        // With 30 min 50 s left at posting, the display reads 00:30 until 50 seconds have passed,
        // then 00:29.
        assertTrue(shown, shown == "00:30" || shown == "00:29")
        assertEquals(main!!.getString(R.string.drive_time_in_shift), main!!.findViewById<TextView>(R.id.timeConstraintTV).text.toString())

        // the dashboard's clock opens the clocks dialog: its arcs below the title, none over another
        tap(main!!.findViewById(R.id.timeRemainingELL))
        val clocks = AppHost.waitForDialog()
        show(null, clocks.window!!.decorView, "clocks-dialog")
        // Hidden arcs are dropped, and the screen boxes of the shown ones are compared.
        val arcs = listOf(R.id.drive_arcprogress, R.id.duty_arcprogress, R.id.shift_arcprogress, R.id.cycle_arcprogress, R.id.break_arcprogress)
            .map { clocks.findViewById<View>(it) }.filter { it.isShown }.map(AppHost::boxOf)
        val title = AppHost.boxOf(clocks.findViewById(R.id.timeRemainingTitle))
        // There must be at least two arcs, each starting at or below the title's bottom, with no
        // two overlapping. The identity check keeps an arc from being compared with itself.
        assertTrue(arcs.size >= 2 && arcs.all { a -> a.top >= title.bottom && arcs.none { it !== a && Rect.intersects(it, a) } })

        // the dashboard's Recap: the title, then a row for each day (today's with its cycle total), OK below the rows and on the screen
        clocks.dismiss()
        // The Recap button is found by its tag string rather than by an id.
        tap(main!!.window.decorView.findViewWithTag(main!!.getString(R.string.main_dashboard_btn0_tag)))
        val recap = AppHost.waitForDialog()
        val days = recap.findViewById<ViewGroup>(R.id.previousDaysRecapContainerLL)
        // The day rows are added after the dialog shows, so the test waits for at least one.
        waitFor("the recap's days") { days.childCount > 0 }
        show(null, recap.window!!.decorView, "recap")
        val recapTexts = texts(recap.window!!.decorView)
        // Today's row is the one whose current-day bar is shown; single fails if no row or more
        // than one row has it.
        val today = (0 until days.childCount).map { days.getChildAt(it) }.single { it.findViewById<View>(R.id.currentDayBarView).isShown }
        val ok = AppHost.boxOf(recap.findViewById(R.id.recapCycleOkBtn))
        // The first text, the title, must end with ": Recap", and some text must hold the
        // total-hours label formatted with 7.
        assertTrue(recapTexts.toString(), recapTexts.first().endsWith(": Recap") && recapTexts.any { it.contains(main!!.getString(R.string.hos_recap_previous_total_hours_label, 7)) })
        // In today's row the day label must end before the hours begin, and OK must sit below the
        // rows' container and inside the window.
        assertTrue(AppHost.boxOf(today.findViewById(R.id.tvRecapDay)).right <= AppHost.boxOf(today.findViewById(R.id.tvRecapHoursWorked)).left &&
            ok.top >= AppHost.boxOf(days.parent as View).bottom && ok.bottom <= recap.window!!.decorView.height)
    }
}
