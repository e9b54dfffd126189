/*
 * Runs a firmware or file update as a state machine on its own HandlerThread. Every step is a
 * message handled in order on that thread, so state changes never interleave. A normal run goes
 * from init to a device status step, then a firmware list lookup, then the download of each file,
 * then a push to the tracker (framed BLE writes, or XModem over USB), and finally completion.
 * mState, mFileList, mFilePos and mFileContent are shared between these steps, and the overloaded
 * init starts directly at the push of bytes the caller supplies. Every path ends in failed,
 * complete or notRequired, which return to ST_IDLE, clear the file list and report to the
 * TrackerManager callback.
 */
package com.pt.sdk;

import android.bluetooth.BluetoothDevice;
import android.hardware.usb.UsbDevice;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.pt.TLog;
import static com.pt.sdk.TrackerModel.BLE_NUS_MAX_DATA_LEN;
import com.pt.sdk.request.FileTransferStart;
import com.pt.ws.AwsClient;
import com.pt.ws.CHFirmwareMgt;
import com.pt.ws.Firmware;
import com.pt.ws.FirmwareMgt;
import com.pt.ws.FtpClient;
import com.pt.ws.PtError;
import com.pt.ws.TrackerInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import no.nordicsemi.android.ble.WriteRequest;
import no.nordicsemi.android.ble.callback.DataSentCallback;
import no.nordicsemi.android.ble.callback.WriteProgressCallback;
import no.nordicsemi.android.ble.data.Data;
import no.nordicsemi.android.ble.data.DataSplitter;

public class TrackerUpdater extends HandlerThread {
    public static final String TAG = "PT";

    /* Events */
    public static final int EV_START = 0;
    public static final int EV_DS_RCVD = 1;
    public static final int EV_FW_RCVD = 2;
    public static final int EV_FILE_RCVD = 3;
    public static final int EV_FILE_PUSH = 4;
    public static final int EV_FILE_PUSHED = 5;
    public static final int EV_CANCEL = 6;
    public static final int EV_EOU = 7;
    /**
     * Event codes are not contiguous. No case handles EV_ERROR, so it only reaches the default
     * branch.
     */
    public static final int EV_ERROR = 12;
    public static final int EV_TIMEOUT = 10;
    public static final int EV_UPGRADE_NOT_REQUIRED = 11;




    /* Tracker States */
    public static final int ST_IDLE = 100;
    public static final int ST_DS_RX = 101;
    public static final int ST_FW_RX = 102;
    public static final int ST_FILE_RX = 103;
    public static final int ST_FILE_PUSH = 104;
 
    /**
     * Reported as the device address when the matching Bluetooth or USB device object is null.
     */
    private static final String UNKNOWN_BLE_DEVICE = "00:00:00:00:00:00";
    private static final String UNKNOWN_USB_DEVICE = "/dev/bus/usb/?";

    protected Handler mHandler = null;
    
    public int mProgress = 0;
    protected int mState = ST_IDLE;
    /**
     * Files still to apply, in order. mFilePos indexes the file currently being downloaded or
     * pushed. getFirmware appends to this list, and failed, complete and notRequired clear it and
     * reset the index to 0.
     */
    ArrayList<Firmware> mFileList = new ArrayList<Firmware>();
    int mFilePos=0;
    
    /**
     * Bytes of the current file. They are written by download or by the second init, and read by
     * push and by the EV_FILE_PUSH case. Each download replaces them.
     */
    protected byte [] mFileContent = null;

    final TrackerManager mTm;
    /**
     * Set by cancel before EV_CANCEL is posted. This makes complete and notRequired skip their
     * callbacks, and makes the packet splitter stop returning packets.
     */
    boolean mIsCanceled = false; 
    boolean mIsAborted = false;

    BaseResponse mLastStatus = null;

    /**
     * Payload length of the packet the splitter in pushContent built most recently. mSeq holds
     * that packet's 2-bit sequence number.
     */
    int mSendleft = 0;
    int mIndex = 0;
    int mSeq = 0;
    int mNseq = 0;

    private static final long RFE_WAIT_TO = 15000;

