/*
 * Holds two fixed integer identifiers, one per error message name.
 */
package com.norlera.library;

public final class R$string {
    public static final int error_message_communication_failure = 2131821973;
    public static final int error_message_device_not_detected = 2131821974;
}
