package com.solnonia.hos_integration.main

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.OpenableColumns
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.Spinner
import androidx.fragment.app.DialogFragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.dorderix.hos.mobile_interface.shared.HosMobile
import com.dorderix.hos.mobile_interface.shared.Response
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.AppType
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.HosDialogAction
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.drivertraq.dialogs.PersonalConveyanceWarningActivityDialog
import com.solnonia.drivertraq.dialogs.YardMovesWarningActivityDialog
import com.solnonia.drivertraq.dialogs.ZoneChangeConfirmationActivityDialog
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos_integration.dashboard.HosDashboardIntegrationActivity
import com.solnonia.hos_integration.dashboard.HosDriverOptionActivity
import com.solnonia.hos_integration.dashboard.HosEldDialogsIntegrationActivity
import com.solnonia.hos_integration.dialogs.LoginTaskActivityDialog
import com.solnonia.hos_integration.driverlogs.CertifiedLogPdfGeneratorActivity
import com.solnonia.hos_integration.driverlogs.DriverLogsCardActivity
import com.solnonia.hos_integration.main.AppHost.show
import com.solnonia.hos_integration.main.AppHost.texts
import com.solnonia.hos_integration.main.SignedInStart.Driver
import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.model.YardMoves
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.activities.OneMinuteConfirmOnDutyActivityDialog
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.util.VtFileUtils
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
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
import server.StubServer
import java.time.Duration

/**
 * Screens that another app opens through the client library (ExportedActivity and the integration screens it forwards
 * to, the login task dialog) and the certified log PDF it asks for, from the signed-in start; the zone and cycle dialog
 * that it opens, where the Texas cycle drops an exception that it does not allow.
 */
@OptIn(DelicateCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = VtApplication::class)
class ExportedActivityTest {

    companion object {
        @BeforeClass @JvmStatic
        fun phoneProcess() = AppHost.phoneProcess()
        const val DRIVER = "driver1@carrier"
    }

    private lateinit var server: StubServer

    @Before fun startServer() { server = AppHost.startServer() }

    @After fun endProcess() {
        server.stop()
        AppHost.endProcess()
    }

    private lateinit var otherApp: Activity

    /** The other app asks through the client library; the system opens the activity of this app that the intent names. */
    private fun <T : Activity> request(expected: Class<T>, ask: HosMobile.() -> Unit): T {
        HosMobile(otherApp).ask()
        val intent = shadowOf(otherApp).nextStartedActivityForResult.intent
        val target = AppHost.app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name
        assertEquals(expected.name, target)
        while (shadowOf(AppHost.app).nextStartedActivity != null) Unit // what the system started before
        return Robolectric.buildActivity(expected, intent.setClassName(AppHost.app, target)).setup().get()
    }

    private fun screen(activity: Activity, name: String): List<String> {
        AppHost.idle(500)
        show(activity.title, activity.window.decorView, name)
        return texts(activity.window.decorView)
    }

