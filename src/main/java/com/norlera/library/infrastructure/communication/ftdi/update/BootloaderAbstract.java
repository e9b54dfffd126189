/*
 * Runs a firmware update against a device bootloader over a USB link and relays its progress to an
 * Android Handler. sendUpdateCommands fixes the order: it initializes and queries the bootloader,
 * erases flash pages, writes the hex file as merged segments and reads each one back to verify it,
 * then sends the two go commands and calls cleanUp. Every step goes through sendBootloaderCommand,
 * which writes bytes with the subclass's sendBytes and may wait for a second party on a shared
 * two-party barrier. Progress, status and ST messages reach the handler synchronously. The class
 * also tracks resends of the last ST command and decides normal mode from the time of the last
 * status message.
 */
package com.norlera.library.infrastructure.communication.ftdi.update;

import android.app.PendingIntent;
import android.content.Context;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.norlera.library.BootloaderCommands;
import com.norlera.library.StringUtilities;
import com.norlera.library.Utilities;
import com.norlera.library.infrastructure.communication.ftdi.IUsbConnection;
import com.norlera.library.infrastructure.communication.ftdi.LogMessengerAbstract;
import com.norlera.library.infrastructure.models.IStMessage;
import com.norlera.library.infrastructure.models.UpdateProgressMessage;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Subclasses supply the byte transport (sendBytes) and cleanUp, and are the other party that
 * reaches the command barrier when a response is complete.
 */
public abstract class BootloaderAbstract extends LogMessengerAbstract implements IUsbConnection {

    /**
     * Static, so all instances share it and the most recent init call sets the tag used by every
     * instance's log lines.
     */
    private static String TAG;
    /**
     * Two parties: the sending thread plus one other, which must arrive within 1000 ms or the
     * command counts as timed out.
     */
    protected CyclicBarrier mCommandCyclicBarrier = new CyclicBarrier(2);
    protected int mByteCount = 0;
    protected Command mCurrentCommand;
    protected ByteBuffer mResponseBuffer;
    protected int mExpectedResponseLength;
    protected UsbManager mUsbManager;
    protected String mEsn;
    protected Handler mUpdateHandler;
    protected PendingIntent mPermissionIntent;
    protected String mLastSentCommand;
    /**
     * One entry per written segment, filled by pushFileToDevice in write order and later read by
     * verifyUpdate and getNextUnCheckedObject.
     */
    private List<VerifyData> mVerifyDataList = new ArrayList<>();

    protected boolean mPermissionRequestPending = false;
    protected int mCommandSentCount = 0;

    // This timestamp will be updated every time a Status Message is received.  The device is
    // considered to be in normal mode if the difference between the current time and the
    // timestamp below is less than 4 seconds.
    protected long mLastReceivedStatusMessageTimestamp = 0;
    protected AtomicBoolean mReadEnable = new AtomicBoolean(false);

    /**
     * A resource id above zero wins over mFileName when pushFileToDevice opens the firmware.
     */
    protected int mFileResourceId = 0;
    protected String mFileName = null;

    protected int mResendCommandCount = 0;

    /**
     * Must run before any update, since it sets the context, logger and the 512-byte response
     * buffer that the send path relies on.
     */
    public void init(Context context, String TAG, boolean logEvents) {
        this.TAG = TAG;
        this.mContext = context;
        super.initializeLogger(logEvents);
        mResponseBuffer = ByteBuffer.allocate(512);
    }

    @Override
    public void setUpdateHandler(Handler updateHandler) {
        mUpdateHandler = updateHandler;
    }

