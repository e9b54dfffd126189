/*
 * Connects a vehicle-bus device manager to a USB accessory and restarts the connection as external
 * power comes and goes. connect finds the first attached accessory, then opens it at once if
 * permission is already held, or asks for permission; the reply arrives at usbBroadcastReceiver,
 * and opening continues there. The opened file descriptor goes to createDataReader, which
 * subclasses implement, and the reader is started through the base class. usbManager and
 * usbAccessory are set during connect and read by the later steps, so connectToAccessory relies on
 * connect having run first.
 */
package com.solnonia.vtlib.vbus.managers

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbAccessory
import android.hardware.usb.UsbManager
import android.os.Build
import android.os.Handler
import android.os.ParcelFileDescriptor
import android.util.Log
import android.widget.Toast

import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.datareaders.IVbusDataReader
import com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory

import kotlinx.coroutines.CoroutineScope

abstract class AbstractSerialVbusManager(
    selectedVehicle: VbusVehicle,
    userSession: UserSession,
    workerHandler: Handler,
    connectionStatusDbHelper: DeviceManagerConnectionStatusDbHelper,
    eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    devicePrefs: VtDevicePreferences,
    dataReaderFactory: VbusDataReaderFactory,
    eventFactory: EventFactory,
    vbusEvents: VbusEvents,
    applicationScope: CoroutineScope
) : AbstractVbusDeviceManager(
    selectedVehicle, userSession, workerHandler, connectionStatusDbHelper, eldMalfunctionDbHelper, devicePrefs,
    dataReaderFactory, eventFactory, vbusEvents, applicationScope
) {
    private var usbManager: UsbManager? = null
    private var usbAccessory: UsbAccessory? = null

    /**
     * The package name serves as the custom action for the permission reply, so the receiver's
     * filter and the pending intent match.
     */
    private val ACTION_USB_PERMISSION = appContext.packageName

    /**
     * The reply must carry the granted extra, so the intent stays mutable; FLAG_MUTABLE exists only
     * from API 31 on, and older versions are mutable with no flags.
     */
    private val pendingIntentFlags =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0

    /**
     * Must follow ACTION_USB_PERMISSION and pendingIntentFlags, since initializers run in
     * declaration order; setPackage limits the reply broadcast to this app.
     */
    private val permissionIntent =
        PendingIntent.getBroadcast(appContext,0, Intent(ACTION_USB_PERMISSION).setPackage(appContext.packageName), pendingIntentFlags)

    private val usbBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action

            // A denied request, or a reply without the extra, reads as false and leaves the
            // accessory unopened.
            if (ACTION_USB_PERMISSION == action) {
                val hasPermission = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)
                if (hasPermission) connectToAccessory()
            }

            if (Intent.ACTION_POWER_DISCONNECTED == action) {
                resetConnection("Usb Device Disconnected", true)
            }

            // Retries only when not already CONNECTED; the three-second sleep blocks whichever
            // thread runs onReceive before connect starts over.
            if (Intent.ACTION_POWER_CONNECTED == action && ConnectionStatus.CONNECTED != connectionStatus) {
                try { Thread.sleep(3000) }
                catch (e: InterruptedException) { Log.e(TAG, "Sleep Interrupted") }

                connect()
            }
        }
    }

    init {
        registerUsbController()
    }

    private fun registerUsbController() {
        val filter = IntentFilter(ACTION_USB_PERMISSION)
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED)
        filter.addAction(Intent.ACTION_POWER_CONNECTED)
        appContext.registerReceiver(usbBroadcastReceiver, filter)
    }

    private fun getAccessory(): UsbAccessory? {
        usbManager = appContext.getSystemService(Context.USB_SERVICE) as UsbManager?

        val accessories = usbManager?.accessoryList
        // Only the first accessory is used; a missing USB service or an empty list logs and
        // returns null, and connect then stops.
        if (accessories.isNullOrEmpty().not()) return accessories!![0]

        CrashUtils.logToDebugFile(TAG, "Failed to find USB Accessory")

        return null
    }

    override fun connect() {
        if (devicePrefs.isDebugMode) CrashUtils.logToDebugFile(TAG, "connect")

        super.connect()

        usbAccessory = getAccessory()
        usbAccessory?.let { requestConnectionPermission(it) }
    }

    private fun requestConnectionPermission(accessory: UsbAccessory) {
        usbManager?.let { usbManager ->
            if (!usbManager.hasPermission(accessory)) usbManager.requestPermission(accessory, permissionIntent)
            else connectToAccessory()
        }
    }

    protected open fun connectToAccessory() {
        // When opening yields no descriptor, the user sees a toast, the failure is logged and no
        // data reader is created.
        val fd = usbManager?.openAccessory(usbAccessory)
        if (fd != null) {
            val dataReader = createDataReader(fd)
            setAndStartDataReader(dataReader)
        } else {
            Toast.makeText(appContext, "Error establishing USB connection. Check your connection.", Toast.LENGTH_LONG).show()
            CrashUtils.logToDebugFile(TAG, "Failed to establish USB connection")
        }
    }

    override fun dispose() {
        try {
            appContext.unregisterReceiver(usbBroadcastReceiver)
        } catch (iae: IllegalArgumentException) {
            Log.e(TAG, "No broadcast receiver registered")
        }

        super.dispose()
    }

    /**
     * fd defaults to null, but the only call here, in connectToAccessory, always passes an opened,
     * non-null descriptor.
     */
    protected abstract fun createDataReader(fd: ParcelFileDescriptor? = null): IVbusDataReader
}
