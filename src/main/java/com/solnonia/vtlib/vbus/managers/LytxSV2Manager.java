/*
 * Joins the phone to the device's Wi-Fi network named by the vehicle's ELD SSID. It then opens a
 * TCP socket to port 8383 at the server IP from device preferences and hands the socket to a Wi-Fi
 * data reader. If the active network already matches the SSID, connect starts the socket at once.
 * Otherwise it registers a connectivity receiver and adds, enables and reconnects to a WPA-PSK
 * network. The receiver unregisters itself on the first matching connection and posts the socket
 * start to the worker handler. ssid is written in connect and read by the receiver, so connect
 * must run first.
 */
package com.solnonia.vtlib.vbus.managers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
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
import com.solnonia.vtlib.vbus.datareaders.datastreamadapters.NetworkStreamAdapter;

import java.io.IOException;
import java.net.Socket;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import kotlinx.coroutines.CoroutineScope;

public class LytxSV2Manager extends AbstractVbusDeviceManager {

    private static final String TAG = "LytxSV2Manager";


    /**
     * Runs on every connectivity change. getExtraInfo reports the SSID wrapped in quotes, so the
     * quotes are stripped before comparing with ssid.
     */
    private final BroadcastReceiver networkChangeReceiver
            = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {

            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

            if(	( activeNetworkInfo != null ) &&
                    ( activeNetworkInfo.isConnected() ) ) {

                if(
                        activeNetworkInfo.getExtraInfo() != null &&
                        activeNetworkInfo.getExtraInfo().replace("\"", "")
                                .equals(ssid))
                {
                    // Unregistering before posting means one registration leads to at most one
                    // socket start.
                    getAppContext().unregisterReceiver(networkChangeReceiver);
                    // The Socket constructor blocks while connecting, so it runs on the worker
                    // handler rather than on the broadcast receiver's thread.
                    getWorkerHandler().post(()  -> startSocketConnection(activeNetworkInfo));
                }
            }
        }
    };

    /**
     * Field initializers run after the base constructor returns, so getAppContext is already
     * available here.
     */
    private final ConnectivityManager connectivityManager =
            (ConnectivityManager) getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);

    private final WifiManager wifiManager
            = (WifiManager) getAppContext().getSystemService(Context.WIFI_SERVICE);

    private String ssid;

    LytxSV2Manager(VbusVehicle selectedVehicle,
                   UserSession userSession,
                   Handler workerHandler,
                   DeviceManagerConnectionStatusDbHelper connectionStatusDbHelper,
                   EldMalfunctionDbHelper eldMalfunctionDbHelper,
                   VtDevicePreferences devicePrefs,
                   VbusDataReaderFactory dataReaderFactory,
                   EventFactory eventFactory,
                   VbusEvents vbusEvents,
                   CoroutineScope applicationScope)
    {
        super(selectedVehicle, userSession, workerHandler, connectionStatusDbHelper, eldMalfunctionDbHelper, devicePrefs, dataReaderFactory, eventFactory, vbusEvents, applicationScope);
    }


    // first part of the wifi password to generate psk
    private final static String wifiPwd1 = "WIFI_PSK_PREFIX_PLACEHOLDER";

    /** Generates the PSK key to use in wifi config
     *
     * @param device_id
     * @return hex encoded psk key
     */
    public static String generate_psk_key(String device_id) {
        MessageDigest md;
        try {
            // SHA-256 of the fixed prefix followed by device_id, hex-encoded, gives a 64-character
            // key.
            md = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("No such algorithm: SHA-256");
        }

        md.update((wifiPwd1+device_id).getBytes());

        byte[] mdbytes = md.digest();

        return bytesToHex(mdbytes);
    }


    /**
     * Same encoding as the reader's helper: two lowercase hex characters per byte, so the 32-byte
     * SHA-256 digest becomes 64 characters.
     */
    private static String bytesToHex(byte[] bytes) {
        final char[] hexArray = "0123456789abcdef".toCharArray();
        char[] hexChars = new char[bytes.length * 2];

        for ( int j = 0; j < bytes.length; j++ ) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }

        return new String(hexChars);
    }

    @Override
    protected void connect() {
        // Base connect runs before the SSID is read and the network is checked.
        super.connect();
        ssid = getSelectedVehicle().getEldWifiSsid();

        // Wait for the network to connect,
        // Then connect to the Lytx SW2 server
        final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if ((networkInfo != null) &&
                networkInfo.isConnected() &&
                networkInfo.getExtraInfo() != null &&
                networkInfo.getExtraInfo().replace("\"", "").equals(ssid))
        {
            // The network already matches the SSID, so the socket starts directly on the calling
            // thread without the receiver.
            startSocketConnection(networkInfo);
        } else {
            // Registering before reconfiguring Wi-Fi ensures the connectivity change caused by
            // reconnect below is seen.
            getAppContext().registerReceiver(networkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

            WifiConfiguration configuration = new WifiConfiguration();
            configuration.SSID = String.format("\"%s\"", ssid);
            // Fallback password if the PSK key cannot be generated
            configuration.preSharedKey = String.format("\"%s\"", "WIFI_PASSWORD_PLACEHOLDER");
            try {
                // The device id is the SSID after its first 8 characters; for example,
                // "ABCDEFGH1234" gives "1234". A 64-character hex preSharedKey is used by Android
                // as the raw key, not as a passphrase. If the SSID is null or shorter than 8
                // characters, the exception is swallowed and the quoted fallback stays.
                configuration.preSharedKey = generate_psk_key(ssid.substring(8));

            } catch (Exception ex) {
            }

            configuration.status = WifiConfiguration.Status.ENABLED;
            // Both TKIP and CCMP ciphers and both WPA and RSN protocols are allowed, so either WPA
            // or WPA2 access points can be joined.
            configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            configuration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            configuration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            configuration.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
            configuration.allowedProtocols.set(WifiConfiguration.Protocol.RSN);

            int networkId = wifiManager.addNetwork(configuration);

            // The device disconnects from the current network, then enables the new one with true
            // so that other configured networks are disabled, then reconnects. Success arrives
            // through the receiver.
            wifiManager.disconnect();

            wifiManager.enableNetwork(networkId, true);

            wifiManager.reconnect();
        }

    }

    @Override
    public void dispose() {
        try {
            getAppContext().unregisterReceiver(networkChangeReceiver);
        } catch (Exception e) {
            // The receiver may not be registered
        }
        // Base disposal always runs, even when unregistering fails.
        super.dispose();
    }


    private void startSocketConnection(NetworkInfo networkInfo) {
        Log.d(TAG, "Starting LytxSv2 connection..");
        String deviceIp = getDevicePrefs().getLytxSv2ServerIp();
        // Connect to the socket and provide the input and output streams
        try {
            // The port is fixed at 8383. The socket is wrapped in a NetworkStreamAdapter and given
            // to the reader from createWifiDataReader.
            Socket socket = new Socket(deviceIp, 8383);
            setAndStartDataReader(getDataReaderFactory().createWifiDataReader(new NetworkStreamAdapter(socket)));
        } catch (IOException ex) {
            Log.w(TAG, "Lytx connection failed.", ex);
            // A failed connect requests a reset with a retry message instead of propagating the
            // IOException.
            resetConnection("Cannot connect to the Lytx device.  Retrying", true);
        }
    }
}