    /**
     * Any exception from a step stops the sequence, so cleanUp is reached only after a full run,
     * and the go commands are sent only after verifyUpdate has passed.
     */
    protected void sendUpdateCommands() throws Exception {
        /** PHASE 1:
         *  --Download New Firmware
         *  	  (Done before this method is called)
         *  */
        /** PHASE 2:
         *  --Upload Firmware to Controller
         *    - Send Initialize Command[s]
         *    - Send Erase command[s]
         *    - Write New firmware[hex]  and verify
         *    */
        sendInitializeCommand();

        logMessage(TAG, "Firmware update started");

        /* Verify bootloader */
        sendGetCommand();
        sendVersionReadProtectionCommand();

        // Waits one second after the version and read-protection query, before asking for the
        // product ID.
        int delay = 1000;
        Thread.sleep(delay);

        sendProductIdCommand();

        /* Erase */
        sendEraseCommand();

        /* Write memory */
        pushFileToDevice();

        /* Verify Memory */
        verifyUpdate();

        /** PHASE 3:
         *   Reboot ST20 -
         *   The ST20 will reboot during this command.
         ***/
        sendGoCommandPart1();
        sendGoCommandPart2();

        cleanUp();
    }

    private void sendInitializeCommand() throws Exception {
        sendBootloaderCommand(BootloaderCommands.getInitializeCommand());
    }

    private void sendGetCommand() throws Exception {
        sendBootloaderCommand(BootloaderCommands.getCommand());
    }

    private void sendVersionReadProtectionCommand() throws Exception {
        sendBootloaderCommand(BootloaderCommands.getVersionReadProtectionCommand());
    }

    private void sendProductIdCommand() throws Exception {
        sendBootloaderCommand(BootloaderCommands.getProductIdCommand());
    }

    private void sendGoCommandPart1() throws Exception {
        logMessage(TAG, "Firmware updated successfully.");
        logMessage(TAG, "Exiting Bootloader");
        sendBootloaderCommand(BootloaderCommands.GoCommandPart1());
    }

    private void sendGoCommandPart2() throws Exception {
        logMessage(TAG, "Starting ST20");
        sendBootloaderCommand(BootloaderCommands.GoCommandPart2());
    }

    /**
     * Erases 56 pages in batches of at most 10, so loopCount is 56/10 = 5 plus 1 for the
     * remainder, giving six commands: five of 10 pages and a last one of 6.
     */
    private void sendEraseCommand() throws Exception {
        logMessage(TAG, "Erasing memory");

        /*
            Pages are erased in sections of at most pageHexMax pages
        */

        int pageHexMax = 10;
        int pageSectionHexMax = pageHexMax;

        // Checksum of each erase command
        byte byteSum;
        byte bytePartSum;
        int pageCount = 56;

        // Build array sizes
        int loopCount = pageCount / pageSectionHexMax;
        if (pageCount % pageSectionHexMax > 0) loopCount++;

        int address = 0;
        for (int i = 1; i <= loopCount; i++) {
            if (i > loopCount - 1) {
                // Shrinks only the last batch: 10 - (10 - (56 - 5*10)) = 6 pages.
                pageSectionHexMax -= pageSectionHexMax - (pageCount - (loopCount - 1) * pageHexMax);
            } else {
                // Reported only for batches before the last, as i/(loopCount-1): 20, 40, 60, 80
                // and 100 percent for i = 1 to 5.
                int percentComplete = (int) ((((float) (i) / (float) (loopCount - 1)) * 100.0f));
                sendUpdate(new UpdateProgressMessage("Erasing sector", percentComplete));
            }
            byte[] dataTransmissionSections = new byte[2 * pageSectionHexMax];
            // The count is sent as pages minus one in two big-endian bytes, and the XOR checksum
            // starts from those two bytes.
            bytePartSum = (byte) ((pageSectionHexMax - 1 >> 8) ^ (pageSectionHexMax - 1));
            byteSum = bytePartSum;
            byte[] numberOfSectors = new byte[2];

            numberOfSectors[0] = (byte) (pageSectionHexMax - 1 >> 8);
            numberOfSectors[1] = (byte) (pageSectionHexMax - 1);

            // Steps two bytes per page: the page number high byte then low byte, each XORed into
            // the checksum. Because address is never reset, consecutive batches cover pages 0 to
            // 55.
            for (int j = 0; j < dataTransmissionSections.length; j++) {
                dataTransmissionSections[j] = (byte) ((address >> 8) & 0xff);
                dataTransmissionSections[j + 1] = (byte) address;
                byteSum = (byte) (byteSum ^ dataTransmissionSections[j]);
                byteSum = (byte) (byteSum ^ dataTransmissionSections[j + 1]);

                j++;
                address++;
            }
            byte[] eraseChecksum = new byte[1];
            eraseChecksum[0] = byteSum;

            // Parts 2 and 3 are sent without waiting for a response, and only parts 1 and 4 wait
            // on the barrier.
            sendBootloaderCommand(BootloaderCommands.eraseMemorySectionsPart1());
            sendBootloaderCommand(BootloaderCommands.eraseMemorySectionsPart2(numberOfSectors), false);
            sendBootloaderCommand(BootloaderCommands.eraseMemorySectionsPart3(dataTransmissionSections), false);
            sendBootloaderCommand(BootloaderCommands.eraseMemorySectionsPart4(eraseChecksum));
        }
    }

