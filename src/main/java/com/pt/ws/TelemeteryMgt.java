package com.pt.ws;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.pt.TLog;
import com.pt.sdk.DateTimeParam;
import com.pt.sdk.GeolocParam;
import com.pt.sdk.Sdk;

import java.net.HttpURLConnection;

/**
 * Telemetery Management class.
 *
 */
public class TelemeteryMgt {
    public static final String TAG = "WS";

    /**
     * Path segment under device-api/<stage> where telemetry is posted.
     */
    public static final String SERVICE = "tm";

    /**
     * Post vehicle data to the server.
     *
     * @param bdMAC    bluetooth device mac address
     * @param geoloc   geolocation
     * @param dateTime date-time
     * @param odo  odometer
     * @param ti tracker info
     * @return the resulting error status
     */
    public static PtError post(final String bdMAC, final GeolocParam geoloc,
                               final DateTimeParam dateTime, final String odo, final TrackerInfo ti) {

        // Starts as success and is only overwritten on failure.
        final PtError error = new PtError();

        final String apiKey = Sdk.getInstance().getApiKey();
        // Without an API key no request is made; statusCode 0 marks a local failure.
        if (TextUtils.isEmpty(apiKey)) {
            error.statusCode = 0;
            error.cause = "API key missing!";
            error.error = PtError.EC_FAIL;
            return error;
        }

        final PtClient pt = new PtClient.ParamsBuilder(apiKey).build();

        // Example: "aa:bb:cc" becomes "AABBCC".
        final String normalizedMAC = bdMAC.toUpperCase().replace(":", "");
        final String normalizedSN = ti.SN;

        Long odoPt = 0L;
        try {
            // Only the integer part is kept, with no rounding: "123.9" gives 123. Text that does
            // not parse leaves 0. A null odo throws NullPointerException.
            if (!odo.isEmpty()) {
                int index = odo.indexOf(".");
                final String odoStr = (index > 0) ? odo.substring(0, index) : odo;
                odoPt = Long.parseLong(odoStr);
            }
        } catch (NumberFormatException e) {
        }
        // id is 0 and the type is always "UPGRADE"; mvi and bvi are sent in VersionInfo's
        // "text,level" form.
        final Telemetery telemetery = new Telemetery(0L, normalizedMAC, normalizedSN, geoloc.latitude, geoloc.longitude, geoloc.heading.longValue(), odoPt, dateTime.toString(), "", "UPGRADE", ti.mvi.toString(), ti.bvi.toString());

        final Gson gson = new Gson();
        TLog.d( TAG, gson.toJson(telemetery));
        final PtResponse ptResponse = pt.post(SERVICE, null, gson.toJson(telemetery));

        // A null response, meaning an I/O error, is reported as a local failure with statusCode 0.
        if (ptResponse != null) {
            if (ptResponse.mStatusCode.intValue() != HttpURLConnection.HTTP_OK) {
                error.statusCode = ptResponse.mStatusCode;
                error.cause = ptResponse.mJson;
                error.error = PtError.EC_FAIL;
            }
        } else {
            error.statusCode = 0;
            error.cause = "No response!";
            error.error = PtError.EC_FAIL;
        }

        return error;
    }

}