    @Test
    fun eachScreenOpensForTheSignedInDriver() {
        SignedInStart.startToMainScreen(Driver(userName = DRIVER))
        AppHost.idle(2_000)
        otherApp = Robolectric.buildActivity(Activity::class.java).setup().get()

        // the dashboard, and from its options button the driver options
        request(ExportedActivity::class.java) { hosDashboard(1, DRIVER) }
        val dashboard = AppHost.follow(HosDashboardIntegrationActivity::class.java)
        assertTrue(screen(dashboard, "exported-dashboard").containsAll(listOf("MaterialTextView: Dana Miller", "MaterialTextView: Off duty")))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        dashboard.window.decorView.findViewWithTag<View>(dashboard.getString(R.string.main_dashboard_btn2_tag)).performClick()
        val options = AppHost.follow(HosDriverOptionActivity::class.java)
        assertTrue(screen(options, "exported-driver-options").count { it.startsWith("MaterialButton") } > 1)

        // the driver logs: a card for each day of the cycle
        request(ExportedActivity::class.java) { hosViewLogs(2, DRIVER) }
        val logs = AppHost.follow(DriverLogsCardActivity::class.java)
        screen(logs, "exported-driver-logs")
        val days = logs.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount
        println("   log days: $days")
        assertTrue(days > 0)
        // today's card's Recap: each value beside its label, OK below them
        val card = logs.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(0)!!.itemView
        if (card.findViewById<View>(R.id.expandableContent).visibility != View.VISIBLE) card.findViewById<View>(R.id.cardHeader).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        card.findViewById<View>(R.id.recapBT).performClick()
        val recap = AppHost.waitForDialog()
        show(null, recap.window!!.decorView, "exported-day-recap")
        val box = { id: Int -> AppHost.boxOf(recap.findViewById(id)) }
        val label = box(R.id.tvTotalHoursWithin)
        val value = box(R.id.etTotalHoursWithin)
        assertTrue(texts(recap.window!!.decorView).any { it.endsWith(logs.getString(R.string.recap_on_duty_hours_today)) })
        assertTrue(label.right <= value.left && label.top < value.bottom && value.top < label.bottom &&
            box(R.id.dailyRecapOkbtn).top >= listOf(R.id.etOnDutyHoursToday, R.id.etTotalHoursWithin, R.id.etHoursAvailableTomorrow).maxOf { box(it).bottom })
        recap.findViewById<View>(R.id.dailyRecapOkbtn).performClick()
        AppHost.idle()

        // the ELD dialogs of the start of the day: the days that wait for the driver's certification
        request(ExportedActivity::class.java) { hosEldDialogs(3, DRIVER) }
        AppHost.follow(HosEldDialogsIntegrationActivity::class.java)
        val dialog = AppHost.waitForDialog()
        show(null, dialog.window!!.decorView, "exported-eld-dialogs")
        val uncertified = texts(dialog.window!!.decorView)
        assertTrue(uncertified.toString(), uncertified.contains("TextView: " + dashboard.getString(R.string.certify_log)) &&
            uncertified.any { it.endsWith(dashboard.getString(R.string.certify_now)) })
        // at 320 x 470 dp the week's days scroll in their list, and OK below it is whole on screen and closes the dialog
        val (ok, week) = dialog.findViewById<Button>(R.id.okBtn) to dialog.findViewById<ListView>(android.R.id.list).adapter.count
        assertTrue("$week days, OK at ${AppHost.boxOf(ok)}", week >= 7 && AppHost.wholeOnScreen(ok) &&
            dialog.window!!.decorView.height <= dashboard.resources.displayMetrics.heightPixels)
        ok.performClick()
        AppHost.idle()
        assertTrue(!dialog.isShowing)

        // the certified log PDF of today, which the driver has not certified
        val pdf = GlobalScope.async(Dispatchers.IO) { HosMobile(AppHost.app).getCertifiedLogPdfRequestSuspend(4, DRIVER, RLocalDate.now().toString()) }
        while (!pdf.isCompleted) AppHost.idle(10)
        assertEquals(ResultCode.CL_ERROR_LOG_NOT_CERTIFIED, (runBlocking { pdf.await() } as Response.Error).resultCode)

        // the login task dialog for the driver, who is signed in already
        shadowOf(AppHost.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION) // the driver granted them before
        val task = request(LoginTaskActivityDialog::class.java) { hosLogin(5, "driver1", "carrier", "secret", AppType.DRIVE, false, true, true, false) }
        val failed = AppHost.waitForDialog()
        show(null, failed.window!!.decorView, "exported-login-task")
        assertTrue(texts(failed.window!!.decorView).contains("MaterialTextView: " + task.getString(R.string.login_already_logged_in)))
        assertEquals(ResultCode.HOS_LOGIN_ERROR_USER_ALREADY_LOGGED_IN.code, shadowOf(task).resultCode)

        // the harmless mistake: a screen asked for a driver who is not signed in on this phone
        val wrong = request(ExportedActivity::class.java) { hosDashboard(6, "someone@else") }
        assertEquals(ResultCode.HOS_ERROR_NO_USER_FOUND.code, shadowOf(wrong).resultCode)
        assertTrue(wrong.isFinishing)
    }