    private void pushFileToDevice() throws Exception {
        logMessage(TAG, "Uploading firmware");
        // Starts an empty list, so verification only covers segments written in this run.
        mVerifyDataList.clear();

        InputStream is = null;

        if (mFileResourceId > 0) {
            is = mContext.getResources().openRawResource(mFileResourceId);
        } else if (mFileName != null)
            is = new FileInputStream(mFileName);

        // With neither a resource nor a file name, nothing is written and the verify list stays
        // empty.
        if (is == null)
            return;

        HexFile hexFile = new HexFile(is);
        List<WritePayload> payloadList = hexFile.getPayloadList();

        // Segments are capped at 128 bytes.
        ByteBuffer buffer = ByteBuffer.allocate(128);
        long segmentStartAddress = 0;
        int segmentBytesRead = 0;

        int progress = 0;

        for (WritePayload payload : payloadList) {
            int percentComplete = (int) ((((float) (progress) / (float) (payloadList.size())) * 100.0f));
            sendUpdate(new UpdateProgressMessage("Writing", percentComplete));
            // Only type 0 records are written. Other record types are counted for progress and
            // skipped.
            if (payload.getType() == 0) { // data record
                byte[] data = payload.getPayload();
                // Flushes the pending segment when the next record would overflow it or does not
                // start right after it. For example, 16 bytes at 0x100 and 16 at 0x110 merge into
                // one segment, and a record at 0x200 then flushes those 32 bytes.
                if (segmentBytesRead > 0 && (segmentBytesRead + data.length > buffer.capacity()
                        || payload.getAddress() != segmentStartAddress + segmentBytesRead)) {
                    byte[] segmentData = new byte[segmentBytesRead];
                    System.arraycopy(buffer.array(), 0, segmentData, 0, segmentBytesRead);
                    mVerifyDataList.add(new VerifyData(segmentStartAddress, segmentBytesRead, StringUtilities.getHexValueString(segmentData)));
                    sendDownloadCommand(segmentData, segmentStartAddress);
                    Utilities.resetBuffer(buffer);
                    segmentBytesRead = 0;
                }
                // The first record of a new segment sets the address that the whole segment is
                // written to.
                if (segmentBytesRead == 0)
                    segmentStartAddress = payload.getAddress();
                buffer.put(data, 0, data.length);
                segmentBytesRead += data.length;
            }
            progress++;
        }

        // The last pending segment is never flushed inside the loop. clear() moves the position
        // back to zero so get copies its first segmentBytesRead bytes.
        byte[] finalSegmentData = new byte[segmentBytesRead];
        buffer.clear();
        buffer.get(finalSegmentData, 0, segmentBytesRead);
        sendDownloadCommand(finalSegmentData, segmentStartAddress);
        mVerifyDataList.add(new VerifyData(segmentStartAddress, segmentBytesRead, StringUtilities.getHexValueString(finalSegmentData)));

    }

