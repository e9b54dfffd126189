package com.solnonia.drivertraq.viewlog

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ListView
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.solnonia.hos_integration.main.AndroidKeyStoreStandIn
import com.solnonia.hos_integration.main.AppHost
import com.solnonia.hos_integration.main.AppHost.show
import com.solnonia.hos_integration.main.AppHost.texts
import com.solnonia.hos_integration.main.AppHost.waitFor
import com.solnonia.hos_integration.main.PdfDocumentStandIn
import com.solnonia.hos_integration.main.SignedInStart
import com.solnonia.hos_integration.main.SignedInStart.Driver
import com.solnonia.hos_integration.main.WebViewStandIn
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.drivertraq.dialogs.event_missing_location_list_dialog.EventMissingLocationActivity
import com.solnonia.drivertraq.dialogs.uncertified_logs_dialog.UncertifiedLogsActivity
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.Login
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.model.Remark
import com.solnonia.hosrules.model.Sleeper
import com.solnonia.hosrules.model.isActive
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.hvat.main_activity.SplashActivity
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawer
import com.solnonia.vtlib.R
import com.solnonia.vtlib.activities.send_email_activity.SendEmailActivityDialog
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.model.impl.AccountProperty
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.model.impl.VtFeature
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.VtFileUtils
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
import server.StubServer
import java.net.URL
import java.time.Duration

