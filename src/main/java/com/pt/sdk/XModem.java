/*
 * send runs transfer on its own thread after taking over the socket's listener, so every byte the
 * tracker sends lands in mRx. transfer waits for the receiver's start byte, sends each 128-byte
 * block until it is ACKed, and then sends EOT. Any failure reason is posted to the updater's
 * handler through failed, and the previous listener is restored whatever happens.
 */
package com.pt.sdk;

import com.pt.TLog;
import com.pt.ws.Firmware;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Sends a firmware file to a USB-connected tracker with XMODEM (128-byte blocks, CRC-16 or
 * checksum as the receiver asks). While sending it takes the socket's read data; the tracker
 * then reports the result with RFE, which the TrackerManager handles as for BLE.
 */
public class XModem implements SerialIOCallbacks {
    public static final String TAG = "PT";

    static final byte SOH = 0x01;
    static final byte EOT = 0x04;
    static final byte ACK = 0x06;
    static final byte NAK = 0x15;
    static final byte CAN = 0x18;
    static final byte CRC = 'C';
    static final byte SUB = 0x1A;
    static final int BLOCK_SIZE = 128;
    static final int MAX_RETRIES = 10;
    /**
     * The wait for each reply, in milliseconds; the first start byte may take six times as long,
     * one minute in all.
     */
    static final long TIMEOUT_MS = 10000;

    final TrackerUpdater mUpdater;
    final SerialSocket mSocket;
    final Firmware mFw;
    /**
     * Filled by the socket's reader thread in onSerialData and drained by transfer on the XModem
     * thread.
     */
    final BlockingQueue<Byte> mRx = new LinkedBlockingQueue<>();

    public XModem(TrackerUpdater updater, SerialSocket socket, Firmware fw) {
        mUpdater = updater;
        mSocket = socket;
        mFw = fw;
    }

