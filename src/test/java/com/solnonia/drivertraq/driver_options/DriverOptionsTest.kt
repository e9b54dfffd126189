/*
 * Robolectric tests that drive the dashboard and driver options screens through their views, and
 * check the results in the session, in the rules engine and on a stub server. The app process is
 * prepared once per class. Each test starts the stub server and ends the process and server again,
 * so every test signs in afresh, usually through startWithVehicle. The tests tap views, wait for
 * dialogs and activities, and save screenshots with show. They then assert the stored preferences
 * and log records and the eventType or fields the stub server received. The companion's
 * openOptions and tapOption take the tests from the dashboard into the options screen and onto a
 * given option.
 */
package com.solnonia.drivertraq.driver_options

import android.app.TimePickerDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import android.widget.Spinner
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.solnonia.drivertraq.dialogs.CanOffDutyDeferralWarningDialog
import com.solnonia.drivertraq.driver_documents.DriverDocumentListActivity
import com.solnonia.drivertraq.viewlog.ViewLogActivity
import com.solnonia.drivertraq.main.DutyStatusTest.Companion.DRIVER
import com.solnonia.drivertraq.main.DutyStatusTest.Companion.changeStatus
import com.solnonia.drivertraq.main.DutyStatusTest.Companion.startWithVehicle
import com.solnonia.drivertraq.main.DutyStatusTest.Companion.tap
import com.solnonia.drivertraq.main.DutyStatusTest.Companion.waitFor
import com.solnonia.hos.util.calcShiftDriveRClock
import com.solnonia.hos_integration.main.AndroidKeyStoreStandIn
import com.solnonia.hos_integration.main.AppHost
import com.solnonia.hos_integration.main.AppHost.show
import com.solnonia.hos_integration.main.AppHost.texts
import com.solnonia.hos_integration.main.SignedInStart
import com.solnonia.hos_integration.main.WebViewStandIn
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hosrules.model.CanAdlHoursOption1
import com.solnonia.hosrules.model.CanOffDutyDeferDay
import com.solnonia.hosrules.model.CanOffDutyDeferDay1
import com.solnonia.hosrules.model.CanOffDutyDeferDay2
import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.hosrules.time.hours
import com.solnonia.hosrules.util.CanAdlHoursUtil
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawer
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.model.impl.AccountProperty
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.HosConfiguredButtons.HosButton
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.StubServer
import java.time.Duration

