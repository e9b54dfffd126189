package com.solnonia.drivertraq.dvir

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.FragmentActivity
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.solnonia.hos_integration.main.AndroidKeyStoreStandIn
import com.solnonia.hos_integration.main.AppHost
import com.solnonia.hos_integration.main.AppHost.show
import com.solnonia.hos_integration.main.AppHost.texts
import com.solnonia.hos_integration.main.PdfDocumentStandIn
import com.solnonia.hos_integration.main.SignedInStart
import com.solnonia.hos_integration.main.SignedInStart.Driver
import com.solnonia.hos_integration.main.WebViewStandIn
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawer
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawerItem
import com.solnonia.drivertraq.logreview.RoadsideInspectionStartActivity
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.form.edit.ManageDvirFragment
import com.solnonia.vtlib.form.model.DvirPointType
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.form.model.DvirStatus
import com.solnonia.vtlib.form.perform.DvirAreaListFragment
import com.solnonia.vtlib.form.perform.DvirCache
import com.solnonia.vtlib.form.perform.PerformDvirActivity
import com.solnonia.vtlib.form.view.TriStateValue
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.model.impl.DvirArea
import com.solnonia.vtlib.model.impl.DvirForm
import com.solnonia.vtlib.model.impl.DvirPoint
import com.solnonia.vtlib.signature.SignatureActivity
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.VtFileUtils
import com.solnonia.vtlib.util.VtFragment
import kotlinx.coroutines.CoroutineDispatcher
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import server.StubServer
import java.io.File
import java.net.URL
import java.time.Duration
import kotlin.concurrent.thread
import kotlin.coroutines.CoroutineContext

