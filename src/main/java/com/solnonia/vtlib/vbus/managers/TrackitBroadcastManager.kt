/*
 * Reads vehicle data sent as broadcasts rather than over a direct device link. It keeps no state
 * of its own. Apart from one step in connect, it relies entirely on the base manager's lifecycle.
 */
package com.solnonia.vtlib.vbus.managers

import android.os.Handler

import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory

import kotlinx.coroutines.CoroutineScope

class TrackitBroadcastManager(selectedVehicle: VbusVehicle, userSession: UserSession, workerHandler: Handler,
                              connectionStatusDbHelper: DeviceManagerConnectionStatusDbHelper,
                              eldMalfunctionDbHelper: EldMalfunctionDbHelper,
                              devicePrefs: VtDevicePreferences,
                              dataReaderFactory: VbusDataReaderFactory,
                              eventFactory: EventFactory,
                              vbusEvents: VbusEvents,
                              applicationScope: CoroutineScope)
    : AbstractVbusDeviceManager(selectedVehicle, userSession, workerHandler, connectionStatusDbHelper, eldMalfunctionDbHelper, devicePrefs, dataReaderFactory, eventFactory, vbusEvents, applicationScope) {

    /**
     * The base connect runs first. Then the factory makes a new broadcast reader, which is
     * attached and started, so every call to connect starts a fresh reader instead of reusing one.
     */
    override fun connect() {
        super.connect()
        setAndStartDataReader(dataReaderFactory.createBroadcastDataReader())
    }


}
