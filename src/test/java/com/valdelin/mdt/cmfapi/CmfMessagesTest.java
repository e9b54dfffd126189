/*
 * Checks that a CmfLmuEvent and a CmfAppMsg keep their fields after being put in an Intent extra,
 * written to a Parcel and read back, which is what a broadcast does to them. Each test fills one
 * message, passes it through sendAndReceive, and compares every field it set with the copy that
 * comes back.
 */
package com.valdelin.mdt.cmfapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The CMF service's messages, as the app's vehicle-bus reader receives them in a broadcast. */
@RunWith(RobolectricTestRunner.class)
public class CmfMessagesTest {

    private static Parcelable sendAndReceive(Parcelable message) {
        Intent sent = new Intent("com.valdelin.mdt.cmf.action.RECEIVED_LMU_EVENT")
                .putExtra("com.valdelin.mdt.cmf.extra.DATA_NAME", message);
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        // Rewinding is needed because writing leaves the position at the end of the data, and
        // createFromParcel would otherwise read from there.
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Android unparcels extras lazily on first access, so the class loader must be set before
        // getParcelableExtra or the CMF message classes may not be found.
        received.setExtrasClassLoader(CmfMessagesTest.class.getClassLoader());
        return received.getParcelableExtra("com.valdelin.mdt.cmf.extra.DATA_NAME");
    }

    @Test
    public void lmuEventCarriesPositionAndAccumulators() {
        CmfLmuEvent event = new CmfLmuEvent();
        event.setUpdateTime(1_700_000_000L);
        event.setLatitude(451234567);
        event.setLongitude(-754321000);
        // The assertions below expect this byte to come back as an accumulator count of 3 and a
        // format of 1.
        event.setAccumCountAndFmt((byte) 0x43);
        event.setAccums(new int[] {2_777_800, 12_000, 5_000_000});

        CmfLmuEvent received = (CmfLmuEvent) sendAndReceive(event);

        assertEquals(1_700_000_000L, received.getUpdateTime());
        assertEquals(451234567, received.getLatitude());
        assertEquals(-754321000, received.getLongitude());
        assertEquals(3, received.getAccumCount());
        assertEquals(1, received.getAccumFormat());
        assertArrayEquals(new int[] {2_777_800, 12_000, 5_000_000}, received.getAccums());
    }

    @Test
    public void appMessageCarriesTheVinBytes() {
        CmfAppMsg message = new CmfAppMsg();
        message.setType(3);
        message.setData("1FUJGLDR5CLBP8834".getBytes());

        CmfAppMsg received = (CmfAppMsg) sendAndReceive(message);

        assertEquals(3, received.getType());
        assertEquals("1FUJGLDR5CLBP8834", new String(received.getData()));
    }
}