    private void verifyUpdate() throws Exception {
        logMessage(TAG, "Verifying update");
        int progress = 0;
        for (VerifyData verifyData : mVerifyDataList) {
            // Reported before each read, so values run from 0 up to (size-1)/size, never 100.
            int percentComplete = (int) (((float) (progress) / (float) (mVerifyDataList.size())) * 100.0f);
            sendUpdate(new UpdateProgressMessage("Verifying", percentComplete));
            sendBootloaderCommand(BootloaderCommands.readSystemMemoryCommandPart1());
            sendBootloaderCommand(BootloaderCommands.readSystemMemoryCommandPart2(verifyData.getAddress()));
            sendBootloaderCommand(BootloaderCommands.readSystemMemoryCommandPart3(verifyData.getLength()));
            progress++;
        }

        // Read commands are all sent first. Comparison happens afterwards and throws on the first
        // segment whose read-back string differs, logging its address.
        for (VerifyData verifyData : mVerifyDataList) {
            if (!verifyData.doesWrittenBytesMatchReadString()) {
                logMessage(TAG, "Verification failed");
                String displayAddress = String.format(Locale.US, "Verifying for address = %1$s, expected checksum = %2$s, returned checksum = %3$s",
                        StringUtilities.getReadableValues(StringUtilities.parseAddress(verifyData.getAddress())), verifyData.getWrittenString(),
                        verifyData.getReadString());
                logMessage(TAG, displayAddress);
                throw new Exception("Verification failed");
            }
        }

        logMessage(TAG, "Verified");
    }

    /**
     * Five-part write. Parts 3 and 4 carrying the data are not awaited, and the checksum part
     * waits for a response.
     */
    private void sendDownloadCommand(byte[] dataBytes, long address) throws Exception {
        sendBootloaderCommand(BootloaderCommands.downloadCommandPart1());
        sendBootloaderCommand(BootloaderCommands.downloadCommandPart2(address));
        sendBootloaderCommand(BootloaderCommands.downloadCommandPart3(dataBytes), false);
        sendBootloaderCommand(BootloaderCommands.downloadCommandPart4(dataBytes), false);

        byte checksum = Utilities.createChecksum(dataBytes, dataBytes.length - 1);
        sendBootloaderCommand(BootloaderCommands.downloadCommandPart5(checksum));
    }

    private void sendBootloaderCommand(final Command command) throws Exception {
        sendBootloaderCommand(command, true);
    }

    /**
     * Retries once: on the first timeout mCommandSentCount becomes 1 and the command is sent
     * again, keeping the response buffer sized from the first attempt. A second timeout throws.
     */
    private void sendBootloaderCommand(final Command command, boolean waitForResponse) throws Exception {
        int commandResponsDelay = 10;
        Thread.sleep(commandResponsDelay);
        // Resetting drops any earlier arrival, so a late response to a previous command cannot
        // release this wait.
        mCommandCyclicBarrier.reset();
        mCurrentCommand = command;
        // Set the expected length of the response, falling back to a maximum when unknown.
        mExpectedResponseLength = command.getExpectedResponseLength() > 0 ? command.getExpectedResponseLength() : 0xfbc;
        // 0xfbc is 4028, so an unknown-length response gets a 4029-byte buffer.
        if (mCommandSentCount == 0)
            mResponseBuffer = ByteBuffer.allocate(mExpectedResponseLength + 1);
        sendBytes(command.getBytes());
        if (waitForResponse) {
            try {
                // On success the retry count and response buffer return to their defaults for the
                // next command.
                mCommandCyclicBarrier.await(1000, TimeUnit.MILLISECONDS);
                mCommandSentCount = 0;
                resetResponseBuffer();
            } catch (InterruptedException | BrokenBarrierException e) {
                String message = "Error sending command, " + command.getName() + e.getMessage();
                logMessage(TAG, message);
                throw new Exception(e.getMessage(), e.getCause());
            } catch (TimeoutException e) {
                if (mCommandSentCount == 0) {
                    mCommandSentCount++;
                    sendBootloaderCommand(command, waitForResponse);
                } else {
                    throw new Exception("Command, " + command.getName() + " Timeout", e.getCause());
                }

            }
        }
    }