    TrackerUpdater(TrackerManager tm) {
        super("UpgradeHandlerThread", android.os.Process.THREAD_PRIORITY_FOREGROUND);
        // start() must run before getLooper(), which waits for the started thread to prepare its
        // looper. The handler is then bound to this thread, and every event below runs on it one
        // at a time.
        start();
        TLog.i(TAG, "UHT: Starting ...");

        mTm = tm;
        mProgress = 0;
        mHandler = new Handler(getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                TLog.v(TAG, "ST:" + mState + ",EV:" + msg.what);
                switch (msg.what) {
                case EV_START:
                    // Each case first checks the expected state. In any other state it calls
                    // failed with code -8, which also resets the machine to ST_IDLE.
                    if (mState != ST_IDLE) {
                        failed(-8, "Unhandled: State: " + mState + ", Event: " + msg.what);
                    } else {
                        getDeviceStatus();
                    }
                    break;

                case EV_DS_RCVD:
                    if (mState != ST_DS_RX) {
                        failed(-8, "Unhandled: State: " + mState + ", Event: " + msg.what);
                    } else {
                        getFirmware();
                    }
                    break;

                case EV_FW_RCVD:
                    if (mState != ST_FW_RX) {
                        TLog.w(TAG, "UHT: Unhandled: State: " + mState + ", Event: " + msg.what);
                        failed(-8,"Unhandled: State: " + mState + ", Event: " + msg.what);
                    } else {
                        mState = ST_FILE_RX;
                        // Guards against an empty list. getFirmware only posts EV_FW_RCVD after it
                        // has added at least one file.
                        if(mFilePos < mFileList.size()) {
                            Firmware fw = mFileList.get(mFilePos);
                            // download runs synchronously on this thread, so later events wait in
                            // the queue until it returns.
                            download(fw);
                        }
                    }

                    break;

                case EV_FILE_RCVD:
                    if (mState != ST_FILE_RX) {
                        TLog.w(TAG, "UHT: Unhandled: State: " + mState + ", Event: " + msg.what);
                        failed(-8,"Unhandled: State: " + mState + ", Event: " + msg.what);
                    } else {
                        mState = ST_FILE_PUSH;
                        Firmware fw = mFileList.get(mFilePos);
                        // In BLE mode, push only sends the transfer-start request. The data itself
                        // goes out when EV_FILE_PUSH arrives, because only that case calls
                        // pushContent.
                        push(fw, mFileContent);
                    }
                    break;

                case EV_FILE_PUSH:
                    // Handled in any state and uses whatever mFileContent holds at that moment; no
                    // state check is made.
                    pushContent(mFileContent);
                    break;

                case EV_TIMEOUT:
                    // A timeout outside the push state is ignored. Inside the push state, the
                    // failure is reported with code 8 rather than -8.
                    if(mState == ST_FILE_PUSH) {
                        failed(8,"No file ack from device");
                    }
                    break;

                case EV_FILE_PUSHED:
                    if (mState == ST_FILE_PUSH) {
                        // Example with two files: after the first push, mFilePos becomes 1, the
                        // state returns to ST_FILE_RX and EV_FILE_PUSHED is posted again. The
                        // ST_FILE_RX branch below turns that into a download of file 1. After the
                        // second push, mFilePos becomes 2 and EV_EOU completes the run.
                        mFilePos++;
                        if(mFilePos < mFileList.size()) {
                            // Next file: download it in the file receive state
                            mState = ST_FILE_RX;
                            mHandler.sendEmptyMessage(EV_FILE_PUSHED);
                        } else {
                            mHandler.sendEmptyMessage(EV_EOU);
                        }
                    } else if (mState == ST_FILE_RX) {
                        if(mFilePos < mFileList.size()) {
                            Firmware fw = mFileList.get(mFilePos);
                            download(fw);
                        }
                    } else {
                        TLog.w(TAG, "UHT: Unhandled: State: " + mState + ", Event: " + msg.what);
                        failed(-8,"Unhandled: State: " + mState + ", Event: " + msg.what);
                    }
                    break;

                case EV_CANCEL:
                    TLog.i(TAG, "UHT: Cancel, State:" + mState);
                    // Handled in every state. Because cancel sets mIsCanceled first, complete
                    // resets everything without reporting completion.
                    complete();
                    break;

                case EV_EOU:
                    if (mState == ST_FILE_PUSH) {
                        TLog.i(TAG, "UHT: EOU");
                        complete();
                    } else {
                        TLog.w(TAG, "UHT: Unhandled: State: " + mState + ", Event: " + msg.what);
                        failed(-8,"Unhandled: State: " + mState + ", Event: " + msg.what);
                    }
                    break;

                case EV_UPGRADE_NOT_REQUIRED:
                    if (mState == ST_FW_RX) {
                        notRequired();
                    } else {
                        TLog.w(TAG, "UHT: Unhandled: State: " + mState + ", Event: " + msg.what);
                        failed(-8,"Unhandled: State: " + mState + ", Event: " + msg.what);
                    }
                    break;

                default:
                    // Unknown events, EV_ERROR included, are only logged and leave the state
                    // unchanged.
                    TLog.w(TAG, "UHT: Unhandled: State: " + mState + ", Event: " + msg.what);
                    break;
                }
            }

        };
    }

    void getDeviceStatus() {
        TLog.i(TAG, "UHT: Get Device Status ");
        // No device query is made here: the state advances and EV_DS_RCVD is posted at once.
        mState = ST_DS_RX;
        mHandler.sendEmptyMessage(EV_DS_RCVD);
    }

    void getFirmware() {
        TLog.i(TAG, "UHT: Get Firmware ");
        mState = ST_FW_RX;
        // Uses the TrackerManager's cached tracker info; the main and BLE version info are logged
        // before the lookup.
        TrackerInfo info = mTm.mTrackerInfo;
        TLog.i(TAG, "Main Version Info:"+info.mvi.text+","+info.mvi.level);
        TLog.i(TAG, "BLE Version Info:"+info.bvi.text+","+info.bvi.level);

        PtError err = new PtError();
        String bleAddr = UNKNOWN_BLE_DEVICE;
        // In BLE mode the connected device is required, for both its address and its name. In USB
        // mode FirmwareMgt receives an empty address instead.
        if(!mTm.isModeUsb) {
            if(mTm.getBluetoothDevice() != null) {
                bleAddr = mTm.getBluetoothDevice().getAddress();
            } else {
                failed(6, "BLE Device missing ");
                TLog.w(TAG, "BLE Device missing");
                return;
            }
        }
        List<Firmware> fw;
        if (mTm.isModeUsb) {
            fw = FirmwareMgt.get("", info, err);
        } else {
            String deviceName = mTm.getBluetoothDevice().getName();
            // Devices named "HOS..." use a separate firmware service
            if( deviceName.startsWith("HOS")) {
                fw = CHFirmwareMgt.get(info, err);
            } else {
                fw = FirmwareMgt.get(bleAddr, info, err);
            }
        }

        // A null list means the web service call failed, and err holds the cause. An empty list
        // means the tracker is already up to date.
        if (fw == null) {
            failed(6, err.toString());
            TLog.w(TAG, TAG + " WS Error: " + err.toString());
        } else {
            if (fw.isEmpty()) {
                mHandler.sendEmptyMessage(EV_UPGRADE_NOT_REQUIRED);
            } else {
                for(Firmware f : fw) {
                    TLog.d(TAG, "Model:"+f.model+","+f.versionLabel+","+f.versionLevel+","+f.url);
                    // Entries are appended, not replaced, so this relies on each earlier run
                    // having left the list empty through failed, complete or notRequired.
                    mFileList.add(f);
                }
                mHandler.sendEmptyMessage(EV_FW_RCVD);
            }
        }
    }

    void download(Firmware file) {
        TLog.i(TAG, "UHT: download: "+ file.url);
        
        PtError err = new PtError();
        String fileName = null;
        if(file.url.startsWith("ftp")) {
            fileName = Uri.parse(file.url).getLastPathSegment();
            FtpClient client = new FtpClient();
            mFileContent = client.getFile(file.url, err);
        } else {
            fileName = Uri.parse("http://"+file.url).getLastPathSegment();
            Uri checkUri = Uri.parse("http://"+file.url);
            if (!checkUri.isAbsolute()) {
                failed(6, "Firmware downloaded failed:malformed url");
                return;
            }
            AwsClient client = new AwsClient();
            mFileContent = client.getFile(file.url, err);
        }
        // A null or empty download counts as a failure, and err carries the client's reason.
        if (mFileContent == null || mFileContent.length <= 0 ) {
            failed(6, "Downloaded failed:" + err.toString());
        } else {
            // The started callback fires before EV_FILE_RCVD is queued, so the app learns the file
            // name before any push begins.
            if(isAlive()) {
                emitStartedNotifications(fileName);
                mHandler.sendEmptyMessage(EV_FILE_RCVD);
            }
        }
    }

    public void push(Firmware fw, byte [] content) {
        TLog.i(TAG, "UHT: push: "+fw.url + " of size: " + content.length );
        TLog.d(TAG, "UHT: push: Thread:" + Thread.currentThread().getName());
        String name = Uri.parse("http://"+fw.url).getLastPathSegment();
        int size = content.length;
        if(!mTm.isModeUsb) {
            // BLE: only announces the type, name and size to the tracker; the bytes follow later
            // through pushContent.
            FileTransferStart start = new FileTransferStart(Long.toString(fw.type), name, size);
            mTm.sendRequest(start, null, null);
        } else {
            // USB: XModem sends the whole content itself over the serial socket.
            XModem xModem = new XModem(this, mTm.mSerialSocket, fw);
            xModem.send(content);
        }
    }

    /**
     * Writes the file content to the tracker's binary RX characteristic,
     * split into framed packets unless long write is in use.
     *
     * @param content file content to send
     */
    protected void pushContent(byte[] content) {
        mSeq %= 4;
        mNseq %= 10;
        final byte[] data = content;
        final DataSplitter packetSplitter = new DataSplitter() {
                                    @Override
                                        public byte[] chunk(final byte[] data, final int index, final int mtu) {
                                        boolean isLast = false;
                                        // Bytes not yet sent before this packet, counted from
                                        // offset index*19, because byte 0 of each packet is the
                                        // frame header.
                                        mSendleft = (data.length - (index*(BLE_NUS_MAX_DATA_LEN - 1))); //subtract 1byte for frame hdr

                                        if(mIsCanceled) {
                                            TLog.v(TAG, "TM - Canceled");
                                            return null;
                                        }

                                        // Returning null ends the split. That happens once the
                                        // offset reaches the data length, or on cancel above.
                                        if((index*(BLE_NUS_MAX_DATA_LEN - 1)) >= data.length) {
                                            TLog.v(TAG, "TM - End of data");
                                            return null;
                                        }

                                        // Example for 40 bytes: index 0 leaves 40, clamped to 19;
                                        // index 1 leaves 21, clamped to 19; index 2 leaves 2 and
                                        // is marked last; index 3 has offset 57, which is at least
                                        // 40, so the split ends. With 38 bytes, index 1 leaves
                                        // exactly 19, which is not above 19, so that packet is
                                        // marked last.
                                        if(mSendleft > (BLE_NUS_MAX_DATA_LEN - 1)) {
                                            mSendleft = BLE_NUS_MAX_DATA_LEN - 1; //adjust 1byte for frame hdr
                                        } else {
                                            isLast = true; 
                                        }
                                        int p = index*(BLE_NUS_MAX_DATA_LEN - 1);

                                        // The sequence cycles through 0, 1, 2, 3 with the packet
                                        // index, so it fits the 2-bit header field.
                                        mSeq = index % 4;
                                        mNseq = mNseq % 10;
                                        // Packets are always 20 bytes. A shorter last packet is
                                        // zero-padded after its payload, and the header's length
                                        // field holds the real payload size.
                                        byte[] packet = new byte[BLE_NUS_MAX_DATA_LEN];
                                        packet[0] = getFrameHdr(isLast,mSeq,mSendleft);
                                        byte[] range = Arrays.copyOfRange(data, p, p + mSendleft);
                                        System.arraycopy(range, 0, packet, 1, mSendleft);
                                        mNseq++;
                                        return packet;
                                    }
                                };

        final WriteProgressCallback callback = new WriteProgressCallback() {
                                    @Override
                                        public void onPacketSent(final BluetoothDevice device, final byte[] packet, final int progress) {
                                        // Multiplies the reported value by 19 payload bytes. With
                                        // 40 bytes of data, a value of 1 gives 19 * 100 / 40 = 47
                                        // percent.
                                        int position = progress * (BLE_NUS_MAX_DATA_LEN - 1); //adjust 1byte for frame hdr
                                        emitProgressNotifications((int) (position * 100f / data.length));
                                    }
                                };


        // Empty content sends nothing, so no 100 percent progress is emitted.
        if (data.length > 0) {
            final WriteRequest req = mTm.writeCharacteristic(mTm.mRXBinCharacteristic, data)
                                                                                     .with(new DataSentCallback() {
                                                                                             @Override
                                                                                                 public void onDataSent(final BluetoothDevice device, final Data data) {
                                                                                                 TLog.v(TAG, "TM: -- file sent --");
                                                                                             }
                                                                                         })
                .done(new WriteSuccessCallback() {
                        @Override
                            public void onRequestCompleted(final BluetoothDevice device) {
                            // Only this completion callback reports 100 percent. The per-packet
                            // figure measures from the packet start: for 40 bytes, the last packet
                            // (value 2) gives 38 * 100 / 40 = 95.
                            emitProgressNotifications(100);
                            TLog.d(TAG, "TM: ------------ completed -----------");
                        }
                        
                        @Override
                        public void onUsbRequestCompleted(final UsbDevice device) {
                        }
                    });

            // Split into framed packets unless long write is used
            if(!mTm.mUseLongWrite) {
                // With long write, the content goes out unsplit, with no frame headers and no
                // per-packet progress.
                req.split(packetSplitter, callback);
            }
            // enqueue only queues the request; the result arrives later through the callbacks
            // above.
            req.enqueue();
        }
    }

    /*
        Upgrade Handler external API
    */
    public void init() {
        // Resets the flags and counters but not mFilePos or mFileList, which the previous run's
        // failed, complete or notRequired already cleared. EV_START is only accepted in ST_IDLE.
        mIsAborted = false;
        mIsCanceled = false;
        mProgress = 0;
        mSendleft = 0;
        mIndex = 0;
        mSeq = 0;
        mNseq = 0;
        mHandler.sendEmptyMessage(EV_START);
        TLog.v(TAG, "Upgrade initiated ...");
    }

    public void init(String fname, Long cid, byte[] data) {
        mIsAborted = false;
        mIsCanceled = false;
        mProgress = 0;
        // Skips the device status and firmware lookup. The caller's bytes become the file at
        // position 0 (when the list is empty), and the machine enters ST_FILE_RX directly, so
        // EV_FILE_RCVD pushes them at once. cid travels as fw.type into the BLE FileTransferStart
        // request.
        mFilePos = 0;
        mSendleft = 0;
        mIndex = 0;
        mSeq = 0;
        mNseq = 0;
        mFileContent = data;
        Firmware fw = new Firmware();
        fw.type = cid;
        fw.url = "/"+fname; // it auto strip out /
        mFileList.add(fw);
        mState = ST_FILE_RX;
        mHandler.sendEmptyMessage(EV_FILE_RCVD);
    }

    public void cancel() {
        // The flag is set before posting, so the splitter sees it even before EV_CANCEL is
        // handled. If the thread has already ended, only the flag changes.
        mIsCanceled = true;
        if(isAlive()) {
            mHandler.sendEmptyMessage(EV_CANCEL);
        }
        TLog.d(TAG,"UHT: canceled.");
    }

    void failed(Integer err, String reason) {
        // The error is reported before the reset. Afterwards the machine is in ST_IDLE with no
        // files, ready for a new init.
        emitErrorNotification(err, reason);
        mState = ST_IDLE;
        mFileList.clear();
        mFilePos=0;
        if(mFileContent!= null)
            mFileContent = null;
        TLog.w(TAG, "UHT: Failed, Error:"+err+", cause:"+reason);
    }

    void complete() {

        if(!mIsCanceled) {
            emitCompletedNotifications();
        }
        mState = ST_IDLE;
        mFileList.clear();
        mFilePos=0;
        if(mFileContent!= null) {
            mFileContent = null;
        }
        TLog.i(TAG, "UHT: completed.");
    }

    void notRequired() {
        if(!mIsCanceled) {
            emitNotRequiredNotifications();
        }

        mState = ST_IDLE;
        mFileList.clear();
        mFilePos=0;
        if(mFileContent!= null) {
            mFileContent = null;
        }
        TLog.i(TAG, "UHT: Update not required.");
    }

    protected void emitStartedNotifications(String name) {
        // Address resolution shared by every emit method: USB mode reports the USB device name and
        // BLE mode the Bluetooth address. Each falls back to its unknown constant when the device
        // is null.
        String addr = UNKNOWN_BLE_DEVICE;
        if(mTm.isModeUsb) {
            if(mTm.getUsbDevice() != null) {
                addr = mTm.getUsbDevice().getDeviceName();
            } else {
                addr = UNKNOWN_USB_DEVICE;
            }
        } else {
            if(mTm.getBluetoothDevice() != null) {
                addr = mTm.getBluetoothDevice().getAddress();
            } else {
                addr = UNKNOWN_BLE_DEVICE;
            }
        }
        mTm.getTrackerManagerCallback().onFileUpdateStarted(addr, name);
    }
    protected void emitCompletedNotifications() {
        String addr = UNKNOWN_BLE_DEVICE;
        if(mTm.isModeUsb) {
            if(mTm.getUsbDevice() != null) {
                addr = mTm.getUsbDevice().getDeviceName();
            } else {
                addr = UNKNOWN_USB_DEVICE;
            }
        } else {
            if(mTm.getBluetoothDevice() != null) {
                addr = mTm.getBluetoothDevice().getAddress();
            } else {
                addr = UNKNOWN_BLE_DEVICE;
            }
        }
        mTm.getTrackerManagerCallback().onFileUpdateCompleted(addr);
    }

    protected void emitNotRequiredNotifications() {
        String addr = UNKNOWN_BLE_DEVICE;
        if(mTm.isModeUsb) {
            if(mTm.getUsbDevice() != null) {
                addr = mTm.getUsbDevice().getDeviceName();
            } else {
                addr = UNKNOWN_USB_DEVICE;
            }
        } else {
            if(mTm.getBluetoothDevice() != null) {
                addr = mTm.getBluetoothDevice().getAddress();
            } else {
                addr = UNKNOWN_BLE_DEVICE;
            }
        }
        mTm.getTrackerManagerCallback().onFwUptodate(addr);
    }
    

    protected void emitProgressNotifications(Integer progress) {
        String addr = UNKNOWN_BLE_DEVICE;
        if(mTm.isModeUsb) {
            if(mTm.getUsbDevice() != null) {
                addr = mTm.getUsbDevice().getDeviceName();
            } else {
                addr = UNKNOWN_USB_DEVICE;
            }
        } else {
            if(mTm.getBluetoothDevice() != null) {
                addr = mTm.getBluetoothDevice().getAddress();
            } else {
                addr = UNKNOWN_BLE_DEVICE;
            }
        }
        mTm.getTrackerManagerCallback().onFileUpdateProgress(addr, progress);
    }

    protected void emitErrorNotification(Integer errcode, String errstr) {
        String addr = UNKNOWN_BLE_DEVICE;
        if(mTm.isModeUsb) {
            if(mTm.getUsbDevice() != null) {
                addr = mTm.getUsbDevice().getDeviceName();
            } else {
                addr = UNKNOWN_USB_DEVICE;
            }
        } else {
            if(mTm.getBluetoothDevice() != null) {
                addr = mTm.getBluetoothDevice().getAddress();
            } else {
                addr = UNKNOWN_BLE_DEVICE;
            }
        }
        // Wraps the code and the reason in a TSError for the callback.
        mTm.getTrackerManagerCallback().onFileUpdateFailed(addr, new TSError(errcode, errstr));
    }
    
    //*****************************
    //** Frame header of a data packet
    //*****************************
    byte getFrameHdr(boolean lastframe, int seq, int size){
       int last;
       int sequence;
       byte frame;

       if(lastframe)
           last = 1;
       else 
           last = 0;

       //Sequence - 2bits
       sequence = seq;
       
       //Last - 1bits
       last = last << 7 ;
       //Length - 5bits

       sequence = sequence << 5 ;
       // No masking is done, so seq must stay within 0..3 and size within 0..31; pushContent keeps
       // them within 0..3 and 0..19. Example: a last packet with seq 2 and size 2 gives 0x80 |
       // 0x40 | 0x02 = 0xC2, which the byte cast makes negative.
       frame = (byte)(last|sequence|size);

       return frame;
    }

    public byte[] pull(int size) {
        // Pull is not supported; always returns null
        return null;
    }


}