    @Test
    @Config(shadows = [PdfDocumentStandIn::class])
    fun certifiedLogPdfThatIsGoneIsMadeAgainForTheOtherApp() {
        AndroidKeyStoreStandIn.install()
        // the oldest day certified from the ELD dialogs that the other app opens (a Texas licence, PDFs drawn from the app's views)
        SignedInStart.startToMainScreen(Driver(userName = DRIVER, preferences = mapOf(R.string.key_prefs_pdf_generation_mode to "LEGACY",
            R.string.key_prefs_cdl_number to "TX4412078", R.string.key_prefs_cdl_issuing_state to "TX")))
        AppHost.idle(2_000)
        otherApp = Robolectric.buildActivity(Activity::class.java).setup().get()
        request(ExportedActivity::class.java) { hosEldDialogs(1, DRIVER) }
        AppHost.certifyFirstDay(AppHost.follow(HosEldDialogsIntegrationActivity::class.java), email = false)
        val cache = VtApplication.instance.appComponent.applicationState.foregroundSession.driverDailyCache
        val days = { (0..8).map { cache.getDaily(RDateTime.now().minusDays(it)) } }
        AppHost.waitFor("the certified day", 120_000) { days().any { it.certified } }
        val daily = days().single { it.certified }
        val file = VtFileUtils.getCertifiedLogFile(AppHost.app, daily)
        println("   certified ${daily.logDate}; ${file.name} ${file.length()} bytes, removed")
        assertTrue(file.delete())

        // the other app asks for that day's PDF: the generator screen makes it again and the other app gets its URI
        while (shadowOf(AppHost.app).nextStartedActivity != null) Unit // what the system started before
        val pdf = GlobalScope.async(Dispatchers.IO) { HosMobile(AppHost.app).getCertifiedLogPdfRequestSuspend(2, DRIVER, daily.logDate.toString()) }
        val generator = AppHost.awaitAndFollow(CertifiedLogPdfGeneratorActivity::class.java)
        AppHost.waitFor("the generator's progress") { generator.progressDialog != null }
        show(generator.title, ShadowDialog.getLatestDialog().window!!.decorView, "certified-log-pdf-generator")
        while (!pdf.isCompleted) AppHost.idle(10)
        val answer = runBlocking { pdf.await() }
        println("   reply: $answer")
        val reply = (answer as Response.Success).result
        // the file behind the URI, as the other app's content resolver names it: the day's PDF, made again
        val (name, size) = AppHost.app.contentResolver.query(Uri.parse(reply.hosExtraClPdfFile), null, null, null, null)!!.use {
            it.moveToFirst()
            it.getString(it.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)) to it.getLong(it.getColumnIndexOrThrow(OpenableColumns.SIZE))
        }
        println("   the URI's file: $name, $size bytes")
        assertTrue(reply.clDate == daily.logDate.toString() && name == file.name && size == file.length() && size > 0)
        assertEquals("%PDF-", file.inputStream().use { String(it.readNBytes(5)) })
    }

    @Test
    fun zoneChangeThatTheAppPublishesIsConfirmedThroughTheOtherApp() {
        val session = otherAppSignsInItsDriver()
        val published = mutableListOf<HosDialogAction>()
        HosMobile(otherApp).subscribeHosDriverUiUpdates { published += it.hosDialogAction }
        // a border crossing into Ontario, which the app hands to the other app as BorderCrossingUtil asks it to
        VtApplication.instance.appComponent.activityInitializerFactory.create(session)
            .sendChangeOperatingZoneDialog("", RStateCountry.ON, CanSouthZone, session.userPrefs.operatingZone, true)
        AppHost.idle()
        val action = published.last()
        println("   published: $action")

        val exported = request(ExportedActivity::class.java) { hosShowDriverUi(7, action.action, action.extrasJson) }
        val confirm = AppHost.follow(ZoneChangeConfirmationActivityDialog::class.java)
        assertTrue(screen(confirm, "exported-zone-change").any { it.contains(confirm.getString(R.string.operation_zone_change_dialog_msg, "USAZone", "CanSouthZone")) })
        confirm.findViewById<View>(R.id.standardPositiveBtn).performClick()
        assertEquals(CanSouthZone, session.userPrefs.operatingZone)
        answered(exported, confirm)
    }

    @Test
    fun texasCycleChosenThroughTheOtherAppDropsTheExceptionItDoesNotAllow() {
        // the driver claimed adverse driving conditions; with the DRIVE app the Texas cycle allows oil field operations alone
        val session = otherAppSignsInItsDriver(Driver(userName = DRIVER, preferences = mapOf(R.string.key_prefs_hos_exceptions to RHosException.AdverseDrivingConditions.name)))
        assertEquals(setOf(RHosException.AdverseDrivingConditions), session.userPrefs.hosExceptions)
        val exported = request(ExportedActivity::class.java) { hosChangeCycleDialog(10, DRIVER) }
        val shown = { tag: String -> exported.supportFragmentManager.findFragmentByTag(tag) as DialogFragment? }
        AppHost.waitFor("the zone and cycle dialog") { shown("ZoneCycleSelectorDialog")?.dialog?.isShowing == true }
        val selector = shown("ZoneCycleSelectorDialog")!!.dialog!!
        val cycles = selector.findViewById<Spinner>(R.id.spinnerUsaCycleType)
        cycles.setSelection((0 until cycles.adapter.count).first { cycles.adapter.getItem(it) == RCycle.Texas70hr7days })
        show(null, selector.window!!.decorView, "exported-cycle-texas")
        selector.findViewById<View>(R.id.saveBtn).performClick()
        // the new cycle's limits, which the driver confirms
        AppHost.waitFor("the limits") { shown("javaClass")?.dialog?.isShowing == true }
        shown("javaClass")!!.dialog!!.findViewById<View>(R.id.saveBtn).performClick()
        AppHost.idle(1_000)
        println("   cycle ${session.userPrefs.cycle}, exceptions ${session.userPrefs.hosExceptions}")
        assertEquals(RCycle.Texas70hr7days, session.userPrefs.cycle)
        assertEquals(emptySet<RHosException>(), session.userPrefs.hosExceptions)
    }

    @Test
    fun pinDialogAnswersTheOtherAppOnceTheDriversPasswordIsRight() {
        SignedInStart.startToMainScreen(Driver(userName = DRIVER))
        AppHost.idle(2_000)
        otherApp = Robolectric.buildActivity(Activity::class.java).setup().get()
        val exported = request(ExportedActivity::class.java) {
            hosShowDriverUi(8, "com.solnonia.intent.action.HOS_PIN_AUTHENTICATION_DIALOG", """{"HOS_USER_ID":"$DRIVER"}""")
        }
        val dialog = AppHost.waitForDialog()
        show(null, dialog.window!!.decorView, "exported-pin")
        val password = dialog.findViewById<EditText>(R.id.passwordField)

        // the harmless mistake: a wrong password (the stand-in server refuses it too), and the dialog stays
        password.setText("wrong")
        dialog.findViewById<View>(R.id.driverAuthOkBtn).performClick()
        AppHost.waitFor("the wrong password's error") { password.error != null }
        show(null, dialog.window!!.decorView, "exported-pin-wrong")
        assertTrue(dialog.isShowing && !exported.isFinishing)

        password.setText("secret")
        dialog.findViewById<View>(R.id.driverAuthOkBtn).performClick()
        AppHost.waitFor("the answer to the other app") { exported.isFinishing }
        assertEquals(ResultCode.HOS_SUCCESS.code, shadowOf(exported).resultCode)
        assertTrue(!dialog.isShowing)
    }

    @Test
    fun yardMovesSwitchThatTheAppPublishesIsRecordedThroughTheOtherApp() {
        val session = otherAppSignsInItsDriver()
        val published = mutableListOf<HosDialogAction>()
        HosMobile(otherApp).subscribeHosDriverAlertUpdates { published += it.hosDialogAction }
        // the vehicle reaches the home terminal's yard, which the app hands to the other app as PositionCoreUtil asks it to
        VtApplication.instance.appComponent.activityInitializerFactory.create(session).sendYmSwitchDialog()
        AppHost.idle()
        val action = published.last()
        println("   published: $action")

        val exported = request(ExportedActivity::class.java) { hosShowDriverUi(9, action.action, action.extrasJson) }
        @Suppress("UNCHECKED_CAST") // the dialog's class is internal to the app's module
        val switch = AppHost.follow(Class.forName("com.solnonia.vtlib.activities.switch_yard_move_activity.SwitchYardMovesActivityDialog") as Class<Activity>)
        screen(switch, "exported-switch-yard-moves")
        switch.findViewById<View>(R.id.standardPositiveBtn).performClick()
        // the driver's status in the rules engine, and its event in the app's database
        AppHost.waitFor("the yard moves status") { session.rHosAlg.currentDutyStatusEvent.isYardMoves }
        val event = session.rHosAlg.currentDutyStatusEvent as IDriverHistory
        assertEquals(YardMoves, VtApplication.instance.appComponent.driverHistoryDbHelper.getByUuid(session.userServerId, event.uuid)?.eventType)
        answered(exported, switch)
    }

    @Test
    fun driverAlertScreensThatTheAppPublishesGiveTheirResultWhenTheDriverAnswers() {
        val session = otherAppSignsInItsDriver()
        val published = mutableListOf<HosDialogAction>()
        HosMobile(otherApp).subscribeHosDriverUiUpdates { published += it.hosDialogAction }
        val initializer = VtApplication.instance.appComponent.activityInitializerFactory.create(session)
        // the end of personal conveyance and of yard moves (Yes), and the stopped vehicle's on-duty question (No)
        val asks = listOf(
            Triple({ initializer.sendPcWarningDialog() }, PersonalConveyanceWarningActivityDialog::class.java, R.id.standardPositiveBtn),
            Triple({ initializer.sendYmWarningDialog() }, YardMovesWarningActivityDialog::class.java, R.id.standardPositiveBtn),
            Triple({ initializer.sendGoOnDutyDialog(RDateTime.now(), false) }, OneMinuteConfirmOnDutyActivityDialog::class.java, R.id.standardCancelBtn))
        for ((index, ask) in asks.withIndex()) {
            val (publish, kind, button) = ask
            publish()
            AppHost.idle()
            val action = published.last()
            println("   published: $action")
            val requestCode = 20 + index
            val exported = request(ExportedActivity::class.java) { hosShowDriverUi(requestCode, action.action, action.extrasJson) }
            @Suppress("UNCHECKED_CAST") // the list holds the three screens' classes
            val dialog = AppHost.follow(kind as Class<Activity>)
            dialog.findViewById<View>(button).performClick()
            // the result that goes back as the screen finishes: its request code
            assertEquals(kind.simpleName, requestCode, shadowOf(dialog).resultCode)
            answered(exported, dialog)
        }
    }

    @Test
    fun vehicleThatStartsMovingClosesTheScreenTheOtherAppOpenedForItsDriver() {
        otherAppSignsInItsDriver()
        val exported = request(ExportedActivity::class.java) { hosDashboard(10, DRIVER) }
        AppHost.follow(HosDashboardIntegrationActivity::class.java)
        // the vehicle bus's broadcasts as VbusStreamProcessing sends them: engine data while the truck stands, then its speed
        val vbus = { noData: Boolean -> LocalBroadcastManager.getInstance(AppHost.app)
            .sendBroadcast(Intent("KILL_CONFIRM_ON_DUTY_DIALOG").putExtra("NO_VBUS_DATA_RECEIVED", noData)); AppHost.idle() }
        vbus(true)
        assertTrue(!exported.isFinishing)
        vbus(false)
        assertTrue(exported.isFinishing)
        assertEquals(ResultCode.VEHICLE_MOVEMENT_DETECTED.code, shadowOf(exported).resultCode)
    }

    @Test
    fun loginTaskByTheDriversPinAnswersTheShiftAndDriveHoursLeft() {
        // the driver set her PIN before; the other app signs her in by it
        SignedInStart.startToMainScreen(Driver(userName = DRIVER, preferences = mapOf(R.string.key_prefs_driver_pin to "2468")))
        AppHost.idle(2_000)
        otherApp = Robolectric.buildActivity(Activity::class.java).setup().get()
        shadowOf(AppHost.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION) // the driver granted them before
        val task = request(LoginTaskActivityDialog::class.java) {
            hosLoginSSO(11, DRIVER, "", "2468", AppType.DRIVE, false, true, true, false, null, null, null)
        }
        AppHost.waitFor("the login's answer") { task.isFinishing }
        val answer = shadowOf(task).resultIntent
        val (shift, drive) = listOf("HOS_EXTRA_AVAILABLE_SHIFT", "HOS_EXTRA_AVAILABLE_DRIVE").map { answer.getLongExtra(it + "_MILLIS", -1) }
        println("   login answer: shift ${answer.getStringExtra("HOS_EXTRA_AVAILABLE_SHIFT")}, drive ${answer.getStringExtra("HOS_EXTRA_AVAILABLE_DRIVE")}")
        // a rested driver: the 14-hour shift and the 11 hours of driving in it
        assertEquals(ResultCode.HOS_SUCCESS.code, shadowOf(task).resultCode)
        assertEquals(listOf(14L, 11L), listOf(shift, drive).map { Duration.ofMillis(it).toHours() })
    }

    /**
     * The other app signs its driver in, who is signed in on this phone already: from then on the app hands the
     * driver's dialogs to the other app (the DRIVE app) instead of opening them itself.
     */
    private fun otherAppSignsInItsDriver(driver: Driver = Driver(userName = DRIVER)): UserSession {
        SignedInStart.startToMainScreen(driver)
        AppHost.idle(2_000)
        otherApp = Robolectric.buildActivity(Activity::class.java).setup().get()
        shadowOf(AppHost.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION) // the driver granted them before
        request(LoginTaskActivityDialog::class.java) { hosLogin(5, "driver1", "carrier", "secret", AppType.DRIVE, false, true, true, false) }
        AppHost.idle(1_000)
        assertEquals(AppType.DRIVE, VtApplication.instance.appComponent.devicePrefs.appTypeIntegration)
        return VtApplication.instance.appComponent.applicationState.foregroundSession
    }

    /** The system hands the closed screen's result to ExportedActivity, which answers the other app and closes. */
    private fun answered(exported: Activity, closed: Activity) {
        assertTrue(closed.isFinishing)
        shadowOf(exported).receiveResult(closed.intent, shadowOf(closed).resultCode, shadowOf(closed).resultIntent)
        assertEquals(ResultCode.HOS_SUCCESS.code, shadowOf(exported).resultCode)
        assertTrue(exported.isFinishing)
    }
}