    /**
     * Replaces the buffer with a fresh 512-byte one and zeroes the byte count.
     */
    protected void resetResponseBuffer() {
        mByteCount = 0;
        mResponseBuffer = ByteBuffer.allocate(512);
        Utilities.resetBuffer(mResponseBuffer);
    }

    protected abstract void cleanUp();

    /**
     * Returns the first segment not yet read back, else the last one. With an empty list the
     * get(-1) call throws IndexOutOfBoundsException.
     */
    protected VerifyData getNextUnCheckedObject() {
        for (VerifyData verifyData : mVerifyDataList) {
            if (verifyData.getReadString() == null)
                return verifyData;
        }
        return mVerifyDataList.get(mVerifyDataList.size() - 1);
    }

    /**
     * Message codes are 1 for progress, 2 for status and 3 for ST messages. dispatchMessage runs
     * the handler on the calling thread, not through its queue.
     */
    private void sendUpdate(UpdateProgressMessage message) {
        if (mUpdateHandler != null) {
            Bundle bundle = new Bundle();
            bundle.putString("ProgressDescription", message.getDescription());
            bundle.putInt("ProgressPercentage", message.getProgressPercentage());
            Message msg = mUpdateHandler.obtainMessage(1);
            msg.setData(bundle);
            mUpdateHandler.dispatchMessage(msg);
        }
    }

    protected void sendStatus(int status) {
        if (mUpdateHandler != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("FirmwareUpdateStatus", status);
            Message msg = mUpdateHandler.obtainMessage(2);
            msg.setData(bundle);
            mUpdateHandler.dispatchMessage(msg);
        }
    }

    protected void sendStMessage(IStMessage stMessage) {
        if (mUpdateHandler != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("StMessage", stMessage);
            Message msg = mUpdateHandler.obtainMessage(3);
            msg.setData(bundle);
            mUpdateHandler.dispatchMessage(msg);
        }
    }

    // Interface implementation

    @Override
    public void sendStCommand(String stCommand) {
        // logs only: each connection writes the command itself after calling this
        logMessage(TAG, "Sending ST command, " + stCommand);
    }

    /**
     * Logs only when asked to. Nothing is written to the device here.
     */
    public void sendStCommand(String stCommand, boolean logCommand) {
        if (logCommand)
            logMessage(TAG, "Sending ST command, " + stCommand);
    }

    @Override
    public boolean isInNormalMode() {
        boolean isInNormalMode = false;
        long currentTimestamp = System.currentTimeMillis();
        if (mLastReceivedStatusMessageTimestamp != 0) {
            // A timestamp of zero means no status has been seen, so the result is false. One
            // received at t gives true at t+3999 and false at t+4000.
            isInNormalMode = (currentTimestamp - mLastReceivedStatusMessageTimestamp) < 4000;
        }
        return isInNormalMode;
    }

    protected abstract void sendBytes(final byte[] commandBytes);

    protected void setEsn(String esn) {
        mEsn = esn;
    }

    public void resendLastCommand() {
        if (mLastSentCommand != null) {
            // The check comes before the increment, so counts 0 to 3 allow four resends and the
            // fifth call notifies the listener instead.
            if (mResendCommandCount > 3) {
                mMessageListener.onResendMaximumAttemptExceeded();
                return;
            }
            mResendCommandCount++;
            logMessage(TAG, String.format(Locale.US, "Resending command, %1$s - attempt: %2$d", mLastSentCommand, mResendCommandCount));
            sendStCommand(mLastSentCommand);
        }
    }

    @Override
    public void setLastSentCommand(String lastSentCommand) {
        logMessage(TAG, "Setting last sent command, " + lastSentCommand);
        mLastSentCommand = lastSentCommand;
    }

    @Override
    public void resetResendCommandCount() {
        mResendCommandCount = 0;
    }
}