    public void send(final byte[] content) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SerialIOCallbacks prev = mSocket.setListener(XModem.this);
                String error;
                try {
                    error = transfer(content);
                } catch (IOException e) {
                    error = "i/o error: " + e.getMessage();
                } catch (InterruptedException e) {
                    error = "interrupted";
                } finally {
                    // The previous listener is restored even after an exception, so the
                    // TrackerManager receives the tracker's later RFE report.
                    mSocket.setListener(prev);
                }
                if (error != null) {
                    final String reason = error;
                    TLog.w(TAG, "XModem: " + mFw.url + ": " + reason);
                    // Posting makes failed run on the handler's thread rather than the transfer
                    // thread; a successful transfer posts nothing.
                    mUpdater.mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mUpdater.failed(8, "XModem: " + reason);
                        }
                    });
                }
            }
        }, "XModem").start();
    }

    /**
     * @return null when the receiver took the whole file, else the reason it failed
     */
    String transfer(byte[] content) throws IOException, InterruptedException {
        Byte start = mRx.poll(TIMEOUT_MS * 6, TimeUnit.MILLISECONDS);
        // Any other byte is skipped, and each further wait lasts 10 seconds; a 'C' asks for CRC-16
        // and a NAK for the 8-bit checksum.
        while (start != null && start != CRC && start != NAK)
            start = mRx.poll(TIMEOUT_MS, TimeUnit.MILLISECONDS);
        if (start == null)
            return "receiver not ready";
        boolean useCrc = (start == CRC);

        // Rounds up: for example, 300 bytes give (300 + 127) / 128 = 3 blocks, the last of which
        // holds 44 bytes.
        int blocks = (content.length + BLOCK_SIZE - 1) / BLOCK_SIZE;
        for (int n = 0; n < blocks; n++) {
            // Cancellation is checked only between blocks; the two CAN bytes tell the receiver to
            // stop.
            if (mUpdater.mIsCanceled) {
                mSocket.write(new byte[]{CAN, CAN});
                return "canceled";
            }
            byte[] packet = block(content, n, useCrc);
            int retry = 0;
            while (true) {
                mSocket.write(packet);
                Byte reply = mRx.poll(TIMEOUT_MS, TimeUnit.MILLISECONDS);
                if (reply != null && reply == ACK)
                    break;
                if (reply != null && reply == CAN)
                    return "canceled by receiver";
                // A missing reply, a NAK or any other byte makes the same packet be sent again, up
                // to 10 times in all.
                if (++retry >= MAX_RETRIES)
                    return "no ack for block " + (n + 1);
            }
            // For example, with 3 blocks this reports 33, then 66, then 100.
            mUpdater.emitProgressNotifications((n + 1) * 100 / blocks);
        }

        for (int retry = 0; retry < MAX_RETRIES; retry++) {
            mSocket.write(new byte[]{EOT});
            Byte reply = mRx.poll(TIMEOUT_MS, TimeUnit.MILLISECONDS);
            if (reply != null && reply == ACK)
                return null;
        }
        return "no ack for EOT";
    }

    static byte[] block(byte[] content, int n, boolean useCrc) {
        // A packet is 133 bytes with CRC or 132 with the checksum: start byte, block number, its
        // complement, 128 data bytes, then the check.
        byte[] packet = new byte[3 + BLOCK_SIZE + (useCrc ? 2 : 1)];
        packet[0] = SOH;
        // Numbers start at 1 and wrap after 255, because the cast keeps only the low 8 bits; the
        // next byte is the one's complement, so block 1 is paired with 0xFE.
        packet[1] = (byte) (n + 1);
        packet[2] = (byte) ~(n + 1);
        int from = n * BLOCK_SIZE;
        int len = Math.min(BLOCK_SIZE, content.length - from);
        System.arraycopy(content, from, packet, 3, len);
        // A short last block is padded with SUB; for example, 44 data bytes are followed by 84 pad
        // bytes.
        Arrays.fill(packet, 3 + len, 3 + BLOCK_SIZE, SUB);
        if (useCrc) {
            // The CRC covers only the 128 data bytes and is sent high byte first.
            int crc = crc16(packet, 3, BLOCK_SIZE);
            packet[3 + BLOCK_SIZE] = (byte) (crc >> 8);
            packet[4 + BLOCK_SIZE] = (byte) crc;
        } else {
            int sum = 0;
            for (int i = 3; i < 3 + BLOCK_SIZE; i++)
                sum += packet[i] & 0xFF;
            // The checksum is the sum of the data bytes, kept modulo 256 by the cast.
            packet[3 + BLOCK_SIZE] = (byte) sum;
        }
        return packet;
    }

    /** CRC-16/XMODEM (polynomial 0x1021, initial value 0). */
    static int crc16(byte[] data, int offset, int len) {
        int crc = 0;
        for (int i = offset; i < offset + len; i++) {
            // Each byte is XORed into the top of the register; then, over 8 shifts, the polynomial
            // is XORed in whenever the top bit shifts out.
            crc ^= (data[i] & 0xFF) << 8;
            for (int b = 0; b < 8; b++)
                crc = ((crc & 0x8000) != 0) ? (crc << 1) ^ 0x1021 : crc << 1;
        }
        return crc & 0xFFFF;
    }

    @Override
    public void onSerialData(byte[] data) {
        for (byte b : data)
            mRx.offer(b);
    }

    @Override
    public void onSerialIoError(Exception e) {
        // A CAN makes a transfer that is waiting on a block reply stop at once with "canceled by
        // receiver", instead of waiting for the timeout.
        mRx.offer(CAN);
        mUpdater.mTm.onSerialIoError(e);
    }

    public static String toHexString(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 3);
        for (byte b : data)
            sb.append(String.format("%02X ", b));
        // Produces upper-case hex pairs separated by single spaces; for example, bytes 1 and -1
        // give "01 FF".
        return sb.toString().trim();
    }
}
