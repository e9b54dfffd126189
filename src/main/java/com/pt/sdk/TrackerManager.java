/*
 * Connects the app to a tracker over either a USB serial link or BLE, cuts the incoming byte
 * stream into text control frames and routes them to the registered TrackerManagerCallbacks. Both
 * transports feed one shared Framer: frames whose type starts with R go to _onRxRequest, and those
 * starting with S go to _onRxResponse. Outgoing messages go through mSerialSocket in USB mode, or
 * as writes to the RX characteristic in BLE mode. A firmware update runs through the
 * TrackerUpdater in four steps: update() starts it, an SFS response pushes the file, an RFE
 * request reports the result, and a later BLE-on event plus a tracker-info response end it with
 * onFwUpdated.
 */
package com.pt.sdk;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.pt.TLog;
import com.pt.sdk.request.GetTrackerInfo;
import com.pt.sdk.request.inbound.FileTransferResultRequest;
import com.pt.sdk.request.inbound.SPNEventRequest;
import com.pt.sdk.request.inbound.StoredTelemetryEventRequest;
import com.pt.sdk.request.inbound.TelemetryEventRequest;
import com.pt.sdk.response.ClearDiagTroubleCodesResponse;
import com.pt.sdk.response.ClearStoredEventsResponse;
import com.pt.sdk.response.ConfigureSPNEventResponse;
import com.pt.sdk.response.GetDiagTroubleCodesResponse;
import com.pt.sdk.response.GetStoredEventsCountResponse;
import com.pt.sdk.response.GetSystemVarResponse;
import com.pt.sdk.response.GetTrackerInfoResponse;
import com.pt.sdk.response.GetVehicleInfoResponse;
import com.pt.sdk.response.RetrieveStoredEventsResponse;
import com.pt.sdk.response.SetSystemVarResponse;
import com.pt.sdk.response.outbound.CompleteFileTransfer;
import com.pt.ws.CHFirmwareMgt;
import com.pt.ws.Firmware;
import com.pt.ws.FirmwareMgt;
import com.pt.ws.PtError;
import com.pt.ws.TrackerInfo;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import no.nordicsemi.android.ble.BleManager;
import no.nordicsemi.android.ble.WriteRequest;
import no.nordicsemi.android.ble.callback.DataReceivedCallback;
import no.nordicsemi.android.ble.callback.DataSentCallback;
import no.nordicsemi.android.ble.data.Data;

public class TrackerManager extends BleuManager {
    public final static String TAG = "PT";

    public final static int FT_CTRL = 0;
    public final static int FT_BLE = 1;

    /**
     * Set this through setTrackerManagerCallbacks before any frame arrives, because the dispatch
     * methods call it without a null check.
     */
    protected TrackerManagerCallbacks mCallbacks = null;
    /**
     * While false, BLE writes are split into packets of MTU-3 bytes. It is reset to false on
     * disconnect, and also when RX lacks the write-request property.
     */
    protected boolean mUseLongWrite = false;
    /**
     * Holds the latest tracker info from a SIF response. It is null until one arrives and again
     * after a BLE disconnect; while it is null, isUpdateAvailable asks for it first.
     */
    protected TrackerInfo mTrackerInfo = null;
    /**
     * The manager writes to the tracker through mRXCharacteristic and receives its notifications
     * on mTXCharacteristic. Both are found during service discovery and cleared on disconnect.
     */
    private BluetoothGattCharacteristic mRXCharacteristic, mTXCharacteristic;
    protected BluetoothGattCharacteristic mRXBinCharacteristic, mTXBinCharacteristic;
    /**
     * Set once a file push reports FILE_OK. While it is set, the next BLE-on event re-reads the
     * tracker info, and the SIF response that follows reports onFwUpdated.
     */
    boolean wasUpdatePerformed = false;
    /**
     * Holds the most recent live telemetry event. Its location, time and odometer are pushed along
     * with the tracker info after an update and during isUpdateAvailable, which returns false
     * while this is null.
     */
    TelemetryEvent mLastEv = null;

    public void setTrackerManagerCallbacks(TrackerManagerCallbacks callbacks) {
        Objects.requireNonNull(callbacks, "callbacks can not be null");

        mCallbacks = callbacks;
    }

    protected TrackerManagerCallbacks getTrackerManagerCallback() {
        return mCallbacks;
    }

    public TrackerManager(final Context context) {
        super(context);
    }

    @Override
    protected BleManagerGattCallback getGattCallback() {
        return new TrackerGattCallback();
    }