/**
 * Vehicle inspections (DVIR), from the signed-in start: the inspection forms that the account has on the server are
 * listed for the driver's vehicle and trailer; an inspection is performed, one item marked defective with a note,
 * signed and certified (stored, sent to the server, PDF made); the history lists it with its defect and opens its
 * PDF; finishing with an item left unanswered shows the form's remaining-items message.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = VtApplication::class, qualifiers = "w411dp-h891dp", shadows = [PdfDocumentStandIn::class, WebViewStandIn::class])
class DvirTest {

    companion object {
        @BeforeClass @JvmStatic
        fun phoneProcess() {
            AppHost.phoneProcess()
            AndroidKeyStoreStandIn.install()
            // spinners tell their listener of a new selection after layout, as on a phone (not on every setSelection)
            System.setProperty("robolectric.useRealSpinnerSelection", "true")
        }
    }

    private lateinit var server: StubServer
    private val component get() = VtApplication.instance.appComponent
    private val app get() = AppHost.app

    /** The account's inspection forms, in the app's own JSON: one for the truck and one for the trailer. */
    private val truckForm = form("Truck inspection", "Brakes" to listOf("Service brakes", "Parking brake"), "Lights" to listOf("Headlights", "Turn signals"))
    private val trailerForm = form("Trailer inspection", "Coupling" to listOf("Kingpin", "Safety chains"))

    @Before fun startServer() {
        server = AppHost.startServer()
        for (form in listOf(truckForm, trailerForm)) SignedInStart.post("api/dvir_form", SignedInStart.gson.toJsonTree(form))
    }

    @After fun endProcess() {
        // the driver leaves the app to finish its sync before its process ends
        waitFor("the app's sync to end", 120_000) { !SyncHelper.mainSyncMutex.isLocked && !SyncHelper.unidentifiedDriverSyncMutex.isLocked }
        server.stop()
        AppHost.endProcess()
        DvirCache.destroy() // the inspection screens' cache of the open DVIR goes with the process
    }

    private fun form(name: String, vararg areas: Pair<String, List<String>>) = DvirForm().apply {
        this.name = name
        isTemplate = true
        this.areas = areas.mapIndexed { a, (areaName, points) ->
            DvirArea().apply {
                this.name = areaName
                index = a
                dvirPoints = points.mapIndexed { p, pointName ->
                    DvirPoint().apply { this.name = pointName; index = p; type = DvirPointType.TRISTATE }
                }.toMutableList()
            }
        }.toMutableList()
    }

    // ---------------------------------------------------------------- jobs

    @Test
    fun inspectionScreenListsTheFormsOfTheVehicleAndTrailer() {
        start(inspectNow = true)
        val select = awaitActivity(SelectDvirFormActivity::class.java)
        val rows = assetRows(select)
        show(select.title, select.window.decorView, "dvir-select")
        assertEquals(listOf("Truck 101", "Trailer 201"), rows.map { it.findViewById<TextView>(R.id.equipmentNameTv).text.toString() })

        val dialog = openFormList(rows[0])
        show(null, dialog.window!!.decorView, "dvir-forms")
        val shown = texts(dialog.window!!.decorView).joinToString("\n")
        assertTrue(shown, shown.contains("Truck inspection") && shown.contains("Trailer inspection"))
    }

    @Test
    fun driverPerformsSignsAndCertifiesAnInspectionWithOneDefect() {
        val main = start()
        val dvir = performInspection(main)

        // stored: certified, with the defective point and its note
        assertEquals(DvirStatus.CERTIFIED, dvir.status)
        val points = dvir.dvirForms.single().areas.flatMap { it.dvirPoints }
        println("   db dvir ${dvir.dvirNumber}: ${dvir.status} ${dvir.condition}; " + points.map { "${it.name}=${it.value} ${it.comment ?: ""}" })
        val defect = points.single { it.value == TriStateValue.DEFECTIVE }
        assertEquals("Service brakes" to "Air leak at the rear chamber", defect.name to defect.comment)

        // sent: the stand-in server holds the DVIR, its form record and its PDF
        val serverDvir = get("api/dvir").single().asJsonObject
        val serverForm = get("api/dvir_form?is-template=false").single().asJsonObject
        println("   server dvir: $serverDvir")
        println("   server form: $serverForm")
        assertEquals("CERTIFIED", serverDvir["status"].asString)
        assertTrue(serverForm.toString().contains("Air leak at the rear chamber"))

        // the PDF, named after the inspection, with its page
        val pdf = VtFileUtils.getDvirFile(app, dvir, driver.userName)
        assertTrue("no PDF at $pdf", pdf.exists())
        assertTrue(AppHost.showPdfPage(pdf, "dvir-pdf") >= 1)
    }

    /** The same inspection with the PDF mode left at its default (Optimized): its PDF is printed from the DVIR templates. */
    @Test
    fun certifiedInspectionsPdfInTheDefaultModeHoldsTheDriverTheTruckAndTheDefect() {
        driver = Driver()
        val dvir = performInspection(start())
        val pdf = VtFileUtils.getDvirFile(app, dvir, driver.userName)
        assertTrue(AppHost.showPdfPage(pdf, "dvir-pdf-optimized") >= 1)
        val text = AppHost.pdfText(pdf)
        println("   pdf text: $text")
        for (shown in listOf("Dana Miller", "Truck 101", "Service brakes", "Air leak at the rear chamber")) assertTrue(shown, text.contains(shown))
        assertFalse(text, Regex("#[A-Z_]+#").containsMatchIn(text))
    }

    @Test
    fun historyListsTheInspectionWithItsDefectAndOpensIt() {
        val main = start()
        val dvir = performInspection(main)

        // drawer: Inspect (roadside inspection) -> DVIR report -> history
        drawerItem(main, 9)
        val roadside = awaitActivity(RoadsideInspectionStartActivity::class.java)
        roadside.findViewById<View>(R.id.dvirReportBtn).performClick()
        val history = awaitActivity(DvirHistoryActivity::class.java)
        val list = history.findViewById<ExpandableListView>(R.id.list)
        waitFor("the history to list the inspection") { list.adapter.count > 0 }
        list.expandGroup(0)
        AppHost.idle()
        show(history.title, history.window.decorView, "dvir-history")
        val shown = texts(history.window.decorView).joinToString("\n")
        assertTrue(shown, shown.contains("Truck 101") && shown.contains("Service brakes"))

        // what the app asked the system for on the way (the roadside screen's permission request) stays unanswered
        while (shadowOf(app).nextStartedActivity != null) Unit
        list.getChildAt(0).performClick()
        AppHost.idle()
        val viewer = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, viewer.action)
        println("   opens: ${viewer.data}")
        assertEquals(VtFileUtils.getDvirFile(app, dvir, driver.userName).name, viewer.data!!.lastPathSegment)
    }

    @Test @Config(qualifiers = "w320dp-h470dp")
    fun finishingWithAnItemUnansweredShowsTheRemainingItems() {
        val main = start()
        val perform = startInspection(main)
        answerArea(perform, 0, defect = null, leaveLast = true)
        answerArea(perform, 1, defect = null)
        perform.findViewById<View>(R.id.btnFinish).performClick()
        AppHost.idle()
        show(perform.title, perform.window.decorView, "dvir-remaining")
        val shown = texts(perform.window.decorView).joinToString("\n")
        assertTrue(shown, shown.contains(app.getString(R.string.dvir_finish_remaining_items, 1)))
        assertTrue(shown, shown.contains(app.getString(R.string.dvir_area_to_point, "Brakes", "Parking brake")))
        assertFalse(perform.findViewById<View>(R.id.btnFinish).isEnabled)
        assertTrue(component.dvirUtil.dvirDbHelper.getAll().none { it.isCertified })

        // a tap on the item left: back in the same inspection at its area (Brakes open; Lights, open at Finish, closed), where it is answered and certified
        val missed = perform.findViewById<ListView>(R.id.inspListMissed)
        missed.performItemClick(missed.getChildAt(0), 0, missed.adapter.getItemId(0))
        val areas = { perform.findViewById<ExpandableListView>(R.id.expandableAreaListView) }
        waitFor("the area list at Brakes") { !perform.isFinishing && areas()?.let { it.isGroupExpanded(0) && !it.isGroupExpanded(1) } == true }
        show(perform.title, perform.window.decorView, "dvir-back-at-area")
        val list = areas()
        list.getChildAt(list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1)) - list.firstVisiblePosition)
            .findViewById<View>(R.id.passPointBtn).performClick()
        AppHost.idle()
        val dvir = finishAndCertify(perform, R.id.conditionSatisfactory)
        println("   db dvir ${dvir.dvirNumber}: ${dvir.status} " + dvir.dvirForms.single().areas.flatMap { it.dvirPoints }.map { "${it.name}=${it.value}" })
        assertEquals(perform.intent.getLongExtra("dvirId", 0) to DvirStatus.CERTIFIED, dvir.id to dvir.status)
        assertTrue(dvir.dvirForms.single().areas.flatMap { it.dvirPoints }.all { it.value == TriStateValue.PASSED })
    }

    /**
     * The DVIR form editor, which nothing in this app opens: a host app puts it into the inspection screen's own
     * container for the DVIR that the app wrote. Through its buttons a form, an area and a point are added (a second
     * point of the same name refused), the area opened by a tap, the point renamed, and the point, area and form deleted.
     */
    @Test @Config(qualifiers = "w320dp-h470dp")
    fun formEditorAddsRenamesAndDeletesAFormItsAreaAndPoint() {
        val perform = startInspection(start())
        val dvirId = perform.intent.getLongExtra("dvirId", 0)
        perform.supportFragmentManager.beginTransaction()
            .replace(R.id.dvirFormAreaListFragment, ManageDvirFragment.newInstance(dvirId)).commitNow()
        val list = perform.findViewById<ExpandableListView>(R.id.expandableList)
        val util = component.dvirUtil
        fun forms() = util.getDvir(dvirId)!!.dvirForms.also { forms ->
            println("   db: " + forms.map { f -> "${f.name} (${f.restState}) " + f.areas.map { a -> "${a.name} " + a.dvirPoints.map { it.name } } })
        }

        name(perform.findViewById(R.id.addDvirForm), "Cab inspection")
        val form = forms().single { it.name == "Cab inspection" }
        assertTrue(form.areas.isEmpty())
        rowOf(list) { it.dvirFormId == form.id }
        show(perform.title, perform.window.decorView, "dvir-editor")
        name(rowOf(list) { it.dvirFormId == form.id }.findViewById(R.id.addDvirArea), "Doors")
        val area = forms().single { it.id == form.id }.areas.single()
        assertEquals("Doors", area.name)
        name(rowOf(list) { it.id == area.id }.findViewById(R.id.addDvirPoint), "Door latch")
        val point = forms().single { it.id == form.id }.areas.single().dvirPoints.single()
        assertEquals("Door latch", point.name)

        name(rowOf(list) { it.id == area.id }.findViewById(R.id.addDvirPoint), "Door latch")
        val refused = AppHost.waitForDialog()
        show(null, refused.window!!.decorView, "dvir-editor-duplicate")
        assertTrue(texts(refused.window!!.decorView).any { it.contains("Point name already exist in Area") })
        refused.findViewById<Button>(android.R.id.button1).performClick()
        assertEquals(listOf("Door latch"), forms().single { it.id == form.id }.areas.single().dvirPoints.map { it.name })

        // a tap on the area's name opens the area: its point with the point's own buttons
        val areaName = rowOf(list) { it.id == area.id }.findViewById<View>(R.id.dvirAreaName)
        val at = IntArray(2).also { areaName.getLocationInWindow(it) }
        val origin = IntArray(2).also { list.getLocationInWindow(it) }
        tap(list, at[0] - origin[0] + 5f, at[1] - origin[1] + 5f)
        pause()
        AppHost.waitFor("the area opened") { list.findViewById<TextView>(R.id.dvirPointName)?.text?.toString() == "Door latch" }
        show(perform.title, perform.window.decorView, "dvir-editor-area")
        // at the phone's width the form's and the area's names read on one line, the area's buttons on screen
        val areaRow = rowOf(list) { it.id == area.id }
        assertTrue(listOf(R.id.dvirFormName, R.id.dvirAreaName, R.id.deleteDvirArea).map { areaRow.findViewById<TextView>(it) }
            .all { it.lineCount == 1 && AppHost.boxOf(it).right <= perform.window.decorView.width })

        name(list.findViewById(R.id.editDvirPoint), "Door hinge")
        assertEquals(listOf("Door hinge"), forms().single { it.id == form.id }.areas.single().dvirPoints.map { it.name })
        AppHost.waitFor("the renamed point") { list.findViewById<TextView>(R.id.dvirPointName)?.text?.toString() == "Door hinge" }
        confirm(list.findViewById(R.id.deleteDvirPoint))
        AppHost.waitFor("the point deleted") { util.dvirPointDbHelper[point.id] == null }
        assertTrue(forms().single { it.id == form.id }.areas.single().dvirPoints.isEmpty())
        confirm(rowOf(list) { it.id == area.id }.findViewById(R.id.deleteDvirArea))
        AppHost.waitFor("the area deleted") { util.dvirAreaDbHelper[area.id] == null }
        assertTrue(forms().single { it.id == form.id }.areas.isEmpty())
        confirm(rowOf(list) { it.dvirFormId == form.id }.findViewById(R.id.deleteDvirForm))
        AppHost.waitFor("the form deleted") { forms().none { it.id == form.id } }
        rowOf(list) { it.name == "Lights" }
        println("   db form row ${form.id}: ${util.dvirFormDbHelper[form.id]?.restState}")
        assertEquals(listOf("Truck inspection"), forms().map { it.name })
    }

    /**
     * The driver types "s" and then "si" into the area list's search field, and the search for "s" is the slower: it
     * reads its text before "si" is typed and brings its areas after those of "si". The list keeps what "si" finds.
     */
    @Test
    fun aQuickerSearchForTheLastTypedTextKeepsItsAreasWhenAnEarlierSearchEndsLast() {
        val perform = startInspection(start())
        val areaList = perform.supportFragmentManager.findFragmentById(R.id.dvirFormAreaListFragment) as DvirAreaListFragment
        // the list's searches wait for the test to run them
        val searches = ArrayDeque<Runnable>()
        val io = object : CoroutineDispatcher() { override fun dispatch(context: CoroutineContext, block: Runnable) { searches += block } }
        val dispatchers = areaList.dispatcherProvider
        VtFragment::class.java.getDeclaredField("dispatcherProvider").apply { isAccessible = true }
            .set(areaList, object : CoroutineDispatcherProvider by dispatchers { override fun getIo() = io })
        val field = perform.findViewById<SearchView>(R.id.dvirAreaSearchBar)
        val mainQueue = Looper.getMainLooper().queue
        synchronized(mainQueue) {
            field.setQuery("s", false) // Service brakes, Headlights, Turn signals: both areas
            // the search for "s" on a worker thread, held as it hands its areas to the main thread
            val slow = thread { searches.removeFirst().run() }
            val deadline = System.currentTimeMillis() + 30_000
            while (slow.state != Thread.State.BLOCKED) {
                assertTrue("the search for s held", System.currentTimeMillis() < deadline)
                Thread.sleep(5)
            }
            field.setQuery("si", false) // Turn signals: Lights alone
            searches.removeFirst().run()
        }
        AppHost.idle(500)
        val list = perform.findViewById<ExpandableListView>(R.id.expandableAreaListView)
        show(perform.title, perform.window.decorView, "dvir-search")
        assertEquals(listOf("Lights"), (0 until list.expandableListAdapter.groupCount).map { (list.expandableListAdapter.getGroup(it) as DvirArea).name })
    }

    /**
     * A host app's two-pane inspection (the area list beside the open area's items): the driver opens Lights, then types
     * a search; as with nothing open, the changed search opens the first area that it finds (Brakes).
     */
    @Test
    fun aChangedSearchInTwoPanesOpensTheFirstAreaFound() {
        val perform = startInspection(start())
        val areaList = DvirAreaListFragment.newInstance(perform.intent.getLongExtra("dvirId", 0), true, false, false)
        val opened = mutableListOf<String>()
        areaList.setDvirAreaListener(object : DvirAreaListFragment.DvirAreaListener {
            override fun onDvirAreaSelected(dvirArea: DvirArea) { opened += dvirArea.name }
        })
        perform.supportFragmentManager.beginTransaction().replace(R.id.dvirFormAreaListFragment, areaList).commitNow()
        val list = perform.findViewById<ListView>(R.id.areaListView)
        waitFor("the two-pane area list") { list.childCount == 2 && opened.isNotEmpty() }
        list.performItemClick(list.getChildAt(1), 1, list.adapter.getItemId(1))
        AppHost.idle()
        assertEquals(listOf("Brakes", "Lights"), opened)
        perform.findViewById<SearchView>(R.id.dvirAreaSearchBar).setQuery("s", false) // Service brakes, Headlights, Turn signals
        waitFor("the search's area opened") { opened.size == 3 }
        show(perform.title, perform.window.decorView, "dvir-two-pane-search")
        assertEquals(listOf("Brakes", "Lights", "Brakes") to 0, opened to list.checkedItemPosition)
    }

    // ---------------------------------------------------------------- the driver's steps

    /**
     * The driver, whose account keeps its PDFs in the app's own layout ("legacy" generation mode: the views that the
     * app draws; the default mode prints an HTML page from the app's templates with a WebView).
     */
    private var driver = Driver(preferences = mapOf(R.string.key_prefs_pdf_generation_mode to "LEGACY"))

    /**
     * The signed-in start: the main screen, where the app asks for the day's vehicle and trailers (the driver types
     * them and saves) and then offers an inspection, which the driver takes up or declines.
     */
    private fun start(inspectNow: Boolean = false): MainActivityDrawer {
        val main = SignedInStart.startToMainScreen(driver)
        val equipment = AppHost.waitForDialog()
        equipment.findViewById<EditText>(R.id.vehicleNameACT).setText("Truck 101")
        equipment.findViewById<EditText>(R.id.trailerNameACT).setText("Trailer 201")
        pause()
        equipment.findViewById<View>(R.id.changeVehicleSaveBtn).performClick()
        waitFor("the inspection offer") { ShadowDialog.getLatestDialog().let { it !== equipment && it.isShowing } }
        val offer = ShadowDialog.getLatestDialog()
        show(null, offer.window!!.decorView, "dvir-offer")
        offer.findViewById<Button>(if (inspectNow) android.R.id.button1 else android.R.id.button2).performClick()
        AppHost.idle()
        return main
    }

    private fun drawerItem(main: MainActivityDrawer, drawerItemId: Int) {
        val drawer = main.findViewById<ListView>(R.id.navigation_items)
        val position = (0 until drawer.adapter.count).first { (drawer.adapter.getItem(it) as MainActivityDrawerItem).drawerItemId == drawerItemId }
        drawer.performItemClick(drawer.adapter.getView(position, null, drawer), position, drawer.adapter.getItemId(position))
        AppHost.idle()
    }

    /** The rows of the vehicle and the trailer on the inspection screen in [activity]. */
    private fun assetRows(activity: Activity): List<View> {
        val list = activity.findViewById<ListView>(R.id.assetDvirSelectionListView)
        waitFor("the vehicle and trailer rows") { list.childCount >= 2 }
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun openFormList(row: View): Dialog {
        val spinner = row.findViewById<Spinner>(R.id.dvirFormSpinner)
        tap(spinner)
        return AppHost.waitForDialog()
    }

    private fun tap(view: View, x: Float = 5f, y: Float = 5f) {
        val now = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0))
        AppHost.idle()
    }

    /** The DVIR editor's row of the first area that [which] matches, once the editor's list shows it. */
    private fun rowOf(list: ExpandableListView, which: (DvirArea) -> Boolean): View {
        var row: View? = null
        AppHost.waitFor("the editor's row") {
            val adapter = list.expandableListAdapter
            val group = (0 until adapter.groupCount).firstOrNull { which(adapter.getGroup(it) as DvirArea) }
            val flat = group?.let { list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(it)) }
            row = flat?.let { list.getChildAt(it - list.firstVisiblePosition) }
            if (flat != null && row == null) list.setSelection(flat) // below the phone's screen: the driver scrolls to it
            row != null
        }
        return row!!
    }

    /** Taps [button] of the DVIR editor, types [name] into the name dialog that it opens and saves it. */
    private fun name(button: View, name: String) {
        button.performClick()
        val dialog = AppHost.waitForDialog()
        println("   typed into '${dialog.findViewById<TextView>(R.id.InputDialogTitle).text}': $name")
        val field = dialog.findViewById<EditText>(R.id.InputNoteET)
        field.setText(name)
        show(null, dialog.window!!.decorView, "dvir-editor-name")
        // at 320 dp: the name in its wrapper below its title, not over it; Cancel and Save side by side at the end, below
        val box = { id: Int -> AppHost.boxOf(dialog.findViewById(id)) }
        val (title, wrapper, cancel, save) = listOf(R.id.InputDialogTitle, R.id.InputNoteETLL, R.id.dialogCancel, R.id.dialogSave).map(box)
        assertTrue("$title $wrapper ${box(R.id.InputNoteET)} $cancel $save", field.parent.parent === dialog.findViewById<View>(R.id.InputNoteETLL) &&
            title.bottom <= box(R.id.InputNoteET).top && wrapper.bottom <= cancel.top && cancel.top == save.top && cancel.right <= save.left && save.right == wrapper.right)
        dialog.findViewById<View>(R.id.dialogSave).performClick()
        AppHost.idle()
    }

    /** Taps [button] of the DVIR editor and Yes in the confirmation that it opens. */
    private fun confirm(button: View) {
        button.performClick()
        val dialog = AppHost.waitForDialog()
        println("   confirmed: ${texts(dialog.window!!.decorView)}")
        dialog.findViewById<Button>(android.R.id.button1).performClick()
        AppHost.idle()
    }

    /** Picks the truck form for the vehicle and taps Inspect; returns the inspection screen. */
    private fun startInspection(main: MainActivityDrawer): PerformDvirActivity {
        drawerItem(main, 6) // Inspection
        val vehicleRow = assetRows(main)[0]
        val dialog = openFormList(vehicleRow)
        val forms = dialog.findViewById<ListView>(R.id.lvForms)
        val position = (0 until forms.adapter.count).first { (forms.adapter.getItem(it) as DvirForm).name == "Truck inspection" }
        forms.performItemClick(forms.adapter.getView(position, null, forms), position, forms.adapter.getItemId(position))
        AppHost.idle()
        vehicleRow.findViewById<Button>(R.id.inspectAssetBtn).performClick()
        val perform = awaitActivity(PerformDvirActivity::class.java)
        waitFor("the inspection areas") { perform.findViewById<ExpandableListView>(R.id.expandableAreaListView).expandableListAdapter.groupCount == 2 }
        show(perform.title, perform.window.decorView, "dvir-areas")
        return perform
    }

    /** Opens area [group] and answers its items: pass, except [defect] (fail, with a note); [leaveLast] leaves the last one unanswered. */
    private fun answerArea(perform: PerformDvirActivity, group: Int, defect: Pair<String, String>?, leaveLast: Boolean = false) {
        val list = perform.findViewById<ExpandableListView>(R.id.expandableAreaListView)
        val groupFlat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group))
        list.performItemClick(list.getChildAt(groupFlat - list.firstVisiblePosition), groupFlat, list.expandableListAdapter.getGroupId(group))
        AppHost.idle()
        val count = list.expandableListAdapter.getChildrenCount(group)
        for (child in 0 until count) {
            if (leaveLast && child == count - 1) break
            val flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child))
            val row = list.getChildAt(flat - list.firstVisiblePosition)
            val name = row.findViewById<TextView>(R.id.dvirPointNameTv).text.toString()
            if (defect != null && name == defect.first) {
                row.findViewById<View>(R.id.failPointBtn).performClick()
                AppHost.idle()
                val note = list.getChildAt(list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)) - list.firstVisiblePosition)
                    .findViewById<EditText>(R.id.dvirPointCommentEt)
                note.setText(defect.second)
                note.onEditorAction(EditorInfo.IME_ACTION_DONE)
            } else {
                row.findViewById<View>(R.id.passPointBtn).performClick()
            }
            AppHost.idle()
        }
        show(perform.title, perform.window.decorView, "dvir-area-$group")
    }

    /** The whole inspection of the truck: one defect with a note, unsatisfactory, signed, certified; returns the stored DVIR. */
    private fun performInspection(main: MainActivityDrawer): Dvir {
        val perform = startInspection(main)
        answerArea(perform, 0, defect = "Service brakes" to "Air leak at the rear chamber")
        answerArea(perform, 1, defect = null)
        return finishAndCertify(perform, R.id.conditionUnsatisfactory)
    }

    /** From the area list: Finish, the finish page ([condition], location, signature), the summary's certify; returns the stored DVIR. */
    private fun finishAndCertify(perform: PerformDvirActivity, condition: Int): Dvir {
        perform.findViewById<View>(R.id.btnFinish).performClick()
        AppHost.idle()

        // the finish page: condition, location, signature
        perform.findViewById<View>(condition).performClick()
        perform.findViewById<EditText>(R.id.locationET).run { if (text.isNullOrBlank()) setText("Dallas, TX") }
        pause()
        perform.findViewById<View>(R.id.driverSigEditBtn).performClick()
        sign(perform)
        show(perform.title, perform.window.decorView, "dvir-finish")
        val finish = perform.findViewById<View>(R.id.btnFinish)
        assertTrue("the finish button is not enabled", finish.isEnabled)
        pause()
        finish.performClick()
        AppHost.idle()

        // the summary: certify
        waitFor("the summary") { perform.findViewById<View>(R.id.okBtn) != null }
        show(perform.title, perform.window.decorView, "dvir-summary")
        perform.findViewById<View>(R.id.okBtn).performClick()
        grantStorage(perform)
        val certified = app.getString(R.string.successfully_certified)
        val failed = app.getString(R.string.error_pdf_generation_failed)
        waitFor("the inspection's certification", 120_000) {
            ShadowDialog.getLatestDialog()?.let { d -> d.isShowing && texts(d.window!!.decorView).any { it.contains(certified) || it.contains(failed) } } == true
        }
        val done = ShadowDialog.getLatestDialog()
        show(null, done.window!!.decorView, "dvir-certified")
        assertTrue(texts(done.window!!.decorView).any { it.contains(app.getString(R.string.successfully_certified)) })
        done.findViewById<Button>(android.R.id.button1).performClick()
        AppHost.idle()
        assertTrue(perform.isFinishing)

        waitFor("the DVIR on the server") { get("api/dvir").size() > 0 }
        return component.dvirUtil.dvirDbHelper.getAll().single()
    }

    /** The signature screen: the driver draws and taps Done; the host hands its result back. */
    private fun sign(perform: PerformDvirActivity) {
        val signature = awaitActivity(SignatureActivity::class.java)
        val intent = signature.intent
        AppHost.drawSignature(signature.findViewById(R.id.signaturePad))
        AppHost.idle()
        show(signature.title, signature.window.decorView, "dvir-signature")
        signature.findViewById<View>(R.id.signatureDoneBtn).performClick()
        val result = shadowOf(signature)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        shadowOf(perform).receiveResult(intent, result.resultCode, result.resultIntent)
        AppHost.idle()
    }

    /** The system's permission dialog, answered with Allow, if the app asks for storage. */
    private fun grantStorage(activity: FragmentActivity) {
        AppHost.idle()
        val request = shadowOf(activity).lastRequestedPermission ?: return
        shadowOf(app).grantPermissions(*request.requestedPermissions)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { android.content.pm.PackageManager.PERMISSION_GRANTED })
        AppHost.idle()
    }

    /**
     * Waits for the app to start [expected] and opens it as the system does. A warning that the app puts up on the
     * way (its own dialog activities, e.g. for an event's missing elements) is shown, read and closed by the driver.
     */
    private fun <T : Activity> awaitActivity(expected: Class<T>): T {
        while (true) {
            waitFor(expected.simpleName) { shadowOf(app).peekNextStartedActivity() != null }
            val next = shadowOf(app).peekNextStartedActivity()
            if (next.component?.className == expected.name) return AppHost.follow(expected)
            shadowOf(app).nextStartedActivity
            // a system screen (a permission request) is left unanswered
            val name = next.component?.className ?: continue
            @Suppress("UNCHECKED_CAST")
            val other = Robolectric.buildActivity(Class.forName(name) as Class<Activity>, next).setup().get()
            show(other.title, other.window.decorView, "dvir-warning")
            other.findViewById<View>(R.id.standardPositiveBtn)?.performClick()
            AppHost.idle()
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

    /** What the stand-in server returns for [path]. */
    private fun get(path: String): JsonArray = URL("http://localhost:8080/$path").openStream().use {
        JsonParser.parseReader(it.reader()).asJsonArray
    }
}
