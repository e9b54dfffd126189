/*
 * Runnable that, when run, posts one telemetry update of address, location, date-time, odometer
 * and tracker info through TelemeteryMgt.post, and logs a warning when the returned status code is
 * not 200.
 */
package com.pt.sdk;

import com.pt.TLog;
import com.pt.ws.PtError;
import com.pt.ws.TelemeteryMgt;
import com.pt.ws.TrackerInfo;

public class PushTelemetry implements Runnable{
    public static final String TAG = "WS";

    String addr;
    GeolocParam geo;
    DateTimeParam dt;
    String odo;
    TrackerInfo ti;

    public PushTelemetry(String addr, GeolocParam geo, DateTimeParam dt,String odo, TrackerInfo ti) {
        this.addr = addr;
        this.geo = geo;
        this.dt = dt;
        this.odo = odo;
        this.ti = ti;
    }
    @Override
    public void run() {
        TLog.v(TAG, "Update telemetry ...");
        PtError result = TelemeteryMgt.post(
                this.addr, this.geo, this.dt, this.odo, this.ti);
        // Any status other than exactly 200, including other 2xx codes, is logged as a failure,
        // and nothing is retried.
        if (result.statusCode != 200) {
            TLog.w(TAG, "Update telemetry failed." + result.toString());
        }
    }
}
