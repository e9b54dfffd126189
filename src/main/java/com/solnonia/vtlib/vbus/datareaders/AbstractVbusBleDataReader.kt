/*
 * Base for readers that talk to a device over Bluetooth GATT rather than a byte stream.
 * startReader opens the connection once, handing the subclass's deviceGattCallback to the
 * platform, and then clears the connection's cached services. dispose closes the connection and
 * resets gatt before the parent's dispose runs, so a later startReader can connect again.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.content.Context
import android.os.Build
import android.os.Handler
import android.util.Log
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler
import io.reactivex.rxjava3.core.Observer

abstract class AbstractVbusBleDataReader(
    appContext: Context,
    devicePreferences: VtDevicePreferences,
    userSession: UserSession,
    workerHandler: Handler,
    selectedVehicle: VbusVehicle,
    managerName: String,
    private var btDevice: BluetoothDevice,
    vbusEvents: VbusEvents,
    vbusCachedDataObserver: Observer<VbusData>,
    vbusDataObserver: Observer<VbusData>,
    errorHandler: IVbusDataStreamErrorHandler
) :
    AbstractVbusDataReader(
        appContext,
        devicePreferences,
        userSession,
        workerHandler,
        selectedVehicle,
        managerName,
        vbusCachedDataObserver,
        vbusDataObserver,
        errorHandler,
        vbusEvents
    ) {

    /**
     * Holds the open connection; only this class assigns it, and null means no connection has been
     * opened or it has been disposed.
     */
    var gatt: BluetoothGatt? = null
        private set

    /**
     * Supplied by each subclass; it receives the connection's events, so all data handling happens
     * there rather than in this class.
     */
    protected abstract val deviceGattCallback: BluetoothGattCallback

    override fun startReader() {
        // This guard keeps repeated startReader calls from opening a second connection while one
        // is held.
        if (gatt == null) {
            // On API 23 and up, the overload with TRANSPORT_LE asks for a low-energy link; older
            // versions use the three-argument call, and autoConnect is false in both.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                gatt = btDevice.connectGatt(
                    appContext, false, deviceGattCallback,
                    BluetoothDevice.TRANSPORT_LE
                )
                if(gatt != null) refreshDeviceCache (gatt!!)
            } else {
                gatt = btDevice.connectGatt(appContext, false, deviceGattCallback)
                if(gatt != null) refreshDeviceCache(gatt!!)
            }

        }
    }

    // Calls the hidden BluetoothGatt.refresh() via reflection to clear the cached services
    private fun refreshDeviceCache(gatt: BluetoothGatt): Boolean{
        // Returns whatever refresh returns; any exception, such as the method not being found, is
        // logged and yields false, and the callers in startReader ignore the result.
        try {
            val refreshMethod = gatt.javaClass.getMethod("refresh", *arrayOfNulls(0))
            return (refreshMethod.invoke(gatt, *arrayOfNulls(0)) as Boolean)
        }
        catch (ex: Exception) {
            Log.e(TAG, "An exception occurred while refreshing device")
        }

        return false
    }

    override fun dispose() {
        // Closing first releases the connection, and clearing the field afterwards lets
        // startReader pass its null check next time.
        gatt?.close()
        gatt = null
        super.dispose()
    }

}
