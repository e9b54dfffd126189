/*
 * Manages a USB accessory link to an STM32 microcontroller. It picks the first attached accessory,
 * gets permission through a broadcast, wraps the accessory's file descriptor in input and output
 * streams, sends a serial configuration packet and starts a background reader thread. Outgoing
 * data is staged in a shared write buffer and written in packets, so that no single write is a
 * multiple of 64 bytes. The reader appends incoming bytes to the shared response buffer and then
 * follows one of two paths. In bootloader mode it checks for an acknowledge and joins a shared
 * cyclic barrier; otherwise it turns CRLF-terminated text into messages for the listener.
 */
package com.norlera.library.infrastructure.communication.ftdi;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.widget.Toast;

import com.norlera.library.Commands;
import com.norlera.library.R;
import com.norlera.library.SmartBroadcastReceiver;
import com.norlera.library.StringUtilities;
import com.norlera.library.Utilities;
import com.norlera.library.infrastructure.communication.ftdi.update.BootloaderAbstract;
import com.norlera.library.infrastructure.models.IStMessage;
import com.norlera.library.infrastructure.models.ReportMessage;
import com.norlera.library.infrastructure.models.StMessageBuilder;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.util.Locale;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Connection class to handle communication with STM32 devices over a USB accessory connection.
 */

public class MicroUsbConnection extends BootloaderAbstract {
    private final static String TAG = MicroUsbConnection.class.getSimpleName();

    /**
     * Accessory in use. It is set from the manager's list or from the permission broadcast, and is
     * cleared when the connection closes.
     */
    private UsbAccessory mUsbAccessory;

    /**
     * Both streams wrap this descriptor's FileDescriptor, so closing the connection closes all
     * three.
     */
    private ParcelFileDescriptor mFileDescriptor;

    private ReadThread mReadThread;

    private FileInputStream mFileInputStream;

    private FileOutputStream mFileOutputStream;

    /**
     * Staging buffer for every outgoing write, allocated with 256 bytes in initialize. sendBytes
     * copies the whole command into it, so a command must fit in 256 bytes, and initialize must
     * run before anything is sent.
     */
    private byte[] mWriteDataBuffer;

    /**
     * When true, the reader treats incoming bytes as bootloader responses instead of text lines.
     * It is set only around sendUpdateCommands and cleared again by cleanUp.
     */
    private AtomicBoolean mShowBootloaderLogs = new AtomicBoolean(false);

    /**
     * Makes closeConnection ignore nested calls, and makes requestConnection report failure
     * instead of reopening while a close is running.
     */
    private AtomicBoolean mCloseInProgress = new AtomicBoolean(false);

    /**
     * Loop condition of the reader thread. closeConnection clears it together with interrupting
     * the thread.
     */
    private boolean mRunThread = true;

    /**
     * Counts delayed retries made after openAccessory returns null. Once it reaches the maximum,
     * the next null result reports onConnectionFailure instead of retrying.
     */
    private int mReconnectAttemptCount = 0;

    private int mReconnectAttemptMaximum = 3;

    @Override
    public void initialize(Context context, boolean enableLogger) {
        mContext = context;
        // The base class is initialized before the USB manager and write buffer are created.
        super.init(context, TAG, enableLogger);

        mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        mWriteDataBuffer = new byte[256];
        mShowBootloaderLogs.set(false);
    }

    @Override
    public boolean IsDeviceConnected() {
        // The manager is fetched lazily because closeConnection sets it to null.
        if (mUsbManager == null && mContext != null) {
            mUsbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
        }
        if (mUsbManager != null) {
            UsbAccessory[] usbAccessories = mUsbManager.getAccessoryList();
            if (usbAccessories != null && usbAccessories.length > 0) {
                // Each positive check replaces the response buffer with a new 4028-byte buffer,
                // which discards any partial response held so far.
                mResponseBuffer = ByteBuffer.allocate(4028);
                return true;
            }
        }

        return false;
    }

