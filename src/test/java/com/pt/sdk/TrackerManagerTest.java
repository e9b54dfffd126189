/*
 * Feeds raw tracker bytes into TrackerManager's framer, then hands the framed result to its
 * request or response handler. The tests check what reaches the callbacks and what the manager
 * keeps. A dynamic proxy implements TrackerManagerCallbacks and records into received, so each
 * test reads the parsed object from that list.
 */
package com.pt.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pt.sdk.request.inbound.TelemetryEventRequest;
import com.pt.sdk.response.GetTrackerInfoResponse;
import com.pt.sdk.response.outbound.AckEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrackerManagerTest {

    private final List<Object> received = new ArrayList<>();

    private TrackerManager manager() {
        TrackerManager tm = new TrackerManager(RuntimeEnvironment.getApplication());
        // Every callback call records its second argument. A callback taking fewer than two
        // arguments would throw here, so the tests rely on the parsed object being the second
        // parameter.
        tm.setTrackerManagerCallbacks((TrackerManagerCallbacks) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{TrackerManagerCallbacks.class},
                (proxy, method, args) -> received.add(args[1])));
        return tm;
    }

    @Test
    public void telemetryFrameFromTheTrackerBecomesATelemetryEventAndIsAcked() {
        TrackerManager tm = manager();
        // The leading 'junk' must not spoil the frame that starts at '$', and the frame is
        // complete only at the '\r' of the second chunk. The odometer split across the chunks,
        // 'O=123' and '45.6', joins into 12345.6.
        tm.framer.append("junk$REV&N=7&E=EN1&D=20240315&T=093007&G=1,9,45.5,-73.5,80,90&O=123".getBytes());
        tm.framer.append("45.6&V=80&H=1200.5&R=1500\r".getBytes());

        tm._onRxRequest("AA:BB", new BaseRequest(tm.framer.getFrame()));

        TelemetryEvent te = ((TelemetryEventRequest) received.get(0)).mTm;
        assertEquals(EventParam.EV_ENGINE_ON, te.mEvent);
        assertEquals("12345.6", te.mOdometer);
        assertEquals(1500, te.mRpm.intValue());
        assertEquals(45.5, te.mGeoloc.latitude.doubleValue(), 0);
        assertEquals("2024-03-15 09:30:07", te.mDateTime.toString());
        // The ack carries the event's sequence number, N=7 from the frame, and the date string of
        // its date and time.
        String ack = new String(new AckEvent(0, te.mSeq.toString(), te.mDateTime.toDateString()).toBytes());
        assertTrue(ack, ack.startsWith("$SEV&") && ack.contains("N=7") && ack.contains("D=20240315") && ack.endsWith("\r"));
    }

    @Test
    public void trackerInfoResponseIsParsed() {
        TrackerManager tm = manager();
        tm.framer.append("$SIF&S=0&P=PT30&L=SN1&M=3,2.1.0&B=1,1.0&I=999\r".getBytes());

        tm._onRxResponse("AA:BB", new BaseResponse(tm.framer.getFrame()));

        assertEquals("PT30", ((GetTrackerInfoResponse) received.get(0)).mTi.product);
        // The M field '3,2.1.0' comes back in the stored tracker info as '2.1.0,3', with its two
        // parts swapped.
        assertEquals("2.1.0,3", tm.getTrackerInfo().mvi.toString());
    }
}