/**
 * Driver logs, from the signed-in start: the day's log (graph and events that the server holds) opened from the
 * drawer's driver logs and the day before it; an event edited with a remark and the login annotated (stored, sent);
 * a day certified with a signature, its PDF made and e-mailed through the server (a bad address refused first), and
 * in the default PDF mode the certified day's PDF from the app's HTML template;
 * the log dialogs at the start: the office's edit requests (one accepted, one rejected), an event's missing location;
 * unidentified driving still going, opened from the menu's edit suggestions, with its miles to the truck's odometer now.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = VtApplication::class, qualifiers = "w411dp-h891dp", shadows = [PdfDocumentStandIn::class])
class DriverLogsTest {

    companion object {
        @BeforeClass @JvmStatic
        fun phoneProcess() {
            AppHost.phoneProcess()
            AndroidKeyStoreStandIn.install()
        }
    }

    private lateinit var server: StubServer
    private val component get() = VtApplication.instance.appComponent
    private val app get() = AppHost.app

    /** ELD driver with a Texas licence, whose PDFs are drawn from the app's own views ("legacy" mode). */
    private val driver = Driver(features = setOf(VtFeature.ELD), preferences = mapOf(R.string.key_prefs_pdf_generation_mode to "LEGACY",
        R.string.key_prefs_cdl_number to "TX4412078", R.string.key_prefs_cdl_issuing_state to "TX"))

    @Before fun startServer() { server = AppHost.startServer() }

    @After fun endProcess() {
        waitFor("the app's sync to end", 120_000) { !SyncHelper.mainSyncMutex.isLocked && !SyncHelper.unidentifiedDriverSyncMutex.isLocked }
        server.stop()
        AppHost.endProcess()
    }

    /** Start of the day [daysAgo] days back, plus [hours]. */
    private fun day(daysAgo: Int, hours: Int) = RDateTime.now().withTimeAtStartOfDay().minusDays(daysAgo).plusHours(hours)

    /** A duty status the driver recorded, as the server keeps it. */
    private fun event(userId: Long, type: REventType, time: RDateTime, location: String, note: String) = DriverHistory().apply {
        userServerId = userId; username = driver.userName; eventType = type; eventTime = time
        recordOrigin = RecordOrigin.Driver; this.location = location; this.note = note
    }

    /** The two days before today as the server has them: on duty and off duty on each. */
    private fun events(userId: Long) = listOf(
        event(userId, OnDuty, day(2, 9), "Austin, TX", "Loading at the mill"),
        event(userId, OffDuty, day(2, 17), "Waco, TX", ""),
        event(userId, Login, day(1, 7), "Irving, TX", ""),
        event(userId, OnDuty, day(1, 8), "Dallas, TX", "Pre-trip"),
        event(userId, OffDuty, day(1, 12), "Fort Worth, TX", ""),
    )

    /** The signed-in start of [driver] with its [events] and the account's properties on the server, to the main screen; the vehicle is chosen. */
    private fun start(driver: Driver = this.driver, atVehicleChoice: () -> Unit = {}, more: (Long) -> List<DriverHistory> = { emptyList() }): MainActivityDrawer {
        AppHost.goOnline()
        AppHost.launchToAccountRequest()
        val signedIn = SignedInStart.signIn(driver)
        for (event in events(signedIn.user.serverId) + more(signedIn.user.serverId)) SignedInStart.post("api/driver_history", SignedInStart.gson.toJsonTree(event))
        // the account's days of events kept on the phone, its edit reasons, and its e-mails sent by the server
        for ((name, value) in listOf("account_prop_hos_sync_days" to "8",
                "account_prop_hos_history_edit_reasons" to """[{"reason": "Wrong status recorded", "isEnabled": true}]""",
                "account_prop_email_service_provider" to "SERVER")) {
            SignedInStart.post("api/account_properties", SignedInStart.gson.toJsonTree(AccountProperty().apply { this.name = name; this.value = value }))
        }
        AppHost.relayLoginResult(driver.userName, app.getString(R.string.account_type))
        AppHost.awaitAndFollow(SplashActivity::class.java, 180_000)
        val main = AppHost.awaitAndFollow(MainActivityDrawer::class.java)
        AppHost.idle(2_000)
        val dialog = AppHost.waitForDialog()
        show(null, dialog.window!!.decorView, "logs-start-dialog")
        dialog.findViewById<EditText>(R.id.vehicleNameACT)?.let {
            atVehicleChoice()
            it.setText("Truck 101")
            pause()
            dialog.findViewById<View>(R.id.changeVehicleSaveBtn).performClick()
            AppHost.idle()
        }
        return main
    }

    /** The drawer's driver logs: the card of the day [daysAgo] back. */
    private fun logCard(main: MainActivityDrawer, daysAgo: Int): RecyclerView.ViewHolder {
        main.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.END, false)
        AppHost.idle()
        val list = main.findViewById<RecyclerView>(R.id.recyclerView)
        list.scrollToPosition(daysAgo)
        waitFor("the log cards") { list.findViewHolderForAdapterPosition(daysAgo) != null }
        show(main.title, main.findViewById(R.id.slider_menu_logs), "logs-drawer")
        return list.findViewHolderForAdapterPosition(daysAgo)!!
    }

    /** Opens the day's log from its card's graph. */
    private fun openLog(main: MainActivityDrawer, daysAgo: Int): ViewLogActivity {
        val card = logCard(main, daysAgo).itemView
        if (card.findViewById<View>(R.id.expandableContent).visibility != View.VISIBLE) card.findViewById<View>(R.id.cardHeader).performClick()
        AppHost.idle()
        card.findViewById<View>(R.id.gridView).performClick()
        val log = AppHost.awaitAndFollow(ViewLogActivity::class.java)
        AppHost.idle(1_000)
        return log
    }

    // ---------------------------------------------------------------- jobs

    @Test @Config(qualifiers = "w320dp-h470dp")
    fun dayLogShowsTheServersEventsAndThePreviousDay() {
        val main = start()
        // yesterday's card, opened: its buttons have their words, and a day without violations says so
        val card = logCard(main, 1).itemView
        if (card.findViewById<View>(R.id.expandableContent).visibility != View.VISIBLE) card.findViewById<View>(R.id.cardHeader).performClick()
        AppHost.idle()
        show(main.title, card, "logs-card")
        val words = listOf(R.id.recapBT, R.id.tvViolation).map { card.findViewById<TextView>(it).text.toString() } +
            listOf(R.id.selectedLogClearBT, R.id.multipleLogEmailBTN).map { main.findViewById<TextView>(it).text.toString() }
        assertTrue(words.toString(), words == listOf("Recap", "No violations", "Clear", "E-mail"))
        // each value on the row of its label, to the right of it
        for ((label, id) in listOf(R.string.driver to R.id.editLogDriverTV, R.string.cycle to R.id.cycleTV, R.string.pdf_daily_log_carrier to R.id.editLogCarrierIdTV,
                R.string.pdf_daily_log_usdot_number to R.id.editLogCarrierDotNumberTV, R.string.Vehicle_label to R.id.editLogTruckIdTV, R.string.trailers to R.id.editLogTrailerIdTV,
                R.string.dl_start_odometer to R.id.editLogOdometerBeginTV, R.string.dl_end_odometer to R.id.editLogOdometerEndTV, R.string.dl_distance_driven to R.id.distanceTV,
                R.string.pdf_daily_log_miles_today to R.id.milesDrivenToday, R.string.shipping_docs_manifest_hint to R.id.editLogShippingDocsManifestTV,
                R.string.shipping_docs_shipper_commodity_hint to R.id.editLogShippingDocsShipperCommodityTV)) {
            val value = card.findViewById<TextView>(id)
            val name = (value.parent as ViewGroup).let { it.getChildAt(it.indexOfChild(value) - 1) as TextView }
            val (l, v) = AppHost.boxOf(name) to AppHost.boxOf(value)
            assertTrue("${name.text} $l ${value.text} $v", name.text == app.getString(label) && l.right <= v.left && l.top < v.bottom && v.top < l.bottom)
        }
        // the card's Edit form: each filled field's label clear of its text; scrolled to its end, Cancel and Save whole on screen
        card.findViewById<View>(R.id.editDriverLogFormBtn).performClick()
        val form = dialogWith(R.id.logFormSaveBtn)
        waitFor("the form filled") { form.findViewById<EditText>(R.id.etDriver).text.isNotEmpty() }
        show(null, form.window!!.decorView, "logs-form")
        for ((label, id) in listOf(R.string.pdf_daily_log_carrier to R.id.etCarrier, R.string.pdf_daily_log_dvir_carrier_dot_number to R.id.etCarrierDotNumber,
                R.string.driver to R.id.etDriver, R.string.shipping_docs_manifest_hint to R.id.etShippingDocsManifest, R.string.shipping_docs_shipper_commodity_hint to
                R.id.etShippingDocsShipperCommodity, R.string.trailers to R.id.etTrailerName, R.string.Vehicle_label to R.id.etVehicleName)) {
            val field = form.findViewById<EditText>(id)
            val wrapper = generateSequence(field.parent) { it.parent }.filterIsInstance<TextInputLayout>().firstOrNull()
            assertTrue("${field.text}", field.text.isEmpty() || wrapper?.hint == app.getString(label) && AppHost.labelClear(field))
        }
        val (cancel, save) = listOf(R.id.logFormCancelBtn, R.id.logFormSaveBtn).map { form.findViewById<Button>(it) }
        assertTrue("${AppHost.boxOf(cancel)} ${AppHost.boxOf(save)}", AppHost.scrolledWhole(save, "logs-form-end") && AppHost.wholeOnScreen(cancel))
        // Add shipping document: a second manifest and shipper typed into the new fields, full width and on screen; Save puts each
        // pair on the day joined with a comma (ShippingDocChangedRemarkEvent), stored and sent
        // (the form reloads the day, its typed text lost, whenever the app's sync writes a day: the driver waits for it to end)
        waitFor("the app's sync to end", 120_000) { !SyncHelper.mainSyncMutex.isLocked }
        pause()
        form.findViewById<View>(R.id.addShipperNum).performClick()
        AppHost.idle()
        val first = listOf(R.id.etShippingDocsManifest, R.id.etShippingDocsShipperCommodity).map { form.findViewById<EditText>(it) }
        val added = listOf(R.id.manifestNumberLL, R.id.ShippingNumberLL).map { form.findViewById<ViewGroup>(it).getChildAt(0) as EditText }
        for ((field, text) in (first + added).zip(listOf("MAN-1001", "Acme-produce", "MAN-1002", "Brazos-steel"))) field.setText(text)
        for ((field, under) in added.zip(first)) {
            assertTrue("${AppHost.boxOf(field)} ${AppHost.boxOf(under)}", AppHost.scrolledWhole(field, "logs-form-add") &&
                AppHost.boxOf(field).left == AppHost.boxOf(under).left && field.width == under.width)
        }
        save.performClick()
        AppHost.idle()
        val (session, yesterday) = component.applicationState.foregroundSession to RLocalDate.now().minusDays(1)
        val stored = { DriverDailyDbHelper(app).getDailyForDay(session.userServerId, yesterday) }
        waitFor("the day stored") { stored()?.shippingDocsManifest == "MAN-1001,MAN-1002" }
        val sent = { server.records("api/driver_daily").values.firstOrNull { it["logDate"]?.asString == yesterday.toString() } }
        waitFor("the day sent", 60_000) { sent()?.get("shippingDocsManifestNo")?.asString == "MAN-1001,MAN-1002" }
        println("   db daily: ${stored()?.shippingDocsManifest} / ${stored()?.shippingDocsShipperCommodity}; server: ${sent()}")
        assertTrue(stored()?.shippingDocsShipperCommodity == "Acme-produce,Brazos-steel" && sent()?.get("shippingDocsShipperCommodity")?.asString == "Acme-produce,Brazos-steel")
        val log = openLog(main, 1)
        show(log.title, log.window.decorView, "viewlog-yesterday")
        // an event's row: its duration and Edit whole, within the row
        val dallas = row(log, "Dallas, TX")
        for (part in listOf(R.id.listViewDurationTV, R.id.editEventsBtn).map { dallas.findViewById<TextView>(it) }) {
            assertTrue("${part.text} ${AppHost.boxOf(part)}", part.text.isNotEmpty() && part.width > 0 && AppHost.boxOf(part).right <= AppHost.boxOf(dallas).right &&
                part.height >= part.layout.height && AppHost.wordsWhole(part))
        }
        show(log.title, dallas, "viewlog-row")
        val shown = texts(log.window.decorView).joinToString("\n")
        assertTrue(shown, shown.contains("Dallas, TX") && shown.contains("Pre-trip") && shown.contains("Fort Worth, TX"))
        // the day arrows: back and next, each with its picture
        val arrows = listOf(R.id.viewLogLeftArrowIB, R.id.viewLogRightArrowIB).map { log.findViewById<ImageButton>(it) }
        assertTrue(arrows.map { it.contentDescription } == listOf(app.getString(R.string.back), app.getString(R.string.next)) && arrows.all { it.drawable != null })

        log.findViewById<View>(R.id.viewLogLeftArrowIB).performClick()
        AppHost.idle(500)
        show(log.title, log.window.decorView, "viewlog-day-before")
        val before = texts(log.window.decorView).joinToString("\n")
        assertTrue(before, before.contains("Austin, TX") && before.contains("Loading at the mill") && !before.contains("Dallas, TX"))
    }


    @Test @Config(qualifiers = "w320dp-h470dp")
    fun driverEditsAnEventWithARemarkAndAnnotatesTheLogin() {
        val main = start()
        val log = openLog(main, 1)
        // the on-duty event at 08:00 was time in the sleeper berth: status, reason and remark
        pause()
        row(log, "Dallas, TX").findViewById<View>(R.id.editEventsBtn).performClick()
        AppHost.idle()
        log.findViewById<RadioButton>(R.id.sleeperEventCv).performClick()
        log.findViewById<Spinner>(R.id.historyChangeReasonSp).setSelection(1)
        val note = log.findViewById<EditText>(R.id.annotationOneATV)
        note.setText("Slept in the cab before loading")
        AppHost.idle()
        note.requestRectangleOnScreen(Rect(0, 0, note.width, note.height), true)
        show(log.title, log.window.decorView, "viewlog-edit")
        // the typed note starts below its label "Note", which the filled box draws at the field's top
        assertTrue(log.findViewById<TextInputLayout>(R.id.annotationOneWrapper).hint == app.getString(R.string.note) && AppHost.labelClear(note))
        pause()
        log.findViewById<View>(R.id.editHistorySaveBtn).performClick()
        AppHost.idle(1_000)

        // the login gets an annotation
        pause()
        row(log, "Irving, TX").findViewById<View>(R.id.editEventsBtn).performClick()
        val annotation = AppHost.waitForDialog()
        annotation.findViewById<EditText>(R.id.noteET).setText("Started at the north gate")
        show(null, annotation.window!!.decorView, "viewlog-annotation")
        (annotation as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.idle(1_000)
        show(log.title, log.window.decorView, "viewlog-edited")
        val shown = texts(log.window.decorView).joinToString("\n")
        assertTrue(shown, shown.contains("Slept in the cab before loading"))

        // stored, and sent to the server
        val stored = component.applicationState.foregroundSession.rHosAlg.hosList.filter { it.recordStatus.isActive() }
        println("   db: " + stored.map { "${it.eventTime} ${it.eventType} ${it.location} '${it.note}' ${it.editReason}" })
        assertTrue(stored.any { it.eventType == Sleeper && it.note.contains("Slept in the cab") && it.editReason == "Wrong status recorded" })
        assertTrue(stored.any { it.eventType == Login && it.note == "Started at the north gate" })
        waitFor("the edit and the annotation on the server", 60_000) {
            get("api/driver_history").map { it.toString() }.let { all -> all.any { it.contains("Slept in the cab") } && all.any { it.contains("Started at the north gate") } }
        }
    }

    @Test
    fun driverCertifiesADayWithASignatureAndEmailsItsPdf() {
        val main = start()
        // the oldest day's card: certify
        val card = logCard(main, 2).itemView
        if (card.findViewById<View>(R.id.expandableContent).visibility != View.VISIBLE) card.findViewById<View>(R.id.cardHeader).performClick()
        AppHost.idle()
        pause()
        card.findViewById<View>(R.id.certifyBT).performClick()
        val logs = AppHost.awaitAndFollow(UncertifiedLogsActivity::class.java)
        // the first day of the list: the certification statement, with the e-mail box ticked; agree; sign
        AppHost.certifyFirstDay(logs, email = true)

        // the day's PDF, then the e-mail dialog: one Send and one Cancel shown, below the address field in its wrapper;
        // through that Send a bad address is refused, then the e-mail goes to the dispatcher
        val email = awaitActivity(SendEmailActivityDialog::class.java, 120_000)
        // page 1 of the day's PDF, line by line as drawn: each header value beside its label, an event's values on one line
        val lines = PdfDocumentStandIn.written.first().groupBy { Math.round(it.baseline) }.toSortedMap().values.map { line -> line.sortedBy { it.left }.map { it.text } }
        lines.forEach { println("   pdf page 1: " + it.joinToString(" | ")) }
        val beside = { label: Int -> lines.single { app.getString(label) in it }.let { it.getOrNull(it.indexOf(app.getString(label)) + 1) } }
        assertTrue(lines.joinToString("\n"), beside(R.string.pdf_daily_log_driver_id) == driver.userName && beside(R.string.pdf_daily_log_driver_license_number) == "TX4412078")
        val row = lines.single { app.getString(R.string.OffDuty_label) in it }
        assertTrue(row.toString(), row.size >= 4 && row.indexOf(app.getString(R.string.OffDuty_label)) >= 2)
        val to = email.findViewById<EditText>(R.id.toAddressEt)
        show(email.title, email.window.decorView, "email-dialog")
        val shown = { word: Int -> ArrayList<View>().also { email.window.decorView.findViewsWithText(it, app.getString(word), View.FIND_VIEWS_WITH_TEXT) }.filterIsInstance<Button>() }
        val send = shown(R.string.send).single()
        val top = { v: View -> AppHost.boxOf(v).top }
        assertTrue(shown(R.string.cancel).size == 1 && to.parent.parent is TextInputLayout && top(to) + to.height <= top(send) && send.height >= send.lineHeight)
        to.setText("dispatch.example.com")
        send.performClick()
        AppHost.idle()
        show(email.title, email.window.decorView, "certify-email-refused")
        assertTrue(to.error.toString(), to.error == app.getString(R.string.error_invalid_recipient) && !email.isFinishing)
        to.setText("dispatch@example.com")
        send.performClick()
        AppHost.idle()
        assertTrue(email.isFinishing)

        // the oldest day of the list, the first that may be certified
        val cache = component.applicationState.foregroundSession.driverDailyCache
        val daily = (0..8).map { cache.getDaily(RDateTime.now().minusDays(it)) }.last { it.certified }
        val date = daily.logDate
        val pdf = VtFileUtils.getCertifiedLogFile(app, daily)
        println("   db daily $date certified=${daily.certified}; pdf ${pdf.name} ${pdf.length()} bytes")
        assertTrue(daily.certified && pdf.exists())
        AppHost.showPdfPage(pdf, "certified-log-pdf")
        waitFor("the e-mail on the server", 60_000) { server.uploads("api/certified_log_send_email").isNotEmpty() }
        val sent = server.uploads("api/certified_log_send_email").single()
        println("   server e-mail: $sent")
        assertTrue(sent.toString(), sent["email-address"] == "dispatch@example.com" && sent.keys.any { it.endsWith(".pdf") })
        // the certification's own sync request may join a daily sync already past its reading, which leaves the day
        // marked for the next sync: the driver's Refresh on the dashboard sends it
        AppHost.refresh(main)
        assertTrue(get("api/driver_daily").any { it.asJsonObject["certified"]?.asBoolean == true })
    }

    @Test @Config(shadows = [WebViewStandIn::class])
    fun certifiedDaysPdfInTheDefaultModeHoldsTheDriverTheCarrierAndTheLocations() {
        // the PDF mode left at its default (Optimized): the day's PDF is the app's HTML daily log, printed by the web view
        val main = start(driver.copy(preferences = driver.preferences - R.string.key_prefs_pdf_generation_mode))
        val card = logCard(main, 2).itemView
        if (card.findViewById<View>(R.id.expandableContent).visibility != View.VISIBLE) card.findViewById<View>(R.id.cardHeader).performClick()
        AppHost.idle()
        pause()
        card.findViewById<View>(R.id.certifyBT).performClick()
        val text = AppHost.certifiedDayPdfText(component.applicationState.foregroundSession.driverDailyCache, RLocalDate.now().minusDays(2), "certified-log-html-pdf")
        assertTrue(text, listOf("Dana Miller", "Test Carrier", "Austin, TX", "Waco, TX").all { it in text } && !Regex("#[A-Z0-9_]+#").containsMatchIn(text))
    }

    @Test
    fun logDialogsTakeTheEditRequestsAndTheMissingLocation() {
        // the office asks for two changes of yesterday; an off-duty event of yesterday has no location; the ELD
        // recorded an hour of driving before it; a remark in the morning
        fun request(userId: Long, type: REventType, hours: Int, note: String) = event(userId, type, day(1, hours), "Dallas, TX", note).apply {
            recordOrigin = RecordOrigin.EditRequest; recordStatus = RecordStatus.InactiveChangeRequested
        }
        val main = start { id -> listOf(request(id, OffDuty, 10, "Break at the depot"), request(id, OnDuty, 11, "Fuel stop"),
            event(id, Driving, day(1, 13), "Hillsboro, TX", "").apply { recordOrigin = RecordOrigin.Auto }, event(id, OffDuty, day(1, 14), "", ""),
            event(id, Remark, day(1, 9), "Plano, TX", "Scale ticket")) }

        // the edit requests: accept the break, reject the fuel stop
        val edits = dialogWith(R.id.listViewAcceptBtn)
        show(null, edits.window!!.decorView, "logs-edit-requests")
        for ((status, button) in listOf(R.string.OffDuty_label to R.id.listViewAcceptBtn, R.string.OnDuty_label to R.id.listViewRejectBtn)) {
            val list = edits.findViewById<ListView>(android.R.id.list)
            val label = "TextView: " + app.getString(status)
            waitFor("the request ${app.getString(status)}") { (0 until list.childCount).any { label in texts(list.getChildAt(it)).map { t -> t.substringAfter("Material") } } }
            (0 until list.childCount).map { list.getChildAt(it) }.first { label in texts(it).map { t -> t.substringAfter("Material") } }.findViewById<View>(button).performClick()
            val confirm = dialogWith(R.id.annotationOneATV)
            confirm.findViewById<EditText>(R.id.annotationOneATV).setText("Checked with the office")
            pause()
            show(null, confirm.window!!.decorView, "logs-edit-request-" + if (button == R.id.listViewAcceptBtn) "accept" else "reject")
            // the requested status beside its label; no location field for a USA driver; Yes and Cancel below the note
            val type = confirm.findViewById<TextView>(R.id.eventTypeChangesTV)
            val row = texts(type.parent as View).map { it.substringAfter("Material") }
            assertTrue(row.toString(), row == listOf("TextView: " + app.getString(R.string.es_status), "TextView: " + app.getString(status)))
            assertTrue(confirm.findViewById<View>(R.id.locationETWrapper).visibility == View.GONE)
            assertButtonsBelow(confirm.findViewById(R.id.annotationOneWrapper),
                (confirm as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE), confirm.getButton(DialogInterface.BUTTON_NEGATIVE))
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            AppHost.idle(500)
        }

        // the events without a location: the driver types it
        val missing = awaitActivity(EventMissingLocationActivity::class.java)
        val locations = dialogWith(R.id.missingLocationsLV)
        val rows = locations.findViewById<RecyclerView>(R.id.missingLocationsLV)
        waitFor("the event without a location") { rows.childCount > 0 }
        rows.getChildAt(0).findViewById<EditText>(R.id.locationET).setText("Temple, TX")
        show(missing.title, locations.window!!.decorView, "logs-missing-location")
        // the event's date and status above its field, Cancel and Save below the list
        val event = texts(rows.getChildAt(0)).map { it.substringAfter("Material") }
        assertTrue(event.toString(), event.size == 3 && event[1] == "TextView: " + app.getString(R.string.OffDuty_label) && event[2].endsWith("Temple, TX"))
        assertButtonsBelow(rows, locations.findViewById(R.id.missingLocationsCancelBtn), locations.findViewById(R.id.missingLocationsBtn))
        locations.findViewById<View>(R.id.missingLocationsBtn).performClick()
        AppHost.idle(1_000)

        val history = component.applicationState.foregroundSession.rHosAlg.hosList
        println("   db: " + history.map { "${it.eventTime} ${it.eventType} ${it.recordStatus} ${it.location} '${it.note}'" })
        assertTrue(history.any { it.note == "Checked with the office" && it.eventType == OffDuty && it.recordStatus == RecordStatus.Active })
        assertTrue(history.any { it.eventType == OnDuty && it.recordStatus == RecordStatus.InactiveChangeRejected })
        assertTrue(history.any { it.location == "Temple, TX" && it.recordStatus == RecordStatus.Active })
        waitFor("the answers and the location on the server", 60_000) {
            get("api/driver_history").map { it.asJsonObject }.let { all ->
                all.any { it["location"]?.asString == "Temple, TX" } && all.any { it["recordStatus"]?.asString == "InactiveChangeRejected" }
            }
        }

        // the driving that the ELD recorded: the reassign dialog, its driver beside its label, the note typed, Reassign (the app
        // keeps the automatic record's prefix)
        val log = openLog(main, 1)
        pause()
        row(log, "Hillsboro, TX").findViewById<View>(R.id.editEventsBtn).performClick()
        val reassign = dialogWith(R.id.driverSpinner)
        val note = reassign.findViewById<EditText>(R.id.noteET)
        note.setText("Drove the loaded trailer to Hillsboro")
        pause()
        show(null, reassign.window!!.decorView, "logs-reassign")
        val shown = texts(reassign.window!!.decorView).map { it.substringAfter("Material") }
        assertTrue(shown.toString(), shown.take(3) == listOf("TextView: " + app.getString(R.string.rdt_dialog_title), "TextView: " + app.getString(R.string.driver),
            "TextView: " + app.getString(R.string.scd_no_driver)))
        assertButtonsBelow(note, reassign.findViewById(R.id.reassignCancelBtn), reassign.findViewById(R.id.reassignOkBtn))
        reassign.findViewById<View>(R.id.reassignOkBtn).performClick()
        AppHost.idle(1_000)
        assertTrue(component.applicationState.foregroundSession.rHosAlg.hosList.any { it.eventType == Driving && it.recordStatus.isActive() && it.note == "Automatic Transition Drove the loaded trailer to Hillsboro" })

        // the remark: its edit dialog with one note field (the account allows one), the buttons at its end
        pause()
        row(log, "Plano, TX").findViewById<View>(R.id.editEventsBtn).performClick()
        val change = dialogWith(R.id.historyChangeTitle)
        show(null, change.window!!.decorView, "logs-history-change")
        assertTrue(!change.findViewById<View>(R.id.annotationTwoATV).isShown && change.findViewById<View>(R.id.annotationOneATV).isShown)
        assertButtonsBelow(change.findViewById(R.id.annotationOneWrapper), change.findViewById(R.id.NeutralBtn), change.findViewById(R.id.CancelBtn), change.findViewById(R.id.PositiveBtn))
        change.findViewById<View>(R.id.CancelBtn).performClick()
    }

    @Test
    fun unidentifiedDrivingStillGoingShowsTheMilesToTheTrucksOdometerNow() {
        // Truck 101's odometer reads 100 km more on its dash than its engine reports
        SignedInStart.post("api/equipment", SignedInStart.gson.toJsonTree(Asset().apply {
            name = "Truck 101"; assetType = AssetType.Vehicle; visibilitySetIds = longArrayOf(); odometerOffsetKm = 100.0 }))
        // before the driver took the truck, its ELD recorded driving with no one signed in, from 1,000 km, still going
        val main = start(driver.copy(vehicles = emptyList()), atVehicleChoice = {
            val unidentified = component.applicationState.unidentifiedDriverSession!!
            component.driverHistoryDbHelper.insert(DriverHistory().apply {
                userServerId = unidentified.userServerId; username = unidentified.username; eventType = Driving
                eventTime = RDateTime.now().plusHours(-2); validBeginTime = eventTime; recordOrigin = RecordOrigin.Auto; location = "Waco, TX"
                vehicleAssetId = component.assetDbHelper.getAll().single { it.name == "Truck 101" }.id; odometerKm = 1_000.0; vin = "1FUJGLDR5CLBP8834"
            })
        })
        // the edit suggestions from the menu; the truck's engine now reads 1,080.5 km; the driver opens the unidentified driving
        val toolbar = main.findViewById<Toolbar>(R.id.toolbar)
        waitFor("the edit suggestions in the menu") { toolbar.menu.findItem(R.id.menu_edit_suggestions)?.isVisible == true }
        pause()
        toolbar.menu.performIdentifierAction(R.id.menu_edit_suggestions, 0)
        val list = dialogWith(R.id.listViewAcceptBtn).findViewById<ListView>(android.R.id.list)
        component.vbusEvents.publishVbusChangedEvent(VbusData(odometerKm = 1_080.5, odometerKmTimestamp = RDateTime.now()))
        pause()
        list.performItemClick(list.getChildAt(0), 0, list.adapter.getItemId(0))
        val view = dialogWith(R.id.eventVehicleMilesTV)
        show(null, view.window!!.decorView, "logs-unidentified-driving")
        // 80.5 km driven: 50 miles
        assertEquals("50", view.findViewById<TextView>(R.id.eventVehicleMilesTV).text.toString())
    }

    // ---------------------------------------------------------------- the driver's steps

    /** The row of the shown log whose location is [location]. */
    private fun row(log: ViewLogActivity, location: String): View {
        val list = log.findViewById<RecyclerView>(R.id.list)
        return (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.listViewLocationTV).text.toString() == location }
    }

    /** Each of [buttons] on one line, none over another, all below [content]. */
    private fun assertButtonsBelow(content: View, vararg buttons: TextView) {
        val boxes = buttons.map(AppHost::boxOf)
        val above = AppHost.boxOf(content)
        assertTrue("$above $boxes", boxes.all { it.top >= above.bottom && !it.isEmpty } && buttons.all { it.lineCount == 1 } &&
            boxes.indices.all { i -> boxes.indices.none { j -> i < j && Rect.intersects(boxes[i], boxes[j]) } })
    }

    // ---------------------------------------------------------------- host helpers

    /** Waits for a shown dialog that holds the view [id]. */
    private fun dialogWith(id: Int): Dialog {
        waitFor("a dialog with ${app.resources.getResourceEntryName(id)}") { ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<View>(id) != null } }
        return ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(id) != null }
    }

    /** Waits for the app to start [expected] and opens it as the system does; what else it started is left. */
    private fun <T : Activity> awaitActivity(expected: Class<T>, timeoutMillis: Long = 30_000): T {
        while (true) {
            waitFor(expected.simpleName, timeoutMillis) { shadowOf(app).peekNextStartedActivity() != null }
            if (shadowOf(app).peekNextStartedActivity().component?.className == expected.name) return AppHost.follow(expected)
            println("   also started: " + shadowOf(app).nextStartedActivity)
        }
    }

    /** The driver looks at the screen for a second before the next tap (the app takes quicker taps for a double tap). */
    private fun pause() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /** What the stand-in server returns for [path]. */
    private fun get(path: String): JsonArray = URL("http://localhost:8080/$path").openStream().use {
        JsonParser.parseReader(it.reader()).asJsonArray
    }
}
