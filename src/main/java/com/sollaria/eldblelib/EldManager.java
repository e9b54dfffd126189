/*
 * Manages one connection to a BLE device. It scans for the device, connects over GATT and enables
 * notifications on its notifiable characteristics. Notification fragments are reassembled into
 * CRLF-terminated text records, and a mode field routes each record: classified data goes to the
 * subscriber callback, while debug and firmware-update traffic goes to bounded blocking queues.
 * Background Runnables drain those queues. One uploads collected debug output. The other streams a
 * downloaded firmware image in 16-byte blocks, pacing itself on write confirmations posted by the
 * GATT callback. Everything runs through the singleton from GetEldManager, and every outgoing
 * packet starts with the shared txSeqNo byte.
 */
package com.sollaria.eldblelib;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanFilter;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;

public class EldManager {
	/**
	 * Passed to ScanForEld as its flag; false selects the branch that stops scanning.
	 */
	private static final Boolean STOP_SCAN = false;
	BluetoothDevice mEldDevice;
	BluetoothGatt mEldGatt;
	Context mAppContext;
    /**
     * Set during service discovery to the last characteristic with the NOTIFY property, in
     * discovery order. It is used both to match incoming notifications and as the target of every
     * write, so writes need discovery to have finished first.
     */
    private BluetoothGattCharacteristic mNotifyCharacteristic;
    private EldBleScanCallback mEldBleScanCallback;
    private EldBleDataCallback mEldBleDataCallback;

    private EldBleConnectionStateChangeCallback mEldBleStateChangeCallback = null;
    private Boolean mScanning = false;
    private Boolean mServicesDiscovered;
    private Boolean eldConnected = false;
    private Boolean inFirmwareUpdate;
    private EldFirmwareUpdateCallback mEldFirmwareUpdateCallback;
	private static EldManager mInstance = null;
    /**
     * Sequence byte placed at index 0 of every outgoing packet and incremented after each use.
     * Byte arithmetic wraps it from 127 to -128.
     */
    private byte txSeqNo = 0;
    private Set<EldBroadcastTypes> subscribedRecordTypes;
    /**
     * fullRecord holds the last complete record including its CRLF; partialString gathers
     * notification text until a CRLF arrives.
     */
    String fullRecord;
    String partialString = "";
    private boolean scanListMode = false;
    /**
     * updateMessageQ holds records received in firmware-update mode. add() throws
     * IllegalStateException once 100 are waiting, and the callbacks catch and log it.
     */
    private BlockingQueue<String> updateMessageQ = new LinkedBlockingQueue<>(100);
    /**
     * Receives one "Success" or "Failed" per write completion during a firmware update; the
     * updater blocks on it after each block.
     */
    private BlockingQueue<String> writeSucceededQ = new LinkedBlockingQueue<>(10);
    private BlockingQueue<String> debugDataQ = new LinkedBlockingQueue<>(20);
    /**
     * Polled by the updater for a completion message whose text, after removing "file:", is parsed
     * as a URI of the downloaded image.
     */
    BlockingQueue<String> downloadStatusQ = new LinkedBlockingQueue<>(5);
    EldFirmwareDownload firmwareDownload = null;
    long fwDownloadId = 0;
    int downloadFilesize = 0;
    /**
     * Result of the last version check: "0" when the server offers none, otherwise the returned
     * text; empty until a check succeeds.
     */
    String firmwareAvailable = "";
    /**
     * Set when GATT reports a disconnect and cleared by StartUpdate. The updater reads it after an
     * interrupted blocking wait to decide whether to quit.
     */
    private  boolean disconnectDetected = false;
    private ArrayList<EldScanObject> deviceList = null;
    /**
     * Chooses where onCharacteristicChanged sends each completed record.
     */
    private EldBleStates eldBleState = EldBleStates.ELD_NORMAL_DATA;
    Thread updateThread = null;
    private static final BluetoothLeScannerCompat bluetoothLeScanner = BluetoothLeScannerCompat.getScanner();
    /**
     * Blocks repeated DisconnectEld calls until the delayed close has run.
     */
    boolean pendingDisconnect = false;

    private enum EldBleStates {
        ELD_NORMAL_DATA,
        ELD_DEBUG_DATA,
        ELD_FIRMWARE_UPDATE,
        ELD_UNKNOWN
    }

    /**
     * Starts with no notify characteristic and an empty subscription set; the String parameter is
     * not read.
     */
    private EldManager(Context context, String nothing) {
        mAppContext = context;
        mNotifyCharacteristic = null;
        subscribedRecordTypes = EnumSet.noneOf(EldBroadcastTypes.class);

    }

    /**
     * Strips the colons from the connected device's address, e.g. "12:34:56:78:9A:BC" becomes
     * "123456789ABC". mEldDevice must already be set.
     */
    public String EldGetSerial() {
        return mEldDevice.getAddress().replace(":", "");
    }

