/*
 * Each test signs a driver in to the main screen, puts the office's job sites and work orders on
 * the local server at localhost:8080 over HTTP, and then drives the app's screens as a user would.
 * It checks the result both in the app's own database (through the app component's helpers) and in
 * the records the server holds. The helpers `open` and `back` play the system's part in activity
 * changes, so each new screen must be opened with `open` before it is used and closed with `back`
 * once it finishes. `waitFor` polls until the app's background work settles. A fresh server is
 * started before each test, and both it and the app's process end after each test.
 */
package com.solnonia.hvat.workorder

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ListPopupWindow
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentActivity
import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.hos_integration.main.AppHost
import com.solnonia.hos_integration.main.AppHost.show
import com.solnonia.hos_integration.main.AppHost.texts
import com.solnonia.hos_integration.main.SignedInStart
import com.solnonia.hos_integration.main.SignedInStart.Driver
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hvat.jobsite.AddOrEditJobSiteActivity
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawer
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawerItem
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.model.impl.JobSite
import com.solnonia.vtlib.model.impl.WorkOrder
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
import server.StubServer
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/**
 * Work orders, job sites and check-in/out, each from the signed-in start through the drawer and the
 * screens that the app opens, with the stand-in server holding what the office has sent.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = VtApplication::class)
class WorkOrderTest {

    companion object {
        @BeforeClass @JvmStatic
        fun phoneProcess() = AppHost.phoneProcess()
    }

    /**
     * Set in `startServer` before every test and stopped in `endProcess` after it, so no records
     * carry over from one test to the next.
     */
    private lateinit var server: StubServer

    @Before fun startServer() { server = AppHost.startServer() }

    /**
     * The server is stopped before the app's process ends.
     */
    @After fun endProcess() {
        server.stop()
        AppHost.endProcess()
    }

    /**
     * A getter rather than a stored value, so every read goes to the VtApplication instance that
     * is current at that moment.
     */
    private val component get() = VtApplication.instance.appComponent

    /** A driver who may edit work orders and job sites and is given work orders. */
    private val driver = Driver(permissions = setOf(
        UserPermission.PERM_IS_DRIVER, UserPermission.PERM_IS_ACCOUNT_ADMIN, UserPermission.PERM_IS_WORK_ORDER_ASSIGNEE))

    /**
     * Covers the whole round trip: an order put on the server is listed, a new order is added
     * through the add screen, the server's order is edited, both reach the server and the database
     * as synced, and the added order is deleted after a confirmation.
     */
    @Test
    fun workOrderListShowsTheServersOrdersAndAddAndEditReachTheServer() {
        val main = SignedInStart.startToMainScreen(driver)
        val site = putJobSite("North Yard", "12 Dock Road")
        // The order is given the signed-in user's server id, so it is this driver's order.
        val order = putWorkOrder("Replace pump", site, main.userServerId)

        openDrawerItem(main, "Work orders")
        val list = main.findViewById<ListView>(android.R.id.list)
        waitFor("the server's work order listed") { rowTexts(list).any { "Replace pump" in it } }
        show(main.title, main.window.decorView, "workorder-list")
        // the row's buttons, two to a row and lined up, each word whole: Check in and Navigate, then Edit and Delete
        val at = listOf(R.id.workorderActionCheckInBtn, R.id.workorderActionNavigateBtn, R.id.workorderActionEditBtn, R.id.workorderActionDeleteBtn).map {
            // A row is found by a substring of its text, and each button is looked up inside that
            // row.
            val button = row(list, "Replace pump").findViewById<TextView>(it)
            assertTrue("${button.text}: ${button.lineCount} lines", button.isShown && AppHost.wordsWhole(button))
            // Each button's window position becomes [x, y].
            IntArray(2).also { button.getLocationInWindow(it) }.toList()
        }
        println("   row buttons at $at")
        // The four positions are Check in, Navigate, Edit and Delete, in that order. For example,
        // Check in at (10,200), Navigate at (300,200), Edit at (10,260) and Delete at (300,260)
        // pass: the two rows share their y values, and the two columns share their x values.
        assertEquals(listOf(at[0][1], at[2][1], at[0][0], at[1][0]), listOf(at[1][1], at[3][1], at[2][0], at[3][0]))
        // This rules out every button sitting at the same point, which would also pass the
        // equalities above: Edit must be below Check in, and Navigate must be to the right of it.
        assertTrue(at[2][1] > at[0][1] && at[1][0] > at[0][0])

        // add: job site picked from the field's list after typing its first letters, description typed, saved
        main.findViewById<View>(R.id.workorderAddNewBtn).performClick()
        // The add screen is used only after `open` has paused the main screen and brought the new
        // activity up.
        val add = open(main, AddOrEditWorkOrderActivity::class.java)
        waitFor("the job sites loaded") { jobSiteChoices(add).contains("North Yard") }
        // "Nor" is typed first, so the pick is made from the list that opens after typing.
        pickJobSite(add, "North Yard", typed = "Nor")
        add.findViewById<EditText>(R.id.workOrderTaskDescriptionEt).setText("Inspect hydrant")
        show(add.title, add.window.decorView, "workorder-add")
        add.findViewById<View>(R.id.workOrderOkBtn).performClick()
        // `back` fails here if the add screen did not finish, for example when a message dialog
        // kept it open.
        back(add, main)
        waitFor("the new work order on the server") { records("api/workorders").any { it.text("description") == "Inspect hydrant" } }

        // edit: the server's order gets a new description
        waitFor("both orders listed") { rowTexts(list).size == 2 }
        // The list now holds "Replace pump" and "Inspect hydrant", so the substring match finds
        // only the server's order.
        row(list, "Replace pump").findViewById<View>(R.id.workorderActionEditBtn).performClick()
        val edit = open(main, AddOrEditWorkOrderActivity::class.java)
        val description = edit.findViewById<EditText>(R.id.workOrderTaskDescriptionEt)
        // The edit screen opens with the server's description already filled in.
        assertEquals("Replace pump", description.text.toString())
        description.setText("Replace pump and seal")
        show(edit.title, edit.window.decorView, "workorder-edit")
        // each filled field's label shows clear of its text; Save, scrolled to, is whole on screen
        listOf(R.id.workOrderTaskDescriptionEt, R.id.workOrderJobSite, R.id.workOrderResource, R.id.workOrderRequestedStartTime)
            .map { edit.findViewById<TextView>(it) }.forEach { assertTrue("${it.text}", it.text.isNotEmpty() && AppHost.labelClear(it)) }
        // `boxOf` is shown only in the failure message; the check is that Save, once scrolled to,
        // is whole on screen.
        edit.findViewById<TextView>(R.id.workOrderOkBtn).let { assertTrue(AppHost.boxOf(it).toString(), AppHost.scrolledWhole(it, "workorder-edit-save")) }
        edit.findViewById<View>(R.id.workOrderOkBtn).performClick()
        back(edit, main)
        waitFor("the edit on the server") { records("api/workorders").any { it.text("description") == "Replace pump and seal" } }
        waitFor("the list updated") { rowTexts(list).any { "Replace pump and seal" in it } }
        show(main.title, main.window.decorView, "workorder-list-after")

        // the server's answer is stored after the list shows the edit
        waitFor("the edit stored as synced") { component.workOrderDbHelper.getAll().none { it.restState == RestState.DIRTY } }
        // Both orders should be in the database with RestState.NONE. One was added on the phone
        // and one was edited.
        val rows = component.workOrderDbHelper.getAll().map { it.description to it.restState }
        println("   db WorkOrder rows: $rows")
        assertEquals(setOf("Inspect hydrant" to RestState.NONE, "Replace pump and seal" to RestState.NONE), rows.toSet())
        val onServer = records("api/workorders").onEach { println("   server api/workorders: $it") }
        // The edited description sits under the server's original id, so the edit updated that
        // record rather than creating a new one.
        assertEquals(order["id"].asLong, onServer.single { it.text("description") == "Replace pump and seal" }["id"].asLong)
        // The added order carries the picked site's server id, which `putJobSite` received from
        // the server.
        assertEquals(site["id"].asLong, onServer.single { it.text("description") == "Inspect hydrant" }["jobSiteId"].asLong)

        // a delete asked while the edit's work-order sync still runs joins that sync, which has read the rows already
        waitFor("the edit's sync to end") { !component.syncHelper.isWorkOrderSyncPending(component.applicationState.foregroundSession) }
        // delete: the confirmation says that the order is not complete and that OK deletes it
        row(list, "Inspect hydrant").findViewById<View>(R.id.workorderActionDeleteBtn).performClick()
        // The confirmation is read as the latest dialog that is showing.
        val confirm = AppHost.waitForDialog()
        show(null, confirm.window!!.decorView, "workorder-delete")
        val words = texts(confirm.window!!.decorView).joinToString(" | ")
        assertTrue(words, "Delete incomplete work order?" in words && "This work order is not complete. OK deletes it." in words)
        // android.R.id.button1 is the AlertDialog's positive button, which is OK here.
        confirm.findViewById<View>(android.R.id.button1).performClick()
        waitFor("the order deleted on the server") { records("api/workorders").none { it.text("description") == "Inspect hydrant" } }
    }

    /**
     * Shows that a deletion made on the server, after the app has synced, removes the order from
     * both the list and the database once the user refreshes.
     */
    @Test
    fun orderDeletedOnTheServerLeavesTheListAtTheNextRefresh() {
        val main = SignedInStart.startToMainScreen(driver)
        val site = putJobSite("North Yard", "12 Dock Road")
        val order = putWorkOrder("Replace pump", site, main.userServerId)
        putWorkOrder("Paint gate", site, main.userServerId)
        openDrawerItem(main, "Work orders")
        val list = main.findViewById<ListView>(android.R.id.list)
        waitFor("both orders listed") { rowTexts(list).size == 2 }
        // The deletion is made only after the list's sync has ended, so that sync cannot have
        // already seen it.
        waitFor("the list's sync to end") { !component.syncHelper.isWorkOrderSyncPending(component.applicationState.foregroundSession) }

        // the office deletes one order on the server after that sync; the driver taps Refresh
        (URL("http://localhost:8080/api/workorders/${order["id"].asLong}").openConnection() as HttpURLConnection)
            .run { requestMethod = "DELETE"; assertEquals(200, responseCode) }
        // A plain DELETE with no app involvement; only the refresh can bring the change to the
        // phone.
        AppHost.refresh(main)
        // A longer limit than the usual one second per poll round, 20 s here, since this goes
        // through a whole refresh.
        waitFor("the deleted order gone from the list", 20_000) { rowTexts(list).none { "Replace pump" in it } }
        show(main.title, main.window.decorView, "workorder-list-deleted-on-server")
        // Only the order that is left stays in the database.
        assertEquals(listOf("Paint gate"), component.workOrderDbHelper.getAll().map { it.description })
    }

    /**
     * Adds a job site through its own list's Add button, then checks the list, the server and the
     * database.
     */
    @Test
    fun jobSiteAddedFromItsListIsListedAndSent() {
        val main = SignedInStart.startToMainScreen(driver)
        openDrawerItem(main, "Job sites")
        main.findViewById<View>(R.id.add_jobsite_btn).performClick()
        val add = open(main, AddOrEditJobSiteActivity::class.java)
        add.findViewById<EditText>(R.id.add_jobsite_name).setText("East Quarry")
        add.findViewById<EditText>(R.id.add_jobsite_street_address).setText("400 Quarry Lane, Austin TX 78701")
        add.findViewById<EditText>(R.id.add_jobsite_note).setText("Gate code 2468")
        show(add.title, add.window.decorView, "jobsite-add")
        listOf(R.id.add_jobsite_name, R.id.add_jobsite_street_address, R.id.add_jobsite_note)
            .forEach { assertTrue(AppHost.labelClear(add.findViewById(it))) }
        add.findViewById<TextView>(R.id.add_jobsite_ok).let { assertTrue(AppHost.boxOf(it).toString(), AppHost.scrolledWhole(it, "jobsite-add-save")) }
        add.findViewById<View>(R.id.add_jobsite_ok).performClick()
        back(add, main)

        val list = main.findViewById<ListView>(android.R.id.list)
        waitFor("the job site listed") { rowTexts(list).any { "East Quarry" in it } }
        show(main.title, main.window.decorView, "jobsite-list")
        waitFor("the job site on the server") { records("api/jobsites").any { it.text("name") == "East Quarry" } }
        // `single` holds because this test puts no job site on the server, so the database holds
        // only the one added here.
        val stored = component.jobSiteDbHelper.getAll().single()
        println("   db JobSite: ${stored.name} | ${stored.fullAddress} | ${stored.note} | serverId ${stored.serverId}")
        assertEquals("400 Quarry Lane, Austin TX 78701", stored.fullAddress)
        val onServer = records("api/jobsites").single().also { println("   server api/jobsites: $it") }
        assertEquals("Gate code 2468", onServer.text("note"))
        // The server id stored on the phone is the id the server gave the record.
        assertEquals(stored.serverId, onServer["id"].asLong)
    }

    /**
     * Checks in, waits, and checks out of one order. The check-in record and the order's times are
     * checked in the database and then on the server, read with the app's Gson.
     */
    @Test
    fun checkInAndOutStoresTheTimesAndSendsThem() {
        val main = SignedInStart.startToMainScreen(driver)
        val site = putJobSite("West Plant", "9 Mill Street")
        // the office left the order's "Gate code" field blank: the server sends it as null
        putWorkOrder("Service generator", site, main.userServerId, JsonObject().apply { add("Gate code", JsonNull.INSTANCE) })
        openDrawerItem(main, "Work orders")
        val list = main.findViewById<ListView>(android.R.id.list)
        waitFor("the work order listed") { rowTexts(list).any { "Service generator" in it } }

        row(list, "Service generator").findViewById<View>(R.id.workorderActionCheckInBtn).performClick()
        // Check in is started from the row's button and opens CheckInActivity.
        val checkIn = open(main, CheckInActivity::class.java)
        checkIn.findViewById<View>(R.id.checkInButton).performClick()
        // This gives at least 1.5 s of real time between check-in and check-out; the assertion
        // below expects at least 1,000 ms worked.
        Thread.sleep(1_500)
        // The main looper's clock moves on 600 ms, so posted clock updates run before the
        // screenshot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)) // the screen's clock ticks
        show(checkIn.title, checkIn.window.decorView, "workorder-checked-in")
        assertEquals(checkIn.getString(R.string.in_progress), checkIn.findViewById<TextView>(R.id.workOrderStatus).text)

        checkIn.findViewById<View>(R.id.checkOutButton).performClick()
        val confirm = AppHost.waitForDialog()
        show(null, confirm.window!!.decorView, "workorder-check-out-confirm")
        (confirm as AlertDialog).getButton(Dialog.BUTTON_POSITIVE).performClick()
        AppHost.idle()
        show(checkIn.title, checkIn.window.decorView, "workorder-checked-out")

        val order = component.workOrderDbHelper.getAll().single()
        // There must be a check record for the order; `!!` fails the test otherwise.
        val check = component.checkUtils.getLastCheckInOut(order)!!
        println("   db WorkOrderCheckInOut: in ${check.checkInTime} out ${check.checkOutTime} by ${check.userEmail}")
        println("   db WorkOrder: start ${order.actualStartTime} stop ${order.actualStopTime} worked ${order.totalTimeWorked.millis} ms")
        assertTrue(check.checkOutTime > check.checkInTime)
        // The order's stop time is the check-out's own time.
        assertEquals(check.checkOutTime, order.actualStopTime)
        assertTrue(order.totalTimeWorked.millis >= 1_000)
        // The server sent "Gate code" as JSON null, and the order's fields hold it as an empty
        // string.
        assertEquals("", order.getFields()["Gate code"])

        // Leaving the screen with Back finishes it; `back` then hands control back to the main
        // screen.
        checkIn.onBackPressed()
        back(checkIn, main)
        // A stop time above zero on the server shows that the check-out times were sent.
        waitFor("the times on the server") { sentOrder().actualStopTime.millis > 0 }
        println("   server api/workorders: ${records("api/workorders").single()}")
        val sent = sentOrder()
        assertEquals(order.actualStartTime.millis, sent.actualStartTime.millis)
        assertEquals(order.actualStopTime.millis, sent.actualStopTime.millis)
        assertEquals(order.totalTimeWorked.millis, sent.totalTimeWorked.millis)
    }

    /**
     * Saving without a description shows its required-field message, keeps the add screen open and
     * saves nothing.
     */
    @Test
    fun savingAWorkOrderWithoutDescriptionShowsItsMessage() {
        val main = SignedInStart.startToMainScreen(driver)
        putJobSite("North Yard", "12 Dock Road")
        openDrawerItem(main, "Work orders")
        main.findViewById<View>(R.id.workorderAddNewBtn).performClick()
        val add = open(main, AddOrEditWorkOrderActivity::class.java)
        waitFor("the job sites loaded") { jobSiteChoices(add).contains("North Yard") }
        pickJobSite(add, "North Yard")
        add.findViewById<View>(R.id.workOrderOkBtn).performClick()

        val dialog = AppHost.waitForDialog()
        show(null, dialog.window!!.decorView, "workorder-no-description")
        assertTrue(texts(dialog.window!!.decorView).any { add.getString(R.string.error_required_work_order_description) in it })
        // The screen is not finishing, so the message did not close it.
        assertFalse(add.isFinishing)
        // An empty database shows that nothing was stored locally.
        assertTrue(component.workOrderDbHelper.getAll().isEmpty())
    }

    // ---- the office's side: records put on the stand-in server ----

    /** A job site at [street] in Dallas, TX. */
    private fun putJobSite(name: String, street: String): JsonObject = SignedInStart.post("api/jobsites", SignedInStart.gson.toJsonTree(
        JobSite().apply { this.name = name; this.street = street; city = "Dallas"; state = "TX"; postalCode = "75201"; fullAddress = "$street, Dallas TX 75201" }))

    /**
     * The order is built from the app's own WorkOrder model and turned into JSON with the app's
     * Gson. `jobSiteId` is then copied from the site record the server returned, and `fields` is
     * added only when given. The server's reply, with its `id`, is returned.
     */
    private fun putWorkOrder(description: String, site: JsonObject, userServerId: Long, fields: JsonObject? = null): JsonObject {
        // A requested start time is always set, and the edit test expects its field to be filled.
        val order = WorkOrder().apply { this.description = description; this.userServerId = userServerId; requestedStartTime = RDateTime.now() }
        return SignedInStart.post("api/workorders", SignedInStart.gson.toJsonTree(order).asJsonObject.apply { add("jobSiteId", site["id"]); fields?.let { add("fields", it) } })
    }

    /**
     * Reads an endpoint with GET and expects the body to be a JSON array of objects.
     */
    private fun records(endpoint: String): List<JsonObject> =
        URL("http://localhost:8080/$endpoint").openStream().use { JsonParser.parseReader(it.reader()) as JsonArray }.map { it.asJsonObject }

    /** The one work order on the server, read with the app's own Gson. */
    private fun sentOrder(): WorkOrder = SignedInStart.gson.fromJson(records("api/workorders").single(), WorkOrder::class.java)

    /**
     * Gives null for a missing name and for JSON null alike, so comparisons with a string are
     * simply false.
     */
    private fun JsonObject.text(name: String): String? = get(name)?.takeUnless { it.isJsonNull }?.asString

    // ---- the user's and the system's side ----

    /** The user opens the drawer and taps the item titled [title]. */
    private fun openDrawerItem(main: MainActivityDrawer, title: String) {
        // The drawer is opened first so that its item list is laid out before the click.
        main.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(Gravity.START)
        AppHost.idle()
        val items = main.findViewById<ListView>(R.id.navigation_items)
        // Matches the drawer item's title exactly; `first` throws if no item has that title.
        val position = (0 until items.adapter.count).first { (items.adapter.getItem(it) as MainActivityDrawerItem).title == title }
        // Child views are counted from the first visible row. For example, position 5 with first
        // visible 2 is child 3.
        items.performItemClick(items.getChildAt(position - items.firstVisiblePosition), position, items.adapter.getItemId(position))
        AppHost.idle(500)
    }

    /** The system starts the activity that [parent] asked for: [parent] pauses, the new one opens, [parent] stops. */
    private fun <T : Activity> open(parent: Activity, expected: Class<T>): T {
        // The order is the system's: the parent pauses, the new activity starts, then the parent
        // stops.
        AppHost.idle()
        AppHost.controllers.getValue(parent).pause()
        // `follow` returns the newly started activity of the expected class.
        return AppHost.follow(expected).also { AppHost.controllers.getValue(parent).stop(); AppHost.idle(500) }
    }

    /** [child] has finished: the system brings [parent] back to the front and destroys [child]. */
    private fun back(child: Activity, parent: Activity) {
        // Pending work runs first, so a finish call that was posted has taken effect before the
        // check.
        AppHost.idle()
        // If the child is still open, the failure message includes the text of any dialog still
        // showing, which often explains why.
        assertTrue("${child.javaClass.simpleName} did not finish" + (ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
            ?.let { "; shown: " + texts(it.window!!.decorView) } ?: ""), child.isFinishing)
        // The child pauses, the parent restarts and resumes, and then the child stops and is
        // destroyed, as when Back returns to an activity.
        AppHost.controllers.getValue(child).pause()
        AppHost.controllers.getValue(parent).restart().resume()
        // The child's controller is removed from `controllers`, so any later `getValue` on the
        // child fails.
        AppHost.controllers.remove(child)!!.stop().destroy()
        AppHost.idle(500)
    }

    /**
     * The condition is checked before the deadline, so a condition that already holds returns at
     * once. Otherwise it is checked again after each 100 ms idle until about 60 s by default.
     */
    private fun waitFor(what: String, timeoutMillis: Long = 60_000, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMillis
        while (!done()) {
            if (System.currentTimeMillis() > deadline) {
                val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
                // The text of any dialog still showing is added to the failure message.
                throw AssertionError("no $what" + (dialog?.let { "; shown: " + texts(it.window!!.decorView) } ?: ""))
            }
            AppHost.idle(100)
        }
    }

    /**
     * Only rows that are laid out as children are read. Each row's texts are joined with " | ", so
     * a substring can be matched against the whole row.
     */
    private fun rowTexts(list: ListView): List<String> = (0 until list.childCount).map { texts(list.getChildAt(it)).joinToString(" | ") }

    /**
     * Matching is by substring: "Replace pump" would also match a row reading "Replace pump and
     * seal". `first` throws if no row matches.
     */
    private fun row(list: ListView, text: String): View =
        (0 until list.childCount).map { list.getChildAt(it) }.first { row -> texts(row).any { text in it } }

    /**
     * The field adapter's items in adapter order. `pickJobSite` uses this order to find the row to
     * tap.
     */
    private fun jobSiteChoices(screen: FragmentActivity): List<String> {
        val field = screen.findViewById<AutoCompleteTextView>(R.id.workOrderJobSite)
        return (0 until field.adapter.count).map { field.adapter.getItem(it).toString() }
    }

    /** The user taps the job site field, types [typed] if given, and then taps [name] in the list that opens under it. */
    private fun pickJobSite(screen: FragmentActivity, name: String, typed: String? = null) {
        val field = screen.findViewById<AutoCompleteTextView>(R.id.workOrderJobSite)
        // Focus comes first, so the field can open its list before any text is typed.
        field.requestFocus()
        AppHost.idle(200)
        typed?.let { field.setText(it); AppHost.idle(500) }
        // AutoCompleteTextView keeps its dropdown in the private field `mPopup`, which is read by
        // reflection to reach the list's rows.
        val popup = AutoCompleteTextView::class.java.getDeclaredField("mPopup").apply { isAccessible = true }.get(field) as ListPopupWindow
        val items = popup.listView!!
        // The position is taken from the same adapter that fills the popup, and turned into a
        // child index as in `openDrawerItem`.
        val position = jobSiteChoices(screen).indexOf(name)
        items.performItemClick(items.getChildAt(position - items.firstVisiblePosition), position, items.adapter.getItemId(position))
        AppHost.idle()
    }
}