    /**
     * Starts a connection with the USB device
     */
    @Override
    public void requestConnection() {
        // Reopening while streams are being closed is refused and reported as a failed connection.
        if (mCloseInProgress.get()) {
            mMessageListener.onConnectionFailure();
            return;
        }

        // Attach and detach broadcasts are registered first, so a later attach calls
        // requestConnection again even when no accessory is present yet.
        registerAttachmentReceiver();

        if (mUsbManager == null) {
            mUsbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
        }

        // An accessory already known, for example from the permission broadcast, is reused. With
        // no accessory attached the method returns without notifying the listener.
        if (mUsbAccessory == null) {
            UsbAccessory[] usbAccessories = mUsbManager.getAccessoryList();
            if (usbAccessories == null || usbAccessories.length < 1) {
                logMessage(TAG, "No Accessories Attached");
                return;
            }
            mUsbAccessory = usbAccessories[0];
        }

        if (mUsbManager.hasPermission(mUsbAccessory)) {
            logMessage(TAG, "Accessory has permission");
            openConnection();
        } else {
            requestPermission();
            // Locks the receiver object, which is the same monitor its onReceive holds through
            // synchronized(this). The pending flag therefore stops a second request until the
            // first answer has been handled.
            synchronized (mUsbPermissionReceiver) {
                if (!mPermissionRequestPending) {
                    Toast.makeText(mContext, "Requesting USB Permission", Toast.LENGTH_SHORT).show();
                    // The PendingIntent is limited to this app's package. On Android 12 and later
                    // it must be mutable so the system can add the accessory and
                    // permission-granted extras to it.
                    mUsbManager.requestPermission(mUsbAccessory, PendingIntent.getBroadcast
                            (mContext,
                                    0,
                                    new Intent("com.norlera.USB_PERMISSION").setPackage(mContext.getPackageName()),
                                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0));
                    mPermissionRequestPending = true;
                }
            }
        }
    }