    /**
     * The version comes from the latest data record held by EldLatestRecords, so a data record
     * must have been received first.
     */
    public String GetFirmwareVersion() {
        return EldLatestRecords.getInstance().getLastDataRecord().getFirmwareVersion().toString();
    }

    /**
     * Sends "DEBUG\r\n" and switches to debug mode so later records go to debugDataQ, then starts
     * EldDebugSender to collect and upload them. The return value is writeCharacteristic's result,
     * which only says whether the write was started. Services must already be discovered.
     */
    public boolean RequestDebugData()  {
        Boolean sendFlag;
        String sendData = String.format("DEBUG\r\n");
        byte[] dataToSend = sendData.getBytes();
        // The packet is one byte longer than the text: byte 0 is the sequence number, followed by
        // the 7 ASCII bytes of "DEBUG\r\n", 8 bytes in all.
        byte[] outBuffer = new byte[dataToSend.length + 1];

        System.arraycopy(dataToSend, 0, outBuffer, 1, dataToSend.length);
        outBuffer[0] = txSeqNo;
        txSeqNo++;
        mNotifyCharacteristic.setValue(outBuffer);

        sendFlag = mEldGatt.writeCharacteristic(mNotifyCharacteristic);
        eldBleState = EldBleStates.ELD_DEBUG_DATA;

        // EldDebugSender gets mInstance, so GetEldManager must have created the singleton.
        Thread sendThread = new Thread(new EldManager.EldDebugSender(mInstance));
        try {
            sendThread.start();
        } catch (Exception e) {
        }
        return sendFlag;
    }
    /**
     * @brief call to check firmware update version - needs the previously connected device
     * so that its address and firmware version can be sent to the server
     * @return the firmware version offered by the server, "0" if none, or an empty string if the check failed
     */
    public String CheckFirmwareUpdate()  {
        new EldFirmwareVersionChecker();

        // The HTTP request runs on a worker thread, but join makes this call wait until it ends.
        // An interrupt during join is swallowed and the current field value is returned.
        Thread checkVersion = new Thread(new EldManager.EldFirmwareVersionChecker());
        checkVersion.start();
        try {
            checkVersion.join();
        } catch (Exception e) {
        }

        // firmwareAvailable is not cleared before the check, so when the request throws, the
        // caller gets whatever an earlier check left, which is empty before any check.
        return firmwareAvailable;
    }

    /**
     * @Brief Call to update firmware user must have previously scanned for device
     * Also note that this task executes asynchronously in background and the Callback will be initiated
     * when updates are available
     * @param targetVersion - String of target firmware version
     * @param callback - callback that will be initiated when updates and notification are completed
     */
    public Boolean StartUpdate(EldFirmwareUpdateCallback callback, String targetVersion) {
        // Cleared so that a disconnect from an earlier session does not end this update at its
        // first wait.
        disconnectDetected = false;
        mEldFirmwareUpdateCallback = callback;
        firmwareDownload = new EldFirmwareDownload();
        Uri uri = null;

        // The request always carries the colon-free address and the current firmware version; a
        // requested version is added only when it is non-null and non-empty.
        if ((targetVersion != null) && (targetVersion.length() > 0)) {
            uri = Uri.parse("https://firmware.example/eld/get.php?mac=" + mEldDevice.getAddress().replace(":", "") + "&firmware=" + GetFirmwareVersion() + "&reqversion=" + targetVersion);
        } else {
            uri = Uri.parse("https://firmware.example/eld/get.php?mac=" + mEldDevice.getAddress().replace(":", "") + "&firmware=" + GetFirmwareVersion());
        }

        // The returned id is what the updater later passes to CheckDownloadStatus.
        fwDownloadId = firmwareDownload.DownloadData(uri, mInstance);
        mEldFirmwareUpdateCallback.onUpdateNotification("Status: Downloading firmware update file from server");

        // The thread is kept in updateThread so a GATT disconnect can interrupt its blocking queue
        // waits.
        updateThread = new Thread(new EldManager.EldFirmwareUpdater(mInstance));
        updateThread.start();
        // Always returns TRUE; download and flashing failures are reported only through the
        // callback's notifications.
        return Boolean.TRUE;
    }

    /**
     * Creates the instance on first call; later calls ignore both arguments and return the
     * existing one.
     */
    static public EldManager GetEldManager(Context context, String nothing) {
        EldManager eldManager;

        eldManager = mInstance;
        if (eldManager == null) {
            eldManager = new EldManager(context, nothing);
            mInstance = eldManager;
        }
        return eldManager;
    }

