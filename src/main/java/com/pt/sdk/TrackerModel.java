/*
 * Holds tracker state shared with the rest of the SDK (device info, sync flag, dev mode, logger)
 * and the broadcast action names for connection, file upload, sync and diagnostic-dump events.
 * getTrackerEventsIntentFilter gathers those action names into one IntentFilter, so a single
 * receiver can be registered for all of them.
 */
package com.pt.sdk;

import android.content.IntentFilter;

import com.pt.ws.TrackerInfo;

public class TrackerModel {
    /**
     * Packet size in bytes used by TrackerUpdater when it splits a file. One byte is the frame
     * header, which leaves 19 payload bytes in each 20-byte packet.
     */
    public static final int BLE_NUS_MAX_DATA_LEN    = 20;

    public static final String TAG = "PT";
    public static final String TAG_MSG = TAG + ".MSG";

    /**
     * Package-private, so instances can only be created from within com.pt.sdk.
     */
    TrackerModel() { }

    /* 
        Tracker Event info
    */
    public TrackerInfo mDevInfo = null;
    public Boolean isSynched = false;

    /*
        Mode
    */

    protected boolean mDevMode = false;

    protected Logger logger = null;

     /*
     * Tracker Broadcasts Events
     */
    public final static String ACTION_GATT_CONNECTED               = "com.pt.UART.ACTION_GATT_CONNECTED";
    public final static String ACTION_GATT_DISCONNECTED            = "com.pt.UART.ACTION_GATT_DISCONNECTED";
    public final static String ACTION_GATT_SERVICES_DISCOVERED     = "com.pt.UART.ACTION_GATT_SERVICES_DISCOVERED";
    public final static String ACTION_DATA_AVAILABLE               = "com.pt.UART.ACTION_DATA_AVAILABLE";
    /**
     * This is the key of an intent extra, not an action, so the filter below does not register it.
     */
    public final static String EXTRA_DATA                          = "com.pt.UART.EXTRA_DATA";
    public final static String DEVICE_DOES_NOT_SUPPORT_UART        = "com.pt.UART.DEVICE_DOES_NOT_SUPPORT_UART";
    public final static String ACTION_UPLOAD_PROGRESS               = "com.pt.FUP.ACTION_UPLOAD_PROGRESS";
    public final static String ACTION_UPLOAD_FAILED                 = "com.pt.FUP.ACTION_UPLOAD_FAILED";
    public final static String ACTION_UPLOAD_COMPLETED              = "com.pt.FUP.ACTION_UPLOAD_COMPLETED";
    public final static String ACTION_UPGRADE_NOT_REQUIRED          = "com.pt.FUP.ACTION_UPGRADE_NOT_REQUIRED";

    public final static String DEVICE_SYNC_OK                      = "com.pt.UART.DEVICE_SYNC_OK";
    public final static String DEVICE_SYNC_FAILURE                 = "com.pt.UART.DEVICE_SYNC_FAIL";

    public final static String ACTION_DIAG_DUMP_COMPLETED          = "com.pt.FUP.ACTION_DIAG_DUMP_COMPLETED";
    public final static String ACTION_DIAG_DUMP_FAILED             = "com.pt.FUP.ACTION_DIAG_DUMP_FAILED";

    /**
     * Adds every action constant above except ACTION_DATA_AVAILABLE. A receiver registered with
     * only this filter does not get that action unless it is added separately.
     */
    protected static IntentFilter getTrackerEventsIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_GATT_CONNECTED);
        intentFilter.addAction(ACTION_GATT_DISCONNECTED);
        intentFilter.addAction(ACTION_GATT_SERVICES_DISCOVERED);
        intentFilter.addAction(DEVICE_DOES_NOT_SUPPORT_UART);

        intentFilter.addAction(ACTION_UPLOAD_PROGRESS);
        intentFilter.addAction(ACTION_UPLOAD_FAILED);
        intentFilter.addAction(ACTION_UPLOAD_COMPLETED);
        intentFilter.addAction(ACTION_UPGRADE_NOT_REQUIRED);

        intentFilter.addAction(DEVICE_SYNC_OK);
        intentFilter.addAction(DEVICE_SYNC_FAILURE);

        intentFilter.addAction(ACTION_DIAG_DUMP_COMPLETED);
        intentFilter.addAction(ACTION_DIAG_DUMP_FAILED);

        return intentFilter;
    }

}