    /**
     * Registers the receiver for the USB permission result
     */
    public void requestPermission() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.norlera.USB_PERMISSION");
        logMessage(TAG, "Registering permission receiver.");
        // The permission receiver unregisters itself after each broadcast, so every request has to
        // register it again here.
        mUsbPermissionReceiver.register(mContext, intentFilter);
    }

    /**
     * Permission callback from gaining access allowing the UsbAccessory to receive data
     */
    private final SmartBroadcastReceiver mUsbPermissionReceiver = new SmartBroadcastReceiver() {
        // Takes the accessory from the intent extras. It opens the connection if permission was
        // granted, and otherwise passes a SecurityException to the listener.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            logMessage(TAG, "Broadcast received, action = " + action);
            if ("com.norlera.USB_PERMISSION".equals(action)) {
                synchronized (this) {
                    mUsbAccessory = intent.getParcelableExtra(UsbManager.EXTRA_ACCESSORY);

                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        logMessage(TAG, "Permission granted");
                        openConnection();
                    } else {
                        IUsbConnection.MessageListener listener = mMessageListener;
                        if (listener != null) {
                            listener.onException(new SecurityException("Permission not granted" +
                                    " for USB Accessory"));
                        }
                        Log.d(TAG, "permission denied for accessory " + mUsbAccessory);
                    }
                    mPermissionRequestPending = false;
                }
            }

            // Runs for every broadcast received, including other actions, so the receiver never
            // stays registered after one delivery.
            unregister(context);
        }
    };

    private final SmartBroadcastReceiver mUsbAttachmentReceiver = new SmartBroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            logMessage(TAG, "Broadcast received, action = " + action);

            // A detach closes the connection with the listener flag set and then reports the
            // device as missing. The close also unregisters this receiver.
            if (UsbManager.ACTION_USB_ACCESSORY_DETACHED.equals(action)) {
                logMessage(TAG, "Device detached.");

                closeConnection(true);
                mMessageListener.onException
                        (new InterruptedIOException(mContext.getString(R.string
                                .error_message_device_not_detected)));
            } else if (UsbManager.ACTION_USB_ACCESSORY_ATTACHED.equals(action)) {
                logMessage(TAG, "Device attached.");
                requestConnection();
            }
        }
    };

    private void registerAttachmentReceiver() {
        // The isRegistered check stops repeated requestConnection calls from registering the
        // receiver twice.
        if (!mUsbAttachmentReceiver.isRegistered()) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(UsbManager.ACTION_USB_ACCESSORY_ATTACHED);
            intentFilter.addAction(UsbManager.ACTION_USB_ACCESSORY_DETACHED);
            intentFilter.setPriority(2);

            logMessage(TAG, "Registering mUsbAttachmentReceiver");
            mUsbAttachmentReceiver.register(mContext, intentFilter);
        }
    }

    /**
     * Allows app to receive and send data
     */
    public void openConnection() {
        if (mUsbManager == null) {
            mUsbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
        }

        // This method needs an accessory from requestConnection or from the permission broadcast.
        // Without one it fails at once.
        if (mUsbAccessory == null) {
            mMessageListener.onConnectionFailure();
            return;
        }

        // A null result means the accessory could not be opened, which leads to the retry path
        // below.
        mFileDescriptor = mUsbManager.openAccessory(mUsbAccessory);

        if (mFileDescriptor != null) {
            logMessage(TAG, "Opening connection");
            FileDescriptor fd = mFileDescriptor.getFileDescriptor();
            mFileInputStream = new FileInputStream(fd);
            mFileOutputStream = new FileOutputStream(fd);

            if (mFileInputStream == null) {
                return;
            }

            // The configuration packet is written before the reader starts and before any command
            // is sent.
            setConfig();

            // A reader is started only while reading is off. closeConnection clears the read flag,
            // so the next open creates a new thread.
            if (!mReadEnable.get()) {
                mReadEnable.set(true);
                mRunThread = true;
                mReadThread = new ReadThread(mFileInputStream);
                mReadThread.start();
            }

            mMessageListener.onConnectionSuccess();
        } else {
            // Each retry posts requestConnection to the main looper after 2000 ms. With a maximum
            // of 3, the fourth null open reports failure.
            if (mReconnectAttemptCount < mReconnectAttemptMaximum) {
                mReconnectAttemptCount++;
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestConnection();
                    }
                }, 2000);
            } else {
                mMessageListener.onConnectionFailure();
            }
        }
    }

    /**
     * Sends byte array to Microcontroller.
     *
     * @param command command string to send over the wire
     */
    @Override
    public void sendStCommand(final String command) {
        // The base class handles the command first, then its bytes are written in the platform
        // default charset.
        super.sendStCommand(command);
        sendBytes(command.getBytes());
    }

    /**
     * Sends byte array to Microcontroller.
     * @param setDateTimeCommand Command being sent to the Microcontroller
     */
    @Override
    public void sendStCommand(final String setDateTimeCommand, boolean isDateRegisterSet) {
        super.sendStCommand(setDateTimeCommand, isDateRegisterSet);
        sendBytes(setDateTimeCommand.getBytes());
    }

    @Override
    public void updateFirmware(String file) {
        // The update runs on the calling thread and blocks it for at least the 5-second wait.
        mFileName = file;
        startUpdate();
    }

    /**
     * Run through the process of updating the firmware on the STM chip.
     */
    private void startUpdate() {
        // Status 1 is sent before the update, 2 after it finishes and 3 if any exception is
        // thrown.
        sendStatus(1);
        try {
            Thread.sleep(5000);

            // Bootloader mode switches the reader to the acknowledge check for the length of
            // sendUpdateCommands.
            mShowBootloaderLogs.set(true);

            sendUpdateCommands();

            mShowBootloaderLogs.set(false);
            // A fresh 4028-byte buffer drops any bootloader bytes left over before text parsing
            // resumes.
            mResponseBuffer = ByteBuffer.allocate(4028);
            resetResponseBuffer();
            sendStatus(2);
        } catch (Exception ex) {
            logMessage(TAG, "Error uploading firmware:  ", ex);
            sendStatus(3);
        }
    }

    @Override
    public void enableLogger(boolean enable) {
        mLog.setEnabled(enable);
    }

    private void setConfig() {
        // Packs the baud rate little-endian into bytes 0 to 3. For example, 115200 (0x0001C200) is
        // sent as 0x00 0xC2 0x01 0x00. Data bits, stop bits, parity and flow control follow as one
        // byte each, making an 8-byte packet.
        mWriteDataBuffer[0] = (byte) mBaudRate;
        mWriteDataBuffer[1] = (byte) (mBaudRate >> 8);
        mWriteDataBuffer[2] = (byte) (mBaudRate >> 16);
        mWriteDataBuffer[3] = (byte) (mBaudRate >> 24);
        mWriteDataBuffer[4] = (byte) (mDataBit);
        mWriteDataBuffer[5] = (byte) (mStopBit);
        mWriteDataBuffer[6] = (byte) (mParity);
        mWriteDataBuffer[7] = (byte) (mFlowControl);

        sendPacket(8);
    }

    @Override
    public void closeConnection(boolean fireListener) {
        // The flag is cleared in the finally block, so a failed close does not block later closes.
        if (mCloseInProgress.get()) {
            return;
        }

        mCloseInProgress.set(true);
        mReadEnable.set(false);

        // Clearing the loop flag and interrupting stops the reader. A read that is blocked may
        // only end once the stream closes below.
        if (mReadThread != null) {
            mRunThread = false;
            mReadThread.interrupt();
        }

        logMessage(TAG, "closingConnection");

        String returnMessage = "";
        try {
            if (mFileDescriptor != null) {
                mFileDescriptor.close();
            }

            if (mFileInputStream != null) {
                mFileInputStream.close();
            }

            if (mFileOutputStream != null) {
                mFileOutputStream.close();
            }

            // The fields are cleared only after every close succeeds. On an IOException they keep
            // their old values and onConnectionClosed is not called.
            mFileDescriptor = null;
            mFileInputStream = null;
            mFileOutputStream = null;
            mUsbAccessory = null;
            // The manager is set to null here and fetched again lazily by the next call that needs
            // it.
            mUsbManager = null;
            mReadThread = null;
            resetResponseBuffer();
            unRegisterReceivers();

            returnMessage = "closed successfully";
            mMessageListener.onConnectionClosed(fireListener);
        } catch (IOException ex) {
            returnMessage = ex.getMessage();
            logMessage(TAG, "closingConnection - failed. " + returnMessage);
        } catch (Exception ex) {
            returnMessage = ex.getMessage();
            if (mMessageListener != null) {
                mMessageListener.onException(ex);
            }
        } finally {
            logMessage(TAG, returnMessage);
            mCloseInProgress.set(false);
        }
    }

    @Override
    protected void sendBytes(byte[] buffer) {
        int length = buffer.length;
        // An empty array writes nothing.
        if (length > 0) {
            for (int i = 0; i < length; i++) {
                mWriteDataBuffer[i] = buffer[i];
            }

            // STM32 always receives data per 64 Bytes. If a bulkTransfer writes exactly some
            // multiples of 64 Bytes(like 64, 128...), the STM32 will continue to receive data
            // without triggering the receive event. The usual solution for this is to always add a
            // empty packet after the actual data packet when needed. In most cases, this needs some
            // interaction between the host and the other end.
            if ((length % 64) != 0) {
                sendPacket(length);
            } else {
                // For a 64-byte command, 63 bytes are sent, then the last byte is moved to index 0
                // and sent alone. A 128-byte command likewise goes out as 127 bytes plus 1.
                byte tmp = mWriteDataBuffer[length - 1];
                sendPacket(length - 1);
                mWriteDataBuffer[0] = tmp;
                sendPacket(1);
            }
        }
    }

    /**
     * Writes the first {@code length} bytes of the write buffer to the accessory; a failed write
     * is reported to the listener as a communication failure, as a failed read is.
     */
    private void sendPacket(int length) {
        try {
            // Writes are dropped without notice while no output stream is open, that is before
            // opening or after closing.
            if (mFileOutputStream != null) {
                mFileOutputStream.write(mWriteDataBuffer, 0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (mMessageListener != null) {
                mMessageListener.onException(new Exception(mContext
                        .getString(R.string.error_message_communication_failure), e));
            }
        }
    }

    /**
     * Background reader that turns raw accessory bytes into bootloader acknowledges or parsed text
     * messages, depending on the bootloader-mode flag.
     */
    private class ReadThread extends Thread {
        FileInputStream instream;
        private int mBytesRead = 0;

        ReadThread(FileInputStream stream) {
            instream = stream;
            // Maximum priority helps the reader keep up with incoming data.
            setPriority(Thread.MAX_PRIORITY);
        }

        @Override
        public void run() {
            byte[] usbDataTemp = new byte[256];

            // Group 1 matches from a dollar sign to the end of the line; group 2 matches up to and
            // including "ELD". A dot does not match line terminators by default, so a match stays
            // within one line.
            Pattern pattern = Pattern.compile("(\\$.*)|(.*ELD).*");
            Matcher matcher;
            while (mRunThread) {
                // While reading is disabled or there is no stream, the loop keeps spinning instead
                // of waiting.
                if (!mReadEnable.get()) {
                    continue;
                }

                if (instream == null) {
                    continue;
                }

                try {
                    // The read blocks until data arrives. A result of -1 makes put throw, and the
                    // outer catch reports that like a failed read.
                    mBytesRead = instream.read(usbDataTemp);
                    try {
                        mResponseBuffer.put(usbDataTemp, 0, mBytesRead);
                    } catch (BufferOverflowException overFlowException) {
                        // On overflow, the buffered bytes are dropped and buffering starts over
                        // from this chunk.
                        resetResponseBuffer();
                        mResponseBuffer.put(usbDataTemp, 0, mBytesRead);
                    }
                } catch (Exception ex) {
                    logMessage(TAG, "Failed to read.");

                    if (mMessageListener != null) {
                        mMessageListener
                                .onException(new Exception(mContext
                                        .getString(R.string.error_message_communication_failure),
                                        ex));
                        // The thread ends only when a listener was notified; without a listener
                        // the loop keeps reading.
                        return;
                    }
                } finally {
                    // This runs even after an exception, so the count always includes the last
                    // read result.
                    mByteCount += mBytesRead;
                }

                if (mShowBootloaderLogs.get()) {
                    // Bytes keep collecting until the expected response length is reached. If no
                    // acknowledge is found, the buffer is reset without joining the barrier.
                    if (mByteCount >= mExpectedResponseLength) {
                        //Check if we read an acknowledge (0x79) from the microcontroller in the first or second byte
                        if (mResponseBuffer.get(0) == 0x79 ||
                                (mResponseBuffer.array().length > 1 &&
                                        mResponseBuffer.get(1) == 0x79)) {
                            try {
                                //If we are reading flash, convert the response to a string
                                if (mCurrentCommand != null &&
                                        "Read System Memory Part 3".equals(mCurrentCommand.getName())) {
                                    // For the flash-read step, the whole backing array is
                                    // converted to hex and stored on the next unchecked object,
                                    // including any unused bytes.
                                    String readValue = StringUtilities.getHexValueString
                                            (mResponseBuffer.array());
                                    getNextUnCheckedObject().setReadString(readValue);
                                }

                                // Joining the shared barrier lets the party waiting on this
                                // acknowledge continue.
                                mCommandCyclicBarrier.await();
                            } catch (InterruptedException e) {
                                logMessage(TAG, "Read interrupted, " + e.getMessage());
                            } catch (BrokenBarrierException e) {
                                logMessage(TAG, "Read barrier broken, " + e.getMessage());
                            }
                        }

                        resetResponseBuffer();
                    }
                } else {
                    // Decodes the whole backing array, including unused bytes, in the default
                    // charset. Nothing is handled until a CRLF appears anywhere in it.
                    String message = new String(mResponseBuffer.array());
                    if (message.contains("\r\n")) {
                        logMessage(TAG, "received message = " + message);

                        if (mMessageListener != null) {
                            try {
                                if (message.contains("Error\r\n")) {
                                    mMessageListener.onReportMessageErrorReceived();

                                    // After an error line, the listener is told and the last
                                    // command is sent again.
                                    resendLastCommand();
                                } else {
                                    matcher = pattern.matcher(message);

                                    IStMessage stMessage;

                                    if (matcher.find()) {
                                        // groupCount is 2 for this pattern, so the loop runs only
                                        // for i = 0. Only the whole match, never the individual
                                        // groups, becomes a message.
                                        for (int i = 0; i < matcher.groupCount() - 1; i++) {
                                            if (matcher.group(i) != null) {
                                                stMessage = StMessageBuilder.newMessage()
                                                        .setStMessage(matcher
                                                                .group(i)).build();

                                                sendStMessage(stMessage);

                                                if (stMessage instanceof ReportMessage) {
                                                    ReportMessage reportMessage = (ReportMessage)
                                                            stMessage;

                                                    // The device ID from each report is stored as the
                                                    // ESN that sendReportAck puts into its reply.
                                                    setEsn(reportMessage.getDeviceId());

                                                    // An AELD report is acknowledged with 0 when its
                                                    // checksum matches and with 1 when it does not.
                                                    if (reportMessage.getHeader().equals("AELD")) {
                                                        sendReportAck(reportMessage
                                                                .doesChecksumMatch() ? 0 : 1);
                                                    }
                                                } else if (stMessage.toString().contains("REQTIME")) {
                                                    // A time request is answered with a set-date-time
                                                    // command built from the current formatted date and
                                                    // time.
                                                    sendStCommand(Commands
                                                            .getSetDateTimeCommand(Utilities
                                                                    .getFormattedDatetime()));
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (ClassCastException ex) {
                                logMessage(TAG, "Unable to parse message.  Message = " +
                                        message, ex);
                            } finally {
                                usbDataTemp = new byte[256];
                            }
                        }

                        // Records when the last complete line arrived, then clears the buffer for
                        // the next line.
                        mLastReceivedStatusMessageTimestamp = System.currentTimeMillis();
                        resetResponseBuffer();
                    }
                }
            }
        }
    }

    @Override
    protected void logMessage(String tag, String message) {
        super.logMessage(tag, message);
    }

    @Override
    protected void logMessage(String tag, String message, Exception ex) {
        // When an exception is given, its message is also passed to the listener as a bootloader
        // message.
        super.logMessage(tag, message, ex);
        if (ex != null) {
            showMessageInLogViewer(message + " - " + ex.getMessage());
        }
    }

    private void showMessageInLogViewer(String message) {
        if (mMessageListener != null) {
            mMessageListener.onBootloaderMessageReceived(message);
        }
    }

    @Override
    protected void cleanUp() {
        // Reading is switched off while the buffer and counters are reset, then switched back on.
        // Reading is therefore enabled afterwards even if it was off before.
        mReadEnable.set(false);
        resetResponseBuffer();
        mCommandSentCount = 0;
        mShowBootloaderLogs.set(false);
        mExpectedResponseLength = 0;
        mReadEnable.set(true);
    }

    /**
     * Called from closeConnection; it unregisters both the permission receiver and the attachment
     * receiver.
     */
    public void unRegisterReceivers() {
        logMessage(TAG, "unRegistering receivers");
        mUsbPermissionReceiver.unregister(mContext);
        mUsbAttachmentReceiver.unregister(mContext);
    }

    protected void sendReportAck(int value) {
        // With an ESN of 42 and value 0, this produces "ACK;42;AELD;0" followed by CRLF. It is
        // sent with the date-register flag set to false.
        String message = String.format(Locale.US, "ACK;%1$s;AELD;%2$d\r\n", mEsn, value);
        sendStCommand(message, false);
    }

}