    /**
     * Handles frames the tracker starts. EVENT and STORED_EVENTS are tested with separate ifs,
     * while SPN_DATA_EVENT and FT_END share one if/else chain. Any other type is dropped without a
     * callback. An EV_BLE_ON event after a successful push sends GetTrackerInfo, and _onRxResponse
     * finishes the update when the SIF reply comes back.
     */
    void _onRxRequest(String devAddr, BaseRequest req) {
        if (req.mType.equals(BaseRequest.Type.EVENT.value())) {
            TelemetryEventRequest tevr = new TelemetryEventRequest(req);
            // Stored before the callback runs, so that the BLE-on check below and later update
            // checks see this event.
            mLastEv = tevr.mTm;
            if(mLastEv.mEvent == EventParam.EV_BLE_ON) {
                if (wasUpdatePerformed) {
                    sendRequest(new GetTrackerInfo(), null, null);
                }
            }
            mCallbacks.onRequest(devAddr, tevr);
        }
        if (req.mType.equals(BaseRequest.Type.STORED_EVENTS.value())) {
            StoredTelemetryEventRequest tevr = new StoredTelemetryEventRequest(req);
            mCallbacks.onRequest(devAddr, tevr);
        }
        if (req.mType.equals(BaseRequest.Type.SPN_DATA_EVENT.value())) {
            SPNEventRequest spnr = new SPNEventRequest(req);
            mCallbacks.onRequest(devAddr, spnr);
        } else if (req.mType.equals(BaseRequest.Type.FT_END.value())) {
            FileTransferResultRequest.FUP_STATUS status = new FileTransferResultRequest(req).getUpdateStatus();
            TLog.i(TAG, "TM: RFE, status=" + req.getValue(BaseRequest.Key.fus));
            // an RFE is only expected while waiting for the file transfer result
            if(updater.mState != TrackerUpdater.ST_FILE_PUSH) {
                TLog.w(TAG, "TM: Ignoring unexpected RFE in state "+updater.mState);
                // The tracker still gets its completion acknowledgement when the result is
                // ignored, so both paths end with the same CompleteFileTransfer reply.
                sendResponse(new CompleteFileTransfer(0), null, null);
                return;
            }
            if(status == FileTransferResultRequest.FUP_STATUS.FILE_OK) {
                updater.mHandler.sendEmptyMessage(TrackerUpdater.EV_FILE_PUSHED);
                // Set after posting EV_FILE_PUSHED. It stays set until the next SIF arrives while a
                // last event is known, or until a disconnect or re-init clears it.
                wasUpdatePerformed = true;
            } else {
                // Any status other than FILE_OK fails and aborts the update. wasUpdatePerformed is
                // not set in that case, so no onFwUpdated follows.
                updater.failed(6, "Tracker upgrade status: " + status);
                updater.mIsAborted = true;
            }
            sendResponse(new CompleteFileTransfer(0), null, null);
        }
    }