    /**
     * Works only while not connected. The callbacks and a copy of the subscribed types are stored
     * before the null-device check, so a null device still replaces them and returns false.
     * EnumSet.copyOf throws IllegalArgumentException for an empty set that is not an EnumSet.
     */
    public Boolean ConnectToELd(EldBleDataCallback eldBleDataCallback, Set<EldBroadcastTypes> broadcastTypesSet, EldBleConnectionStateChangeCallback bleStateChangeCallback, BluetoothDevice device) {
        if (!eldConnected) {
            mInstance.mEldBleStateChangeCallback = bleStateChangeCallback;
            mInstance.mEldBleDataCallback = eldBleDataCallback;
            subscribedRecordTypes = EnumSet.copyOf(broadcastTypesSet);

            if (device == null) {
                return false;
            }

            mInstance.mEldDevice = device;

            // autoConnect is false, so this is a direct connection attempt. All GATT events arrive
            // at btleGattCallback.
            mInstance.mEldGatt = mInstance.mEldDevice.connectGatt(mInstance.mAppContext, false, btleGattCallback);

            // Set as soon as connectGatt returns, before the link is up, so a second call is
            // refused until the delayed close in DisconnectEld clears it.
            eldConnected = true;

            return true;
        } else {
            return false;
        }
    }