/**
 * The driver's options, from the signed-in start: the operating zone changed from the USA to Canada south on the
 * dashboard's zone and cycle dialog; personal conveyance where the account allows it (yard moves not), with the note
 * that it needs; the driver options screen and its dialogs: an exception claimed (adverse driving conditions, the
 * remark it needs missing first) and the rules engine's driving limit lengthened, the USA data transfer's vehicle
 * choice, a Canadian driver's additional hours and the off-duty deferral of her day's log (the day then certified, its PDF
 * the Canadian daily log), a remark sent, the shipping documents typed and the gain-time dialog.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = VtApplication::class)
class DriverOptionsTest {

    /**
     * Helpers shared by the tests, plus the process setup that runs once before any test in the
     * class.
     */
    companion object {
        @BeforeClass @JvmStatic
        fun phoneProcess() = AppHost.phoneProcess()

        /** The dashboard's options button opens the driver options screen. */
        fun openOptions(main: MainActivityDrawer): DriverOptionActivity {
            // Drains Robolectric's queue of started activities, since nextStartedActivity removes
            // each one it returns. The follow below then sees only the activity this tap starts.
            while (shadowOf(AppHost.app).nextStartedActivity != null) Unit
            tap(main.window.decorView.findViewWithTag<Button>(main.getString(R.string.main_dashboard_btn2_tag)))
            // The short idle lets the options screen lay out its buttons before the caller looks
            // for them.
            return AppHost.follow(DriverOptionActivity::class.java).also { AppHost.idle(500) }
        }

        /** The driver taps the options screen's [button], found by its word. */
        fun tapOption(options: DriverOptionActivity, button: HosButton) {
            val found = ArrayList<View>()
            // FIND_VIEWS_WITH_TEXT collects views whose text contains the label, ignoring case.
            // single() fails the test when no view, or more than one, shows it.
            options.window.decorView.findViewsWithText(found, options.getString(button.label), View.FIND_VIEWS_WITH_TEXT)
            tap(found.single())
        }
    }

    /**
     * Assigned in startServer before each test.
     */
    private lateinit var server: StubServer
    /**
     * Getters rather than stored values, so every use reads the application instance of the
     * process that is running now.
     */
    private val component get() = VtApplication.instance.appComponent
    private val session get() = component.applicationState.foregroundSession

    /**
     * Each test gets its own stub server.
     */
    @Before fun startServer() { server = AppHost.startServer() }

    /**
     * The server is stopped before the process ends, leaving nothing for the next test.
     */
    @After fun endProcess() {
        server.stop()
        AppHost.endProcess()
    }

    /**
     * The eventType of each driver history record the stub server has received, which the tests
     * poll until their event arrives.
     */
    private fun serverEvents() = server.records("api/driver_history").values.map { it["eventType"].asString }

    @Test
    fun driverChangesTheOperatingZoneFromTheUsaToCanadaSouth() {
        // Starts on the US zone, signed in with a vehicle.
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
        // Gives the confirmed zone time to reach the session before the asserts.
        AppHost.idle(1_000)
        show(main.title, main.window.decorView, "zone-dashboard")
        println("   zone ${session.userPrefs.operatingZone}, cycle ${session.userPrefs.cycle}")
        assertEquals(CanSouthZone, session.userPrefs.operatingZone)
        assertEquals(RCountry.Canada, session.userPrefs.country)
        // The zone change also has to be uploaded as a driver history event named
        // CanSouthZone.strName.
        waitFor("the zone change on the server") { serverEvents().contains(CanSouthZone.strName) }
        println("   server api/driver_history: ${serverEvents()}")
    }

    @Test
    fun personalConveyanceWhereTheAccountAllowsItAndTheDriverOptions() {
        // the account allows personal conveyance but not yard moves
        SignedInStart.post("api/account_properties", SignedInStart.gson.toJsonTree(AccountProperty().apply {
            // The property is posted before the app starts, so the account loads with yard moves
            // turned off.
            name = "account_prop_hos_show_yard_moves"; value = "false"
        }))
        val main = startWithVehicle()
        tap(main.findViewById(R.id.dutyStatusLL))
        // changeStatus picks the personal conveyance card, fills the location and note, and
        // returns the status dialog for the yard move check below.
        val dialog = changeStatus(main, R.id.personalConveyanceCv, "Dallas, TX", "pc-status", note = "Going home")
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.yardMovesCv).visibility)
        // Waits until the rules engine's current event is the new status, not just the dialog
        // closing.
        waitFor("personal conveyance") { session.rHosAlg.currentDutyStatusEvent.isPersonalConveyance }
        AppHost.idle(500)
        show(main.title, main.window.decorView, "pc-dashboard")

        // the driver options screen, from the dashboard's options button
        val options = openOptions(main)
        show(options.title, options.window.decorView, "driver-options")
        // The options screen is checked by one of its known words.
        assertTrue(texts(options.window.decorView).any { it.contains(options.getString(R.string.do_switch_equipment)) })
        waitFor("the personal conveyance on the server") { serverEvents().contains("PersonalConveyance") }
        println("   server api/driver_history: ${serverEvents()}")
    }

    @Test
    fun driverClaimsAdverseDrivingConditionsAndHasTwoMoreHoursToDrive() {
        val main = startWithVehicle()
        // Recomputed on each call, so the waitFor below sees the limit change once the exception
        // is stored.
        val driveLimit = { DateTimeUtil.format(session.rHosAlg.calcShiftDriveRClock(RDateTime.now()).limit) }
        // The baseline the exception must raise by two hours.
        assertEquals("11:00", driveLimit())
        val options = openOptions(main)
        tapOption(options, HosButton.EXCEPTION)
        val dialog = AppHost.waitForDialog()
        show(null, dialog.window!!.decorView, "exception-list")
        // the driver taps the adverse driving conditions' row
        val list = dialog.findViewById<ListView>(R.id.lvExceptions)
        // Looks the row up by its item, not a fixed position, so a change in the list's order does
        // not break the test.
        val row = (0 until list.adapter.count).first { list.adapter.getItem(it) == RHosException.AdverseDrivingConditions }
        // getChildAt counts only visible children, hence the offset. For example, row 3 with the
        // first visible row at 0 is child 3.
        list.performItemClick(list.getChildAt(row - list.firstVisiblePosition), row, list.adapter.getItemId(row))
        // the harmless mistake: OK without the remark that an exception needs
        tap(dialog.findViewById(R.id.exceptionOkBtn))
        show(null, dialog.window!!.decorView, "exception-no-remark")
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.input_validation).visibility)
        dialog.findViewById<EditText>(R.id.etExceptionRemarks).setText("Snow on I-35")
        show(null, dialog.window!!.decorView, "exception-remark")
        tap(dialog.findViewById(R.id.exceptionOkBtn))
        // the rules engine's 11-hour driving limit is 13 hours under adverse driving conditions
        waitFor("the 13-hour driving limit") { driveLimit() == "13:00" }
        println("   driving limit ${driveLimit()}, exceptions ${session.userPrefs.hosExceptions}")
        assertTrue(ShadowToast.showedToast(options.getString(R.string.alert_exception_saved)))
        // later dialogs still answer: the exceptions again, with the claimed one checked
        tapOption(options, HosButton.EXCEPTION)
        val again = AppHost.waitForDialog()
        // The second tap must open a new dialog, not the one already closed.
        assertTrue(again !== dialog)
        show(null, again.window!!.decorView, "exception-again")
        val listAgain = again.findViewById<ListView>(R.id.lvExceptions)
        // The claimed exception's row, found by the same index as before, must be checked.
        assertTrue(listAgain.getChildAt(row - listAgain.firstVisiblePosition).findViewById<CheckBox>(R.id.cbException).isChecked)
    }

    @Test
    fun usaDataTransferFromTheOptionsOffersTheDaysVehicle() {
        val options = openOptions(startWithVehicle())
        tapOption(options, HosButton.DATA_TRANSFER)
        // Waits for a showing dialog that holds the vehicle list; earlier dialogs do not count.
        waitFor("the vehicle choice") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<View>(R.id.vehicleList) != null }
        val choice = ShadowDialog.getLatestDialog()
        show(null, choice.window!!.decorView, "options-transfer-vehicles")
        assertTrue(texts(choice.window!!.decorView).any { it.contains("Truck 101") })
    }

    @Test
    fun driverOptionsEighthButtonOpensTheDriversDocuments() {
        val options = openOptions(startWithVehicle())
        show(options.title, options.window.decorView, "driver-options-documents")
        // the eighth slot of the default layout: Add document, which opens the driver's documents
        val eighth = options.window.decorView.findViewWithTag<Button>(options.getString(R.string.driver_options_btn7_tag))
        assertEquals(options.getString(HosButton.DOCUMENT.label), eighth.text.toString())
        tapOption(options, HosButton.DOCUMENT)
        AppHost.follow(DriverDocumentListActivity::class.java)
    }

    @Test
    fun canadianDriverSeesTheAdditionalHoursOfEachCycleDay() {
        // Turns on additional hours for the account before sign-in, so the option is offered.
        SignedInStart.post("api/account_properties", SignedInStart.gson.toJsonTree(AccountProperty().apply {
            name = "account_prop_hos_additional_hours_enabled"; value = "true"
        }))
        // The standard driver with Canada and the 70-hour, 7-day south cycle set in the
        // preferences.
        val canadian = DRIVER.copy(preferences = mapOf(R.string.key_prefs_country to "Canada", R.string.key_prefs_cycle_can to RCycle.Can70hr7daysSouth.name))
        val main = startWithVehicle(canadian)
        // in Canada a status change needs the vehicle bus: the app's warning, its title above its message and its button's word
        tap(main.findViewById(R.id.dutyStatusLL))
        val status = changeStatus(main, R.id.onDutyEventCv, "Calgary, AB", "status-canada")
        // The warning counts only once a dialog other than the status dialog is the latest.
        waitFor("the warning") { ShadowDialog.getLatestDialog() !== status }
        val missing = AppHost.waitForDialog().also { show(null, it.window!!.decorView, "missing-vbus-connection") }
        val (title, message, button) = listOf(R.id.messageDialogTitle, R.id.messageDialogMessage, R.id.okBtn).map { missing.findViewById<TextView>(it) }
        // title.bottom must lie between 1 and message.top, so the title has height and ends above
        // the message. The button must read the confirm word on a single line.
        assertTrue(title.text.isNotBlank() && title.bottom in 1..message.top && button.text.toString() == main.getString(R.string.confirm) && button.lineCount == 1)
        tap(button)
        // The status dialog is closed by hand so the options button can be reached.
        status.dismiss()
        val options = openOptions(main)
        tapOption(options, HosButton.ADDITIONAL_HOURS)
        val dialog = AppHost.waitForDialog()
        show(null, dialog.window!!.decorView, "additional-hours")
        // one row for each day of the 7-day cycle, today first
        val list = dialog.findViewById<ListView>(R.id.additionalHoursLV)
        // One row per day of the 7-day cycle.
        assertEquals(7, list.adapter.count)
        assertEquals(RLocalDate.now(), (list.adapter.getItem(0) as CanAdlHoursUtil.AdlHours).workShiftLogDate)

        // Add hours: today's 07:00-17:00 shift (10 hours), option 1 as the dialog opens; 3:00 off duty alone does not fill it
        tap(dialog.findViewById(R.id.adlHoursAddBtn))
        val input = AppHost.waitForDialog()
        // Taps a time field, sets its picker to the given hour with zero minutes, confirms, then
        // idles for the field to update.
        val pick = { field: Int, hours: Int ->
            tap(input.findViewById(field))
            (ShadowDialog.getLatestDialog() as TimePickerDialog).apply { updateTime(hours, 0) }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            AppHost.idle(300)
        }
        // Off duty 3:00 alone does not account for the 10-hour shift.
        pick(R.id.offDutyET, 3)
        show(null, input.window!!.decorView, "additional-hours-input")
        tap(input.findViewById(R.id.adlHoursSaveBtn))
        val error = AppHost.waitForDialog()
        show(null, error.window!!.decorView, "additional-hours-not-valid")
        assertTrue(texts(error.window!!.decorView).any { it.contains(options.getString(R.string.additional_hours_dialog_error_input)) })
        // button1 is the positive button of the error dialog.
        tap(error.findViewById(android.R.id.button1))
        // Today's additional hours record in the rules engine's list, or null when there is none
        // yet.
        val todays = { CanAdlHoursUtil.retrieveCanAdlHourHistory(RLocalDate.now(), session.rHosAlg.hosList) }
        assertTrue(input.isShowing)
        // The refused save must leave the input dialog open and nothing stored.
        assertEquals(null, todays())
        // with 7:00 on duty the shift's 10 hours add up: Save, Yes
        pick(R.id.onDutyET, 7)
        tap(input.findViewById(R.id.adlHoursSaveBtn))
        val confirm = AppHost.waitForDialog()
        show(null, confirm.window!!.decorView, "additional-hours-confirm")
        // Confirms the save on the positive button.
        tap(confirm.findViewById(android.R.id.button1))
        waitFor("the additional hours in the log") { todays() != null }
        // The stored event must be option 1 with the 3 and 7 hours as typed.
        assertEquals(listOf(CanAdlHoursOption1, 3.hours, 7.hours), todays()!!.let { listOf(it.eventType, it.canAdlHoursOffDuty, it.canAdlHoursOnDuty) })
        // The open list refreshes today's row with the new off-duty time.
        waitFor("today's row") { (list.adapter.getItem(0) as CanAdlHoursUtil.AdlHours).offDutyTime == 3.hours }
        show(null, dialog.window!!.decorView, "additional-hours-saved")
        waitFor("the additional hours on the server") { serverEvents().contains(CanAdlHoursOption1.strName) }
        println("   server: " + server.records("api/driver_history").values.single { it["eventType"].asString == CanAdlHoursOption1.strName })
    }

    @Test @Config(shadows = [WebViewStandIn::class])
    fun canadianDriverOpensTheOffDutyDeferralFromTodaysLogAndCertifiesTheDay() {
        // Installed before the app starts, which the certification below uses.
        AndroidKeyStoreStandIn.install()
        // an Alberta licence on record, which the daily log's header prints
        val main = startWithVehicle(DRIVER.copy(preferences = mapOf(R.string.key_prefs_country to "Canada", R.string.key_prefs_cycle_can to RCycle.Can70hr7daysSouth.name,
            R.string.key_prefs_cdl_number to "AB5520913", R.string.key_prefs_cdl_issuing_state to "AB")))
        // today's log from the drawer's log card; its off-duty deferral line
        main.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.END, false)
        val cards = main.findViewById<RecyclerView>(R.id.recyclerView)
        // Waits until the first card's view holder is bound, because the drawer's list fills
        // asynchronously.
        waitFor("today's log card") { cards.findViewHolderForAdapterPosition(0) != null }
        val card = cards.findViewHolderForAdapterPosition(0)!!.itemView
        // Expands the card only when it is collapsed; a second tap would fold it again.
        if (card.findViewById<View>(R.id.expandableContent).visibility != View.VISIBLE) tap(card.findViewById(R.id.cardHeader))
        tap(card.findViewById(R.id.gridView))
        val log = AppHost.awaitAndFollow(ViewLogActivity::class.java)
        AppHost.idle(1_000)
        tap(log.findViewById(R.id.tvOffDutyDeferral))
        // Takes the latest showing dialog that holds the deferral spinner, skipping any other
        // dialogs open at the time.
        val deferral = { ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(R.id.offDutyDeferralSpinner) != null } }
        waitFor("the deferral dialog") { deferral() != null }
        val dialog = deferral()!!
        show(null, dialog.window!!.decorView, "offduty-deferral")
        // its words, the times to defer, then Cancel and Save side by side
        val (label, times, cancel, save) = listOf(R.id.offDutyDeferralTimeTv, R.id.offDutyDeferralSpinner, R.id.cancelDeferralBtn, R.id.saveDeferralBtn).map { dialog.findViewById<View>(it) }
        val top = { view: View -> AppHost.boxOf(view).top }
        assertEquals(log.getString(R.string.can16_deferral_daily_offduty_title_template), (label as TextView).text.toString())
        // The deferral choices run from 0 to 120 minutes in 30-minute steps, followed by the entry
        // that opens the typed-time dialog.
        assertEquals(listOf("0m", "30m", "60m", "90m", "120m", log.getString(R.string.ri_enter_deferral_time)), (0 until (times as Spinner).count).map { times.getItemAtPosition(it) })
        // Checks the label is above the spinner, the spinner ends above Save, and Cancel and Save
        // share a top with Cancel on the left.
        assertTrue(top(label) < top(times) && top(times) + times.height <= top(save) && top(cancel) == top(save) && cancel.x < save.x)
        // a time typed by hand: its dialog's field in its wrapper, Cancel and Save side by side below it
        times.setSelection(times.count - 1)
        waitFor("the typed time's dialog") { ShadowDialog.getLatestDialog().findViewById<View>(R.id.InputNoteET) != null }
        val typed = ShadowDialog.getLatestDialog().also { show(null, it.window!!.decorView, "offduty-deferral-time") }
        val (field, typedCancel, typedSave) = listOf(R.id.InputNoteETLL, R.id.dialogCancel, R.id.dialogSave).map { typed.findViewById<View>(it) }
        // The field's grandparent must be its wrapper, which must end above the buttons, with
        // Cancel and Save side by side.
        assertTrue(typed.findViewById<View>(R.id.InputNoteET).parent.parent === field && top(field) + field.height <= top(typedSave) && top(typedCancel) == top(typedSave) && typedCancel.x < typedSave.x)
        // Both Cancel taps close their dialogs without deferring anything.
        tap(typedCancel)
        tap(cancel)
        assertTrue(!dialog.isShowing)
        // yesterday certified from the card, the PDF mode at its default: the Canadian daily log (can_eld_driverdaily_main)
        tap(card.findViewById(R.id.certifyBT))
        // Certifies yesterday and returns the text of the generated PDF, saving it under the given
        // name.
        val text = AppHost.certifiedDayPdfText(session.driverDailyCache, RLocalDate.now().minusDays(1), "certified-log-canada-pdf")
        // The driver's name, carrier, licence number and both hour headings must appear. No
        // "#NAME#"-style token may be left unreplaced.
        assertTrue(text, listOf("Dana Miller", "Test Carrier", "AB5520913", log.getString(R.string.ri_work_shift_hours), log.getString(R.string.ri_cycle_hours)).all { it in text } &&
            !Regex("#[A-Z0-9_]+#").containsMatchIn(text))
    }

    @Test
    fun canadianDriversSecondDeferralDayWarnsOfTheDeferredTime() {
        val canadian = DRIVER.copy(preferences = mapOf(R.string.key_prefs_country to "Canada", R.string.key_prefs_cycle_can to RCycle.Can70hr7daysSouth.name))
        // yesterday the driver deferred 2 hours of her daily off duty (day 1); her logs on the server make today day 2
        SignedInStart.startToSplash(canadian) { signedIn ->
            SignedInStart.post("api/account_properties", SignedInStart.gson.toJsonTree(AccountProperty().apply { name = "account_prop_hos_sync_days"; value = "8" }))
            // Yesterday is deferral day 1 and today day 2.
            for ((date, day) in listOf(RLocalDate.now().minusDays(1) to CanOffDutyDeferDay.Day1, RLocalDate.now() to CanOffDutyDeferDay.Day2))
                SignedInStart.post("api/driver_daily", SignedInStart.gson.toJsonTree(DriverDaily.Builder(canOffDutyDeferDay = day, logDate = date,
                    operatingZone = CanSouthZone, username = canadian.userName, userServerId = signedIn.user.serverId).build()))
            // Four hours before today's midnight, which is 20:00 yesterday.
            val time = RDateTime.now().withTimeAtStartOfDay() - 4.hours
            // The day 1 event, carrying the two deferred hours the warning reports.
            SignedInStart.post("api/driver_history", SignedInStart.gson.toJsonTree(DriverHistory().apply {
                eventType = CanOffDutyDeferDay1; eventTime = time; validBeginTime = time; userServerId = signedIn.user.serverId
                username = canadian.userName; recordOrigin = RecordOrigin.Driver; location = "Regina, SK"; canOffDutyTimeDeferred = 2.hours
            }))
        }
        // the main screen (the system opens the other screens the app starts on the way, e.g. the DVIR warning)
        var drawer: MainActivityDrawer? = null
        // Follows the main screen when it is the next activity started. Any other activity is
        // consumed and printed, so the loop can reach the main screen.
        waitFor("the main screen", 120_000) {
            if (shadowOf(AppHost.app).peekNextStartedActivity()?.component?.className == MainActivityDrawer::class.java.name)
                drawer = AppHost.follow(MainActivityDrawer::class.java)
            else shadowOf(AppHost.app).nextStartedActivity?.let { println("   started: ${it.component?.className}") }
            drawer != null
        }
        val main = drawer!!
        // The warning is a fragment found by its tag once the main screen runs.
        waitFor("the deferral warning", 60_000) { main.supportFragmentManager.findFragmentByTag("CanOffDutyDeferralWarningDialog") != null }
        AppHost.idle(500)
        val dialog = (main.supportFragmentManager.findFragmentByTag("CanOffDutyDeferralWarningDialog") as CanOffDutyDeferralWarningDialog).dialog!!
        show(null, dialog.window!!.decorView, "offduty-deferral-day2")
        // its title, yesterday's line, today's line, then OK
        val (title, yesterday, today, ok) = listOf(R.id.canOffDutyDeferralTitle, R.id.canOffDutyDeferralMessageYesterday,
            R.id.canOffDutyDeferralMessageToday, R.id.okBtn).map { dialog.findViewById<TextView>(it) }
        val top = { view: View -> AppHost.boxOf(view).top }
        assertEquals(main.getString(R.string.off_duty_deferral_hours_title), title.text.toString())
        // Each line is checked by its prefix only, since the hours that follow depend on the day's
        // data.
        assertTrue(yesterday.text.startsWith("Deferred yesterday: ") && today.text.startsWith("Deferred today: "))
        // Title, yesterday, today and OK must stack from top to bottom.
        assertTrue(top(title) < top(yesterday) && top(yesterday) < top(today) && top(today) + today.height <= top(ok))
        // OK must end inside the dialog's width and keep its label on one line.
        assertTrue(ok.x + ok.width <= dialog.window!!.decorView.width && ok.lineCount == 1)
        // OK records the second deferral day in the driver's log
        tap(ok)
        // OK must add a day 2 event to the rules engine's deferral list.
        waitFor("day 2 in the log") { session.rHosAlg.canOffDutyDeferralList.any { it.eventType == CanOffDutyDeferDay2 } }
        assertTrue(!dialog.isShowing)
        // the dashboard's Recap: each day on one line, the headings ("Previous 7 days") with their words whole, on the screen
        tap(main.window.decorView.findViewWithTag(main.getString(R.string.main_dashboard_btn0_tag)))
        val recap = AppHost.waitForDialog()
        val days = recap.findViewById<ViewGroup>(R.id.previousDaysRecapContainerLL)
        waitFor("the recap's days") { days.childCount > 0 }
        show(null, recap.window!!.decorView, "recap-canada")
        val dates = (0 until days.childCount).map { days.getChildAt(it).findViewById<TextView>(R.id.tvRecapDay) }
        // The headings are the text views in the row that holds lastDaysColumn.
        val headings = (recap.findViewById<View>(R.id.lastDaysColumn).parent as ViewGroup).let { row -> (0 until row.childCount).map { row.getChildAt(it) as TextView } }
        // Each day's date must fit one line, and each heading must keep its words whole and end
        // within the window.
        assertTrue(dates.all { it.lineCount == 1 } && headings.all { AppHost.wordsWhole(it) && AppHost.boxOf(it).right <= recap.window!!.decorView.width })
    }

    @Test
    fun remarkShippingDocsAndGainTimeDialogsShowTheirWords() {
        val options = openOptions(startWithVehicle())
        tapOption(options, HosButton.REMARK)
        val remark = AppHost.waitForDialog()
        show(null, remark.window!!.decorView, "remark")
        assertEquals(options.getString(R.string.Remark_label), remark.findViewById<EditText>(R.id.driverOptionRemarkTextEt).hint)
        assertEquals(options.getString(R.string.ok), remark.findViewById<Button>(R.id.addRemarkOkBtn).text)
        remark.findViewById<EditText>(R.id.driverOptionRemarkLocationEt).setText("Dallas, TX")
        remark.findViewById<EditText>(R.id.driverOptionRemarkTextEt).setText("Waiting for the load")
        tap(remark.findViewById(R.id.addRemarkOkBtn))
        // The remark reaches the server as a driver history record carrying the note.
        waitFor("the remark on the server") { server.records("api/driver_history").values.any { it["note"]?.asString == "Waiting for the load" } }

        // the typed manifest and shipper below their labels, OK whole on the dialog
        tapOption(options, HosButton.SHIPPING_DOCS)
        val docs = AppHost.waitForDialog()
        docs.findViewById<EditText>(R.id.manifestNumberET).setText("MAN-4471")
        docs.findViewById<EditText>(R.id.shipperCommodityET).setText("Acme/produce")
        show(null, docs.window!!.decorView, "shipping-docs")
        // labelClear checks that each typed field stays clear of its label.
        assertTrue(listOf(R.id.manifestNumberET, R.id.shipperCommodityET).all { AppHost.labelClear(docs.findViewById(it)) })
        // a second document: Add gives a manifest and a shipper field, each as wide as the first and on screen
        tap(docs.findViewById(R.id.addShipperNum))
        // Add puts one field into each container; child 0 is the first added pair.
        val added = listOf(R.id.manifestNumberLL, R.id.ShippingNumberLL).map { docs.findViewById<ViewGroup>(it).getChildAt(0) as EditText }
        added[0].setText("MAN-4472")
        added[1].setText("Bolt/flour")
        show(null, docs.window!!.decorView, "shipping-docs-add")
        // The added fields must match the first manifest field's width and lie wholly on screen.
        assertTrue(added.all { it.width == docs.findViewById<View>(R.id.manifestNumberET).width && AppHost.wholeOnScreen(it) })
        val docsOk = docs.findViewById<Button>(R.id.shippingDocsOkBtn)
        assertTrue(AppHost.wholeOnScreen(docsOk))
        // Adds until the form is taller than the window (OK off it), the last pair typed; OK scrolled to whole and tapped
        while (AppHost.wholeOnScreen(docsOk)) { tap(docs.findViewById(R.id.addShipperNum)); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
        // The last child of each container is the newest pair.
        val last = listOf(R.id.manifestNumberLL, R.id.ShippingNumberLL).map { docs.findViewById<ViewGroup>(it).run { getChildAt(childCount - 1) as EditText } }
        last[0].setText("MAN-4479")
        last[1].setText("Cole/rice")
        // a pair in between with its shipper typed but no manifest number: dropped whole, the other pairs stay paired
        (docs.findViewById<ViewGroup>(R.id.ShippingNumberLL).getChildAt(1) as EditText).setText("Dell/corn")
        val (form, window) = (docsOk.parent as View).height to docs.window!!.decorView.height
        println("   ${docs.findViewById<ViewGroup>(R.id.manifestNumberLL).childCount} added pairs: form $form px in a $window px window")
        // scrolledWhole must bring OK fully into view, and the form must be taller than the
        // window.
        assertTrue("form $form px, window $window px, OK ${AppHost.boxOf(docsOk)}", AppHost.scrolledWhole(docsOk, "shipping-docs-many") && form > window)
        tap(docsOk)
        // stored (the driver's preferences, today's daily in the database) and sent: the typed ones joined with a comma
        val (manifests, shippers) = "MAN-4471,MAN-4472,MAN-4479" to "Acme/produce,Bolt/flour,Cole/rice"
        // Takes the last user preference record the server received for the key, so a later value
        // replaces an earlier one.
        val sentPref = { key: Int -> server.records("api/user_preference").values.lastOrNull { it["key"].asString == options.getString(key) }?.get("stringVal")?.asString }
        // runCatching skips daily records that lack either shipping field.
        val sentDaily = { server.records("api/driver_daily").values.any { runCatching { it["shippingDocsManifestNo"].asString to it["shippingDocsShipperCommodity"].asString }.getOrNull() == (manifests to shippers) } }
        waitFor("the documents on the server") { sentDaily() && sentPref(R.string.key_prefs_shipping_docs_manifest) == manifests && sentPref(R.string.key_prefs_shipping_docs_shipper_commodity) == shippers }
        // Today's daily as stored in the database, found through the session's cache.
        val daily = component.driverDailyDbHelper[session.driverDailyCache.getDaily(RDateTime.now()).id]!!
        println("   stored: prefs ${session.userPrefs.shipmentDocsManifest} / ${session.userPrefs.shippingDocsShipperCommodity}, daily ${daily.shippingDocsManifest} / ${daily.shippingDocsShipperCommodity}")
        // The preferences and today's daily must both hold the same joined strings.
        assertEquals(listOf(manifests, shippers, manifests, shippers), listOf(session.userPrefs.shipmentDocsManifest, session.userPrefs.shippingDocsShipperCommodity, daily.shippingDocsManifest, daily.shippingDocsShipperCommodity))

        tapOption(options, HosButton.GAIN_TIME)
        val gain = AppHost.waitForDialog()
        show(null, gain.window!!.decorView, "gain-time")
        assertEquals(options.getString(R.string.ok), gain.findViewById<Button>(R.id.gainOkBtn).text)
        tap(gain.findViewById(R.id.gainOkBtn))
        // OK must close the gain-time dialog.
        assertTrue(!gain.isShowing)
    }
}