    /**
     * Handles replies to earlier requests. Only SIF and SFS have side effects; every other known
     * type is wrapped in its typed response and passed to onResponse, and unknown types are
     * ignored.
     */
    void _onRxResponse(String devAddr, BaseResponse resp) {

        if (resp.mType.equals(BaseResponse.Type.SIF.value())) {
            GetTrackerInfoResponse gtir = new GetTrackerInfoResponse(resp);
            mTrackerInfo = gtir.mTi;
            //after fw upgrade !!!
            if(wasUpdatePerformed && mLastEv != null) {
                new Thread(new PushTelemetry(devAddr,
                        mLastEv.mGeoloc, mLastEv.mDateTime, mLastEv.mOdometer, mTrackerInfo)).start();
                wasUpdatePerformed = false;
                mCallbacks.onFwUpdated(devAddr, mTrackerInfo);
            }
            mCallbacks.onResponse(devAddr, gtir);
        }
        else if(resp.mType.equals(BaseResponse.Type.FT_START.value())) {
            // SFS is the tracker's go-ahead for the transfer. The content stored by updater.init
            // is streamed only when it is non-empty.
            byte[] content = updater.mFileContent;
            if(content!=null && content.length > 0) {
                updater.pushContent(content);
            } else{
                TLog.w(TAG, "TM: Ignoring SFS, no file to send !!!");
            }
        }
        else if(resp.mType.equals(BaseResponse.Type.GET_DTC.value())) {
            GetDiagTroubleCodesResponse gdtcr = new GetDiagTroubleCodesResponse(resp);
            mCallbacks.onResponse(devAddr, gdtcr);
        }
        else if(resp.mType.equals(BaseResponse.Type.CLEAR_STORED_EVENTS.value())) {
            ClearStoredEventsResponse cler = new ClearStoredEventsResponse(resp);
            mCallbacks.onResponse(devAddr, cler);
        }
        else if(resp.mType.equals(BaseResponse.Type.GET_STORED_EVENTS_COUNT.value())) {
            GetStoredEventsCountResponse gsecr = new GetStoredEventsCountResponse(resp);
            mCallbacks.onResponse(devAddr, gsecr);
        }
        else if(resp.mType.equals(BaseResponse.Type.RETRIEVE_STORED_EVENTS.value())) {
            RetrieveStoredEventsResponse rser = new RetrieveStoredEventsResponse(resp);
            mCallbacks.onResponse(devAddr, rser);
        }
        else if(resp.mType.equals(BaseResponse.Type.CLEAR_DTC.value())) {
            ClearDiagTroubleCodesResponse cdtcr = new ClearDiagTroubleCodesResponse(resp);
            mCallbacks.onResponse(devAddr, cdtcr);
        }
        else if(resp.mType.equals(BaseResponse.Type.GET_SYS_VAR.value())) {
            GetSystemVarResponse gsvr = new GetSystemVarResponse(resp);
            mCallbacks.onResponse(devAddr, gsvr);
        }
        else if(resp.mType.equals(BaseResponse.Type.SET_SYS_VAR.value())) {
            SetSystemVarResponse ssvr = new SetSystemVarResponse(resp);
            mCallbacks.onResponse(devAddr, ssvr);
        }
        else if (resp.mType.equals(BaseResponse.Type.GET_VEH_INFO.value())) {
            GetVehicleInfoResponse gvir = new GetVehicleInfoResponse(resp);
            mCallbacks.onResponse(devAddr, gvir);
        }
        else if (resp.mType.equals(BaseResponse.Type.SET_SPN.value())) {
            ConfigureSPNEventResponse spner = new ConfigureSPNEventResponse(resp);
            mCallbacks.onResponse(devAddr, spner);
        }
    }

    /**
     * Treats data that ends in CR LF as console text. For {'O','K',0x0D,0x0A}, last is 3 and idx
     * is 2, so the result is true. A one-byte array leaves idx at 0, so both tests read the same
     * byte and the result is false. The array must be non-empty, or bytes[last] indexes -1.
     */
    boolean  mayBeConsoleMsg(byte[] bytes) {
        //if 0D0A  - it is prob console msg
        int last = bytes.length-1;
        int idx = last;
        if(idx > 0)
            idx--;
        if(bytes[idx] == 0x0D && bytes[last] == 0x0A)
            return true;
        else
            return false;
    }


    /**
     * On the USB path, a chunk that ends in CR LF is logged and never reaches the Framer. Any
     * other chunk is appended, and every complete frame is dispatched in order, with the USB
     * device name passed as the device address.
     */
    @Override
    public void onSerialData(byte[] data) {
        TLog.v(TAG, "TM:onSerialData: "+ XModem.toHexString(data));
        String devAddr = getUsbDevice().getDeviceName();
        if(mayBeConsoleMsg(data)) {
            TLog.v(TAG, "TM:Console: "+ new String(data));
            return;
        }
        framer.append(data);
        ControlFrame cf;
        try {
            cf = framer.getFrame();
            while (cf != null) {
                if (cf.mType.startsWith("R")) {       //requests start with "R", e.g. RFE
                    _onRxRequest(devAddr, new BaseRequest(cf));
                } else if (cf.mType.startsWith("S")) {   //responses start with "S", e.g. SFS
                    _onRxResponse(devAddr, new BaseResponse(cf));
                } else {
                    TLog.w(TAG, "US: Unexpected control frame: " + cf.mType);
                }
                cf = framer.getFrame();
            }
        } catch(Exception e) {
            // Any exception during parsing or dispatch discards the whole buffer, partial frames
            // included, so framing restarts at the next '$'.
            TLog.w(TAG, "US: Garbage frame: ");
            framer.reset();
        }

    }

    @Override
    public void onSerialIoError(Exception e) {
        super.onSerialIoError(e);
        TLog.e(TAG, "TM:Device disconnected!");
    }

