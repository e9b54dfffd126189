/*
 * Keeps this device linked over Wi-Fi Direct to the peer whose MAC address matches the given
 * VbusVehicle, and reports each step to registered WifiP2pConnectionListener objects. The
 * constructor opens a channel and registers a broadcast receiver. Peer-change and
 * discovery-stopped broadcasts request the peer list, which goes to listeners and then to
 * reconnect, and reconnect calls connectToDevice on a match. Connection broadcasts move
 * connectState between PENDING_CONNECT, CONNECTED and DISCONNECTED and restart discovery after a
 * drop. The handler, the channel callbacks and the receiver all run on the main looper, so the
 * unsynchronized state fields are touched from one thread.
 */
package com.solnonia.vtlib.vbus.utils.wifidirect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WpsInfo;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.solnonia.vtlib.R;
import com.solnonia.vtlib.app.VtApplication;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.services.service_vbus.VbusVehicle;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public class WifiP2p {
    private static final String TAG = WifiP2p.class.getSimpleName();

    private Context appContext;
    private VtDevicePreferences devicePrefs;
    private final Handler handler;
    /**
     * Last EXTRA_WIFI_STATE value seen in a state-change broadcast; reconnect reads it to decide
     * whether a missing peer counts as unreachable.
     */
    private int wifiP2pState;
    /**
     * Last EXTRA_DISCOVERY_STATE value; the receiver compares the old and new values to detect the
     * moment discovery stops.
     */
    private int wifiP2pDiscoveryState;

    private WifiP2pManager manager;
    private WifiP2pManager.Channel channel;

    /**
     * A listener added twice is stored once, and dispatch loops iterate a snapshot, so a listener
     * added during a dispatch is not called in that round.
     */
    private final CopyOnWriteArraySet<WifiP2pConnectionListener> listeners = new CopyOnWriteArraySet<>();

    private final VbusVehicle selectedVehicle;

    /**
     * Guards connectToDevice and reconnect against starting a second connect while one is pending
     * or established, and decides which callback a disconnect broadcast produces.
     */
    private ConnectState connectState = ConnectState.DISCONNECTED;
    private BroadcastReceiver wifiDirectReceiver;
    private WifiP2pDevice myAndroidDevice;

    private enum ConnectState {
        CONNECTED, PENDING_CONNECT, DISCONNECTED
    }

    /**
     * Kept as one field so the same instance can be posted as a retry and later removed by
     * discoverPeers on success.
     */
    private final Runnable peerDiscoveryRunner = this::discoverPeers;

    /**
     * When the framework drops the channel, the state resets and a new channel is opened five
     * seconds later; discovery is not restarted here.
     */
    private WifiP2pManager.ChannelListener channelListener = new WifiP2pManager.ChannelListener() {
        public void onChannelDisconnected() {
            Toast.makeText(appContext, appContext.getString(R.string.error_channel_lost), Toast.LENGTH_LONG).show();
            connectState = ConnectState.DISCONNECTED;
            handler.postDelayed(() -> initializeChannel(), 5000);
        }
    };

    /**
     * Each peer list is first sent to listeners as a copied ArrayList, then used for auto-connect
     * only when a vehicle was supplied.
     */
    private WifiP2pManager.PeerListListener peerListListener = new WifiP2pManager.PeerListListener() {

        @Override
        public void onPeersAvailable(WifiP2pDeviceList peers) {
            Log.i(TAG, "onPeersAvailable");
            sendWifiP2pPeersChanged(new ArrayList<>(peers.getDeviceList()));

            if (selectedVehicle != null) {
                reconnect(peers);
            }
        }
    };

    public enum FailureType {
        WIFI_DIRECT_UNKNOWN_ERROR,
        WIFI_DIRECT_NOT_SUPPORTED,
        WIFI_DIRECT_DISABLED,
        WIFI_DIRECT_DEVICE_NOT_REACHABLE,
        WIFI_DIRECT_CONNECTION_FAILED
    }

    /**
     * Order matters: the channel must exist before the receiver is registered, because the
     * receiver's branches pass channel to requestPeers as soon as broadcasts arrive.
     */
    public WifiP2p(Context context, VbusVehicle vbusVehicle) {
        appContext = context.getApplicationContext();
        handler = new Handler(Looper.getMainLooper());
        manager = (WifiP2pManager) context.getSystemService(Context.WIFI_P2P_SERVICE);
        selectedVehicle = vbusVehicle;
        devicePrefs = VtApplication.instance.getAppComponent().getDevicePrefs();
        wifiDirectReceiver = new WiFiDirectBroadcastReceiver();
        initializeChannel();
        startWifiDirect();
    }

    private void initializeChannel() {
        Log.i(TAG, "initializeChannel");
        // Callbacks for this channel are delivered on the main looper, the same thread as the
        // handler and the receiver.
        channel = manager.initialize(appContext, Looper.getMainLooper(), channelListener);
    }

    public void registerListener(WifiP2pConnectionListener listener) {
        listeners.add(listener);
    }

    /**
     * The receiver is registered only here, from the constructor, and unregistered only in
     * stopWifiDirect, so an instance cannot be restarted after dispose.
     */
    private void startWifiDirect() {
        // Indicates a change in the Wi-Fi P2P status.
        // Add a broadcast receiver to let the activity know when Wi-Fi Direct has been enabled or disabled on the device.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);

        // Indicates a change in the list of available peers.
        // Add a broadcast receiver to know when the list of peers has changed.
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);

        // Indicates a change in the Wi-Fi P2P connection state.
        // Add a broadcast receiver to know when the device is connected to the VBUS
        // or disconnected
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);

        // Indicates that peer discovery has started or stopped.
        intentFilter.addAction("android.net.wifi.p2p.DISCOVERY_STATE_CHANGE");

        // Indicates a change in the current Wi-Fi P2P device.
        // Add a broadcast receiver to get changes to this device’s details, such as the device's name and type.
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);

        appContext.registerReceiver(wifiDirectReceiver, intentFilter);
    }

    /**
     * Tears down according to connectState: an established link is dropped and listeners told at
     * once, while a pending one is cancelled and reset only if the cancel succeeds.
     */
    private void stopWifiDirect() {
        appContext.unregisterReceiver(wifiDirectReceiver);
        if (connectState == ConnectState.CONNECTED) {
            disconnectFromGroup();
            sendWifiP2pDisconnected();
            connectState = ConnectState.DISCONNECTED;
        } else if (connectState == ConnectState.PENDING_CONNECT) {
            cancelConnectionRequest();
        }
    }

    public void dispose() {
        Log.i(TAG, "Disposing of " + TAG);
        stopWifiDirect();
        // Removes any pending peerDiscoveryRunner retry or channel re-initialization so nothing
        // runs against this instance after disposal.
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
    }

    /**
     * Starts a discovery round; the peer results arrive later through the PEERS_CHANGED and
     * discovery-stopped broadcasts, not through this callback.
     */
    public void discoverPeers() {
        Log.i(TAG, "discoverPeers");
        manager.discoverPeers(channel, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
                Log.i(TAG, "discoverPeers.onSuccess");
                // The success indicates that the discovery initiation was a success.
                // There are no services or peers discovered at this point.
                handler.removeCallbacks(peerDiscoveryRunner);
            }

            @Override
            public void onFailure(int reasonCode) {
                String reason = "";
                if (reasonCode == WifiP2pManager.ERROR) {
                    reason = "ERROR";
                } else if (reasonCode == WifiP2pManager.P2P_UNSUPPORTED) {
                    reason = "P2P_UNSUPPORTED";
                } else if (reasonCode == WifiP2pManager.BUSY) {
                    reason = "BUSY";
                }

                Log.i(TAG, "discoverPeers.onFailure reasonCode: " + reasonCode + " " + reason);
                // Unsupported hardware is reported once and never retried; other failures such as
                // BUSY retry every five seconds, but only while no connection is pending or up.
                if (reasonCode == WifiP2pManager.P2P_UNSUPPORTED) {
                    sendWifiP2pFailure(FailureType.WIFI_DIRECT_NOT_SUPPORTED, "Wifi Direct is not supported", null);
                } else if (connectState == ConnectState.DISCONNECTED) {
                    handler.postDelayed(peerDiscoveryRunner, 5000);
                }
            }
        });
    }

    /**
     * Builds the WPS setup from the peer's abilities and asks the framework to connect; the
     * outcome is reported by the connection-change broadcast, not here.
     */
    private void connectToDevice(final WifiP2pDevice device, String eldPin) {
        Log.i(TAG, "connectToDevice");
        if (connectState == ConnectState.CONNECTED) {
            return;
        }

        connectState = ConnectState.PENDING_CONNECT;
        WifiP2pConfig config = new WifiP2pConfig();
        config.deviceAddress = device.deviceAddress;

        // Push-button setup is used when the peer supports it; otherwise the keypad method sends
        // the vehicle's eldPin.
        if (device.wpsPbcSupported()) {
            config.wps.setup = WpsInfo.PBC;
        } else {
            config.wps.setup = WpsInfo.KEYPAD;
            config.wps.pin = eldPin;
        }

        manager.connect(channel, config, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
                Log.i(TAG, "initiate connectToDevice.onSuccess");
                // WiFiDirectBroadcastReceiver will notify us
                // once the connection is established
            }

            @Override
            public void onFailure(int reason) {
                Log.i(TAG, "initiate connectToDevice.onFailure");
                // A refused connect request resets the state and starts discovery again, so the
                // next peer list can retry the same device.
                connectState = ConnectState.DISCONNECTED;
                discoverPeers();
            }
        });
    }

    public void cancelConnectionRequest() {
        Log.i(TAG, "cancelConnectionRequest");
        manager.cancelConnect(channel, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
                Log.i(TAG, "cancelConnectionRequest.onSuccess");
                connectState = ConnectState.DISCONNECTED;
            }

            @Override
            public void onFailure(int reasonCode) {
                Log.i(TAG, "cancelConnectionRequest.onFailure  reasonCode:" + reasonCode);
            }
        });
    }

    /**
     * Removes the current group and then tries to delete stored persistent groups, unless the
     * preferences say VBUS was started before, in which case both steps are skipped.
     */
    private void disconnectFromGroup() {
        if (devicePrefs.isVbusPreviouslyStarted()) {
            // The group is left in place once VBUS has been started before
            return;
        }

        Log.i(TAG, "disconnectFromDevice");
        manager.removeGroup(channel, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
                Log.i(TAG, "disconnectFromDevice.onSuccess");
                connectState = ConnectState.DISCONNECTED;
                sendWifiP2pDisconnected();
            }

            @Override
            public void onFailure(int reasonCode) {
                Log.i(TAG, "disconnectFromDevice.onFailure  reasonCode:" + reasonCode);
            }
        });

        // Runs right after the removeGroup request is issued, without waiting for its result.
        removePersistentGroups();
    }

    /**
     * Auto-connect step run on each peer list; it does nothing unless connectState is
     * DISCONNECTED.
     */
    private void reconnect(WifiP2pDeviceList peers) {
        if (connectState != ConnectState.DISCONNECTED) {
            return;
        }

        boolean found = false;
        for (WifiP2pDevice device : peers.getDeviceList()) {
            // Matches case-insensitively, so a stored address in upper case still matches the
            // lower-case form a peer list may report.
            if (device.deviceAddress.equalsIgnoreCase(selectedVehicle.getEldMacAddress())) {
                found = true;
                connectToDevice(device, selectedVehicle.getEldPin());
                break;
            }
        }

        // Report the eld as unreachable only once discovery has stopped while Wi-Fi Direct is enabled
        if (wifiP2pDiscoveryState == WifiP2pManager.WIFI_P2P_DISCOVERY_STOPPED
                && wifiP2pState == WifiP2pManager.WIFI_P2P_STATE_ENABLED
                && !found) {

            Log.i(TAG, "Wifi Direct Device not reachable");
            sendWifiP2pFailure(FailureType.WIFI_DIRECT_DEVICE_NOT_REACHABLE, "Wifi Direct Device not reachable", null);
        }
    }

    private class WiFiDirectBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION.equals(action)) {
                // The -1 default covers a broadcast without the extra, which then matches neither
                // the disabled check here nor the enabled check in reconnect.
                wifiP2pState = intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, -1);
                Log.i(TAG, "WiFiDirectBroadcastReceiver.WIFI_P2P_STATE_CHANGED_ACTION state:" + wifiP2pState);

                // Notify listeners when Wi-Fi Direct is disabled
                if (wifiP2pState == WifiP2pManager.WIFI_P2P_STATE_DISABLED) {
                    sendWifiP2pFailure(FailureType.WIFI_DIRECT_DISABLED, "Wifi direct disabled", null);
                }
            } else if (WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION.equals(action)) {
                Log.i(TAG, "WiFiDirectBroadcastReceiver.WIFI_P2P_PEERS_CHANGED_ACTION");
                manager.requestPeers(channel, peerListListener);

            } else if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action)) {
                Log.i(TAG, "WiFiDirectBroadcastReceiver.WIFI_P2P_CONNECTION_CHANGED_ACTION");
                NetworkInfo networkInfo = intent.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);

                // Dereferences the network info extra directly, so this branch expects every
                // connection broadcast to carry it.
                if (networkInfo.isConnected()) {
                    Log.i(TAG, "P2P connection changed: connected");
                    connectState = ConnectState.CONNECTED;
                    WifiP2pInfo p2pInfo = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_INFO);
                    sendWifiP2pConnected(p2pInfo.groupOwnerAddress);
                } else {
                    Log.i(TAG, "P2P connection changed: disconnected");
                    // The previous state picks the callback: CONNECTED becomes a disconnect,
                    // PENDING_CONNECT becomes a connection failure, and DISCONNECTED produces
                    // neither.
                    if (connectState == ConnectState.CONNECTED) {
                        sendWifiP2pDisconnected();
                    }

                    if (connectState == ConnectState.PENDING_CONNECT) {
                        sendWifiP2pFailure(FailureType.WIFI_DIRECT_CONNECTION_FAILED, "Connection Failure", null);
                    }

                    connectState = ConnectState.DISCONNECTED;
                    // Discovery restarts after every non-connected broadcast so the selected peer
                    // can be found and reconnected.
                    discoverPeers();
                }

            } else if (WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION.equals(action)) {
                Log.i(TAG, "WiFiDirectBroadcastReceiver.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION");
                myAndroidDevice = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE);
                sendWifiP2pMyDeviceChanged();

            } else if (WifiP2pManager.WIFI_P2P_DISCOVERY_CHANGED_ACTION.equals(action)) {
                int prevState = wifiP2pDiscoveryState;
                wifiP2pDiscoveryState = intent.getIntExtra(WifiP2pManager.EXTRA_DISCOVERY_STATE, -1);

                Log.i(TAG, "WiFiDirectBroadcastReceiver.WIFI_P2P_DISCOVERY_CHANGED_ACTION state:" + wifiP2pDiscoveryState);
                // Only the started-to-stopped transition requests peers, giving reconnect the
                // final list of the round while the stopped state lets it report an unreachable
                // peer.
                if (prevState == WifiP2pManager.WIFI_P2P_DISCOVERY_STARTED && wifiP2pDiscoveryState == WifiP2pManager.WIFI_P2P_DISCOVERY_STOPPED) {
                    manager.requestPeers(channel, peerListListener);
                }
            }
        }
    }

    /**
     * Looks up deletePersistentGroup by name through reflection and calls it for network ids 0 to
     * 31 with a null listener; the first exception ends the loop and is reported as
     * WIFI_DIRECT_UNKNOWN_ERROR.
     */
    private void removePersistentGroups() {
        try {
            Method[] methods = WifiP2pManager.class.getMethods();
            for (Method method : methods) {
                if (method.getName().equals("deletePersistentGroup")) {

                    // Remove any persistent group
                    for (int netId = 0; netId < 32; netId++) {
                        method.invoke(manager, channel, netId, null);
                    }
                }
            }
        } catch (Exception e) {
            String msg = "Error removing wifi direct persistent groups";
            Log.e(TAG, msg, e);
            sendWifiP2pFailure(FailureType.WIFI_DIRECT_UNKNOWN_ERROR, msg, e);
        }
    }

    /**
     * The send methods below share one pattern: log once, then call the matching method on every
     * registered listener in turn on the calling thread.
     */
    private void sendWifiP2pConnected(final InetAddress groupOwnerAddress) {
        Log.i(TAG, "sendWifiP2pConnected");
        for (WifiP2pConnectionListener l : listeners) {
            l.onWifiP2pConnected(groupOwnerAddress);
        }
    }

    private void sendWifiP2pDisconnected() {
        Log.i(TAG, "sendWifiP2pDisconnected");
        for (WifiP2pConnectionListener l : listeners) {
            l.onWifiP2pDisconnected();
        }
    }

    private void sendWifiP2pPeersChanged(List<WifiP2pDevice> peerList) {
        Log.i(TAG, "sendWifiP2pPeersChanged");
        for (WifiP2pConnectionListener l : listeners) {
            l.onWifiP2pPeersChanged(peerList);
        }
    }

    private void sendWifiP2pMyDeviceChanged() {
        Log.i(TAG, "sendWifiP2pMyDeviceChanged");
        for (WifiP2pConnectionListener l : listeners) {
            l.onWifiP2pDeviceChanged(myAndroidDevice);
        }
    }

    /**
     * The Throwable may be null; only the persistent-group cleanup passes a real exception.
     */
    private void sendWifiP2pFailure(FailureType wifiP2pFailureType, String failureMessage, Throwable e) {
        Log.i(TAG, "sendWifiP2pFailure");
        for (WifiP2pConnectionListener l : listeners) {
            l.onWifiP2pFailure(wifiP2pFailureType, failureMessage, e);
        }
    }
}
