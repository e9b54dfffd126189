/*
 * Builds the reader for Geotab devices from the file descriptor that the serial base class
 * supplies. The descriptor is wrapped in a ParcelFileDescriptorStreamAdapter, which gives the
 * reader one input stream and one output stream over it and closes the descriptor along with them.
 */
package com.solnonia.vtlib.vbus.managers

import android.os.Handler
import android.os.ParcelFileDescriptor

import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.vbus.datareaders.IVbusDataReader
import com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory
import com.solnonia.vtlib.vbus.datareaders.datastreamadapters.ParcelFileDescriptorStreamAdapter

import kotlinx.coroutines.CoroutineScope

/**
 * Geotab devices connect as a USB accessory; the data reader reads the accessory's stream.
 */
class GeotabSerialManager(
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
) : AbstractSerialVbusManager(
    selectedVehicle, userSession, workerHandler, connectionStatusDbHelper, eldMalfunctionDbHelper, devicePrefs,
    dataReaderFactory, eventFactory, vbusEvents, applicationScope
) {
    override fun createDataReader(fd: ParcelFileDescriptor?): IVbusDataReader {
        // The parameter is nullable, but !! throws NullPointerException on null, so a valid
        // descriptor must be passed.
        return dataReaderFactory.createSerialDataReader(ParcelFileDescriptorStreamAdapter(fd!!))
    }
}
