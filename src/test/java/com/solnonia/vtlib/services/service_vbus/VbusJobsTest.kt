package com.solnonia.vtlib.services.service_vbus

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Looper
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.menu.ActionMenuItemView
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.view.children
import androidx.fragment.app.DialogFragment
import androidx.preference.PreferenceManager
import com.dorderix.ultra.telematics.common.RequestType
import com.dorderix.ultra.telematics.common.deserialize
import com.dorderix.ultra.telematics.common.event.EldMotionStateEvent
import com.dorderix.ultra.telematics.common.event.EventType
import com.dorderix.ultra.telematics.common.event.HosState
import com.dorderix.ultra.telematics.common.event.UnassignedEldMotionStateEvent
import com.dorderix.ultra.telematics.common.event.UnassignedEldMotionStateEventList
import com.dorderix.ultra.telematics.common.event.UvaInfo
import com.dorderix.ultra.telematics.common.ipc.AcknowledgedUnassignedEventList
import com.dorderix.ultra.telematics.services.TelematicsStandInServer
import com.dorderix.ultra.vehicleinterface.construction.VehicleInterfaceFactory
import com.solnonia.drivertraq.dialogs.ConnectedVbusDeviceInfoDialog
import com.solnonia.drivertraq.dialogs.SwitchEquipmentDialog
import com.solnonia.drivertraq.lock_screen.LockScreenWarningActivity
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.util.label
import com.solnonia.hos_integration.main.AppHost
import com.solnonia.hos_integration.main.AppHost.show
import com.solnonia.hos_integration.main.AppHost.texts
import com.solnonia.hos_integration.main.SignedInStart
import com.solnonia.hos_integration.main.SignedInStart.Driver
import com.solnonia.hosrules.model.DiagSync
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawer
import com.solnonia.vtlib.R
import com.solnonia.vtlib.activities.OneMinuteConfirmOnDutyActivityDialog
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.compliance_tests.MalfunctionListActivity
import com.solnonia.vtlib.compliance_tests.MalfunctionListDialog
import com.solnonia.vtlib.model.impl.AccountProperty
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.services.service_malfunction.MalfunctionReviewActivity
import com.solnonia.vtlib.util.VbusErrorDialogActivity
import com.solnonia.vtlib.util.VbusProgressDialogActivity
import com.solnonia.vtlib.util.VinMismatchDialogActivity
import com.valdelin.mdt.cmfapi.CmfAppMsg
import com.valdelin.mdt.cmfapi.CmfConnectionStatus
import com.valdelin.mdt.cmfapi.CmfLmuEvent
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
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.util.DataSource
import server.StubServer
import io.grpc.ManagedChannel
import kotlinx.coroutines.runBlocking
import java.net.ServerSocket
import java.time.Duration

