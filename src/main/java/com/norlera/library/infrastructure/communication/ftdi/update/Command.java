/*
 * Holds one step as three fields set only by the constructor; no method changes them afterwards.
 */
package com.norlera.library.infrastructure.communication.ftdi.update;

/**
 * One STM32 bootloader step: its name, the bytes to send and how many bytes the answer holds
 * (0 when unknown).
 */
public class Command {

    private final String mName;
    private final byte[] mBytes;
    private final int mExpectedResponseLength;

    public Command(String name, byte[] bytes, int expectedResponseLength) {
        mName = name;
        mBytes = bytes;
        mExpectedResponseLength = expectedResponseLength;
    }

    public String getName() {
        return mName;
    }

    public byte[] getBytes() {
        // Returns the array given to the constructor, not a copy, so writing into it alters this
        // command.
        return mBytes;
    }

    public int getExpectedResponseLength() {
        return mExpectedResponseLength;
    }
}
