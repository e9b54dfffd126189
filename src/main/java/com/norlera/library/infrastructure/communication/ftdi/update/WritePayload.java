/*
 * Holds one parsed record and hands it on unchanged; the payload array is stored and returned by
 * reference, not copied, so changes made to it show through.
 */
package com.norlera.library.infrastructure.communication.ftdi.update;

/**
 * One record of an Intel HEX file: its type (0 = data), full address and data bytes.
 */
public class WritePayload {

    private final int mType;
    private final long mAddress;
    private final byte[] mPayload;

    public WritePayload(int type, long address, byte[] payload) {
        mType = type;
        mAddress = address;
        mPayload = payload;
    }

    public int getType() {
        return mType;
    }

    public long getAddress() {
        return mAddress;
    }

    public byte[] getPayload() {
        return mPayload;
    }
}
