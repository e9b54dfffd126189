/*
 * Exercises driver documents, fuel receipts and a work order's media report end to end under
 * Robolectric, as a driver tapping through the app would. Each test signs in through start, then
 * moves between screens with drawerItem, tap, open and back, while takePhoto and the speech result
 * answer the activities the app starts for a result. Outcomes are checked in three places: the
 * views on screen, the rows of the app's Room database via rows, and the JSON the local server
 * lists over HTTP via serverRecords. Since sending happens after the driver leaves a list, every
 * database and server check goes through awaitCondition, which polls for up to 30 seconds.
 */
package com.solnonia.drivertraq.driver_documents

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.content.Intent
import android.provider.MediaStore
import android.speech.RecognizerIntent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.GridView
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.solnonia.drivertraq.driver_documents.addoredit.AddOrEditDocumentActivity
import com.solnonia.hos_integration.main.AppHost
import com.solnonia.hos_integration.main.AppHost.show
import com.solnonia.hos_integration.main.AppHost.texts
import com.solnonia.hos_integration.main.SignedInStart
import com.solnonia.hos_integration.main.SignedInStart.Driver
import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawer
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawerItem
import com.solnonia.hvat.workorder.CheckInActivity
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.media.MediaReportActivity
import com.solnonia.vtlib.model.impl.JobSite
import com.solnonia.vtlib.model.impl.WorkOrder
import com.solnonia.vtlib.model.impl.VtFeature
import com.solnonia.vtlib.room.AppDatabase
import org.junit.After
import org.junit.Assert.assertArrayEquals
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
import java.io.File
import java.net.URL
import java.time.Duration

