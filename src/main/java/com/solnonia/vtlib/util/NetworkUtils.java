/*
 * Checks connectivity through the injected ConnectivityManager: there must be an active network,
 * and it must report the internet capability.
 */
package com.solnonia.vtlib.util;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiManager;

/**
 * Answers whether the device can reach the network right now.
 */
public class NetworkUtils {
    private final ConnectivityManager connectivityManager;
    private final WifiManager wifiManager;

    public NetworkUtils(ConnectivityManager connectivityManager, WifiManager wifiManager) {
        this.connectivityManager = connectivityManager;
        this.wifiManager = wifiManager;
    }

    /**
     * True when the active network offers internet access.
     */
    public boolean isNetworkAvailable() {
        // getActiveNetwork returns null when no network is connected, for example in airplane mode
        // with Wi-Fi off.
        Network network = connectivityManager.getActiveNetwork();
        if (network == null) {
            return false;
        }
        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
        // Capabilities can be null if the network went away between the two calls; the check is
        // for the internet capability only, not for validated access.
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }
}
