/*
 * Connects SollaRia devices with the generic BLE reader and owns a SollariaFirmwareUpdater tied to
 * this manager and the application scope. When the base class calls onStartFirmwareUpdater, the
 * update dialog is launched unless the vehicle is driving. dispose destroys the updater before the
 * base class cleanup runs.
 */
package com.solnonia.vtlib.vbus.managers

import android.bluetooth.BluetoothDevice
import android.os.Handler

import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.vbus.datareaders.IVbusDataReader
import com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory
import com.solnonia.vtlib.vbus.firmware_updater.SollariaFirmwareUpdater

import kotlinx.coroutines.CoroutineScope

/**
 * SollaRia devices use the base BLE manager's connection handling, supply the data reader and
 * offer the SollaRia firmware update on connect.
 */
class SollaRiaBleManager(
    selectedVehicle: VbusVehicle,
    userSession: UserSession,
    workerHandler: Handler,
    connectionStatusDbHelper: DeviceManagerConnectionStatusDbHelper,
    eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    devicePrefs: VtDevicePreferences,
    dataReaderFactory: VbusDataReaderFactory,
    eventFactory: EventFactory,
    vbusEvents: VbusEvents,
    applicationScope: CoroutineScope,
    dispatcherProvider: CoroutineDispatcherProvider
) : AbstractBleVbusDeviceManager(
    selectedVehicle, userSession, workerHandler, connectionStatusDbHelper, eldMalfunctionDbHelper, devicePrefs,
    dataReaderFactory, eventFactory, vbusEvents, applicationScope
) {
    /**
     * Created with the manager and kept for its whole life; it is given this manager, the
     * application scope and the dispatcher provider.
     */
    private val fwUpdater = SollariaFirmwareUpdater(appContext, this, applicationScope, dispatcherProvider)

    override fun createDataReader(btDevice: BluetoothDevice): IVbusDataReader = dataReaderFactory.createBleDataReader(btDevice)

    override fun onStartFirmwareUpdater() {
        // We do not support firmware update during driving
        if (isDriving)
            return
        // Reached only when isDriving is false.
        fwUpdater.launchFwUpgradeDialog()
    }

    override fun dispose() {
        // The updater is destroyed first, then the base class cleanup runs.
        fwUpdater.onDestroy()
        super.dispose()
    }
}