/**
 * The vehicle bus with the app's own simulator device and the ELD self-diagnostics that watch it, from the
 * signed-in start: the carrier set up the vehicle with the Simulator device, the driver picks it, the app starts
 * VbusService (the host runs it), and the driver feeds the simulator through its Set Vbus Data screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = VtApplication::class)
class VbusJobsTest {

    companion object {
        @BeforeClass @JvmStatic
        fun phoneProcess() = AppHost.phoneProcess()

        /** The VIN that the simulator reports, which the carrier entered for the vehicle. */
        const val VIN = "3B7HC13Z2WG155910"
    }

    private lateinit var server: StubServer
    private var service: ServiceController<VbusService>? = null
    private val component get() = VtApplication.instance.appComponent

    @Before fun startServer() {
        server = AppHost.startServer()
        // the phone plays the app's sounds (the vehicle-bus connect and disconnect alerts)
        R.raw::class.java.fields.forEach {
            val sound = Uri.parse("android.resource://${AppHost.app.packageName}/${it.getInt(null)}")
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppHost.app, sound), ShadowMediaPlayer.MediaInfo(1_000, 0))
        }
    }

    @After fun endProcess() {
        service?.destroy()
        server.stop()
        AppHost.endProcess()
    }

    private fun waitFor(what: String, timeoutMillis: Long = 30_000, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMillis
        while (!condition()) {
            if (System.currentTimeMillis() > deadline) throw AssertionError("timed out waiting for $what")
            // the phone's clock runs on while the test waits: the vehicle-bus thread's delayed work comes due
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(100)
        }
    }

    /** Waits until the app starts [expected] and opens it as the system would; activities started before it are listed. */
    private fun <T : Activity> awaitStarted(expected: Class<T>, timeoutMillis: Long = 30_000): T {
        var found: Intent? = null
        waitFor(expected.simpleName, timeoutMillis) {
            generateSequence { shadowOf(AppHost.app).nextStartedActivity }.firstOrNull {
                it.component?.className == expected.name || false.also { _ -> println("   started: ${it.component?.className}") }
            }?.also { found = it } != null
        }
        return Robolectric.buildActivity(expected, found).setup().get()
    }

    /**
     * The signed-in start of a driver with the warning lock screen (a user preference on the server) whose one
     * vehicle has [device] as its ELD device; the driver picks the vehicle when the dashboard asks, and the host runs
     * the VbusService that the app starts for it. A vehicle with the [gpsOdometer] setting is connected by the driver
     * (the host leaves the switch's service start unrun).
     */
    private fun start(device: VbusDevice, gpsOdometer: Boolean = false, wifiSsid: String = ""): MainActivityDrawer {
        SignedInStart.post("api/equipment", SignedInStart.gson.toJsonTree(Asset().apply {
            name = "Truck 101"; assetType = AssetType.Vehicle; vin = VIN; eldDevice = device; visibilitySetIds = LongArray(0)
            useGpsOdometer = gpsOdometer; eldWifiSsid = wifiSsid
        }))
        val main = SignedInStart.startToMainScreen(Driver(vehicles = emptyList(), preferences = mapOf(R.string.preference_lock_screen_style_key to "WARNING")))
        AppHost.waitForDialog()
        val switch = main.supportFragmentManager.fragments.filterIsInstance<SwitchEquipmentDialog>().single().dialog!!
        waitFor("the vehicle list") { switch.findViewById<View>(R.id.switchTruckLoading).visibility != View.VISIBLE }
        switch.findViewById<AutoCompleteTextView>(R.id.vehicleNameACT).setText("Truck 101")
        switch.findViewById<View>(R.id.changeVehicleSaveBtn).performClick()
        var intent: Intent? = null
        waitFor("the app to start VbusService") {
            intent = generateSequence { shadowOf(AppHost.app).nextStartedService }.firstOrNull { it.component?.className == VbusService::class.java.name }
            intent != null
        }
        if (!gpsOdometer) service = Robolectric.buildService(VbusService::class.java, intent).create().startCommand(0, 1)
        return main
    }

    /** The driver taps the vehicle-bus icon, then Set Vbus Data, and enters [values] (view id to text) and saves. */
    private fun setVbusData(main: MainActivityDrawer, name: String, values: Map<Int, String>, loseConnection: Boolean = false) {
        if (main.supportFragmentManager.findFragmentByTag("ConnectedVbusDeviceInfoDialog") == null) {
            main.onOptionsItemSelected(RoboMenuItem(R.id.vbus_connection_indicator))
            AppHost.idle()
        }
        val info = main.supportFragmentManager.findFragmentByTag("ConnectedVbusDeviceInfoDialog") as ConnectedVbusDeviceInfoDialog
        show(null, info.dialog!!.window!!.decorView, "$name-device")
        info.dialog!!.findViewById<View>(R.id.setVbusDataBtn).performClick()
        val data = awaitStarted(SetVbusDataDialog::class.java)
        values.forEach { (id, text) -> data.findViewById<EditText>(id).setText(text) }
        if (loseConnection) data.findViewById<SwitchCompat>(R.id.loseConnectionSwitch).isChecked = true
        show(data.title, data.window.decorView, name)
        val save = data.findViewById<View>(R.id.standardPositiveBtn)
        assertTrue("Save off the screen", AppHost.boxOf(save).bottom <= data.window.decorView.height)
        if (!loseConnection) data.findViewById<View>(R.id.standardPositiveBtn).performClick()
        AppHost.idle()
    }

    private val vbusData get() = component.vbusEvents.vbusChangedEvents.value.vbusData

    private fun waitForConnection() = waitFor("the simulator's first data", 90_000) {
        component.vbusEvents.vbusConnectionChangedEvents.value.connectionStatus == ConnectionStatus.CONNECTED
    }

    @Test
    fun simulatorConnectsReadsEngineDataAndDrivingFollowsTheSpeed() {
        // the carrier's second vehicle, whose VIN the device reports below
        SignedInStart.post("api/equipment", SignedInStart.gson.toJsonTree(Asset().apply {
            name = "Truck 202"; assetType = AssetType.Vehicle; vin = "1M8GDM9AXKP042788"; visibilitySetIds = LongArray(0) }))
        val main = start(VbusDevice.SIMULATOR)
        val progress = awaitStarted(VbusProgressDialogActivity::class.java)
        show(progress.title, progress.window.decorView, "vbus-connecting")
        show(main.title, main.window.decorView, "vbus-bar-connecting")
        waitForConnection()
        // connected: the vehicle-bus item stands among the action bar's own views (not in its overflow menu), its icon green on the bar's blue
        show(main.title, main.window.decorView, "vbus-bar-connected")
        fun views(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.children?.flatMap { views(it) }?.toList() ?: emptyList())
        val item = views(main.findViewById(R.id.toolbar)).filterIsInstance<ActionMenuItemView>().singleOrNull { it.itemData.itemId == R.id.vbus_connection_indicator }
        assertTrue("the vehicle-bus item is not in the action bar", item?.isShown == true)
        val icon = Bitmap.createBitmap(item!!.width, item.height, Bitmap.Config.ARGB_8888).also { item.draw(Canvas(it)) }
        assertEquals(Integer.toHexString(0xFF43A047.toInt()), Integer.toHexString(icon.getPixel(item.width / 2, item.height / 2)))

        // the stationary timeout of the debugging settings (5 minutes by default; that screen is hidden behind the
        // About screen's version taps), as it stores it
        PreferenceManager.getDefaultSharedPreferences(AppHost.app).edit()
            .putString(AppHost.app.getString(R.string.preference_debug_vehicle_stationary_timeout_secs_key), "5").commit()
        assertEquals(5_000L, component.devicePrefs.vehicleStationaryTimeoutSeconds.millis)

        // on the highway: speed over the threshold with the engine running
        setVbusData(main, "vbus-set-driving", mapOf(R.id.speedEt to "88", R.id.engineRpmEt to "1400", R.id.odoKmEt to "120345.6",
            R.id.vinEt to VIN, R.id.latitudeEt to "32.7767", R.id.longitudeEt to "-96.797"))
        val alg = { component.applicationState.foregroundSession.rHosAlg }
        waitFor("automatic driving") { alg().currentDutyStatusEvent.eventType == Driving }
        val lock = awaitStarted(LockScreenWarningActivity::class.java)
        show(lock.title, lock.window.decorView, "vbus-lock-screen")
        println("   engine data: speed ${vbusData.speedKph} km/h, odometer ${vbusData.odometerKm} km, engine hours ${vbusData.engineHours}, VIN ${vbusData.vin}")
        assertEquals(88.0, vbusData.speedKph, 0.0)
        assertEquals(120345.6, vbusData.odometerKm, 0.01)
        assertEquals(VIN, vbusData.vin)
        assertTrue(vbusData.engineHours > 0)
        assertEquals(RecordOrigin.Auto, (alg().currentDutyStatusEvent as IDriverHistory).recordOrigin)
        assertTrue(texts(lock.window.decorView).any { it.endsWith(lock.getString(Driving.label)) })

        // the vehicle stops: the lock screen's simulator button closes it, the driver sets the speed to 0
        lock.findViewById<View>(R.id.standardPositiveBtn).performClick()
        setVbusData(main, "vbus-set-stopped", mapOf(R.id.speedEt to "0"))
        val ask = awaitStarted(OneMinuteConfirmOnDutyActivityDialog::class.java, 60_000)
        show(ask.title, ask.window.decorView, "vbus-stopped-go-on-duty")
        // the driver answers Yes: on duty
        ask.findViewById<View>(R.id.standardPositiveBtn).performClick()
        waitFor("on duty") { alg().currentDutyStatusEvent.eventType == OnDuty }
        show(main.title, main.window.decorView, "vbus-dashboard-on-duty")

        // the device reports another vehicle's VIN: the VIN mismatch asks, its three buttons each whole on the screen and none over another
        setVbusData(main, "vbus-set-other-vin", mapOf(R.id.vinEt to "1M8GDM9AXKP042788"))
        val mismatch = awaitStarted(VinMismatchDialogActivity::class.java)
        show(mismatch.title, mismatch.window.decorView, "vbus-vin-mismatch")
        val buttons = listOf(R.id.standardNeutralBtn, R.id.standardCancelBtn, R.id.standardPositiveBtn).map { mismatch.findViewById<Button>(it) }
        val boxes = buttons.map(AppHost::boxOf)
        assertEquals(listOf(R.string.connect_anyway, R.string.cancel, R.string.switch_vehicle).map { mismatch.getString(it) }, buttons.map { it.text.toString() })
        assertTrue(buttons.all { it.lineCount == 1 && it.layout.getEllipsisCount(0) == 0 } && boxes.all { b ->
            b.right <= mismatch.window.decorView.width && b.bottom <= mismatch.window.decorView.height && boxes.none { it !== b && Rect.intersects(it, b) } })
        // Connect anyway: the driver keeps the connection
        buttons[0].performClick()
        assertTrue(mismatch.isFinishing)

        // Switch vehicle on the next mismatches: the equipment dialog stays over the mismatch screen, which closes with it
        val switchVehicle = { vin: String ->
            setVbusData(main, "vbus-set-vin-$vin", mapOf(R.id.vinEt to vin))
            val screen = awaitStarted(VinMismatchDialogActivity::class.java)
            screen.findViewById<View>(R.id.standardPositiveBtn).performClick()
            AppHost.idle()
            val dialog = screen.supportFragmentManager.fragments.filterIsInstance<SwitchEquipmentDialog>().single().dialog!!
            waitFor("the vehicle list") { dialog.findViewById<View>(R.id.switchTruckLoading).visibility != View.VISIBLE }
            show(null, dialog.window!!.decorView, "vbus-vin-mismatch-switch-$vin")
            assertTrue(dialog.isShowing && !screen.isFinishing)
            screen to dialog
        }
        val (cancelled, cancel) = switchVehicle("1HGCM82633A004352")
        cancel.findViewById<View>(R.id.changeVehicleCancelBtn).performClick()
        AppHost.idle()
        assertTrue(cancelled.isFinishing)
        // the device's VIN is Truck 202's: the driver switches to it and agrees to end Truck 101's link
        val (switched, switch) = switchVehicle("1M8GDM9AXKP042788")
        switch.findViewById<AutoCompleteTextView>(R.id.vehicleNameACT).setText("Truck 202")
        switch.findViewById<View>(R.id.changeVehicleSaveBtn).performClick()
        (AppHost.waitForDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.idle()
        assertTrue(!switch.isShowing && switched.isFinishing)
        // the switch in the database and, once synced, on the stand-in server
        assertEquals("Truck 202", component.applicationState.foregroundSession.driverDailyCache.getDaily(RDateTime.now()).vehicle?.name)
        val truck202 = server.records("api/equipment").values.single { it["name"].asString == "Truck 202" }["id"].asString
        waitFor("the switch on the server", 60_000) {
            server.records("api/driver_daily").values.any { runCatching { it["vehicle"].asString }.getOrNull() == truck202 } &&
                server.records("api/driver_history").values.any { "${it["note"]}" == "\"Switched vehicle Truck 101 to Truck 202\"" }
        }
        println("   server: Truck 202 is $truck202; api/driver_daily vehicles ${server.records("api/driver_daily").values.map { it["vehicle"] }}")
        // the system stops the VbusService that the switch stopped: the vehicle-bus item shows disconnected
        waitFor("the app to stop VbusService") { shadowOf(AppHost.app).nextStoppedService?.component?.className == VbusService::class.java.name }
        service!!.destroy(); service = null
        AppHost.idle(500)
        show(main.title, main.window.decorView, "vbus-bar-disconnected")
    }

    @Test
    fun aGpsOdometerVehicleAsksForTheOdometerBeforeTheServiceStarts() {
        val main = start(VbusDevice.SIMULATOR, gpsOdometer = true)
        // the driver taps the vehicle-bus icon and Connect: the app asks for the odometer first
        val askForOdometer = {
            main.onOptionsItemSelected(RoboMenuItem(R.id.vbus_connection_indicator))
            AppHost.idle()
            ((main.supportFragmentManager.findFragmentByTag("VbusConfirmConnectDialog") as DialogFragment).dialog as AlertDialog)
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            AppHost.idle(500)
            (main.supportFragmentManager.findFragmentByTag("odometerInputDialog") as DialogFragment).dialog!!
        }
        val ask = askForOdometer()
        ask.findViewById<EditText>(R.id.odometerValueEt).setText("75000")
        show(null, ask.window!!.decorView, "vbus-odometer-input")
        // its word, the field, then Cancel and OK side by side
        val (field, cancel, ok) = listOf(R.id.odometerValueEt, R.id.vbusDataCancelBtn, R.id.vbusDataOkBtn).map { ask.findViewById<TextView>(it) }
        val top = { view: View -> AppHost.boxOf(view).top }
        assertTrue(texts(ask.window!!.decorView).any { it.endsWith("TextView: " + main.getString(R.string.dl_odometer)) })
        assertEquals(listOf(R.string.cancel, R.string.ok).map { main.getString(it) }, listOf(cancel.text.toString(), ok.text.toString()))
        assertTrue(top(field) + field.height <= top(ok) && top(cancel) == top(ok) && cancel.x < ok.x && ok.x + ok.width <= ask.window!!.decorView.width)
        ok.performClick()
        // the typed reading is the vehicle's odometer in kilometres (in the database), then the app starts VbusService
        val vehicle = component.applicationState.selectedVehicle!!
        val stored = { runBlocking { component.assetStatusDao.getByAssetId(vehicle.id) } }
        waitFor("the odometer in the database") { stored() != null }
        val unit = component.applicationState.foregroundSession.userPrefs.odometerUnits
        println("   asset status of ${vehicle.name}: ${stored()!!.totalOdometerKm} km (75000 $unit typed)")
        assertEquals(if (unit.name == "MILES") 75000 * 1.609344 else 75000.0, stored()!!.totalOdometerKm, 0.5)
        waitFor("the app to start VbusService") {
            generateSequence { shadowOf(AppHost.app).nextStartedService }.any { it.component?.className == VbusService::class.java.name }
        }
        // asked again, the field holds the kept reading with the driver's unit beside it; Cancel starts nothing
        val again = askForOdometer()
        show(null, again.window!!.decorView, "vbus-odometer-input-again")
        val (value, label) = listOf(R.id.odometerValueEt, R.id.odometerUnitTv).map { again.findViewById<TextView>(it) }
        assertEquals(listOf("75000", unit.label), listOf(value.text.toString(), label.text.toString()))
        assertTrue(top(label) < top(value) + value.height && top(value) < top(label) + label.height && value.x + value.width <= label.x)
        again.findViewById<View>(R.id.vbusDataCancelBtn).performClick()
        AppHost.idle()
        assertTrue(!again.isShowing && generateSequence { shadowOf(AppHost.app).nextStartedService }.none())
    }

    @Test
    fun engineDataThatStopsWhileTheEngineRunsIsAnEngineSyncDiagnostic() {
        // the carrier's engine sync timeout: 5 seconds without engine data (5 minutes unless the server says otherwise)
        SignedInStart.post("api/account_properties", SignedInStart.gson.toJsonTree(AccountProperty().apply {
            name = "account_prop_hos_engine_sync_diag_duration"; value = "5"
        }))
        val main = start(VbusDevice.SIMULATOR)
        waitForConnection()
        waitFor("the engine to run") { component.applicationState.isVehiclePowerOn }
        // the simulator loses the connection: no more engine data
        setVbusData(main, "diag-lose-connection", emptyMap(), loseConnection = true)

        val notifications = shadowOf(AppHost.app.getSystemService(NotificationManager::class.java))
        waitFor("the diagnostic's notification", 60_000) { notifications.getNotification(13385) != null }
        val rows = component.eldMalfunctionDbHelper.getAll()
        rows.forEach { println("   eld_malfunction: ${it.eventType} ${it.description} begin ${it.beginTimestamp} end ${it.endTimestamp}") }

        // the D item in the action bar itself (its unread mark, the animated view, in the bar's ActionMenuView), no M (no malfunction)
        val found = ArrayList<View>()
        waitFor("D in the action bar") {
            main.window.decorView.findViewsWithText(found, main.getString(R.string.uncleared_diagnostics), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
            found.isNotEmpty()
        }
        show(main.title, main.window.decorView, "vbus-bar-diagnostic")
        val d = found.first()
        assertTrue(d.isShown && !(d.parent as ActionMenuView).menu.findItem(R.id.menu_malfunction_indicator).isVisible)
        // a tap on it opens the diagnostics list with the engine sync diagnostic and marks the alert read
        d.performClick()
        AppHost.waitForDialog()
        val list = main.supportFragmentManager.fragments.filterIsInstance<MalfunctionListDialog>().single()
        waitFor("the diagnostic in the list") { texts(list.dialog!!.window!!.decorView).any { it.contains("Engine data not received within") } }
        show(null, list.dialog!!.window!!.decorView, "vbus-diagnostic-list")
        assertEquals("DIAGNOSTICS", list.requireArguments().getString("data_type"))
        assertTrue(!component.devicePrefs.hasUnreadDiagnosticsAlert(component.applicationState.foregroundSession) && d.parent == null)
        list.dismiss()

        // the driver taps the notification: the system opens the list it names
        Robolectric.buildActivity(MalfunctionListActivity::class.java,
            shadowOf(notifications.getNotification(13385).contentIntent).savedIntent).setup().get()
        AppHost.idle(500)
        val dialog = AppHost.waitForDialog()
        show(null, dialog.window!!.decorView, "diag-malfunction-list")
        assertTrue(texts(dialog.window!!.decorView).any { it.contains("Engine data not received within") })
        // its column headers each on one line ("Code" whole), the row's time broken only between its words
        assertTrue(listOf(R.id.codeColumn, R.id.dateColumn, R.id.timeColumn, R.id.descColumn).all { dialog.findViewById<TextView>(it).lineCount == 1 })
        val time = dialog.findViewById<TextView>(R.id.mf_time)
        assertTrue("${time.text}", (1 until time.lineCount).all { time.text[time.layout.getLineStart(it) - 1] == ' ' })

        // the debugging settings' malfunction review (its preference starts the screen) lists the day's records
        AppHost.app.startActivity(Intent(AppHost.app, MalfunctionReviewActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        val review = awaitStarted(MalfunctionReviewActivity::class.java)
        AppHost.idle(500)
        show(review.title, review.window.decorView, "diag-malfunction-review")
        val shown = texts(review.window.decorView)
        assertTrue(shown.toString(), shown.any { it.endsWith(review.getString(DiagSync.label)) })
    }

    @Test
    fun aLytxDeviceOnAPhoneOnMobileDataJoinsTheDevicesWifi() {
        // the phone is on mobile data (the host's default network, which names no Wi-Fi)
        start(VbusDevice.LYTX_SV2, wifiSsid = "LYTXSV2-00123456")
        val wifi = AppHost.app.getSystemService(WifiManager::class.java)
        waitFor("the device's Wi-Fi added") { wifi.configuredNetworks.any { it.SSID == "\"LYTXSV2-00123456\"" } }
        // a change of network that is still mobile data: the app keeps waiting for the device's Wi-Fi
        AppHost.app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        AppHost.idle(500)
        println("   Wi-Fi networks ${wifi.configuredNetworks.map { it.SSID }}, ${component.vbusEvents.vbusConnectionChangedEvents.value.connectionStatus}")
        assertEquals(ConnectionStatus.CONNECTING, component.vbusEvents.vbusConnectionChangedEvents.value.connectionStatus)
    }

    /** Whether each receiver for [action] is registered exported, as Android 14 requires for another app's broadcasts. */
    private fun exported(action: String) =
        shadowOf(AppHost.app).registeredReceivers.filter { it.intentFilter.hasAction(action) }.map { it.flags and Context.RECEIVER_EXPORTED != 0 }

    @Test
    fun aCmfDeviceReportsItsVinAndEngineData() {
        // the carrier's CMF accumulator slots, and the CMF service on the phone (its broadcasts sent here) linked to the LMU
        SignedInStart.post("api/account_properties", SignedInStart.gson.toJsonTree(AccountProperty().apply {
            name = "account_prop_vbus_valdelin_cmf_variable_map"; value = """{"SPEED":0,"RPM":1,"ODO":2,"ENGHRS":3}"""
        }))
        start(VbusDevice.CALAMPCMFMDT)
        val cmf = "com.valdelin.mdt.cmf.action."
        val send = { action: String, data: Parcelable -> AppHost.app.sendBroadcast(Intent(cmf + action).putExtra("com.valdelin.mdt.cmf.extra.DATA_NAME", data)) }
        waitFor("the status request") { shadowOf(AppHost.app).broadcastIntents.any { it.action == cmf + "REQUEST_LMU_CONNECT_STATUS" } }
        send("RECEIVED_LMU_CONNECT_STATUS", CmfConnectionStatus().apply { isConnectedToLmu = true })
        waitFor("the reader") { exported(cmf + "RECEIVED_LMU_EVENT").isNotEmpty() }
        // the CMF service is another app: its status and events reach receivers registered exported
        assertEquals(listOf(true, true), exported(cmf + "RECEIVED_LMU_CONNECT_STATUS") + exported(cmf + "RECEIVED_LMU_EVENT"))
        // the LMU's VIN message (its text ends with the VIN), then an event: parked, 600 rpm, 120345.6 km, 1250 h
        send("ACTION_RECEIVED_APP_MSG", CmfAppMsg().apply { data = "VIN:$VIN".toByteArray() })
        send("RECEIVED_LMU_EVENT", CmfLmuEvent().apply {
            updateTime = System.currentTimeMillis() / 1000; latitude = 327767000; longitude = -967970000
            accumCountAndFmt = 6; accums = intArrayOf(0, 0, 0, 6000, 120345600, 25000)
        })
        waitForConnection()
        println("   engine data: odometer ${vbusData.odometerKm} km, engine hours ${vbusData.engineHours}, VIN ${vbusData.vin}")
        assertEquals(listOf(VIN, "120345.6", "1250.0"), listOf(vbusData.vin, "${vbusData.odometerKm}", "${vbusData.engineHours}"))
    }

    @Test
    fun aTrackitDeviceAppsBroadcastIsTheEngineData() {
        start(VbusDevice.TRACKIT)
        val action = "com.solnonia.eld.action.VEHICLE_DATA_UPDATED"
        waitFor("the reader") { exported(action).isNotEmpty() }
        // the Trackit app's data: parked, 600 rpm, 120345.6 km, 1250 h, in Dallas
        AppHost.app.sendBroadcast(Intent(action).putExtra("vin", VIN).putExtra("timestamp", System.currentTimeMillis())
            .putExtra("vehicleSpeed", 0.0).putExtra("engineRpm", 600.0).putExtra("odometer", 120345.6).putExtra("engineHours", 1250.0)
            .putExtra("latitude", 32.7767).putExtra("longitude", -96.797).putExtra("gpsTimestamp", System.currentTimeMillis()))
        waitForConnection()
        println("   exported ${exported(action)}; engine data: odometer ${vbusData.odometerKm} km, engine hours ${vbusData.engineHours}, VIN ${vbusData.vin}")
        assertEquals(listOf(VIN, "120345.6", "1250.0"), listOf(vbusData.vin, "${vbusData.odometerKm}", "${vbusData.engineHours}"))
        assertEquals(listOf(true), exported(action))
    }

    @Test
    fun aRelaysUnassignedEventsOfTheDriverAreAcknowledgedAsAssociated() {
        // the companion telematics service on the phone, which the relay reaches; the app's client retries it now
        val telematics = TelematicsStandInServer().start()
        try {
            (VehicleInterfaceFactory.instance.ipcClient.telematicsServiceSync.channel as ManagedChannel).resetConnectBackoff()
            start(VbusDevice.XRSRELAY)
            // the relay's first list of unassigned events: a stop that the device associates with this driver
            val stop = UnassignedEldMotionStateEvent(7, EldMotionStateEvent(null, System.currentTimeMillis(), 9, 32.7767, -96.797,
                null, 0.0, HosState.STOPPED, 8.0, 0.0, 0.0, 120345.6, 1250.0), UvaInfo(driverAssociated = true, deviceConnected = true))
            val requests = { type: RequestType -> telematics.requests.filter { it.type == type.index } }
            val unassociated = { requests(RequestType.ACKNOWLEDGE_UNASSOCIATED_UNASSIGNED_EVENTS)
                .flatMap { (deserialize(it.parameters) as AcknowledgedUnassignedEventList).eventList.map { e -> e.eventNumber } } }
            waitFor("the relay's acknowledgement", 90_000) {
                telematics.publishEvent(EventType.UNASSIGNED_ELD_MOTION_STATE_EVENT_LIST.type, UnassignedEldMotionStateEventList(listOf(stop)))
                requests(RequestType.ACKNOWLEDGE_ASSOCIATED_UNASSIGNED_EVENTS).isNotEmpty() || 7 in unassociated()
            }
            println("   requests to the service: ${telematics.requests.map { it.type }}; unassociated acknowledged ${unassociated()}")
            assertTrue("acknowledged as unassociated", 7 !in unassociated() && requests(RequestType.ACKNOWLEDGE_ASSOCIATED_UNASSIGNED_EVENTS).isNotEmpty())
        } finally {
            telematics.stop()
        }
    }

    @Test
    fun stoppingTheConnectionToAWifiDeviceRecordsNoCrashReport() {
        // the phone on the truck's Wi-Fi, where the Lytx device takes the app's connection and has sent nothing yet
        val ssid = "LYTXSV2-00012345"
        shadowOf(AppHost.app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED).also { shadowOf(it).setExtraInfo(ssid) })
        ServerSocket(8383).apply { soTimeout = 60_000 }.use { device ->
            start(VbusDevice.LYTX_SV2, wifiSsid = ssid)
            device.accept().use {
                // the driver taps Stop connection on the connecting dialog: the app stops VbusService, which the host ends
                awaitStarted(VbusProgressDialogActivity::class.java).findViewById<View>(R.id.standardNeutralBtn).performClick()
                waitFor("the app to stop VbusService") { shadowOf(AppHost.app).nextStoppedService?.component?.className == VbusService::class.java.name }
                service!!.destroy(); service = null
                AppHost.idle(1_000)
            }
        }
        val reports = ShadowLog.getLogsForTag("Crashlytics").map { "${it.msg}: ${it.throwable}" }
        assertTrue(reports.toString(), reports.none { it.contains("StreamReader") })
    }

    @Test
    fun aVehicleWithoutAnEldDeviceGetsTheUnsupportedDeviceError() {
        start(VbusDevice.NONE)
        val error = awaitStarted(VbusErrorDialogActivity::class.java)
        show(error.title, error.window.decorView, "vbus-no-device")
        assertTrue(texts(error.window.decorView).any { it.endsWith(error.getString(R.string.error_vbus_started_with_unsupported_eld_device)) })
        assertEquals(ConnectionStatus.DISCONNECTED, component.vbusEvents.vbusConnectionChangedEvents.value.connectionStatus)
    }
}
