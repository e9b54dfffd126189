/*
 * Runs the app's equipment flows end to end under Robolectric against a stub server. Each test
 * signs a driver in with a chosen permission set. It then works the switch-equipment dialog and
 * the equipment screens through their real views. Finally it checks the dashboard, the app's
 * database and the records the stub server received. The private helpers hold the timing the UI
 * needs: switchDialog waits for the equipment lists, tap lets a second pass before each click, and
 * answer and equipmentDialog wait for their dialogs. startServer runs before each test and
 * endProcess after it, so the server and the account property it posts belong to one test.
 */
package com.solnonia.drivertraq.equipment

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.ListPopupWindow
import android.widget.ListView
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.DialogFragment
import com.google.android.material.chip.Chip
import com.dorderix.hos.mobile_interface.shared.HosMobile
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.AppType
import com.solnonia.drivertraq.dialogs.SwitchEquipmentDialog
import com.solnonia.drivertraq.equipment.addoredit.AddOrEditEquipmentDialog
import com.solnonia.drivertraq.equipment.manage.EquipmentActivity
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.hos_integration.main.AppHost
import com.solnonia.hos_integration.main.AppHost.show
import com.solnonia.hos_integration.main.SignedInStart
import com.solnonia.hos_integration.main.SignedInStart.Driver
import com.solnonia.hos_integration.dialogs.LoginTaskActivityDialog
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawer
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawerItem
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.model.impl.AccountProperty
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.EquipmentUtil.AssetDisplayWrapper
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
import org.robolectric.shadows.ShadowToast
import server.StubServer
import java.time.Duration