    /**
     * Closes the GATT client one second after disconnect() and clears the connection flags so
     * ConnectToELd can run again. new Handler() binds to the calling thread's Looper, so the
     * calling thread must have one.
     */
    private void delayedGattDisconnect() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (mEldGatt != null){
                    mEldGatt.close();
                }
                eldConnected = false;
                pendingDisconnect = false;
                mEldGatt = null;
            }
        }, 1000);
    }

    /**
     * Turns off local notifications for the notify characteristic, asks for a disconnect and
     * schedules the close; it does nothing unless connected and not already disconnecting.
     */
    public void DisconnectEld() {
        if (eldConnected && !pendingDisconnect) {
            pendingDisconnect = true;
            if (mNotifyCharacteristic != null) {
                mEldGatt.setCharacteristicNotification(mNotifyCharacteristic, false);
            }
            mEldGatt.disconnect();
            delayedGattDisconnect();

        }
    }

    /**
     * Uses low-latency scanning with a 5000 ms report delay, so results come in batches to
     * onBatchScanResults. Hardware batching is off, and only devices advertising the given name
     * pass the filter.
     */
    private void ScanForEld(Boolean startFlag) {
        if (startFlag) {
            ScanSettings settings = new ScanSettings.Builder()
                    .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                    .setReportDelay(5000)
                    .setUseHardwareBatchingIfSupported(false)
                    .build();
// scan filters
            List<ScanFilter> filters;
            filters = new ArrayList<ScanFilter>();
            ScanFilter eldNameFilter = new ScanFilter.Builder().setDeviceName("SollaRia ELD").build();
            filters.add(eldNameFilter);

            mScanning = true;
            bluetoothLeScanner.startScan(filters, settings, mInstance.mLeScanCallback);
        } else {
            mScanning = false;
            BluetoothLeScannerCompat.getScanner().stopScan(mInstance.mLeScanCallback);
        }
    }

    private ScanCallback mLeScanCallback =
            new ScanCallback() {

                // Any result with an advertised name is stored as mEldDevice; scanning is stopped
                // whether or not a name was present.
                @Override
                public void onScanResult(int i, ScanResult scanResult) {
                    if (scanResult.getScanRecord().getDeviceName() != null) {
                        mEldDevice = scanResult.getDevice();
                        ScanForEld(STOP_SCAN);
                    } else {
                        ScanForEld(STOP_SCAN);
                    }
                }

                // Stops the scan 100 ms later on the current thread's Looper instead of inside the
                // callback.
                private void delayedStopScan() {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            ScanForEld(STOP_SCAN);
                        }
                    }, 100);
                }

                @Override
                public void onBatchScanResults(List<ScanResult> scanResultList) {
                    // An empty batch is reported as "no devices" only while mScanning is still
                    // true; an empty batch delivered after ScanForEld(false) produces no callback.
                    if (!scanResultList.isEmpty()) {
                        ScanResult scanResult = scanResultList.get(0);

                        if (scanListMode) {
                            //noinspection RedundantTypeArguments,RedundantTypeArguments
                            deviceList = new ArrayList<EldScanObject>();
                            for (ScanResult result : scanResultList) {
                                deviceList.add(new EldScanObject(result.getDevice().getAddress().replaceAll(":",""), result.getRssi(), result.getDevice()));
                            }
                            //noinspection unchecked
                            Collections.sort(deviceList, Collections.<EldScanObject>reverseOrder());
                            // The stop is scheduled before the callback runs, so the callback
                            // executes first and the scanner stops about 100 ms later.
                            delayedStopScan();
                            mEldBleScanCallback.onBtleDeviceBatchScan(deviceList);
                        } else {
                            // In single mode the first result of the batch is taken as the device.
                            mEldDevice = scanResult.getDevice();
                            delayedStopScan();
                            Log.d("EldScan: comp", mEldDevice.getName() + " " + mEldDevice.getAddress());
                            mEldBleScanCallback.onBtleDeviceFound(mEldDevice);
                        }
                    } else {
                        if (mScanning) {
                            if (scanListMode) {
                                mEldBleScanCallback.onBtleBatchScanNoDevices();
                            } else {
                                mEldBleScanCallback.onBtleScanNoDevices();
                            }
                        }
                    }
                }

                @Override
                public void onScanFailed(int i) {
                    // The scanner's error code is passed through unchanged.
                    mEldBleScanCallback.onBtleScanFailed(i);
                }
            };

    private final BluetoothGattCallback btleGattCallback = new BluetoothGattCallback() {
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // In firmware-update mode each write completion posts "Success" or "Failed" for the
            // updater's WAIT_NEXT_PKT state. When the 10-slot queue is full, add throws and the
            // exception is logged.
            byte[] data = characteristic.getValue();

            String msgStr = new String();
            try {
                if (eldBleState == EldBleStates.ELD_FIRMWARE_UPDATE) {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        writeSucceededQ.add("Success");
                    } else {
                        writeSucceededQ.add("Failed");
                    }
                }
            } catch (Exception e) {
                Log.i("FW_UPD", e.getMessage());
            }
            // Logs the written bytes in hex. %2x pads with a space, so 5 prints as "0x 5 ", and a
            // negative byte prints as its unsigned value, e.g. -2 as "0xfe".
            for( byte b: data) {
                msgStr += String.format("0x%2x ", b);
            }
            Log.i("ELD_FW_UPDATE_STATUS", msgStr + "] status: " + Integer.toString(status));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {

            // Matches by reference, so only notifications from the chosen notify characteristic
            // are processed.
            if ((mNotifyCharacteristic != null) && (mNotifyCharacteristic == characteristic)) {
                byte[] recvData = characteristic.getValue();

                // Byte 0 of every notification is dropped and the rest is decoded with the
                // platform default charset. An empty value makes copyOfRange throw because the
                // start index 1 exceeds length 0.
                byte[] sub = Arrays.copyOfRange(recvData, 1, recvData.length);
                String eldString = new String(sub);
                partialString += eldString;
                // A record ends at the first CRLF and keeps it. For example, "ABC\r\nDE" gives
                // fullRecord "ABC\r\n", leaving "DE" in partialString.
                if (partialString.contains("\r\n")) {
                    fullRecord = partialString.substring(0, partialString.indexOf("\r\n")+2);
                    try {
                        partialString = partialString.substring(partialString.indexOf("\r\n") + 2);
                    } catch (Exception e) {
                        partialString = "";
                    }
                    String eldRecord = new String(fullRecord);
                    Log.i("EldStr: [", eldRecord + "]");
                    // Any record containing "Flash" switches to firmware-update mode before
                    // dispatch, so that record itself, such as the device's reply to STARTFLASH,
                    // lands in updateMessageQ.
                    if (eldRecord.contains("Flash")) {
                        inFirmwareUpdate = true;
                        eldBleState = EldBleStates.ELD_FIRMWARE_UPDATE;
                    }

                    switch (eldBleState) {
                        case ELD_NORMAL_DATA:
                            // The type comes from IdentifyBroadcastType. Each case forwards the
                            // latest record of that type from EldLatestRecords, not the raw
                            // string, and only if that type was subscribed in ConnectToELd; other
                            // types produce no callback.
                            EldBroadcastTypes broadcastType = ProcessEldData.IdentifyBroadcastType(fullRecord);
                            switch(broadcastType) {
                                case ELD_BUFFER_RECORD:
                                    if (subscribedRecordTypes.contains(EldBroadcastTypes.ELD_BUFFER_RECORD)) {
                                        mEldBleDataCallback.OnDataRecord(EldLatestRecords.getInstance().getLastBufferRecord(), EldBroadcastTypes.ELD_BUFFER_RECORD);
                                    }
                                    break;
                                case ELD_DATA_RECORD:
                                    if (subscribedRecordTypes.contains(EldBroadcastTypes.ELD_DATA_RECORD)) {
                                        mEldBleDataCallback.OnDataRecord(EldLatestRecords.getInstance().getLastDataRecord(), EldBroadcastTypes.ELD_DATA_RECORD);
                                    }
                                    break;
                                case ELD_FUEL_RECORD:
                                    if (subscribedRecordTypes.contains(EldBroadcastTypes.ELD_FUEL_RECORD)) {
                                        mEldBleDataCallback.OnDataRecord(EldLatestRecords.getInstance().getLatestFuelDataRec(), EldBroadcastTypes.ELD_FUEL_RECORD);
                                    }
                                    break;
                                case ELD_CACHED_RECORD:
                                    if (subscribedRecordTypes.contains(EldBroadcastTypes.ELD_CACHED_RECORD)) {
                                        mEldBleDataCallback.OnDataRecord(EldLatestRecords.getInstance().getLastCachedDataRec(), EldBroadcastTypes.ELD_CACHED_RECORD);
                                    }
                                    break;
                            }
                            break;
                        case ELD_FIRMWARE_UPDATE:
                            Log.i("ELD_FW: [", eldRecord + "]");
                            try {
                                // Waits here for the updater. Past 100 entries the add fails and
                                // the record is only logged.
                                updateMessageQ.add(eldRecord);
                            } catch (Exception e) {
                                Log.i("EldStr: Exception", e.getMessage());
                            }
                            break;
                        case ELD_DEBUG_DATA:
                            try {
                                // debugDataQ holds 20 records; further ones are logged and dropped
                                // until EldDebugSender polls.
                                debugDataQ.add(fullRecord);
                            } catch (Exception e) {
                                Log.i("EldStr: Dbg Exception", e.getMessage());
                            }
                            break;
                    }
                    // Clears the buffer after each dispatched record, so text after the first
                    // CRLF, such as "DE" above, does not carry into the next record.
                    partialString = "";
                }
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                            int newState) {
            // Service discovery starts once connected; it goes through mEldGatt, the object
            // connectGatt returned.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                mEldGatt.discoverServices();
            }
            // On disconnect the updater thread is interrupted so its blocking take() calls end and
            // see disconnectDetected. Notifications are disabled and the GATT client is closed.
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                disconnectDetected = true;
                if (updateThread != null) {
                    updateThread.interrupt();
                }
                if (mNotifyCharacteristic != null) {
                    mEldGatt.setCharacteristicNotification(mNotifyCharacteristic, false);
                }
                if (mEldGatt != null) {
                    mEldGatt.close();
                }
            }
            // The new state is forwarded to the listener for every change, after the local
            // handling above.
            if (mEldBleStateChangeCallback != null) {
                mEldBleStateChangeCallback.onConnectionStateChange(newState);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt,
                                         int status) {
            // Every characteristic with NOTIFY gets notifications enabled, and each of its
            // descriptors is written with ENABLE_NOTIFICATION_VALUE. A writeDescriptor call that
            // returns false is retried once at once.
            mServicesDiscovered = true;
            List<BluetoothGattService> services = mEldGatt.getServices();

            for (BluetoothGattService service : services) {
                List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();

                for (BluetoothGattCharacteristic characteristic : characteristics) {
                    if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == BluetoothGattCharacteristic.PROPERTY_NOTIFY) {
                        mNotifyCharacteristic = characteristic;
                        List<BluetoothGattDescriptor> descriptors = characteristic.getDescriptors();
                        for (BluetoothGattDescriptor descriptor : descriptors) {
                            mEldGatt.setCharacteristicNotification(characteristic, true);
                            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                            if (!mEldGatt.writeDescriptor(descriptor)) {
                                mEldGatt.writeDescriptor(descriptor);
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Asks the server whether newer firmware exists for this device's address and current version,
     * and stores the answer in firmwareAvailable.
     */
    private class EldFirmwareVersionChecker implements Runnable {

        public void run() {
            byte[] result = new byte[20];

            try {
                String onlineURL = "https://firmware.example/eld/get.php?mac=" + mEldDevice.getAddress().replace(":", "") + "&firmware=" + GetFirmwareVersion() + "&check=1";
                URL url = new URL(onlineURL);

                HttpURLConnection connection =  (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                try {
                    InputStream in = new BufferedInputStream(connection.getInputStream());
                    // Reads at most 10 bytes (half of the 20-byte buffer) in a single read. A
                    // reply of "1.2.3" gives numBytes 5 and the string "1.2.3".
                    int numBytes = in.read(result, 0, result.length/2);
                    // A first byte of '0' means no update. An empty body returns -1 from read, so
                    // the String constructor throws, the exception is logged and firmwareAvailable
                    // is left unchanged.
                    if (result[0] == '0') {
                        firmwareAvailable = "0";
                    } else {
                        firmwareAvailable = new String(result, 0, numBytes, "UTF-8");
                    }
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                Log.i("ELD_FW", e.getMessage());
            }

        }
    }

    /**
     * Runs the update as a state machine: CHECK_DOWNLOAD, INIT_UPDATE, WAIT_UPDATE_START, then
     * SEND_FILE_BYTES and WAIT_NEXT_PKT alternating, then FINALIZE_UPDATE and EXIT_UPDATE. It
     * shares the queues, txSeqNo and eldBleState with the GATT callbacks.
     */
    private class EldFirmwareUpdater implements Runnable {
        EldFirmwareUpdateStates curState;
        /**
         * Index of the next 16-byte block. It is sent in the packet header and reset from the
         * device's error reply when resending.
         */
        int addressWord = 0;
        int pktCount = 0;
        /**
         * Counts one-second polls for the download; see the timeout check below.
         */
        int timeDelay = 0;
        /**
         * Each packet is 20 bytes: sequence byte, 0xfe, two address bytes, then 16 file bytes.
         */
        byte[] data;
        String msgStr;
        EldManager eldInstance;
        
        EldFirmwareUpdater(EldManager instance) {
            super();
            eldInstance = instance;
            curState = EldFirmwareUpdateStates.CHECK_DOWNLOAD;
            data = new byte[20];

        }

        public void run() {
            String statStr = "";

            InputStream inputStream = null;
            BufferedInputStream bufferedInputStream = null;
            try {
                while (true) {

                    switch (curState) {
                        case CHECK_DOWNLOAD:
                            msgStr = "";
                            try {
                                msgStr = downloadStatusQ.poll(1000, TimeUnit.MILLISECONDS);
                                statStr = firmwareDownload.CheckDownloadStatus(fwDownloadId);
                                // timeDelay is checked before it is incremented, so with no
                                // completion message the 102nd empty poll (timeDelay 101), about
                                // 102 seconds in, ends the update. A status containing ERROR ends
                                // it at once.
                                if (statStr.contains("ERROR") || ((timeDelay > 100) && (msgStr == null))) {
                                    mEldFirmwareUpdateCallback.onUpdateNotification("Status: Error downloading " + statStr);
                                    inFirmwareUpdate = false;
                                    eldBleState = EldBleStates.ELD_NORMAL_DATA;
                                    return;
                                }
                                timeDelay++;
                                statStr = statStr.replace("STATUS_SUCCESSFUL Filename:", "");
                                Log.i("ELD_FW", statStr);
                            } catch (Exception e1) {
                                Log.i("ELD_FW", e1.getMessage());
                                mEldFirmwareUpdateCallback.onUpdateNotification("Status: Exception - Error downloading " + e1.getMessage());
                                inFirmwareUpdate = false;
                                eldBleState = EldBleStates.ELD_NORMAL_DATA;
                                return;
                            }
                            if (msgStr != null) {
                                Log.i("ELD_FW", "download completed");
                                curState = EldFirmwareUpdateStates.INIT_UPDATE;

                                try {
                                    // Every "file:" is removed, and the rest is parsed as a URI
                                    // and opened through the ContentResolver.
                                    statStr = msgStr.replace("file:", "");
                                    // open the downloaded file through the content resolver
                                    Uri firmwareDownloadUri = Uri.parse(statStr);

                                    inputStream = mAppContext.getContentResolver().openInputStream(firmwareDownloadUri);

                                    bufferedInputStream = new BufferedInputStream(inputStream);
                                    // available() on the freshly opened stream is taken as the
                                    // image size; zero is treated as "already on latest" and ends
                                    // the update.
                                    downloadFilesize = bufferedInputStream.available();  //file length in bytes
                                    if (downloadFilesize == 0) {
                                        curState = EldFirmwareUpdateStates.EXIT_UPDATE;
                                        mEldFirmwareUpdateCallback.onUpdateNotification("Status: Already on latest release");
                                    } else {
                                        // The mark limit exceeds the file size, so after every
                                        // byte has been read, reset() can still rewind to the
                                        // start when the device asks for a resend.
                                        bufferedInputStream.mark(downloadFilesize + 16);
                                        Thread.sleep(3000);
                                    }
                                } catch (Exception e2) {
                                    mEldFirmwareUpdateCallback.onUpdateNotification("Status: Error processing downloaded file ");
                                    inFirmwareUpdate = false;
                                    eldBleState = EldBleStates.ELD_NORMAL_DATA;
                                    Log.i("ELD_FW", e2.getMessage());
                                    return;
                                }

                            }
                            break;
                        case INIT_UPDATE:
                            mEldFirmwareUpdateCallback.onUpdateNotification("Status: Initiating firmware update " + Integer.toString(downloadFilesize));

                            String sendData = String.format("%s\r\n", "STARTFLASH");

                            byte[] dataToSend = sendData.getBytes();

                            byte[] outBuffer = new byte[dataToSend.length + 1];
                            System.arraycopy(dataToSend, 0, outBuffer, 1, dataToSend.length);
                            outBuffer[0] = txSeqNo;
                            pktCount = 0;
                            txSeqNo++;

                            // Update writes use WRITE_TYPE_NO_RESPONSE; EXIT_UPDATE restores the
                            // default type.
                            mNotifyCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                            mNotifyCharacteristic.setValue(outBuffer);

                            Boolean writeOK = mEldGatt.writeCharacteristic(mNotifyCharacteristic);
                            curState = EldFirmwareUpdateStates.WAIT_UPDATE_START;
                            break;
                        case WAIT_UPDATE_START:
                            try {
                                // Blocks until a record reaches updateMessageQ, which happens only
                                // in firmware-update mode. If a disconnect interrupts the take,
                                // msgStr keeps its earlier value, and the else branch sees
                                // disconnectDetected and exits.
                                msgStr = updateMessageQ.take();
                            } catch (Exception eX) {
                                Log.i("EldStr: Exception", eX.getMessage());
                            }
                            if (msgStr.contains("Flash:")) {
                                try {
                                    // Waits 10 seconds after the device acknowledges with "Flash:"
                                    // before the first block.
                                    Thread.sleep(10000);
                                } catch (Exception eDelX) {
                                    Log.i("ELD_FW_UPDATE", eDelX.getMessage());
                                }
                                curState = EldFirmwareUpdateStates.SEND_FILE_BYTES;
                            } else {
                                Log.i("ELD_FW_UPDATE", msgStr);
                                if (disconnectDetected) {
                                    curState = EldFirmwareUpdateStates.EXIT_UPDATE;
                                    mEldFirmwareUpdateCallback.onUpdateNotification("Status: Error disconnect detected");
                                }
                            }
                            break;
                        case SEND_FILE_BYTES:
                            try {
                                // Up to 16 file bytes go into positions 4 to 19, after the 4-byte
                                // header.
                                bufferedInputStream.read(data, 4, 16);

                                data[0] = txSeqNo;
                                txSeqNo++;
                                data[1] = (byte) 0xfe;
                                // The block index is big-endian: addressWord 300 gives 0x01 then
                                // 0x2C.
                                data[2] = (byte) (addressWord >> 8);
                                data[3] = (byte) addressWord;
                                addressWord++;

                                mNotifyCharacteristic.setValue(data);
                                writeOK = mEldGatt.writeCharacteristic(mNotifyCharacteristic);
                                Log.i("ELD_FW_UPDATE_wrt", "Block: " + Integer.toString(addressWord) + " " + writeOK.toString());
                                pktCount++;
                                // Progress is reported every 64 blocks. When addressWord reaches
                                // 63 after the increment, (63 + 1) * 16 = 1024 bytes is reported.
                                if (((addressWord + 1) % 64) == 0) {
                                    mEldFirmwareUpdateCallback.onUpdateNotification("Status: Bytes Uploaded: " + Integer.toString((addressWord + 1) * 16, 10));
                                }
                                curState = EldFirmwareUpdateStates.WAIT_NEXT_PKT;
                            } catch (IOException e2) {
                                Log.i("ELD_FW_UPDATE_2", e2.getMessage());
                            }
                            break;
                        case WAIT_NEXT_PKT:
                            statStr = new String();
                            try {
                                // Waits for the write confirmation. On interrupt with a disconnect
                                // flagged, the break leaves the switch and the next loop pass runs
                                // EXIT_UPDATE.
                                statStr = writeSucceededQ.take();
                            } catch (Exception e4) {
                                Log.i("ELD_FW_UPDATE_PKT", e4.getMessage());
                                if (disconnectDetected) {
                                    curState = EldFirmwareUpdateStates.EXIT_UPDATE;
                                    mEldFirmwareUpdateCallback.onUpdateNotification("Status: Error disconnect detected");
                                    break;
                                }
                            }
                            if (statStr != null) {
                                Log.i("ELD_FW_UPDATE_STAT", statStr);
                            }
                            try {
                                // pktCount resets only at STARTFLASH and ENDFLASH. Packets 1 to 5
                                // choose a state from the write result and remaining bytes; the
                                // sixth resets the count to 0 instead, and the cycle repeats.
                                if (pktCount < 6) {
                                    if ((statStr.contains("Success")) && (bufferedInputStream.available() > 0) ) {
                                        curState = EldFirmwareUpdateStates.SEND_FILE_BYTES;
                                    } else {
                                        curState = EldFirmwareUpdateStates.FINALIZE_UPDATE;
                                    }
                                } else {
                                    //hung without writing, move on to next packet
                                    pktCount = 0;
                                }
                            } catch (Exception e5) {
                                Log.i("EldStr: Exception", e5.getMessage());
                            }
                            // check if there is an error message in the queue
                            try {
                                msgStr = new String();
                                msgStr = updateMessageQ.poll(0, TimeUnit.MILLISECONDS);
                                if (msgStr != null) {
                                    Log.i("ELD_FW_MSG: [", msgStr + "]");
                                }
                                if (msgStr != null) {
                                    // "Flash: Error " is 13 characters, so with CRLF removed
                                    // "Flash: Error 42\r\n" yields block 42. The stream rewinds to
                                    // the mark, skips 42 * 16 = 672 bytes and resumes at address
                                    // 42, and the queued messages are then drained.
                                    if (msgStr.contains("Flash: Error ")) {
                                        Log.i("ELD_FW_MSG: [", msgStr + "]");
                                        int skipCount = Integer.parseInt(msgStr.replace("\r\n","").substring(13), 10);
                                        bufferedInputStream.reset();
                                        bufferedInputStream.skip(skipCount * 16);
                                        addressWord = skipCount;
                                        while (msgStr != null) {
                                            msgStr = updateMessageQ.poll(0, TimeUnit.MILLISECONDS);
                                        }
                                    }
                                }

                            } catch (Exception e6) {
                                Log.i("EldStr: Exception", e6.getMessage());
                            }
                            // keep sending while file bytes remain
                            try {
                                // This check runs last and sets curState unconditionally, so
                                // remaining file bytes alone decide between sending another block
                                // and finishing.
                                if (bufferedInputStream.available() > 0) {
                                    curState = EldFirmwareUpdateStates.SEND_FILE_BYTES;
                                } else {
                                    curState = EldFirmwareUpdateStates.FINALIZE_UPDATE;
                                }
                            } catch (Exception e7) {
                                Log.i("EldStr: Exception", e7.getMessage());
                            }
                            break;
                        case FINALIZE_UPDATE:
                            // Closes both streams, then sends "ENDFLASH\r\n" with the next
                            // sequence byte.
                            sendData = String.format("%s\r\n", "ENDFLASH");
                            try {
                                bufferedInputStream.close();
                                inputStream.close();
                            }
                            catch (Exception e5) {
                                Log.i("ELD_FW_UPDATE", e5.getMessage());
                            }
                            dataToSend = sendData.getBytes();
                            outBuffer = new byte[dataToSend.length + 1];
                            System.arraycopy(dataToSend, 0, outBuffer, 1, dataToSend.length);
                            outBuffer[0] = txSeqNo;
                            pktCount = 0;
                            txSeqNo++;

                            mNotifyCharacteristic.setValue(outBuffer);
                            writeOK = mEldGatt.writeCharacteristic(mNotifyCharacteristic);
                            curState = EldFirmwareUpdateStates.EXIT_UPDATE;
                            Log.i("ELD_FW_UPDATE", "Got to FINALIZE_UPDATE");
                            // "Update completed" is reported once the ENDFLASH write has been
                            // started, without waiting for a device reply.
                            mEldFirmwareUpdateCallback.onUpdateNotification("Status: Update completed");
                            break;
                        case EXIT_UPDATE:
                            // Restores the write type and normal routing, then returns to end the
                            // thread.
                            mNotifyCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                            inFirmwareUpdate = false;
                            eldBleState = EldBleStates.ELD_NORMAL_DATA;
                            return;
                        default:
                            break;

                    }

                }
            } catch (Exception e1) {
                // Any exception not handled inside a state ends the thread here and is reported to
                // the callback as a disconnect.
                Log.i("ELD_FW_UPDATE", "Got to interrupt exception");
                curState = EldFirmwareUpdateStates.EXIT_UPDATE;
                mEldFirmwareUpdateCallback.onUpdateNotification("Status: Error disconnect detected");
                return;
            }
        }
    }
    /**
     * Gathers debug records from debugDataQ and posts them to the server with the device serial as
     * the source.
     */
    private class EldDebugSender implements Runnable {
        EldManager eldInstance;
        Boolean foundEnd = false;
        int timeout = 0;
        String msgStr;

        EldDebugSender(EldManager instance) {
            super();
            eldInstance = instance;
        }

        public void run() {
            try {
                String debugData = "";

                // Stops on "DEBUG: output completed", or after 10 empty one-second polls in a row.
                // A record containing "DEBUG:" resets the count, while other records neither reset
                // nor advance it.
                while (!foundEnd && (timeout < 10)  ) {
                    msgStr = null;
                    if ((msgStr = debugDataQ.poll(1000, TimeUnit.MILLISECONDS)) != null) {
                        debugData += msgStr;
                        if (msgStr.contains("DEBUG: output completed")) {
                            foundEnd = true;
                        }
                        if (msgStr.contains("DEBUG:")) {
                            timeout = 0;
                        }
                    } else {
                        timeout++;
                    }
                }
                // debugData starts as "" and is never null, so the upload also runs with empty
                // data after a timeout.
                if (debugData != null) {
                    Log.i("EldStr: dbgUpload", debugData);

                    HttpURLConnection httpUrlConnection = null;
                    URL url = null;

                    String dest = "https://firmware.example/eld/debug.php";

                    url = new URL(dest);
                    // Open new URL connection channel.
                    httpUrlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());

                    httpUrlConnection.setReadTimeout(10000);
                    httpUrlConnection.setConnectTimeout(15000);
                    httpUrlConnection.setRequestMethod("POST");
                    httpUrlConnection.setDoInput(true);
                    httpUrlConnection.setDoOutput(true);
                    httpUrlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                    try {
                        // The body is form-encoded as source, data and action=upload. Because the
                        // encoded query is ASCII, its byte length is what fixed-length streaming
                        // mode needs.
                        Uri.Builder builder = new Uri.Builder()
                                .appendQueryParameter("source", eldInstance.EldGetSerial())
                                .appendQueryParameter("data", debugData)
                                .appendQueryParameter("action", "upload");
                        String query = builder.build().getEncodedQuery();
                        httpUrlConnection.setFixedLengthStreamingMode(query.getBytes().length);

                        PrintWriter out = new PrintWriter(httpUrlConnection.getOutputStream());
                        out.print(query);
                        out.close();
                        httpUrlConnection.connect();

                        // getResponseCode blocks until the server replies or the 10-second read
                        // timeout expires.
                        int responseCode = httpUrlConnection.getResponseCode(); // delay point
                        Log.i("EldStr", "response code: " + Integer.toString(responseCode));
                    } finally {
                        httpUrlConnection.disconnect();
                    }
                }
            } catch (Exception e) {
                Log.i("ELD_FW", e.getMessage());
            }
            // Runs after the try and catch, so normal routing returns whether or not the upload
            // succeeded.
            eldInstance.eldBleState = EldBleStates.ELD_NORMAL_DATA;
        }

    }
}