/**
 * Driver documents and fuel receipts from the signed-in start: the drawer's documents and fuel receipts items, the
 * camera (the host) handing back a photo the test made, the add/edit screen, and what reaches the app's database and
 * the stand-in server when the driver leaves the list (the list's own incremental sync); and the media report that a
 * work order's check-in screen opens, with the camera's photo and the speech recognizer's words for the driver's note.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = VtApplication::class)
class DriverDocumentsTest {

    /**
     * Runs once, before any test in this class and ahead of every server start and sign-in.
     */
    companion object {
        @BeforeClass @JvmStatic
        fun phoneProcess() = AppHost.phoneProcess()
    }

    private lateinit var server: StubServer

    @Before fun startServer() { server = AppHost.startServer() }

    /**
     * The server stops first, then the app's process ends; JUnit runs this even when the test
     * fails.
     */
    @After fun endProcess() {
        server.stop()
        AppHost.endProcess()
    }

    @Test
    fun documentWithAPhotoIsAddedEditedAndDeletedOnTheServer() {
        val main = start(Driver(features = setOf(VtFeature.ELD)))
        drawerItem(main, "Documents")
        main.findViewById<View>(R.id.addDriverDocumentBtn).performClick()
        // The add button's click starts the camera for a result; takePhoto must come next, since
        // it answers the next activity started for a result.
        val photo = takePhoto(main)
        val add = AppHost.follow(AddOrEditDocumentActivity::class.java)
        AppHost.idle(500)
        show(add.title, add.window.decorView, "document-add")
        val type = add.findViewById<Spinner>(R.id.documentTypeSpinner)
        // Picks the spinner row whose rendered view has a text ending in 'Scale ticket'. Entries
        // from texts carry a prefix of their view's class and a colon, hence endsWith; first
        // throws if no row matches.
        type.setSelection((0 until type.count).first { type.adapter.getView(it, null, type).let(::texts).any { t -> t.endsWith("Scale ticket") } })
        add.findViewById<EditText>(R.id.referenceNoET).setText("TKT-4471")
        add.findViewById<EditText>(R.id.noteET).setText("Load 17, Dallas yard")
        add.findViewById<View>(R.id.saveDocumentBtn).performClick()
        AppHost.idle(1_000)
        // A finishing add screen means the save passed validation; in the missing-volume test the
        // screen stays open instead.
        assertTrue(add.isFinishing)
        show(main.title, main.window.decorView, "documents-list")
        assertTrue(texts(main.window.decorView).contains("MaterialTextView: Scale ticket"))
        // the row's Edit and Delete, each word whole at a phone's width
        listOf(R.id.documentActionEditBtn, R.id.documentActionDeleteBtn).map { rowButton(main, it) as TextView }
            .forEach { assertTrue("${it.text}: ${it.lineCount} lines", AppHost.wordsWhole(it)) }

        // leaving the list sends it: the document, and the photo as uploaded media
        drawerItem(main, "Hours of service")
        val sent = awaitRecord { it["referenceNumber"].asString == "TKT-4471" }
        println("   server: $sent")
        // The same document type reads 'Scale ticket' on screen, 'Scale Ticket' on the server and
        // SCALE_TICKET in the database, as the asserts here show.
        assertEquals("Scale Ticket", sent["documentType"].asString)
        assertEquals("Load 17, Dallas yard", sent["note"].asString)
        val media = sent["media"].asJsonArray[0].asJsonObject
        // The server's media must hold exactly the bytes that takePhoto wrote to the file.
        assertArrayEquals(photo.readBytes(), URL("http://localhost:8080/api/media/${media["id"].asLong}").readBytes())
        // Waits until the only document row reads restState NONE; from then on its serverId must
        // equal the server record's id.
        val row = awaitRow("SELECT * FROM DriverDailyDocument") { it["restState"] == "NONE" }
        assertEquals(sent["id"].asString, row["serverId"])
        assertEquals("SCALE_TICKET", row["documentType"])
        // single() also requires that exactly one media row exists locally.
        assertEquals(media["id"].asString, rows("SELECT * FROM DriverDailyDocumentMedia").single()["serverId"])

        // edit: the row's edit button opens the same screen with the document
        drawerItem(main, "Documents")
        // rowButton waits again for the grid to show a row after the return to the documents list.
        rowButton(main, R.id.documentActionEditBtn).performClick()
        val edit = AppHost.follow(AddOrEditDocumentActivity::class.java)
        AppHost.idle(500)
        show(edit.title, edit.window.decorView, "document-edit")
        assertEquals("TKT-4471", edit.findViewById<EditText>(R.id.referenceNoET).text.toString())
        // the filled fields' labels clear of their text; Save, scrolled to, whole on screen
        listOf(R.id.referenceNoET, R.id.noteET).forEach { assertTrue(AppHost.labelClear(edit.findViewById(it))) }
        val save = edit.findViewById<TextView>(R.id.saveDocumentBtn)
        // The box is printed in the failure message only when the save button is not fully visible
        // after scrolling.
        assertTrue(AppHost.boxOf(save).toString(), AppHost.scrolledWhole(save, "document-edit-save"))
        edit.findViewById<EditText>(R.id.noteET).setText("Load 17, Dallas yard, seal 5521")
        edit.findViewById<View>(R.id.saveDocumentBtn).performClick()
        AppHost.idle(1_000)
        drawerItem(main, "Hours of service")
        // Waits for the edited note to reach the server after the list is left again.
        println("   server: " + awaitRecord { it["note"].asString.endsWith("seal 5521") })

        // delete: the row's delete button, confirmed
        drawerItem(main, "Documents")
        rowButton(main, R.id.documentActionDeleteBtn).performClick()
        val confirm = AppHost.waitForDialog() as AlertDialog
        show(null, confirm.window!!.decorView, "document-delete")
        // The delete button asks first; only the positive button goes on with the deletion.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppHost.idle(1_000)
        assertEquals("Document deleted", ShadowToast.getTextOfLatestToast())
        show(main.title, main.window.decorView, "documents-after-delete")
        drawerItem(main, "Hours of service")
        // Removal is checked on both sides: the record must leave the server's default list, and
        // then the local row must go too.
        awaitCondition("the server deletes the document") { serverRecords("api/driver_daily_documents").isEmpty() }
        // Printed for inspection only; nothing is asserted about the deleted records.
        println("   server, deleted: " + serverRecords("api/driver_daily_documents?from-deleted-at=*"))
        awaitCondition("the local row goes") { rows("SELECT * FROM DriverDailyDocument").isEmpty() }
    }

    @Test
    fun fuelReceiptWithItsAmountsReachesTheServer() {
        // The named vehicle is what assetId is later matched against, by name, among the server's
        // equipment.
        val main = start(Driver(features = setOf(VtFeature.ELD), ifta = true), vehicle = "Truck 101")
        val add = openNewFuelReceipt(main)
        add.findViewById<EditText>(R.id.referenceNoET).setText("FR-2231")
        add.findViewById<EditText>(R.id.volumeET).setText("50")
        add.findViewById<EditText>(R.id.costET).setText("180.25")
        add.findViewById<EditText>(R.id.odometerET).setText("120500")
        show(add.title, add.window.decorView, "fuel-receipt-add")
        add.findViewById<View>(R.id.saveDocumentBtn).performClick()
        AppHost.idle(1_000)
        assertTrue(add.isFinishing)
        show(main.title, main.window.decorView, "fuel-receipts-list")
        assertTrue(texts(main.window.decorView).contains("MaterialTextView: FR-2231"))

        drawerItem(main, "Hours of service")
        val sent = awaitRecord { it["referenceNumber"].asString == "FR-2231" }
        println("   server: $sent")
        assertEquals("Fuel Receipt", sent["documentType"].asString)
        // The form takes gallons and the server gets liters: 50 times HosGlobals.GALLON_TO_LITER,
        // to within 1e-9.
        assertEquals(50 * HosGlobals.GALLON_TO_LITER, sent["liters"].asDouble, 1e-9)
        assertEquals(180.25, sent["cost"].asDouble, 1e-9)
        // TX comes from the state spinner set in openNewFuelReceipt.
        assertEquals(RStateCountry.TX.name, sent["state"].asString)
        assertEquals(serverRecords("api/equipment").first { it["name"].asString == "Truck 101" }["id"].asLong, sent["assetId"].asLong)
        // The one media item is the photo taken in openNewFuelReceipt.
        assertEquals(1, sent["media"].asJsonArray.size())
        val row = awaitRow("SELECT * FROM DriverDailyDocument") { it["restState"] == "NONE" }
        assertEquals("FUEL_RECEIPT", row["documentType"])
        // rows reads every column as a string, so the cost compares as '180.25'.
        assertEquals("180.25", row["cost"])
    }

    @Test
    fun fuelReceiptSavedWithoutItsVolumeShowsWhatIsMissing() {
        val main = start(Driver(features = setOf(VtFeature.ELD), ifta = true), vehicle = "Truck 101")
        val add = openNewFuelReceipt(main)
        add.findViewById<EditText>(R.id.costET).setText("180.25")
        add.findViewById<View>(R.id.saveDocumentBtn).performClick()
        // Saving with no volume opens an error dialog instead of finishing the screen.
        val error = AppHost.waitForDialog()
        show(add.title, add.window.decorView, "fuel-receipt-missing-volume")
        show(null, error.window!!.decorView, "fuel-receipt-missing-volume-dialog")
        assertEquals("Gallons is required.", add.findViewById<EditText>(R.id.volumeET).error.toString())
        assertTrue(texts(error.window!!.decorView).any { it.endsWith("Fill in the required fields.") })
        // The form stays open, and nothing was written to the database.
        assertTrue(!add.isFinishing && rows("SELECT * FROM DriverDailyDocument").isEmpty())
    }

    @Test
    fun mediaReportSendsItsPhotoAndVoiceNoteWithTheWorkOrder() {
        val main = start(Driver(features = setOf(VtFeature.ELD, VtFeature.WORK_ORDER),
            permissions = setOf(UserPermission.PERM_IS_DRIVER, UserPermission.PERM_IS_WORK_ORDER_ASSIGNEE)))
        // the office's work order on the server, at its job site
        val site = SignedInStart.post("api/jobsites", SignedInStart.gson.toJsonTree(JobSite().apply {
            name = "West Plant"; street = "9 Mill Street"; city = "Dallas"; state = "TX"; fullAddress = "9 Mill Street, Dallas TX"
        }))
        SignedInStart.post("api/workorders", SignedInStart.gson.toJsonTree(WorkOrder().apply {
            // userServerId ties the work order to the signed-in driver, whose list must then show
            // it.
            description = "Service generator"; userServerId = main.userServerId; requestedStartTime = RDateTime.now()
        }).asJsonObject.apply { add("jobSiteId", site["id"]) })

        drawerItem(main, "Work orders")
        val list = main.findViewById<ListView>(android.R.id.list)
        // The list may still be empty right after the drawer click, so it is polled.
        awaitCondition("the work order listed") { list.childCount > 0 }
        tap(list.getChildAt(0).findViewById(R.id.workorderActionCheckInBtn))
        val checkIn = open(main, CheckInActivity::class.java)
        tap(checkIn.findViewById(R.id.workOrderAddReportBtn))
        val report = open(checkIn, MediaReportActivity::class.java)

        // the camera's photo, and the speech recognizer's words for the note the driver speaks
        tap(report.findViewById(R.id.btnCamera))
        val photo = takePhoto(report)
        // the photo's thumbnail on the report, where a tap on it offers to remove it
        assertEquals(1, report.findViewById<ViewGroup>(R.id.previewImageContainer).childCount)
        tap(report.findViewById(R.id.btnVoiceComment))
        // The voice button starts the recognizer for a result; the test answers with a single
        // recognized phrase.
        val speech = shadowOf(report).nextStartedActivityForResult
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.intent.action)
        shadowOf(report).receiveResult(speech.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, arrayListOf("generator serviced, oil changed")))
        AppHost.idle()
        show(report.title, report.window.decorView, "media-report")
        // The app puts a space before the recognized words in the note field, which is also why
        // the server's comment is compared after trim.
        assertEquals(" generator serviced, oil changed", report.findViewById<EditText>(R.id.image_report_message).text.toString())
        // OK finishes the report, and back checks that before returning to the check-in screen.
        tap(report.findViewById(R.id.adddvirCommentOk))
        back(report, checkIn)
        show(checkIn.title, checkIn.window.decorView, "media-report-check-in")

        // Back on the check-in screen finishes it and returns to the main screen; only then is the
        // server polled for the report.
        checkIn.onBackPressed()
        back(checkIn, main)
        // The ?. steps keep the poll false rather than failing while the record has no media field
        // yet.
        awaitCondition("the report on the server") { serverRecords("api/workorders").single()["media"]?.asJsonArray?.size() == 1 }
        val sent = serverRecords("api/workorders").single()
        println("   server: $sent")
        assertEquals("generator serviced, oil changed", sent["comment"].asString.trim())
        val media = sent["media"].asJsonArray[0].asJsonObject
        assertArrayEquals(photo.readBytes(), URL("http://localhost:8080/api/media/${media["id"].asLong}").readBytes())
        // Printed for inspection only, not asserted.
        println("   db: " + rows("SELECT comment, restState, serverId FROM WorkOrder") + rows("SELECT * FROM WorkOrderMedia"))
    }

    // ---------------------------------------------------------------- the driver's steps and the host's part

    /** The signed-in start for [driver], where the app first asks for the day's vehicle; the driver names [vehicle] or none. */
    private fun start(driver: Driver, vehicle: String = ""): MainActivityDrawer {
        // the permissions the driver granted (the system's part)
        shadowOf(AppHost.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO)
        // startToMainScreen returns while the vehicle dialog is up, so the dialog is answered
        // before any drawer navigation.
        val main = SignedInStart.startToMainScreen(driver)
        val equipment = AppHost.waitForDialog()
        equipment.findViewById<EditText>(R.id.vehicleNameACT).setText(vehicle)
        equipment.findViewById<View>(R.id.changeVehicleSaveBtn).performClick()
        AppHost.idle(500)
        // Whatever dialog is still showing after the save is dismissed, so each test starts on a
        // bare main screen.
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.dismiss()
        return main
    }

    private fun drawerItem(main: MainActivityDrawer, title: String) {
        val drawer = main.findViewById<ListView>(R.id.navigation_items)
        // Matches drawer entries by title; first throws if none matches, which fails the test at
        // once.
        val position = (0 until drawer.adapter.count).first { (drawer.adapter.getItem(it) as MainActivityDrawerItem).title == title }
        // Clicks through the adapter's own item-click path with a freshly built row view, then
        // idles so the chosen screen loads.
        drawer.performItemClick(drawer.adapter.getView(position, null, drawer), position, drawer.adapter.getItemId(position))
        AppHost.idle(500)
    }

    /** The fuel receipts item, its add button, the camera's photo and the form it leads to, with the state picked. */
    private fun openNewFuelReceipt(main: MainActivityDrawer): AddOrEditDocumentActivity {
        drawerItem(main, "Fuel receipts")
        show(main.title, main.window.decorView, "fuel-receipts-empty")
        main.findViewById<View>(R.id.addDriverDocumentBtn).performClick()
        takePhoto(main)
        val add = AppHost.follow(AddOrEditDocumentActivity::class.java)
        AppHost.idle(500)
        // no state is known for the truck's position yet, and the form says so; the driver taps OK and picks one
        (ShadowDialog.getLatestDialog() as AlertDialog?)?.takeIf { it.isShowing }?.let {
            show(null, it.window!!.decorView, "fuel-receipt-no-state")
            it.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        }
        // The spinner's entries sit one position ahead of RStateCountry.values(), so TX's index
        // plus one selects TX, as the server's state check confirms.
        add.findViewById<Spinner>(R.id.stateSpinner).setSelection(RStateCountry.values().indexOf(RStateCountry.TX) + 1)
        AppHost.idle()
        return add
    }

    /**
     * The camera app's part: writes a photo to the file that the output URI it was handed names (the app's file
     * provider gives each file's path as the URI's path; Robolectric on JDK 17 cannot close a provider's file
     * descriptor unless java.io is opened to it), reports success; the photo's file.
     */
    private fun takePhoto(activity: Activity): File {
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.action)
        @Suppress("DEPRECATION")
        val output = request.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // A 64 by 48 solid blue image saved as JPEG at quality 90; the tests later compare the
        // file's bytes with the server's media, not the image itself.
        val photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        val file = File(output.path!!)
        file.outputStream().use { photo.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // RESULT_OK with no data intent: the app must find the photo at the output URI it chose
        // itself.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null)
        AppHost.idle(500)
        return file
    }

    /** The driver taps [view] a second after the last tap (the app drops a second tap within half a second). */
    private fun tap(view: View) {
        // Advancing the main looper's clock by a second, rather than only idling, puts this tap
        // outside the half-second window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        view.performClick()
    }

    /** The system starts the activity that [parent] asked for: [parent] pauses, the new one opens, [parent] stops. */
    private fun <T : Activity> open(parent: Activity, expected: Class<T>): T {
        // Runs the posted work first, so the click that started the activity has fully landed
        // before the parent pauses.
        AppHost.idle()
        AppHost.controllers.getValue(parent).pause()
        // The parent stops only after the new activity is up, matching the system's order.
        return AppHost.follow(expected).also { AppHost.controllers.getValue(parent).stop(); AppHost.idle(500) }
    }

    /** [child] has finished: the system hands its result to [parent], brings [parent] back and destroys [child]. */
    private fun back(child: Activity, parent: Activity) {
        AppHost.idle()
        // The child must already have finished itself; back does not finish it.
        assertTrue(child.isFinishing)
        AppHost.controllers.getValue(child).pause()
        // The child's result code and intent are delivered only when the parent has a pending
        // activity started for a result; otherwise the parent just resumes.
        shadowOf(parent).nextStartedActivityForResult?.let {
            shadowOf(parent).receiveResult(it.intent, shadowOf(child).resultCode, shadowOf(child).resultIntent)
        }
        AppHost.controllers.getValue(parent).restart().resume()
        // Removing the child's controller keeps later lookups from reaching a destroyed activity;
        // !! fails if the child was never opened through AppHost.
        AppHost.controllers.remove(child)!!.stop().destroy()
        AppHost.idle(500)
    }

    /** The first row's [button] in the documents grid. */
    private fun rowButton(main: MainActivityDrawer, button: Int): View {
        val grid = main.findViewById<GridView>(R.id.gridList)
        // Polls for up to 30 seconds, since the grid may still be empty right after navigation.
        awaitCondition("the list shows the document") { grid.childCount > 0 }
        return grid.getChildAt(0).findViewById(button)
    }

    /**
     * Reads through Room's open helper into one map per row, from column name to string value; a
     * null column stays null. The sequence ends at the first failed moveToNext, and use closes the
     * cursor.
     */
    private fun rows(sql: String): List<Map<String, String?>> =
        AppDatabase.getDatabase(AppHost.app).openHelper.readableDatabase.query(sql).use { c ->
            generateSequence { if (c.moveToNext()) (0 until c.columnCount).associate { c.getColumnName(it) to c.getString(it) } else null }.toList()
        }

    private fun awaitRow(sql: String, done: (Map<String, String?>) -> Boolean): Map<String, String?> {
        // singleOrNull gives null for no rows or for several, so the wait goes on until there is
        // exactly one row and done accepts it.
        awaitCondition("a row of '$sql'") { rows(sql).singleOrNull()?.let(done) == true }
        // Queried again after the wait, so the returned row is the current one; it is printed for
        // inspection.
        return rows(sql).single().also { println("   db: $it") }
    }

    /**
     * Fails with a ClassCastException if the path does not answer with a JSON array.
     */
    private fun serverRecords(path: String): List<JsonObject> =
        (JsonParser.parseString(URL("http://localhost:8080/$path").readText()) as JsonArray).map { it.asJsonObject }

    private fun awaitRecord(done: (JsonObject) -> Boolean): JsonObject {
        awaitCondition("the server's document") { serverRecords("api/driver_daily_documents").any(done) }
        // Fetched again after the wait; first throws if the matching record vanished in between.
        return serverRecords("api/driver_daily_documents").first(done)
    }

    private fun awaitCondition(what: String, condition: () -> Boolean) {
        // Thirty seconds in all. Between checks, AppHost.idle(100) lets the app's queued work run,
        // and the condition is tried before the deadline, so one last true check still passes.
        val deadline = System.currentTimeMillis() + 30_000
        while (!condition()) {
            if (System.currentTimeMillis() > deadline) throw AssertionError("timed out waiting for $what")
            AppHost.idle(100)
        }
    }
}