/**
 * Equipment: the equipment screens (add and edit vehicles and trailers) and the switch-equipment dialog (vehicle and
 * trailers of the day), from the signed-in start.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = VtApplication::class)
class EquipmentTest {

    companion object {
        @BeforeClass @JvmStatic
        fun phoneProcess() = AppHost.phoneProcess()

        /**
         * Driver plus add and edit for both vehicles and trailers. The first test needs all of
         * them to reach the manage button, the add button and the row edit buttons; the third test
         * shows what a subset loses.
         */
        val MANAGER = setOf(UserPermission.PERM_IS_DRIVER, UserPermission.PERM_ADD_VEHICLE, UserPermission.PERM_ADD_TRAILER,
            UserPermission.PERM_EDIT_VEHICLE, UserPermission.PERM_EDIT_TRAILER)
    }

    /**
     * Assigned in startServer before every test and stopped in endProcess, so no test sees another
     * test's server.
     */
    private lateinit var server: StubServer
    /**
     * A getter rather than a stored value, so every use reads the application instance's component
     * as it is at that moment.
     */
    private val component get() = VtApplication.instance.appComponent

    @Before fun startServer() {
        // The server must be running before the account property can be posted to it.
        server = AppHost.startServer()
        // the account lets its drivers manage equipment (an account property on the server)
        SignedInStart.post("api/account_properties", SignedInStart.gson.toJsonTree(AccountProperty().apply {
            name = "account_prop_hos_allow_driver_manage_equipment"; value = "true"
        }))
    }

    @After fun endProcess() {
        // The server is stopped before the app's process is ended.
        server.stop()
        AppHost.endProcess()
    }

    /**
     * The two named vehicles are what the switch dialog offers. The second test signs in as
     * "driver1@carrier", which matches the "driver1" and "carrier" it later passes to hosLogin.
     */
    private fun start(permissions: Set<UserPermission>, userName: String = "driver1") = SignedInStart.startToMainScreen(
        Driver(userName = userName, vehicles = listOf("Truck 101", "Truck 102"), permissions = permissions, visibilitySets = listOf(1L)))

    /** The switch-equipment dialog that is showing, once its equipment lists are loaded. */
    private fun switchDialog(main: MainActivityDrawer, name: String): SwitchEquipmentDialog {
        // single() throws unless exactly one SwitchEquipmentDialog fragment is attached, and
        // dialog!! throws if that fragment has no dialog.
        AppHost.waitForDialog()
        val fragment = main.supportFragmentManager.fragments.filterIsInstance<SwitchEquipmentDialog>().single()
        val dialog = fragment.dialog!!
        val deadline = System.currentTimeMillis() + 10_000
        // Polls every 50 ms while the loading label is visible, for up to 10 s. A timeout does not
        // fail here; the next steps simply see whatever has loaded by then.
        while (dialog.findViewById<TextView>(R.id.switchTruckLoading).visibility == View.VISIBLE && System.currentTimeMillis() < deadline) AppHost.idle(50)
        show(null, dialog.window!!.decorView, name)
        return fragment
    }

    /** The driver taps [view]; a moment passes first, as between a person's taps (the app drops double taps). */
    private fun tap(view: View) {
        // Advances the main looper's clock by one second and runs everything that comes due, so
        // any two taps are at least a second apart in app time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        view.performClick()
    }

    /**
     * Typed as TextView; callers cast to AutoCompleteTextView or EditText when they need more than
     * text.
     */
    private fun DialogFragment.view(id: Int) = dialog!!.findViewById<TextView>(id)

    /** The driver picks a vehicle by name in the dialog and saves. */
    private fun SwitchEquipmentDialog.saveVehicle(vehicle: String) {
        (view(R.id.vehicleNameACT) as AutoCompleteTextView).setText(vehicle)
        tap(view(R.id.changeVehicleSaveBtn))
        // Lets the save, and any dialog it raises, run before the caller goes on.
        AppHost.idle(500)
    }

    /** The driver answers the confirmation that the app shows with [button]. */
    private fun answer(name: String, button: Int) {
        // The cast throws if the dialog that appears is not an AppCompat AlertDialog.
        val dialog = AppHost.waitForDialog() as AlertDialog
        show(null, dialog.window!!.decorView, name)
        // button is one of AlertDialog's button constants, such as BUTTON_POSITIVE or
        // BUTTON_NEGATIVE.
        tap(dialog.getButton(button))
        AppHost.idle(500)
    }

    /** The add or edit dialog that is showing. */
    private fun EquipmentActivity.equipmentDialog(): Dialog {
        // Gives the fragment transaction started by the add or edit tap time to commit, so the
        // lookup below finds the dialog; single() then demands exactly one.
        AppHost.idle(200)
        return supportFragmentManager.fragments.filterIsInstance<AddOrEditEquipmentDialog>().single().dialog!!
    }

    private fun Dialog.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /**
     * Returns a Boolean, which callers use in assertTrue or all { }.
     */
    private fun Dialog.labelClear(id: Int) = AppHost.labelClear(findViewById(id))

    /**
     * Gson JSON objects keyed by their name field; if two records share a name, associateBy keeps
     * the last.
     */
    private fun serverEquipment() = server.records("api/equipment").values.associateBy { it["name"].asString }

    @Test
    fun driverAddsAVehicleAndATrailerAndEditsOneInTheEquipmentScreens() {
        val main = start(MANAGER)
        // on a first login the dashboard asks for the vehicle
        switchDialog(main, "equipment-select-vehicle").saveVehicle("Truck 101")

        // the drawer's switch vehicle item opens the switch dialog, whose manage button opens the equipment screens
        main.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START, false)
        // Runs what the drawer opening queued, so its list has items before it is searched.
        AppHost.idle()
        val drawer = main.findViewById<ListView>(R.id.navigation_items)
        // first throws if no item is titled "Switch vehicle".
        val item = (0 until drawer.adapter.count).first { (drawer.adapter.getItem(it) as MainActivityDrawerItem).title == "Switch vehicle" }
        // Clicks with a row view from the drawer's adapter, so the list's item click listener runs
        // just as it would for a tap.
        drawer.performItemClick(drawer.adapter.getView(item, null, drawer), item, drawer.adapter.getItemId(item))
        val fromDrawer = switchDialog(main, "equipment-switch-from-drawer")
        // the manager's Save, beside All equipment and Cancel, is whole and on the dialog
        val save = fromDrawer.view(R.id.changeVehicleSaveBtn)
        val decor = fromDrawer.dialog!!.window!!.decorView
        // Three checks on Save: its words are whole, it is one line, and its box lies inside a
        // rectangle the size of the dialog's decor view.
        assertTrue(AppHost.wordsWhole(save) && save.lineCount == 1 && Rect(0, 0, decor.width, decor.height).contains(AppHost.boxOf(save)))
        val manage = fromDrawer.view(R.id.changeVehicleManageBtn)
        tap(manage)
        // The shadow records the activity that the manage tap started without launching it; the
        // next steps build that activity from the same intent, extras included.
        val intent = shadowOf(AppHost.app).nextStartedActivity
        assertEquals(EquipmentActivity::class.java.name, intent.component!!.className)
        // setup() runs the activity through create, start and resume.
        val screen = Robolectric.buildActivity(EquipmentActivity::class.java, intent).setup()
        val equipment = screen.get()
        AppHost.idle(500)
        show(equipment.title, equipment.window.decorView, "equipment-list")

        // add a vehicle
        tap(equipment.findViewById<Button>(R.id.addNewEquipmentBtn))
        var form = equipment.equipmentDialog()
        form.type(R.id.equipmentNameEt, "Truck103")
        form.type(R.id.vinEt, "1M8GDM9AXKP042788")
        form.type(R.id.licensePlateEt, "TX-1031")
        form.type(R.id.odometerOffsetEt, "0")
        // an ELD device chosen shows its firmware version field
        form.findViewById<Spinner>(R.id.vbusDeviceSpinner).setSelection(0)
        AppHost.idle()
        form.type(R.id.firmwareVersionEt, "2.4.1")
        show(null, form.window!!.decorView, "equipment-add-vehicle")
        assertTrue(listOf(R.id.equipmentNameEt, R.id.vinEt, R.id.licensePlateEt, R.id.odometerOffsetEt, R.id.firmwareVersionEt).all { form.labelClear(it) })
        // each list stands below its label
        for ((id, label) in listOf(R.id.licensePlateStateSpinner to "License plate state", R.id.dvirFormSpinner to "DVIR form",
                R.id.regulationModeSpinner to "Regulation mode", R.id.gpsSourceSpinner to "GPS source", R.id.vbusDeviceSpinner to "ELD device")) {
            val list = form.findViewById<View>(id)
            // The heading is the view just before the list in the same parent. The cast throws if
            // that view is not a TextView, and bottom <= top means the heading ends above the
            // list's box.
            val heading = (list.parent as ViewGroup).let { it.getChildAt(it.indexOfChild(list) - 1) } as TextView
            assertTrue(label, heading.text.toString() == label && AppHost.boxOf(heading).bottom <= AppHost.boxOf(list).top)
        }
        // Climbs the parents of the OK button to its nearest ScrollView and scrolls it to the
        // bottom, so OK is in view for the screenshot and the wholeOnScreen check.
        generateSequence(form.findViewById<View>(R.id.okBtn).parent) { it.parent }.filterIsInstance<ScrollView>().first().fullScroll(View.FOCUS_DOWN)
        show(null, form.window!!.decorView, "equipment-add-vehicle-lower")
        val ok = form.findViewById<Button>(R.id.okBtn)
        assertTrue(AppHost.wholeOnScreen(ok))
        tap(ok)
        AppHost.idle(500)
        // Printed only, not asserted; it reads null if no toast was shown.
        println("   toast: ${ShadowToast.getTextOfLatestToast()}")

        // add a trailer
        tap(equipment.findViewById<Button>(R.id.addNewEquipmentBtn))
        form = equipment.equipmentDialog()
        // The trailer chip switches the form to a trailer, which here needs only a name and a
        // plate.
        tap(form.findViewById<Chip>(R.id.trailerChip))
        form.type(R.id.equipmentNameEt, "Trl202")
        form.type(R.id.licensePlateEt, "TR-2020")
        show(null, form.window!!.decorView, "equipment-add-trailer")
        tap(form.findViewById<Button>(R.id.okBtn))
        AppHost.idle(500)

        // edit the trailer's licence plate from its row
        val list = equipment.findViewById<ListView>(android.R.id.list)
        show(equipment.title, equipment.window.decorView, "equipment-list-added")
        // first throws if the trailer added above is not in the list.
        val row = (0 until list.adapter.count).first { (list.adapter.getItem(it) as IAsset).name == "Trl202" }
        // Taps the edit button in a row view that the adapter builds for that position, not in a
        // row on screen.
        tap(list.adapter.getView(row, null, list).findViewById<Button>(R.id.editEquipmentBtn))
        form = equipment.equipmentDialog()
        form.type(R.id.licensePlateEt, "TR-2021")
        show(null, form.window!!.decorView, "equipment-edit-trailer")
        tap(form.findViewById<Button>(R.id.okBtn))
        AppHost.idle(500)

        // in the app's database, then on the server once the screen is left (its pause syncs the equipment)
        val rows = component.assetDbHelper.getAll().associateBy { it.name }
        println("   db: ${rows.values.map { "${it.name} ${it.assetType} ${it.licensePlate} ${it.vin} ${it.restState}" }}")
        assertEquals(AssetType.Vehicle, rows["Truck103"]!!.assetType)
        assertEquals("TR-2021", rows["Trl202"]!!.licensePlate)
        screen.pause().stop().destroy()
        val deadline = System.currentTimeMillis() + 30_000
        // Waits until every asset's restState is NONE, for up to 30 s. On a timeout the server
        // assertions below fail instead.
        while (component.assetDbHelper.getAll().any { it.restState != RestState.NONE } && System.currentTimeMillis() < deadline) AppHost.idle(100)
        val stored = serverEquipment()
        println("   server api/equipment: ${stored.values.map { e -> listOf("id", "name", "assetType", "licensePlate", "vin").map { e[it] } }}")
        assertEquals("-1M8GDM9AXKP042788", stored["Truck103"]!!["vin"].asString)
        assertEquals("TR-2021", stored["Trl202"]!!["licensePlate"].asString)
    }

    @Test
    fun driverSwitchesTheVehicleAndAttachesTrailersFromTheDashboard() {
        val main = start(setOf(UserPermission.PERM_IS_DRIVER), "driver1@carrier")
        val select = switchDialog(main, "switch-select-vehicle")
        // a driver without equipment permissions gets no way to the equipment screens
        assertEquals(View.GONE, select.view(R.id.changeVehicleManageBtn).visibility)
        select.saveVehicle("Truck 101")

        // the vehicle id on the dashboard opens the switch dialog: the other vehicle and a trailer
        tap(main.findViewById<TextView>(R.id.truckIdTV))
        var switch = switchDialog(main, "switch-equipment")
        switch.view(R.id.vehicleNameACT).text = "Truck 102"
        switch.view(R.id.trailerNameACT).text = "Trailer 201"
        // Adds the typed trailer to the dialog before Save; the name left in the field alone is
        // not enough.
        tap(switch.view(R.id.addTrailerButton))
        show(null, switch.dialog!!.window!!.decorView, "switch-equipment-filled")
        assertTrue(switch.dialog!!.labelClear(R.id.vehicleNameACT))
        tap(switch.view(R.id.changeVehicleSaveBtn))
        // the vehicle bus link of Truck 101 ends first; the driver agrees
        answer("switch-disconnect", AlertDialog.BUTTON_POSITIVE)
        // the app offers an inspection for the newly attached trailer; the driver declines
        answer("switch-offer-dvir", AlertDialog.BUTTON_NEGATIVE)
        AppHost.idle(500)
        show(main.title, main.window.decorView, "switch-dashboard")
        assertEquals("Truck 102", main.findViewById<TextView>(R.id.truckIdTV).text.toString())
        assertEquals("Trailer 201", main.findViewById<TextView>(R.id.trailerIdTV).text.toString())

        // the integrating app (DRIVE) signs its driver in through the client library; the driver is signed in already
        val otherApp = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The client library starts an activity for result; Robolectric's shadow records its
        // intent instead of launching it.
        HosMobile(otherApp).hosLogin(1, "driver1", "carrier", "secret", AppType.DRIVE, false, true, false, false)
        val login = shadowOf(otherApp).nextStartedActivityForResult.intent
        // Resolves the intent through the package manager and asserts that LoginTaskActivityDialog
        // is the activity that handles it.
        val target = AppHost.app.packageManager.resolveActivity(login, 0)!!.activityInfo.name
        assertEquals(LoginTaskActivityDialog::class.java.name, target)
        // The permissions are granted before the login activity is built, so it finds them already
        // held.
        shadowOf(AppHost.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION) // the driver granted them before
        // setClassName makes the intent explicit, naming the app's own login activity.
        val task = Robolectric.buildActivity(LoginTaskActivityDialog::class.java, login.setClassName(AppHost.app, target)).setup().get()
        AppHost.idle(500)
        // Printed only: the login task's outcome is not asserted.
        println("   login task: finished ${task.isFinishing}, result ${shadowOf(task).resultCode}: ${shadowOf(task).resultIntent?.getStringExtra("RESULT_DESC")}")

        // an unlisted trailer by name and licence plate, picked through the trailer list's Unlisted entry
        // (the dialog reloads its lists, the added trailers lost, whenever the app's sync writes the equipment: the driver waits for it to end)
        AppHost.waitFor("the app's sync to end", 120_000) { !SyncHelper.mainSyncMutex.isLocked }
        tap(main.findViewById<TextView>(R.id.trailerIdTV))
        switch = switchDialog(main, "switch-unlisted")
        val trailer = switch.view(R.id.trailerNameACT) as AutoCompleteTextView
        trailer.setText("Un")
        // Gives the adapter's filtering for "Un" time to run before the drop-down is shown.
        AppHost.idle(300)
        trailer.showDropDown()
        AppHost.idle()
        // Reads AutoCompleteTextView's private mPopup field by reflection to reach the drop-down's
        // ListView. This depends on that field name in the framework classes Robolectric loads.
        val dropDown = (AutoCompleteTextView::class.java.getDeclaredField("mPopup").apply { isAccessible = true }.get(trailer) as ListPopupWindow).listView!!
        // single() demands exactly one "Unlisted" entry among the filtered items.
        val unlisted = (0 until dropDown.adapter.count).single { (dropDown.adapter.getItem(it) as AssetDisplayWrapper).name == "Unlisted" }
        dropDown.performItemClick(dropDown.adapter.getView(unlisted, null, dropDown), unlisted, dropDown.adapter.getItemId(unlisted))
        AppHost.idle()
        switch.view(R.id.trailerNameACT).text = "RENT55"
        switch.view(R.id.licensePlateACT).text = "AB#12"
        tap(switch.view(R.id.changeVehicleSaveBtn))
        AppHost.idle(300)
        // the harmless mistake: a licence plate with a character that plates do not have
        show(null, switch.dialog!!.window!!.decorView, "switch-unlisted-bad-plate")
        assertTrue(listOf(R.id.trailerNameACT, R.id.licensePlateACT).all { switch.dialog!!.labelClear(it) })
        assertEquals("Enter a license plate of up to 15 letters, digits, spaces or dashes.", (switch.view(R.id.licensePlateACT) as EditText).error.toString())
        // A rejected Save leaves the dialog open.
        assertTrue(switch.dialog!!.isShowing)
        // Nothing unlisted was written to today's daily record in the session's cache, so the bad
        // plate changed no state.
        assertTrue(component.applicationState.foregroundSession.driverDailyCache.getDaily(RDateTime.now()).unlistedTrailersAttached.isEmpty())

        switch.view(R.id.licensePlateACT).text = "AB-1234"
        tap(switch.view(R.id.addTrailerButton))
        show(null, switch.dialog!!.window!!.decorView, "switch-unlisted-filled")
        // the integrating app's night mode, which the dialog applies, recreated the screens; the dialog is over the new one
        val dashboard = switch.requireActivity() as MainActivityDrawer
        println("   dashboard recreated: ${dashboard !== main}")
        tap(switch.view(R.id.changeVehicleSaveBtn))
        AppHost.idle(500)
        show(dashboard.title, dashboard.window.decorView, "switch-dashboard-unlisted")
        // Listed trailers come before unlisted ones, joined by ", ".
        assertEquals("Trailer 201, RENT55", dashboard.findViewById<TextView>(R.id.trailerIdTV).text.toString())

        // the switch as events in the log and records on the server, once the app has synced them
        println("   events: ${component.applicationState.foregroundSession.rHosAlg.hosList.map { "${it.eventType.javaClass.simpleName}: ${it.note}" }}")
        // Both lambdas re-read the server on each call, so the polling loop below sees records as
        // they arrive.
        val history = { server.records("api/driver_history").values.map { "${it["eventType"].asString}: ${it["note"].asString}" } }
        // Picks the first daily record whose unlisted trailers, as JSON text, contain RENT55.
        val today = { server.records("api/driver_daily").values.firstOrNull { it["unlistedTrailersAttached"].toString().contains("RENT55") } }
        val deadline = System.currentTimeMillis() + 30_000
        // Polls every 100 ms for up to 30 s until the daily record and a RENT55 history entry both
        // exist.
        while ((today() == null || history().none { it.contains("RENT55") }) && System.currentTimeMillis() < deadline) AppHost.idle(100)
        println("   server api/driver_history: ${history()}")
        // Throws if the daily record never arrived.
        val daily = today()!!
        println("   server api/driver_daily ${daily["logDate"]}: vehicle ${daily["vehicle"]}, trailers ${daily["trailersAttached"]}, unlisted ${daily["unlistedTrailersAttached"]}")
        val ids = serverEquipment().mapValues { it.value["id"].asString }
        // The daily record holds equipment ids, not names, so the expected value is the server's
        // id for the name.
        assertEquals(ids["Truck 102"], daily["vehicle"].asString)
        // trailersAttached compares as a plain string equal to one id, because only one listed
        // trailer is attached.
        assertEquals(ids["Trailer 201"], daily["trailersAttached"].asString)
        // Compares the JSON text exactly, so the field order (name, then licensePlate) matters.
        assertEquals("""[{"name":"RENT55","licensePlate":"AB-1234"}]""", daily["unlistedTrailersAttached"].toString())
        // containsAll lets the history hold other entries besides these three.
        assertTrue(history().containsAll(listOf("SwitchVehicleRemark: Switched vehicle Truck 101 to Truck 102",
            "SwitchTrailerRemark: Attached Trailer(s) Trailer 201", "SwitchUnlistedTrailer: Attached Trailer(s) RENT55")))
    }

    @Test
    fun driverWithoutTheAddPermissionsCannotAddEquipment() {
        // Edit rights for trailers only: no add rights and no vehicle rights.
        val main = start(setOf(UserPermission.PERM_IS_DRIVER, UserPermission.PERM_EDIT_TRAILER))
        tap(switchDialog(main, "no-add-select-vehicle").view(R.id.changeVehicleManageBtn))
        val equipment = AppHost.follow(EquipmentActivity::class.java)
        AppHost.idle(500)
        show(equipment.title, equipment.window.decorView, "no-add-equipment-list")
        // INVISIBLE rather than GONE: the hidden add button keeps its space in the layout.
        assertEquals(View.INVISIBLE, equipment.findViewById<Button>(R.id.addNewEquipmentBtn).visibility)
        val list = equipment.findViewById<ListView>(android.R.id.list)
        // Maps each asset's name to whether its row's edit button is visible.
        val editable = (0 until list.adapter.count).associate {
            (list.adapter.getItem(it) as IAsset).name to (list.adapter.getView(it, null, list).findViewById<Button>(R.id.editEquipmentBtn).visibility == View.VISIBLE)
        }
        // Comparing the whole map also asserts that the list holds exactly these three assets,
        // with only the trailer editable.
        assertEquals(mapOf("Trailer 201" to true, "Truck 101" to false, "Truck 102" to false), editable)
    }
}
