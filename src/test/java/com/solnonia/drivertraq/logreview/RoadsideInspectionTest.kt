package com.solnonia.drivertraq.logreview

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import com.solnonia.datatransfer.transfer.UsbDataTransferActivity
import com.solnonia.drivertraq.logreview.inspection.RoadsideInspectionActivity
import com.solnonia.drivertraq.main.DutyStatusTest
import com.solnonia.hos_integration.main.AndroidKeyStoreStandIn
import com.solnonia.hos_integration.main.AppHost
import com.solnonia.hos_integration.main.AppHost.show
import com.solnonia.hos_integration.main.AppHost.texts
import com.solnonia.hos_integration.main.PdfDocumentStandIn
import com.solnonia.hos_integration.main.SignedInStart
import com.solnonia.hos_integration.main.SignedInStart.Driver
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.Login
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawer
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawerItem
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.model.impl.AccountProperty
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.model.impl.VtFeature
import com.solnonia.vtlib.model.impl.VtLanguage
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import java.io.File
import java.nio.file.Files
import java.time.Duration
import java.text.DateFormatSymbols
import java.util.Calendar
import java.util.Locale

/**
 * Roadside inspection and ELD data transfer, from the signed-in start and the drawer's roadside inspection screen:
 * the inspector's view of the driver's logs in the language chosen for it, left again with the driver's password;
 * the FMCSA output file sent by the web service and by e-mail with the driver's comment, and written to a USB drive; the CCMTA file and its PDF
 * e-mailed for a driver on a Canadian cycle, after a recipient that is no address is refused; today's distance of an
 * earlier truck, not raised by the odometer of the truck now on the vehicle bus.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = VtApplication::class, qualifiers = "w411dp-h891dp", shadows = [PdfDocumentStandIn::class])
class RoadsideInspectionTest {

    companion object {
        @BeforeClass @JvmStatic
        fun phoneProcess() {
            AppHost.phoneProcess()
            AndroidKeyStoreStandIn.install()
            System.setProperty("robolectric.useRealSpinnerSelection", "true")
        }
    }

    private val systemLocale = Locale.getDefault()
    private lateinit var server: StubServer
    private val component get() = VtApplication.instance.appComponent
    private val app get() = AppHost.app

    @Before fun startServer() {
        server = AppHost.startServer()
        // the carrier's ELD: its identifier, FMCSA registration and maker, in the account's properties
        for ((name, value) in listOf("account_prop_hos_eld_identifier" to "SNL001",
                app.getString(R.string.account_prop_hos_eld_registration_id) to "R7K2", "account_prop_hos_eld_provider" to "Solnonia")) {
            SignedInStart.post("api/account_properties", SignedInStart.gson.toJsonTree(AccountProperty().apply { this.name = name; this.value = value }))
        }
    }

    @After fun endProcess() {
        waitFor("the app's sync to end", 120_000) { !SyncHelper.mainSyncMutex.isLocked && !SyncHelper.unidentifiedDriverSyncMutex.isLocked }
        server.stop()
        AppHost.endProcess()
        Locale.setDefault(systemLocale) // a new process starts in the phone's language
    }

    /** The driver, with a licence and the PDFs drawn in the app's own layout (the host does not render WebViews). */
    private fun driver(vararg preferences: Pair<Int, String>) = Driver(preferences = mapOf(
        R.string.key_prefs_cdl_number to "D1234567", R.string.key_prefs_cdl_issuing_state to "TX",
        R.string.key_prefs_pdf_generation_mode to "LEGACY") + preferences)

    // ---------------------------------------------------------------- jobs

    @Test
    fun inspectorSeesTheLogsInTheChosenLanguageAndTheDriverLeavesWithThePassword() {
        val first = openRoadside(start(driver()))
        val controller = AppHost.controllers.getValue(first)
        val english = inspect(first, "roadside-inspection")
        assertTrue(english, english.contains(weekday(Locale.ENGLISH)))

        // the inspection screen's language: French; the app recreates the screen in it (the host recreates the activity)
        first.findViewById<Spinner>(R.id.langSpinner).setSelection(VtLanguage.getAvailableLanguages(app).indexOf(VtLanguage.CANADA_FRENCH))
        pause()
        assertEquals(VtLanguage.CANADA_FRENCH, component.devicePrefs.roadsideScreenVtLanguage)
        val roadside = controller.get() as RoadsideInspectionStartActivity
        show(roadside.title, roadside.window.decorView, "roadside-start")
        val french = inspect(roadside, "roadside-inspection-fr")
        assertTrue(french, french.contains(weekday(Locale.CANADA_FRENCH)))

        // leaving: the start screen's back asks for the driver's password
        roadside.onBackPressed()
        val auth = AppHost.waitForDialog()
        show(null, auth.window!!.decorView, "roadside-leave")
        auth.findViewById<EditText>(R.id.passwordField).setText("secret")
        pause()
        auth.findViewById<View>(R.id.driverAuthOkBtn).performClick()
        waitFor("the roadside screen to close") { roadside.isFinishing }
        assertFalse(component.devicePrefs.isRoadsideInspectionMode)
    }

    /** Today's weekday as the inspection screen's date shows it in [locale] (the tests' clock is in the driver's zone: pom.xml's argLine). */
    private fun weekday(locale: Locale) = DateFormatSymbols.getInstance(locale).shortWeekdays[Calendar.getInstance().get(Calendar.DAY_OF_WEEK)].trimEnd('.')

    /** Starts the inspection from the start screen, prints the inspector's view and goes back; returns its texts. */
    private fun inspect(roadside: RoadsideInspectionStartActivity, screenshot: String): String {
        pause()
        roadside.findViewById<View>(R.id.startInspectionBtn).performClick()
        val inspection = awaitActivity(RoadsideInspectionActivity::class.java)
        show(inspection.title, inspection.window.decorView, screenshot)
        val shown = texts(inspection.window.decorView).joinToString("\n")
        assertTrue(shown, shown.contains("Dana Miller") && shown.contains("Test Carrier") && shown.contains("D1234567"))
        // each event row reads across: its time and its status side by side on one line
        val rows = inspection.findViewById<ViewGroup>(R.id.linear_statusListView)
        show(null, inspection.findViewById(R.id.inspectionLogsLayout), "$screenshot-events")
        assertTrue("no event rows", rows.childCount > 0)
        for (row in (0 until rows.childCount).map { rows.getChildAt(it) }) {
            val (time, status) = listOf(R.id.lrLogTime, R.id.lrLogEventType).map { id -> row.findViewById<TextView>(id).let { it to IntArray(2).also(it::getLocationOnScreen) } }
            println("   row: ${time.first.text} | ${status.first.text} at y ${time.second[1]}, ${status.second[1]}")
            assertTrue(time.first.text.isNotBlank() && status.first.text.isNotBlank())
            assertEquals(time.second[1], status.second[1])
            assertTrue(time.second[0] + time.first.width <= status.second[0])
        }
        inspection.onBackPressed()
        assertTrue(inspection.isFinishing)
        AppHost.controllers.getValue(inspection).pause().stop().destroy()
        return shown
    }

    @Test
    fun eldFileIsSentByWebServiceAndByEmailWithTheDriversComment() {
        val main = start(driver())
        // the driver went on duty with the truck before the inspection: the day's event for the file
        DutyStatusTest.tap(main.findViewById(R.id.dutyStatusLL))
        DutyStatusTest.changeStatus(main, R.id.onDutyEventCv, "Dallas, TX", "transfer-on-duty")
        waitFor("on duty") { component.applicationState.foregroundSession.rHosAlg.currentDutyStatusEvent.eventType == OnDuty }
        val roadside = openRoadside(main)

        val answer = transferUsa(roadside, R.id.webServiceLL, "Weigh station I-35 north") { server.records("api/fmcsa_submit").isNotEmpty() }
        val submitted = server.records("api/fmcsa_submit").values.single()
        val file = submitted["eldFileContent"].asString
        println("   fmcsa submission: ${submitted["eldFilename"]} ${submitted["status"]}, comment ${submitted["comment"]}, errors ${submitted["errors"]}")
        println(file.lines().joinToString("\n") { "   | $it" })
        assertTrue(answer, answer.contains(app.getString(R.string.data_transfer_success_message)))
        assertEquals("Valid", submitted["status"].asString)
        assertEquals("Weigh station I-35 north", submitted["comment"].asString)
        assertTrue(file.startsWith("ELD File Header Segment:") && file.contains("Miller,Dana"))
        assertTrue("no events", file.substringAfter("ELD Event List:").substringBefore("ELD Event Annotations").isNotBlank())

        val emailed = transferUsa(roadside, R.id.emailLL, "Copy for officer Diaz") { server.uploads("api/fmcsa_email").isNotEmpty() }
        assertTrue(emailed, emailed.contains(app.getString(R.string.data_transfer_success_message)))
        val email = server.uploads("api/fmcsa_email").single()
        println("   fmcsa e-mail: $email")
        assertEquals("Copy for officer Diaz", email["email-message"])
        assertEquals("SNL001", email["eld-identifier"])
        assertTrue(email.values.any { it.startsWith(submitted["eldFilename"].asString + ".csv (") })
    }

    @Test
    fun eldFileIsWrittenToTheUsbDrive() {
        val main = start(driver())
        DutyStatusTest.tap(main.findViewById(R.id.dutyStatusLL))
        DutyStatusTest.changeStatus(main, R.id.onDutyEventCv, "Dallas, TX", "usb-on-duty")
        waitFor("on duty") { component.applicationState.foregroundSession.rHosAlg.currentDutyStatusEvent.eventType == OnDuty }
        val roadside = openRoadside(main)
        // the host's part: the USB drive, mounted where the phone mounts drives, with the ELD's verification file on it
        val storage = File("/storage")
        val madeStorage = storage.mkdir()
        val drive = Files.createTempDirectory(storage.toPath(), "usb").toFile()
        try {
            app.resources.openRawResource(R.raw.eldusbtx).use { File(drive, "eldusbtx.txt").writeBytes(it.readBytes()) }
            // two transfers: the file goes on the drive under its own name, and the second, shorter one replaces the first whole
            for (comment in listOf("Drive for officer Diaz at inspection 4471 Dallas weigh scale", "Second copy for Diaz")) {
                chooseWay(roadside, R.id.usbLL, comment)
                val usb = awaitActivity(UsbDataTransferActivity::class.java)
                val generated = usb.intent.getSerializableExtra(UsbDataTransferActivity.GENERATED_FILE) as File
                val expected = generated.readBytes()
                println("   usb transfer of $generated (${expected.size} bytes)")
                // the driver picks the verification file on the drive, then the drive as the file's folder
                tapInPicker(drive.name)
                tapInPicker("eldusbtx.txt")
                waitForDialog { texts(it.window!!.decorView).any { t -> t.endsWith("eldusbtx.txt file?") } }.findViewById<Button>(android.R.id.button1).performClick()
                val verified = waitForDialog { it.findViewById<View>(R.id.okBtn) != null }
                show(null, verified.window!!.decorView, "usb-verified")
                verified.findViewById<View>(R.id.okBtn).performClick()
                tapInPicker(drive.name)
                val picker = waitForDialog { it.findViewById<TextView>(R.id.currentFolderPathTV)?.text.toString() == drive.absolutePath }
                show(null, picker.window!!.decorView, "usb-folder")
                picker.findViewById<Button>(android.R.id.button1).performClick()
                waitFor("the file on the drive") { usb.isFinishing }
                println("   on the drive: ${drive.list()!!.sorted()}")
                val file = drive.listFiles()!!.single { it.name != "eldusbtx.txt" }
                assertEquals(generated.name, file.name)
                assertEquals(UsbDataTransferActivity.RESULT_TRANSFER_SUCCESS, shadowOf(usb).resultCode)
                assertTrue(expected.contentEquals(file.readBytes()))
                val written = file.readText()
                println(written.lines().joinToString("\n") { "   | $it" })
                assertTrue(written, written.startsWith("ELD File Header Segment:") && written.contains(comment))
            }
        } finally {
            drive.deleteRecursively()
            if (madeStorage) storage.delete()
        }
    }

    @Test
    fun canadianDriverEmailsTheCcmtaFileAndItsPdfAfterABadRecipientIsRefused() {
        val roadside = openRoadside(start(driver(R.string.key_prefs_country to "Canada", R.string.key_prefs_cycle_can to RCycle.Can70hr7daysSouth.name)))
        pause()
        roadside.findViewById<View>(R.id.dataTransferBtn).performClick()
        // no vehicle bus link: the app warns, the driver goes on
        val warning = AppHost.waitForDialog()
        show(null, warning.window!!.decorView, "ccmta-warning")
        warning.findViewById<Button>(android.R.id.button1).performClick()
        val dialog = waitForDialog { it !== warning }
        val to = dialog.findViewById<EditText>(R.id.toAddressEt)
        dialog.findViewById<EditText>(R.id.commentEt).setText("Inspection 4471, Winnipeg")

        to.setText("officer at rcmp")
        pause()
        dialog.findViewById<View>(R.id.okBtn).performClick()
        AppHost.idle()
        show(null, dialog.window!!.decorView, "ccmta-bad-recipient")
        assertEquals(app.getString(R.string.error_invalid_recipient), to.error?.toString())
        assertTrue(server.uploads("api/ccmta_email").isEmpty())

        to.setText("officer@rcmp.example.ca")
        pause()
        dialog.findViewById<View>(R.id.okBtn).performClick()
        waitFor("the e-mail on the server", 180_000) { server.uploads("api/ccmta_email").isNotEmpty() }
        // the equipment switch at the start left its own toast: wait for the transfer's
        waitFor("the transfer's answer") { ShadowToast.showedToast(app.getString(R.string.data_transfer_success_message)) }
        println("   toast: ${ShadowToast.getTextOfLatestToast()}")
        val email = server.uploads("api/ccmta_email").single()
        println("   ccmta e-mail: $email")
        assertEquals("officer@rcmp.example.ca", email["recipient"])
        assertEquals("Inspection 4471, Winnipeg", email["email-message"])
        assertTrue(email.values.any { it.matches(Regex(".+\\.csv \\([1-9][0-9]* bytes\\)")) } && email.values.any { it.matches(Regex(".+\\.pdf \\([1-9][0-9]* bytes\\)")) })
    }

    @Test
    fun canadianInspectionShowsTheDaysHeadersAndEventsAndTheArrowsMoveBetweenDays() {
        val canadian = driver(R.string.key_prefs_country to "Canada", R.string.key_prefs_cycle_can to RCycle.Can80hr7daysNorth.name)
        val roadside = openRoadside(start(canadian) { signedIn -> postNorthernOntarioDays(signedIn.user.serverId) })
        pause()
        roadside.findViewById<View>(R.id.startInspectionBtn).performClick()
        // the investigation code, then Next
        val code = waitForDialog { it.findViewById<View>(R.id.inputEt) != null }
        code.findViewById<EditText>(R.id.inputEt).setText("OPP-KAP-5518")
        show(null, code.window!!.decorView, "can-inspection-code")
        pause()
        code.findViewById<View>(R.id.okBtn).performClick()
        val inspection = awaitActivity(RoadsideInspectionActivity::class.java)
        val today = component.applicationState.foregroundSession.rHosAlg.toRLocalDate(RDateTime.now())

        // today: the header's values beside their labels, and the status carried over from last night
        val todays = day(inspection, today, "can-inspection-today")
        assertTrue(todays, todays.contains("Miller, Dana") && todays.contains("OPP-KAP-5518") && todays.contains(app.getString(R.string.pdf_daily_log_record_date)))
        assertTrue(todays, events(inspection).any { it.startsWith("00:00:00 | Off duty | Longlac, ON") })

        // the left arrow: yesterday's log, with its events; once more, the day before; the right arrow back to yesterday
        for ((arrow, daysAgo) in listOf(R.id.viewLogLeftArrowIB to 1, R.id.viewLogLeftArrowIB to 2, R.id.viewLogRightArrowIB to 1)) {
            pause()
            inspection.findViewById<View>(arrow).performClick()
            day(inspection, today.minusDays(daysAgo), "can-inspection-$daysAgo-days-ago")
        }
        val yesterday = events(inspection)
        show(null, inspection.findViewById(R.id.statusChangesTl), "can-inspection-status-changes")
        assertTrue(yesterday.toString(), yesterday.any { Regex("\\d\\d:\\d\\d:\\d\\d \\| On duty \\| Hearst, ON").matches(it) } &&
            yesterday.any { it.contains("| Driving | Hearst, ON") } && yesterday.any { it.contains("| Off duty | Longlac, ON") })
        assertTrue(texts(inspection.window.decorView).any { it.endsWith(": Trip inspection at the Hearst yard") })
        inspection.onBackPressed()
        AppHost.controllers.getValue(inspection).pause().stop().destroy()

        // the CCMTA file e-mailed from the same screen: its PDF's first page, as a viewer shows it
        pause()
        roadside.findViewById<View>(R.id.dataTransferBtn).performClick()
        val warning = AppHost.waitForDialog()
        warning.findViewById<Button>(android.R.id.button1).performClick()
        val dialog = waitForDialog { it !== warning }
        dialog.findViewById<EditText>(R.id.toAddressEt).setText("officer@opp.example.ca")
        pause()
        dialog.findViewById<View>(R.id.okBtn).performClick()
        waitFor("the e-mail on the server", 180_000) { server.uploads("api/ccmta_email").isNotEmpty() }
        val pdf = File(app.getExternalFilesDir(null), app.getString(R.string.app_name)).walk().single { it.name.endsWith(".pdf") && "CCMTA" in it.path }
        assertTrue(AppHost.showPdfPage(pdf, "ccmta-pdf") >= 3)
    }

    @Test
    fun todaysDistanceOfAnEarlierTruckIsNotRaisedByTheConnectedTrucksOdometer() {
        // earlier today the driver took Truck 102 from 1,000 to 1,050 km; now she is in Truck 101, whose engine reads 80,010 km
        val main = start(driver().copy(vehicles = listOf("Truck 101", "Truck 102"))) { signedIn ->
            val truck102 = server.records("api/equipment").values.single { it["name"].asString == "Truck 102" }["id"].asLong
            val (midnight, now) = RDateTime.now().withTimeAtStartOfDay() to RDateTime.now()
            val quarter = (now.millis - midnight.millis) / 4
            for ((i, type, odometer) in listOf(Triple(1, OnDuty, 1_000.0), Triple(2, Driving, 1_000.0), Triple(3, OnDuty, 1_050.0))) {
                val time = midnight.plusMillis((quarter * i).toInt())
                SignedInStart.post("api/driver_history", SignedInStart.gson.toJsonTree(DriverHistory().apply {
                    eventType = type; eventTime = time; validBeginTime = time; userServerId = signedIn.user.serverId; username = "driver1"
                    recordOrigin = RecordOrigin.Driver; location = "Dallas, TX"; odometerKm = odometer; vin = "1FUJGLDR5CLBP8834"; modifiedAt = time
                }).asJsonObject.apply { addProperty("assetId", truck102) })
            }
        }
        component.vbusEvents.publishVbusChangedEvent(VbusData(odometerKm = 80_010.0, odometerKmTimestamp = RDateTime.now()))
        val roadside = openRoadside(main)
        pause()
        roadside.findViewById<View>(R.id.startInspectionBtn).performClick()
        val inspection = awaitActivity(RoadsideInspectionActivity::class.java)
        AppHost.idle(500)
        show(inspection.title, inspection.window.decorView, "roadside-distance-today")
        // Truck 102's line: its 50 km in miles
        val distances = inspection.findViewById<TextView>(R.id.distanceToday).text.toString()
        println("   distance today: ${distances.lines()}")
        assertTrue(distances, distances.lines().any { it.endsWith(") 31.07 mi") })
    }

    @Test @Config(qualifiers = "w320dp-h470dp")
    fun startScreenOfAnAccountWithoutDvirShowsNoDvirReport() {
        val shown = startScreen(driver().copy(features = setOf(VtFeature.ELD, VtFeature.WORK_ORDER)), "roadside-start-no-dvir")
        assertFalse(shown, shown.contains(app.getString(R.string.ri_dvir_report_btn)))
        assertTrue(shown, shown.contains(app.getString(R.string.ri_data_transfer_btn)))
    }

    @Test @Config(qualifiers = "w320dp-h470dp")
    fun startScreenInAnAobrdTruckShowsNoDataTransfer() {
        val shown = startScreen(driver().copy(vehicles = emptyList()), "roadside-start-aobrd") {
            SignedInStart.post("api/equipment", SignedInStart.gson.toJsonTree(Asset().apply {
                name = "Truck 101"; assetType = AssetType.Vehicle; visibilitySetIds = longArrayOf(); regulationMode = RegulationMode.AOBRD }))
        }
        assertFalse(shown, shown.contains(app.getString(R.string.ri_data_transfer_btn)))
        assertTrue(shown, shown.contains(app.getString(R.string.ri_regulation_mode_aobrd)) && shown.contains(app.getString(R.string.ri_dvir_report_btn)))
    }

    /** Opens the start screen for [driver], shows it whole and checks that each shown instructions link lies right under its button; returns its texts. */
    private fun startScreen(driver: Driver, screenshot: String, onServer: (SignedInStart.SignedIn) -> Unit = {}): String {
        val roadside = openRoadside(start(driver, onServer))
        show(roadside.title, roadside.window.decorView, screenshot)
        show(null, roadside.findViewById<View>(R.id.startInspectionBtn).parent as View, "$screenshot-whole")
        for ((link, button) in listOf(R.id.viewEmailInstructionsTv to R.id.emailLogsBtn, R.id.viewDataTransferInstructionsTv to R.id.dataTransferBtn)) {
            val (linkBox, buttonBox) = listOf(link, button).map { AppHost.boxOf(roadside.findViewById(it)) }
            assertTrue("$linkBox under $buttonBox", !roadside.findViewById<View>(link).isShown || linkBox.top in buttonBox.bottom until buttonBox.bottom + buttonBox.height())
        }
        return texts(roadside.window.decorView).joinToString("\n")
    }

    /** Three days in northern Ontario before today, as the server keeps them: on duty, driving and off duty each day. */
    private fun postNorthernOntarioDays(userId: Long) {
        SignedInStart.post("api/account_properties", SignedInStart.gson.toJsonTree(AccountProperty().apply { name = "account_prop_hos_sync_days"; value = "8" }))
        val midnight = RDateTime.now().withTimeAtStartOfDay()
        for (daysAgo in 3 downTo 1) {
            val (start, end) = if (daysAgo == 1) "Hearst, ON" to "Longlac, ON" else "Kapuskasing, ON" to "Hearst, ON"
            for ((type, hour, place, note) in listOf(Quad(Login, 10, start, ""), Quad(OnDuty, 10, start, if (daysAgo == 1) "Trip inspection at the Hearst yard" else ""),
                    Quad(Driving, 11, start, ""), Quad(OffDuty, 15, end, ""))) {
                val time = midnight.minusDays(daysAgo).plusHours(hour).plusMinutes(if (type == Login) 0 else 5)
                SignedInStart.post("api/driver_history", SignedInStart.gson.toJsonTree(DriverHistory().apply {
                    eventType = type; eventTime = time; validBeginTime = time; userServerId = userId; username = "driver1"
                    recordOrigin = RecordOrigin.Driver; location = place; this.note = note; modifiedAt = time
                }))
            }
        }
    }

    private data class Quad(val type: REventType, val hour: Int, val place: String, val note: String)

    /** Waits for the inspection to show [date]'s header, prints the screen and returns its texts. */
    private fun day(inspection: Activity, date: RLocalDate, screenshot: String): String {
        val recordDate = inspection.findViewById<TextView>(R.id.recordDate)
        waitFor("the header of $date") { recordDate.text.toString() == date.toString(app.getString(R.string.ri_date_format)) }
        AppHost.idle(500)
        show(inspection.title, inspection.window.decorView, screenshot)
        // below the header, the day's chart and tables, whole
        show(null, inspection.findViewById(R.id.inspectionLogsLayout), "$screenshot-events")
        return texts(inspection.window.decorView).joinToString("\n")
    }

    /** The status changes table's rows: time, status and location. */
    private fun events(inspection: Activity): List<String> {
        val table = inspection.findViewById<ViewGroup>(R.id.statusChangesTl)
        return (3 until table.childCount).map { table.getChildAt(it) }.map { row ->
            listOf(R.id.lrLogTime, R.id.lrLogEventType, R.id.lrLogLocation).joinToString(" | ") { row.findViewById<TextView>(it).text }
        }.onEach { println("   event: $it") }
    }

    // ---------------------------------------------------------------- the driver's steps

    /** The signed-in start: the main screen, where the driver types the day's vehicle and trailer and declines the inspection offer. */
    private fun start(driver: Driver, onServer: (SignedInStart.SignedIn) -> Unit = {}): MainActivityDrawer {
        val main = SignedInStart.startToMainScreen(driver, onServer)
        val equipment = AppHost.waitForDialog()
        equipment.findViewById<EditText>(R.id.vehicleNameACT).setText("Truck 101")
        equipment.findViewById<EditText>(R.id.trailerNameACT).setText("Trailer 201")
        pause()
        equipment.findViewById<View>(R.id.changeVehicleSaveBtn).performClick()
        if (VtFeature.DVIR in driver.features) waitForDialog { it !== equipment }.findViewById<Button>(android.R.id.button2).performClick()
        AppHost.idle()
        return main
    }

    /** The drawer's roadside inspection item. */
    private fun openRoadside(main: MainActivityDrawer): RoadsideInspectionStartActivity {
        val drawer = main.findViewById<ListView>(R.id.navigation_items)
        val position = (0 until drawer.adapter.count).first { (drawer.adapter.getItem(it) as MainActivityDrawerItem).drawerItemId == 9 }
        drawer.performItemClick(drawer.adapter.getView(position, null, drawer), position, drawer.adapter.getItemId(position))
        AppHost.idle()
        return awaitActivity(RoadsideInspectionStartActivity::class.java)
    }

    /**
     * Data transfer, USA: the driver ticks the vehicle, picks the way ([way]: web service or e-mail), types the
     * output file comment and sends; the screen shows the answer.
     */
    private fun transferUsa(roadside: RoadsideInspectionStartActivity, way: Int, comment: String, arrived: () -> Boolean): String {
        chooseWay(roadside, way, comment)
        waitFor("the file on the server", 120_000, arrived)
        AppHost.idle(1_000)
        show(roadside.title, roadside.window.decorView, "transfer-" + if (way == R.id.webServiceLL) "web-service" else "email")
        return texts(roadside.window.decorView).joinToString("\n")
    }

    private fun chooseWay(roadside: RoadsideInspectionStartActivity, way: Int, comment: String) {
        pause()
        roadside.findViewById<View>(R.id.dataTransferBtn).performClick()
        val vehicles = waitForDialog { it.findViewById<View>(R.id.vehicleList) != null }
        val list = vehicles.findViewById<ListView>(R.id.vehicleList)
        show(null, vehicles.window!!.decorView, "transfer-vehicles")
        // the vehicle list's buttons below it; the ways' Cancel below the three ways, which have their words
        val top = { v: View -> AppHost.boxOf(v).top }
        val below = { lower: View, upper: View -> top(lower) >= top(upper) + upper.height }
        assertTrue(below(vehicles.findViewById(R.id.selectVehicleNegative), list) && below(vehicles.findViewById(R.id.selectVehiclePositive), list))
        list.adapter.getView(0, null, list).performClick()
        vehicles.findViewById<View>(R.id.selectVehiclePositive).performClick()
        val ways = waitForDialog { it.findViewById<View>(R.id.webServiceLL) != null }
        show(null, ways.window!!.decorView, "transfer-ways")
        val wayTexts = texts(ways.window!!.decorView)
        assertTrue(wayTexts.toString(), listOf(R.string.transfer_by_web_service, R.string.transfer_by_email, R.string.transfer_by_usb).all { wayTexts.any { t -> t.endsWith(": " + app.getString(it)) } })
        assertTrue(listOf(R.id.webServiceLL, R.id.emailLL, R.id.usbLL).all { below(ways.findViewById(R.id.transferDataCancelBtn), ways.findViewById(it)) })
        pause()
        ways.findViewById<View>(way).performClick()
        val commentDialog = waitForDialog { it.findViewById<View>(R.id.fileCommentET) != null }
        commentDialog.findViewById<EditText>(R.id.fileCommentET).setText(comment)
        show(null, commentDialog.window!!.decorView, "transfer-comment")
        pause()
        commentDialog.findViewById<Button>(android.R.id.button1).performClick()
    }

    /** Taps [name] in the app's file picker that shows. */
    private fun tapInPicker(name: String) {
        val position = { list: ListView -> (0 until list.adapter.count).indexOfFirst { (list.adapter.getItem(it) as File).name == name } }
        val picker = waitForDialog { (it.findViewById<ListView>(android.R.id.list)?.let(position) ?: -1) >= 0 }
        show(null, picker.window!!.decorView, "usb-picker")
        val list = picker.findViewById<ListView>(android.R.id.list)
        pause()
        list.performItemClick(list.adapter.getView(position(list), null, list), position(list), 0)
    }

    private fun waitForDialog(condition: (Dialog) -> Boolean): Dialog {
        waitFor("a dialog") { ShadowDialog.getLatestDialog()?.let { it.isShowing && condition(it) } == true }
        return ShadowDialog.getLatestDialog()
    }

    /** Waits for the app to start [expected] and opens it as the system does; other screens it asks for (permissions) stay unanswered. */
    private fun <T : Activity> awaitActivity(expected: Class<T>): T {
        while (true) {
            waitFor(expected.simpleName) { shadowOf(app).peekNextStartedActivity() != null }
            if (shadowOf(app).peekNextStartedActivity().component?.className == expected.name) return AppHost.follow(expected)
            shadowOf(app).nextStartedActivity
        }
    }

    /** The driver looks at the screen for a second before the next tap (the app takes quicker taps for a double tap). */
    private fun pause() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    private fun waitFor(what: String, timeoutMillis: Long = 30_000, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMillis
        while (!condition()) {
            if (System.currentTimeMillis() > deadline) throw AssertionError("timed out waiting for $what")
            AppHost.idle(50)
        }
    }
}
