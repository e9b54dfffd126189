/*
 * Checks that ReportMessage pulls fields out of a report line and verifies its checksum, even when
 * the line is wrapped in a log prefix. It also checks that StMessageBuilder builds command replies
 * but fails with a ClassCastException on plain text.
 */
package com.norlera.library.infrastructure.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ReportMessageTest {

    /**
     * Appends the XOR of all the characters as two upper-case hex digits: for body 'AB', 0x41 ^
     * 0x42 = 0x03 gives 'AB;03'. ASCII input keeps the XOR below 0x80, so the result is always two
     * digits.
     */
    private static String withChecksum(String body) {
        int sum = 0;
        for (char c : body.toCharArray())
            sum ^= c;
        return body + ";" + String.format("%02X", sum);
    }

    @Test
    public void reportInAForwardedLogLineIsRead() {
        String report = withChecksum("AELD;205000001;1HGCM82633A004352;1234.5;321.25;88.5;1500");
        // the form SuntechSerialDataReader gets it in: the connection's log broadcast
        ReportMessage message = new ReportMessage("12:00:00 - Log:  received message = " + report + "\r\n");

        assertEquals("205000001", message.getDeviceId());
        assertEquals("1HGCM82633A004352", message.getVin());
        assertEquals(1234.5, message.getOdometer(), 0);
        assertEquals(1500, message.getRpm());
        assertTrue(message.doesChecksumMatch());
        // Changing '1500' to '1501' flips one bit of the XOR ('0' ^ '1' = 1), so the checksum
        // carried over from the unchanged line no longer matches.
        assertFalse(new ReportMessage(report.replace("1500", "1501")).doesChecksumMatch());
    }

    @Test
    public void builderTellsCommandRepliesFromReports() {
        assertTrue(StMessageBuilder.newMessage().setStMessage("$VER=ST20_105\r\n").build() instanceof CommandMessage);
        try {
            StMessageBuilder.newMessage().setStMessage("Registering permission receiver.").build();
            throw new AssertionError("not a report");
        } catch (ClassCastException expected) {
        }
    }
}
