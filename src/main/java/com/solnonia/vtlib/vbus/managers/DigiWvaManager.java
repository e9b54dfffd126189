/*
 * Opens a Wi-Fi Direct link when the manager starts and, when the peer connects, asks the factory
 * for a data reader bound to the peer's InetAddress and starts it. A Wi-Fi Direct disconnect
 * triggers a connection reset with a retry message. Device changes, failures and peer-list changes
 * are received but ignored. wifiP2p is created in onVbusManagerStarted and released in dispose.
 */
package com.solnonia.vtlib.vbus.managers;

import android.net.wifi.p2p.WifiP2pDevice;
import android.os.Handler;
import android.util.Log;

import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.model.impl.UserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper;
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper;
import com.solnonia.vtlib.services.service_vbus.VbusVehicle;
import com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory;
import com.solnonia.vtlib.vbus.utils.wifidirect.WifiP2p;
import com.solnonia.vtlib.vbus.utils.wifidirect.WifiP2pConnectionListener;

import java.net.InetAddress;
import java.util.List;

import kotlinx.coroutines.CoroutineScope;

public class DigiWvaManager extends AbstractVbusDeviceManager implements  WifiP2pConnectionListener {

    private static final String TAG = "DigiWvaManager";

    /**
     * A new instance is assigned on each manager start.
     */
    private WifiP2p wifiP2p;

    DigiWvaManager(
            VbusVehicle userSelectedVehicle,
            UserSession userSession,
            Handler       workerHandler,
            DeviceManagerConnectionStatusDbHelper connectionStatusDbHelper,
            EldMalfunctionDbHelper eldMalfunctionDbHelper,
            VtDevicePreferences devicePrefs,
            VbusDataReaderFactory dataReaderFactory,
            EventFactory eventFactory,
            VbusEvents vbusEvents,
            CoroutineScope applicationScope)
    {
        super(userSelectedVehicle, userSession, workerHandler, connectionStatusDbHelper, eldMalfunctionDbHelper, devicePrefs, dataReaderFactory, eventFactory, vbusEvents, applicationScope);
    }


    @Override
    protected void onVbusManagerStarted() {

        // This class registers as the listener so that the onWifiP2p callbacks below receive
        // connection events for the selected vehicle.
        wifiP2p = new WifiP2p(getAppContext(), getSelectedVehicle());
        wifiP2p.registerListener(this);
    }

    @Override
    public void dispose() {

        // Base-class teardown runs before the Wi-Fi Direct teardown.
        super.dispose();

        Log.v(TAG, "Disposing of " + TAG);

        wifiP2p.dispose();
    }


    @Override
    public void onWifiP2pConnected(InetAddress inetAddress) {
        // setAndStartDataReader installs and starts the reader created for the connected peer's
        // address.
        setAndStartDataReader(getDataReaderFactory().createDigiDataReader(inetAddress));
    }



    @Override
    public void onWifiP2pDeviceChanged(WifiP2pDevice myDevice) {

    }

    @Override
    public void onWifiP2pFailure(WifiP2p.FailureType wifiP2pFailureType, String messge, Throwable t) {

    }

    @Override
    public void onWifiP2pDisconnected() {
        // Requests a reset with a retry message and the flag set to true.
        resetConnection("Lost WVA Connection. Retrying...", true);
    }

    @Override
    public void onWifiP2pPeersChanged(List<WifiP2pDevice> peers) {
    }
}
