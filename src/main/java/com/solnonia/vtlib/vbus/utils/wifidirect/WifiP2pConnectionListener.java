package com.solnonia.vtlib.vbus.utils.wifidirect;

import android.net.wifi.p2p.WifiP2pDevice;

import java.net.InetAddress;
import java.util.List;

/**
 * Callbacks come from WifiP2p on the main thread.
 */
public interface WifiP2pConnectionListener {

    /**
     * Called when Wifi Direct connects to eld
     *
     * @param groupOwnerAddr The IP address of the group owner
     */
    void onWifiP2pConnected(InetAddress groupOwnerAddr);

    /**
     * Called when Wifi Direct is disconnected
     */
    void onWifiP2pDisconnected();

    /**
     * Called when device's information changed like mac address, status, etc.
     */
    void onWifiP2pDeviceChanged(WifiP2pDevice device);

    /**
     * Called when peers list has changed.
     */
    void onWifiP2pPeersChanged(List<WifiP2pDevice> peers);

    /**
     * A Wifi Direct failure has occurred.
     */
    void onWifiP2pFailure(WifiP2p.FailureType wifiP2pFailureType, String message, Throwable e);
}