    /**
     * In BLE mode this returns without writing while the RX characteristic is absent, as before
     * discovery or after a disconnect. The optional callbacks are attached only when they are
     * non-null.
     */
    public void sendResponse(BaseResponse resp, WriteSuccessCallback success, WriteFailCallback fail) {
        Objects.requireNonNull(resp, "response can not be null");
        if(isModeUsb) {
            mSerialSocket.write(resp, success, fail);
        }
        else {
            if (mRXCharacteristic == null)
                return;
            WriteRequest wr = writeCharacteristic(mRXCharacteristic, resp.toBytes())
                    .with(new DataSentCallback() {
                        @Override
                        public void onDataSent(BluetoothDevice device, Data data) {
                            log(10, "\"" + data.getStringValue(0) + "\" sent");
                        }
                    });
            if (success != null)
                wr.done(success);
            if (fail != null)
                wr.fail(fail);
            if (!mUseLongWrite) {
                // This will automatically split the long data into MTU-3-byte long packets.
                wr.split();
            }
            wr.enqueue();
        }
    }

    /**
     * Uses the same write path as sendResponse, for messages the app starts, such as
     * GetTrackerInfo.
     */
    public void sendRequest(BaseRequest req, WriteSuccessCallback success, WriteFailCallback fail) {
        Objects.requireNonNull(req, "request can not be null");
        if(isModeUsb) {
            mSerialSocket.write(req, success, fail);
        }
        else {
            WriteRequest wr = writeCharacteristic(mRXCharacteristic, req.toBytes())
                .with(new DataSentCallback() {
                    @Override
                    public void onDataSent(BluetoothDevice device, Data data) {
                        log(10, "\"" + data.getStringValue(0) + "\" sent");
                    }
                });
            if (success != null)
                wr.done(success);
            if (fail != null)
                wr.fail(fail);
            if (!mUseLongWrite) {
                wr.split();
            }
            wr.enqueue();
        }
    }

    /**
     * Delegates unchanged to the base manager; sendRequest and sendResponse build their BLE writes
     * through this method.
     */
    @Override
    protected WriteRequest writeCharacteristic(BluetoothGattCharacteristic ch, final byte[] data) {
        return (super.writeCharacteristic(ch, data));
    }



    //--- TLFW related

    public TrackerInfo getTrackerInfo() {
        return mTrackerInfo;
    }

    public boolean isUpdating() {
        // ST_IDLE means no update in progress
        return (updater.mState != TrackerUpdater.ST_IDLE);
    }

    /**
     * Does nothing while the updater is idle.
     */
    public void cancelUpdate() {
        if(isUpdating())
            updater.cancel();
    }


    /**
     * Starts an update after checking that an API key is set and a network connection is active; a
     * failed check throws rather than returning a code. Returns -1 without touching the updater
     * when an update is already running, otherwise 0 after updater.init().
     */
    public int update(Context context) {
        Objects.requireNonNull(context, "context can not be null");
        if (TextUtils.isEmpty(Sdk.getInstance().getApiKey())) {
            throw new IllegalArgumentException("API Key is not configured!");
        }

        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetwork=connectivityManager.getActiveNetworkInfo();
        boolean isConnected = (activeNetwork != null && activeNetwork.isConnected());
        if(!isConnected)
            throw new IllegalStateException("TM: No network connectivity!");

        if (isUpdating()) {
            return -1;
        } else {
            updater.init();
        }
        return 0;
    }

    /**
     * Starts an update with content the caller supplies. This variant makes no API key or network
     * check, and it passes fileSize on without a null check. Returns -1 while an update is
     * running, else 0.
     */
    public int update(Context context, String fileName, Long fileSize, byte[] content) {
        Objects.requireNonNull(context, "context can not be null");
        Objects.requireNonNull(fileName, "fileName can not be null");
        Objects.requireNonNull(content, "content can not be null");

        if (isUpdating()) {
            return -1;
        } else {
            updater.init(fileName, fileSize, content);
        }
        return 0;
    }


    /**
     * Gathers received text and cuts it into frames that run from '$' to the next '\r'. append
     * decodes bytes with the platform default charset, and both public methods synchronize on the
     * Framer.
     */
    protected static class Framer {
        protected boolean hasSof = false;
        protected StringBuffer buffer;
        int sof = 0, eof =0;
        public Framer() {
            buffer = new StringBuffer();
            reset();
        }

        synchronized public void append(byte[] data) {
            buffer.append( new String(data) );
        }

