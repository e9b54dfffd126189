/*
 * Parses a comma-separated location record from a request's or response's G parameter into typed
 * fields, or supplies an unlocked default with every number zero.
 */
package com.pt.sdk;

import java.math.BigDecimal;

public class GeolocParam {
    public final boolean isLocked;
    public final Integer satCount;
    public final BigDecimal latitude;
    public final BigDecimal longitude;
    public final Integer speed;
    public final Integer heading;
    public final BigDecimal dop;
    public final Integer gpsage;
    // constructors
    public GeolocParam() {
        isLocked = false;
        satCount = 0;
        latitude = new BigDecimal("0.0");
        longitude = new BigDecimal("0.0");
        speed = 0;
        heading = 0;
        dop = new BigDecimal("0.0");
        gpsage = 0;
    }

    public GeolocParam(BaseRequest request) {
        // If the frame has no G value, split is called on null and throws NullPointerException.
        this(request.getValue(BaseRequest.Key.GEOLOC));
    }
    public GeolocParam(BaseResponse response) {
        this(response.getValue(BaseResponse.Key.GEOLOC));
    }

    private GeolocParam(String geolocStr) {
        // At least six tokens are required: lock flag, satellite count, latitude, longitude, speed
        // and heading. Dop and GPS age are optional and default to zero.
        String ts[] = geolocStr.split(BaseResponse.SVS);
        if (ts.length < 6) {
            throw new IllegalArgumentException("Invalid format. less than 6 token:" + geolocStr);
        }
        // Only the exact text "1" counts as locked.
        this.isLocked = ts[0].equals("1");
        this.satCount = Integer.parseInt(ts[1]);
        this.latitude = new BigDecimal(ts[2]);
        this.longitude = new BigDecimal(ts[3]);
        this.speed = Integer.parseInt(ts[4]);
        this.heading = Integer.parseInt(ts[5]);
        this.dop = ts.length > 6 ? new BigDecimal(ts[6]) : new BigDecimal("0.0");
        this.gpsage = ts.length > 7 ? Integer.parseInt(ts[7]) : 0;
    }
}
