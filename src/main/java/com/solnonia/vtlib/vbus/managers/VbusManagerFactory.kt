/*
 * Builds the device manager for a vehicle by choosing a concrete IVbusManager class from the
 * vehicle's VbusDevice type. The constructor holds the session, scope, database helpers,
 * preferences, event sinks and one VbusDataReaderFactory, and create hands these to whichever
 * manager it picks. Before choosing, create writes the vehicle and handler into that single data
 * reader factory, then passes the same factory instance to the new manager. Each later call
 * overwrites those values for every manager built from this factory. Several device types share
 * one manager class, and NONE is rejected with an exception instead of producing a manager.
 */
package com.solnonia.vtlib.vbus.managers

import android.os.Handler
import android.util.Log

import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.UnidentifiedDriverEvents
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.services.service_vbus.VbusDevice.*
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory

import kotlinx.coroutines.CoroutineScope

/**
 * Most fields reach every manager, but dispatcherProvider is passed only to SollaRiaBleManager and
 * PacificTrackBleManager, and unidentifiedDriverEvents only to TelematicsServiceManager.
 */
class VbusManagerFactory(
    private val userSession: UserSession,
    private val applicationScope: CoroutineScope,
    private val dispatcherProvider: CoroutineDispatcherProvider,
    private val connectionStatusDbHelper: DeviceManagerConnectionStatusDbHelper,
    private val devicePrefs: VtDevicePreferences,
    private val dataReaderFactory: VbusDataReaderFactory,
    private val eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    private val eventFactory: EventFactory,
    private val unidentifiedDriverEvents: UnidentifiedDriverEvents,
    private val vbusEvents: VbusEvents
) {

    /**
     * Returns a new manager on every call, and nothing is cached. The same handler goes both to
     * the data reader factory and to the manager. Throws IllegalArgumentException when the
     * vehicle's device is NONE, so callers must resolve a real device first.
     */
    fun create(vbusVehicle: VbusVehicle, handler: Handler): IVbusManager {
        // These two writes happen before any manager is constructed, so readers later made through
        // the factory use this vehicle and handler. They also replace whatever an earlier create
        // call stored on the same shared factory.
        dataReaderFactory.vbusVehicle = vbusVehicle
        dataReaderFactory.setHandler(handler)

        // This when is used as an expression with no else branch, so every VbusDevice constant
        // must be matched. Adding a new device type stops compilation until it is given a branch
        // here.
        return when (vbusVehicle.vbusDevice) {
            // Most branches pass the same ten arguments in the same order: vehicle, session,
            // handler, connection helper, malfunction helper, prefs, reader factory, event
            // factory, vbusEvents, scope. The Cypress, SollaRia, PacificTrack, Simulator and
            // TelematicsService branches differ, so check each constructor before reordering.
            VbusDevice.ASTUS, VbusDevice.ASTUS_QC25 -> AstusBleManager(
                vbusVehicle,
                userSession,
                handler,
                connectionStatusDbHelper,
                eldMalfunctionDbHelper,
                devicePrefs,
                dataReaderFactory,
                eventFactory,
                vbusEvents,
                applicationScope
            )

            ATBS_INTERPRETER -> ATBS_InterpreterBluetoothManager(
                vbusVehicle,
                userSession,
                handler,
                connectionStatusDbHelper,
                eldMalfunctionDbHelper,
                devicePrefs,
                dataReaderFactory,
                eventFactory,
                vbusEvents,
                applicationScope
            )

            // Five device types map to ATrackBluetoothManager, and each call still builds its own
            // instance.
            ATRACKAU7, ATRACKAX9_OBD2, ATRACKAX9_J1939, CARTASITEROVRDT9_J1939, CARTASITEROVRDT9_OBD2 ->
                ATrackBluetoothManager(
                    vbusVehicle,
                    userSession,
                    handler,
                    connectionStatusDbHelper,
                    eldMalfunctionDbHelper,
                    devicePrefs,
                    dataReaderFactory,
                    eventFactory,
                    vbusEvents,
                    applicationScope
                )

            // Nine device types across two name families all resolve to ATrackTIOManager.
            ATRACKAK11, ATRACKAK11_J1708, ATRACKAK11_OBDII, ATRACKAX11, ATRACKAX11_J1708, ATRACKAX11_OBDII,
            AXISAXONE, AXISAXONE_J1708, AXISAXONE_OBDII -> ATrackTIOManager(
                vbusVehicle,
                userSession,
                handler,
                connectionStatusDbHelper,
                eldMalfunctionDbHelper,
                devicePrefs,
                dataReaderFactory,
                eventFactory,
                vbusEvents,
                applicationScope
            )

            // Four device types resolve to ATrackBleManager, separate from the
            // ATrackBluetoothManager and ATrackTIOManager groups above.
            ATRACKAX7B, ATRACKAX7B_OBDII, ATRACKAX9_BLE, ATRACKAX9_BLE_OBDII -> ATrackBleManager(
                vbusVehicle,
                userSession,
                handler,
                connectionStatusDbHelper,
                eldMalfunctionDbHelper,
                devicePrefs,
                dataReaderFactory,
                eventFactory,
                vbusEvents,
                applicationScope
            )

            // Both ValdeLin CMF variants share one manager, which ELD_2000D below also uses.
            CALAMPVSERIES, CALAMPCMFMDT -> ValdeLinCmfManager(
                vbusVehicle,
                userSession,
                handler,
                connectionStatusDbHelper,
                eldMalfunctionDbHelper,
                devicePrefs,
                dataReaderFactory,
                eventFactory,
                vbusEvents,
                applicationScope
            )

            // CALAMPLMU4230BT and CALAMPSERIAL each get their own manager class, unlike the
            // grouped branches around them.
            CALAMPLMU4230BT -> ValdeLin4230BluetoothManager(
                vbusVehicle,
                userSession,
                handler,
                connectionStatusDbHelper,
                eldMalfunctionDbHelper,
                devicePrefs,
                dataReaderFactory,
                eventFactory,
                vbusEvents,
                applicationScope
            )

            CALAMPSERIAL -> ValdeLin4230SerialManager(
                vbusVehicle,
                userSession,
                handler,
                connectionStatusDbHelper,
                eldMalfunctionDbHelper,
                devicePrefs,
                dataReaderFactory,
                eventFactory,
                vbusEvents,
                applicationScope
            )

            // GPSI_5000 shares the ValdeLin BLE manager with the two ValdeLin LMU BLE variants.
            CALAMPLMU3640, CALAMPLMU4230BTLE, GPSI_5000 -> ValdeLin4230BleManager(
                vbusVehicle,
                userSession,
                handler,
                connectionStatusDbHelper,
                eldMalfunctionDbHelper,
                devicePrefs,
                dataReaderFactory,
                eventFactory,
                vbusEvents,
                applicationScope
            )

            // Arguments are positional and in a different order from the other branches: scope
            // comes first, vehicle and session come in the middle, and handler comes last. Any
            // change must follow CypressBleManager's own parameter order.
            CYPRESS_CTM_ONE_M -> CypressBleManager(
                applicationScope,
                connectionStatusDbHelper,
                dataReaderFactory,
                devicePrefs,
                eldMalfunctionDbHelper,
                eventFactory,
                vbusVehicle,
                userSession,
                vbusEvents,
                handler
            )

            DIGIWVA -> DigiWvaManager(
                vbusVehicle,
                userSession,
                handler,
                connectionStatusDbHelper,
                eldMalfunctionDbHelper,
                devicePrefs,
                dataReaderFactory,
                eventFactory,
                vbusEvents,
                applicationScope
            )

            // ELD_2000D is built with the same ValdeLinCmfManager as the ValdeLin CMF devices.
            ELD_2000D -> ValdeLinCmfManager(
                vbusVehicle,
                userSession,
                handler,
                connectionStatusDbHelper,
                eldMalfunctionDbHelper,
                devicePrefs,
                dataReaderFactory,
                eventFactory,
                vbusEvents,
                applicationScope
            )

            // All four ELM types share ELM32XBluetoothManager with the standard argument list.
            ELM325_J1708, ELM327_OBD2, ELM327_J1939, ELM327_J1939_GREEN -> ELM32XBluetoothManager(
                vbusVehicle,
                userSession,
                handler,
                connectionStatusDbHelper,
                eldMalfunctionDbHelper,
                devicePrefs,
                dataReaderFactory,
                eventFactory,
                vbusEvents,
                applicationScope
            )

            GENX6 -> Genx6BleManager(
                vbusVehicle,
                userSession,
                handler,
                connectionStatusDbHelper,
                eldMalfunctionDbHelper,
                devicePrefs,
                dataReaderFactory,
                eventFactory,
                vbusEvents,
                applicationScope
            )

            GEOMETRIS -> GeometrisBleSmartManager(
                vbusVehicle,
                userSession,
                handler,
                connectionStatusDbHelper,
                eldMalfunctionDbHelper,
                devicePrefs,
                dataReaderFactory,
                eventFactory,
                vbusEvents,
                applicationScope
            )

            GEOTAB -> GeotabSerialManager(
                vbusVehicle,
                userSession,
                handler,
                connectionStatusDbHelper,
                eldMalfunctionDbHelper,
                devicePrefs,
                dataReaderFactory,
                eventFactory,
                vbusEvents,
                applicationScope
            )

            // Same ten arguments as the common pattern, plus dispatcherProvider appended as the
            // last argument.
            SOLLARIA -> SollaRiaBleManager(
                vbusVehicle,
                userSession,
                handler,
                connectionStatusDbHelper,
                eldMalfunctionDbHelper,
                devicePrefs,
                dataReaderFactory,
                eventFactory,
                vbusEvents,
                applicationScope,
                dispatcherProvider
            )

            LYTX_SV2 -> LytxSV2Manager(
                vbusVehicle,
                userSession,
                handler,
                connectionStatusDbHelper,
                eldMalfunctionDbHelper,
                devicePrefs,
                dataReaderFactory,
                eventFactory,
                vbusEvents,
                applicationScope
            )

            AZUGA -> AzugaBroadcastManager(
                vbusVehicle,
                userSession,
                handler,
                connectionStatusDbHelper,
                eldMalfunctionDbHelper,
                devicePrefs,
                dataReaderFactory,
                eventFactory,
                vbusEvents,
                applicationScope
            )

            // Five device types share the PacificTrack BLE manager, which, like SollaRia, also gets
            // the dispatcher provider.
            PACIFICTRACK, ATLAS, MGNOBDBA, MGNOBD, PACIFICTRACKPT40 -> PacificTrackBleManager(
                vbusVehicle,
                userSession,
                handler,
                connectionStatusDbHelper,
                eldMalfunctionDbHelper,
                devicePrefs,
                dataReaderFactory,
                eventFactory,
                vbusEvents,
                applicationScope,
                dispatcherProvider
            )

            SUNTECHST20 -> SuntechSerialManager(
                vbusVehicle,
                userSession,
                handler,
                connectionStatusDbHelper,
                eldMalfunctionDbHelper,
                devicePrefs,
                dataReaderFactory,
                eventFactory,
                vbusEvents,
                applicationScope
            )

            // The only branch that passes unidentifiedDriverEvents, inserted between eventFactory
            // and vbusEvents. Four device types share this manager.
            AMGC, IVGB, XRSRELAY, XRSRELAY_DIRECT -> TelematicsServiceManager(
                vbusVehicle,
                userSession,
                handler,
                connectionStatusDbHelper,
                eldMalfunctionDbHelper,
                devicePrefs,
                dataReaderFactory,
                eventFactory,
                unidentifiedDriverEvents,
                vbusEvents,
                applicationScope
            )

            TRACKIT -> TrackitBroadcastManager(
                vbusVehicle,
                userSession,
                handler,
                connectionStatusDbHelper,
                eldMalfunctionDbHelper,
                devicePrefs,
                dataReaderFactory,
                eventFactory,
                vbusEvents,
                applicationScope
            )

            XIRGO -> XirgoBleManager(
                vbusVehicle,
                userSession,
                handler,
                connectionStatusDbHelper,
                eldMalfunctionDbHelper,
                devicePrefs,
                dataReaderFactory,
                eventFactory,
                vbusEvents,
                applicationScope
            )

            // SimulatorManager takes devicePrefs before the two database helpers, unlike the
            // common order, so positional arguments must match that.
            SIMULATOR -> SimulatorManager(
                vbusVehicle,
                userSession,
                handler,
                devicePrefs,
                connectionStatusDbHelper,
                eldMalfunctionDbHelper,
                dataReaderFactory,
                eventFactory,
                vbusEvents,
                applicationScope
            )

            // NONE still needs a branch to keep the when exhaustive. Reaching it logs an error and
            // then throws, so create never returns for this case.
            NONE -> {
                // The log tag is the factory's simple class name, VbusManagerFactory.
                Log.e(VbusManagerFactory::class.java.simpleName, "Not Reached")
                // The template puts the enum constant's name into the message, giving for example
                // "Unknown VbusDevice: NONE".
                throw IllegalArgumentException("Unknown VbusDevice: ${vbusVehicle.vbusDevice}")
            }
        }
    }
}