        /**
         * Scans from the start, and each '$' moves sof, so the frame starts at the last '$' before
         * the first '\r' that follows. For the text xx$SIF,a then CR then $R, sof is 2 and eof is
         * 8: the frame $SIF,a plus CR is returned, xx is dropped and $R stays buffered. Returns
         * null and keeps the buffer when no frame is complete.
         */
        synchronized public ControlFrame getFrame() {
            boolean complete = false;
            StringBuffer ff = null;

            for(int i=0;buffer.length()>0;i++) {
                if (buffer.charAt(i) == '$') {
                    sof = i;
                    hasSof = true;
                } else if (buffer.charAt(i) == '\r' && hasSof) {
                    eof = i;
                    complete = true;
                    break;
                }
                // Stops at the last character so charAt never runs past the end; an empty buffer
                // skips the loop entirely.
                if (i >= buffer.length()-1)
                    break;
            }

            if (complete) {
                ff = new StringBuffer(buffer.substring(sof, eof+1));
                buffer.delete(0, eof+1);
                return new ControlFrame(ff);

            }
            return null;
        }

        /**
         * Clears the text and the frame markers. Called on construction, after a garbage frame and
         * on each BLE initialize.
         */
        void reset() {
            hasSof = false;
            sof = 0;
            eof = 0;
            buffer.setLength(0);
        }
    }


    /**
     * Returns true at once while an update runs, and false when no event has been seen. Without
     * tracker info it sends GetTrackerInfo and returns false, so callers retry after the SIF
     * reply. Otherwise it pushes telemetry on a new thread and asks the firmware service. It
     * returns true only for a non-null, non-empty list; a null list logs the service error and
     * gives false.
     */
    public boolean isUpdateAvailable(Context context) {
        Objects.requireNonNull(context, "context can not be null");
        if (TextUtils.isEmpty(Sdk.getInstance().getApiKey())) {
            throw new IllegalArgumentException("TM: API Key is not configured!");
        }

        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetwork=connectivityManager.getActiveNetworkInfo();
        boolean isConnected = (activeNetwork != null && activeNetwork.isConnected());
        if(!isConnected)
            throw new IllegalStateException("TM: No network connectivity!");

        // Requires a device for the active transport. The code after this point uses the device
        // of the active transport.
        if (isModeUsb) {
            if(getUsbDevice()==null)
                throw new IllegalStateException("TM: No USB device available!");
        } else {
            if (getBluetoothDevice() == null)
                throw new IllegalStateException("TM: No BLE device available!");
        }
        if (isUpdating()) {
            return true;
        }
        if(mLastEv == null)
            return false;
        if(mTrackerInfo==null) {
            sendRequest(new GetTrackerInfo(), null, null);
            return false;
        }


        // A USB tracker has no Bluetooth MAC, so none is sent for it.
        String devAddr = isModeUsb ? "" : getBluetoothDevice().getAddress();
        TLog.d(TAG, "TM: Chk for update for device " + devAddr + " ...");
        AtomicBoolean isAvail = new AtomicBoolean();
        isAvail.set(false);
        new Thread(new PushTelemetry(devAddr,
                mLastEv.mGeoloc, mLastEv.mDateTime, mLastEv.mOdometer, mTrackerInfo)).start();
        PtError pte = new PtError();
        List<Firmware> fws;
        // A BLE device whose name starts with HOS is checked through CHFirmwareMgt, which takes no
        // address; USB trackers and other names use FirmwareMgt.
        if(!isModeUsb && getBluetoothDevice().getName().startsWith("HOS")) {
            fws = CHFirmwareMgt.get(mTrackerInfo, pte);
        } else {
            fws = FirmwareMgt.get(devAddr,
                    mTrackerInfo, pte);
        }
        if (fws != null) {
            if(!fws.isEmpty()) {
                isAvail.set(true);
            }
        } else {
            TLog.w(TAG, "TM: WS Error:" + pte.toString());
        }
        TLog.d(TAG, "TM: Chk for update done.");
        return isAvail.get();
    }

    /**
     * Holds the update state machine; isUpdating, cancelUpdate and the RFE and SFS handlers all
     * read its state.
     */
    private final TrackerUpdater updater = new TrackerUpdater(this);
    /**
     * Shared by the USB and BLE receive paths; it is reset after a garbage frame and on each BLE
     * initialize.
     */
    Framer framer = new Framer();

