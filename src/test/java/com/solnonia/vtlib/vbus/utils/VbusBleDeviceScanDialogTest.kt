/*
 * Opens the vehicle-bus BLE scan dialog and the paired-device scan dialog in a plain
 * AppCompatActivity under VtApplication, then checks what each one lists and enables.
 * openScanDialog sets up Bluetooth, shows the fragment and runs the main looper so the fragment's
 * dialog exists before the test reads it. Tests feed devices through Robolectric's scanner and
 * adapter shadows, run the looper again, and then read the ListView, its checked position and the
 * positive button. show collects the visible texts and writes a PNG of the dialog for inspection.
 */
package com.solnonia.vtlib.vbus.utils

import com.solnonia.hos_integration.main.AppHost
import android.Manifest
import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanResult
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import org.junit.After
import org.junit.BeforeClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/**
 * The vehicle-bus BLE scan dialog under the real VtApplication, on a phone whose Bluetooth finds no device (as the
 * device SDK stand-ins report none) or the devices that a test hands its scan; and the paired-device scan dialog.
 * Their own hosts (the connection dialog chain) need a signed-in driver, so here a
 * plain AppCompat activity holds them.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = VtApplication::class)
class VbusBleDeviceScanDialogTest {

    /**
     * The process setup runs once for the class, and endProcess below undoes it after every test.
     */
    companion object {
        @BeforeClass @JvmStatic
        fun phoneProcess() = AppHost.phoneProcess()
    }

    /** The app's process ends after each test, as on a phone (Robolectric keeps its statics otherwise). */
    @After
    fun endProcess() = AppHost.endProcess()

    /**
     * A getter rather than a stored value, so each access reads the application Robolectric built
     * for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** The phone's part: Bluetooth present, its permissions granted, the adapter on or off. */
    private fun openScanDialog(bluetoothOn: Boolean, scanDialog: DialogFragment = VbusBleDeviceScanDialog.newInstance(VbusDevice.GEOMETRIS)): AlertDialog {
        // Both the feature flag and the two runtime permissions are set before the fragment is
        // shown, so the dialog sees them when it is created.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true)
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        // The adapter's on or off state is fixed before showing, which lets the off case open
        // straight into its turn-it-on message.
        @Suppress("DEPRECATION")
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(bluetoothOn)
        // setup() takes the activity through create, start and resume, so its fragment manager can
        // commit the dialog.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        scanDialog.show(host.supportFragmentManager, "BleDeviceScanDialog")
        // show() only queues a fragment transaction, and idling runs it so the dialog is built and
        // shown before it is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        // The cast throws ClassCastException if the fragment builds any dialog other than an
        // AlertDialog.
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    /**
     * Walks the view tree depth-first and skips any non-visible view together with its whole
     * subtree. Buttons count as TextViews, and each entry is prefixed with its class, for example
     * "AppCompatTextView: Title". That prefix is why the assertions match with endsWith.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() }?.let { "${view.javaClass.simpleName}: $it" })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun show(dialog: Dialog, name: String): List<String> {
        val root = dialog.window!!.decorView
        println("== screen '$name'")
        val shown = texts(root).onEach { println("   $it") }
        // createBitmap throws on a zero width or height, so a dialog that was never laid out still
        // yields a 1×1 image.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory, and the quality argument has no effect on
        // PNG output.
        File("target/screenshots/$name.png").apply { parentFile!!.mkdirs() }.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return shown
    }

    @Test
    fun scanFindsNoDeviceSoTheListStaysEmptyAndConnectStaysOff() {
        val dialog = openScanDialog(bluetoothOn = true)
        val shown = show(dialog, "vbus-ble-scan")

        // The expected title is the format string filled with the device's label, as the dialog is
        // expected to render it.
        assertTrue(shown.any { it.endsWith(app.getString(R.string.bluetooth_scan_dialog_title_format).format(VbusDevice.GEOMETRIS.label)) })
        @Suppress("DEPRECATION")
        assertEquals(1, shadowOf(BluetoothAdapter.getDefaultAdapter().bluetoothLeScanner).scanCallbacks.size)
        assertEquals(0, dialog.findViewById<ListView>(R.id.scanListView)!!.adapter.count)
        // Connect stays disabled because no row can be checked in an empty list.
        assertFalse(dialog.getButton(Dialog.BUTTON_POSITIVE).isEnabled)
    }

    @Test
    fun theTappedDeviceStaysCheckedWhenAStrongerOneReordersTheList() {
        val dialog = openScanDialog(bluetoothOn = true)
        @Suppress("DEPRECATION")
        val adapter = BluetoothAdapter.getDefaultAdapter()
        // single() fails if the dialog registered no scan callback or more than one.
        val scan = shadowOf(adapter.bluetoothLeScanner).scanCallbacks.single()
        // Each result carries the named device, a null scan record, the given RSSI and a zero
        // timestamp, delivered with callback type 0.
        fun found(address: String, name: String, rssi: Int) = scan.onScanResult(0,
            ScanResult(adapter.getRemoteDevice(address).also { shadowOf(it).setName(name) }, null, rssi, 0L))
        val list = dialog.findViewById<ListView>(R.id.scanListView)!!

        // ELD A arrives first at -70 dBm, so it sits at position 0 when tapped. ELD B then arrives
        // at the stronger -40 dBm and is expected to move ahead of it.
        found("00:11:22:33:44:01", "ELD A", -70)
        // Idling lets anything the dialog posted to the main looper update the adapter before the
        // tap and the read.
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(list).performItemClick(0)
        found("00:11:22:33:44:02", "ELD B", -40)
        shadowOf(Looper.getMainLooper()).idle()

        // The checked position must follow ELD A to its new row rather than stay at 0. Items read
        // as "name (address)".
        assertEquals("ELD A (00:11:22:33:44:01)", list.adapter.getItem(list.checkedItemPosition))
        assertTrue(dialog.getButton(Dialog.BUTTON_POSITIVE).isEnabled)
    }

    @Test
    fun thePairedDeviceTappedStaysCheckedWhenANewlyPairedOneReordersTheList() {
        // Location permissions are granted on top of the Bluetooth ones before this dialog opens.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        @Suppress("DEPRECATION")
        val adapter = BluetoothAdapter.getDefaultAdapter()
        val tapped = adapter.getRemoteDevice("00:11:22:33:44:01").also { shadowOf(it).setName("ELD B") }
        // A single bonded device exists at opening, so the tapped row 0 is ELD B.
        shadowOf(adapter).setBondedDevices(setOf(tapped))
        val list = openScanDialog(bluetoothOn = true, VbusBluetoothDeviceScanDialog.newInstance(VbusDevice.GEOMETRIS, "")).listView
        shadowOf(list).performItemClick(0)

        // ELD A is bonded after the tap, and sorting by name would place it before ELD B.
        shadowOf(adapter).setBondedDevices(setOf(tapped, adapter.getRemoteDevice("00:11:22:33:44:02").also { shadowOf(it).setName("ELD A") }))
        // Advances the main looper's clock by 15 seconds, running any delayed task the dialog
        // scheduled in that span, such as a re-read of bonded devices.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15))

        assertEquals("ELD B (00:11:22:33:44:01)", list.adapter.getItem(list.checkedItemPosition))
    }

    @Test
    fun withBluetoothOffTheDialogAsksToTurnItOn() {
        // With the adapter off, the dialog's visible text must include the turn-Bluetooth-on
        // message.
        val shown = show(openScanDialog(bluetoothOn = false), "vbus-ble-scan-bluetooth-off")
        assertTrue(shown.any { it.endsWith(app.getString(R.string.error_bluetooth_turn_on)) })
    }
}
