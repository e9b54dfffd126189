/*
 * Holds one written flash segment together with the text read back for it, and checks that the
 * read text holds the written bytes. Address, length and written text are fixed at construction;
 * the read text is set later, once the device has answered.
 */
package com.norlera.library.infrastructure.communication.ftdi.update;

/**
 * A written flash segment (start address, length and the hex text of its bytes) and the hex text
 * read back from the device for it.
 */
public class VerifyData {

    private final long mAddress;
    private final int mLength;
    private final String mWrittenString;
    private String mReadString;

    public VerifyData(long address, int length, String writtenString) {
        mAddress = address;
        mLength = length;
        mWrittenString = writtenString;
    }

    public long getAddress() {
        return mAddress;
    }

    public int getLength() {
        return mLength;
    }

    public String getWrittenString() {
        return mWrittenString;
    }

    public String getReadString() {
        return mReadString;
    }

    public void setReadString(String readString) {
        mReadString = readString;
    }

    /**
     * The read text holds the whole answer (the ACK byte first), so it matches when it holds the
     * written bytes; both are in "[aa, bb, ...]" form.
     */
    public boolean doesWrittenBytesMatchReadString() {
        // Until setReadString is called, the segment counts as not verified.
        if (mReadString == null)
            return false;
        // Dropping the first and last characters removes the brackets, so "[0A, 0B]" becomes "0A,
        // 0B", which is found inside "[xx, 0A, 0B]".
        return mReadString.contains(mWrittenString.substring(1, mWrittenString.length() - 1));
    }
}