    /**
     * Drives the BLE connection: discovery picks the characteristics, initialize wires
     * notifications into the Framer, and disconnection clears per-connection state.
     */
    private class TrackerGattCallback extends BleManagerGattCallback {
        protected StringBuffer mCtrlBuffer = new StringBuffer();

        /**
         * Registers the notification handler, then enqueues a request for a 260-byte MTU before
         * enabling notifications. The MTU that is agreed sets the MTU-3 chunk size for split
         * writes. Clearing the flag here means an update left pending from a previous connection
         * is not finished on this one.
         */
        @Override
        protected void initialize() {

            setNotificationCallback(mTXCharacteristic).with(new DataReceivedCallback() {
                @Override
                public void onDataReceived(BluetoothDevice device, Data data) {
                    if(device == null) {
                        TLog.e(TAG, "A null device encountered, ignoring callback!");
                        return;
                    }
                    if(data == null || data.size() == 0) {
                        TLog.e(TAG, "No data encountered, ignoring callback!");
                        return;
                    }
                    String rx = data.getStringValue(0);
                    log(10, "\"" + rx + "\" received");
                    framer.append(data.getValue());

                    // One notification may carry part of a frame or several frames. The loop
                    // drains every complete one and leaves the rest buffered.
                    ControlFrame cf = framer.getFrame();
                    while (cf != null) {
                        if (cf.mType.startsWith("R")) {       //requests start with "R", e.g. RFE
                            onRxRequest(device, new BaseRequest(cf));
                        } else if (cf.mType.startsWith("S")) {   //responses start with "S", e.g. SFS
                            onRxResponse(device, new BaseResponse(cf));
                        } else {
                            TLog.w(TAG, "US: Unexpected control frame: " + cf.mType);
                        }
                        cf = framer.getFrame();
                    }

                }
            });
            requestMtu(260).enqueue();
            enableNotifications(mTXCharacteristic).enqueue();

            //clear private flags
            wasUpdatePerformed = false;
            framer.reset();
        }

        void onRxRequest(BluetoothDevice device, BaseRequest req) {
            String devAddr = device.getAddress();
            TrackerManager.this._onRxRequest(devAddr, req);
        }

        void onRxResponse(BluetoothDevice device, BaseResponse resp) {
            String devAddr = device.getAddress();
            TrackerManager.this._onRxResponse(devAddr, resp);
        }



        /**
         * Accepts the device only when the service exposes both RX and TX and RX allows some kind
         * of write. The binary characteristics are looked up but not required.
         */
        @Override
        protected boolean isRequiredServiceSupported(final BluetoothGatt gatt) {
            final BluetoothGattService ptService = gatt.getService(Uart.RX_SERVICE_UUID);
            if (ptService != null) {
                mRXCharacteristic = ptService.getCharacteristic(Uart.RX_CHAR_UUID);
                mTXCharacteristic = ptService.getCharacteristic(Uart.TX_CHAR_UUID);
                mRXBinCharacteristic = ptService.getCharacteristic(Uart.RX_BIN_CHAR_UUID);
                mTXBinCharacteristic = ptService.getCharacteristic(Uart.TX_BIN_CHAR_UUID);
            }
            boolean writeRequest = false;
            boolean writeCommand = false;
            if (mRXCharacteristic != null) {
                final int rxProperties = mRXCharacteristic.getProperties();
                writeRequest = (rxProperties & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0;
                writeCommand = (rxProperties & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) > 0;

                // Set the WRITE REQUEST type when the characteristic supports it.
                // This will allow to send long write (also if the characteristic support it).
                // In case there is no WRITE REQUEST property, this manager will divide texts
                // longer then MTU-3 bytes into up to MTU-3 bytes chunks.
                if (writeRequest)
                    mRXCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                else
                    mUseLongWrite = false;
            }
            return mRXCharacteristic != null && mTXCharacteristic != null &&
                    (writeRequest || writeCommand);
        }

        /**
         * Clears all state tied to one connection. With mTrackerInfo and mLastEv null,
         * isUpdateAvailable returns false until a new event and tracker info arrive.
         */
        @Override
        protected void onDeviceDisconnected() {
            mRXCharacteristic = null;
            mTXCharacteristic = null;
            mRXBinCharacteristic = null;
            mTXBinCharacteristic = null;
            mUseLongWrite = false;
            mCtrlBuffer.setLength(0);
            mTrackerInfo = null;
            wasUpdatePerformed = false;
            mLastEv = null;

        }

        protected void onServicesInvalidated() {
            // Nothing to do here.
        }
    }

}
