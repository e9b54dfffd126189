/*
 * Queries the fw web service for firmware that matches a tracker and parses the JSON reply into a
 * Firmware list. The query carries model, serial number, main and BLE version strings, and an
 * optional Bluetooth MAC. Null is returned when there is no response, leaving err untouched, and
 * also for an error status, which is recorded in err.
 */
package com.pt.ws;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pt.sdk.Configuration;
import com.pt.sdk.Sdk;

import java.lang.reflect.Type;
import java.util.List;

public class FirmwareMgt {

    public static final String TAG = "WS";
    public static final String SERVICE = "fw";

    public static List<Firmware> get(String mac, TrackerInfo info, PtError err) {
        String apiKey = Sdk.getInstance().getApiKey();
        PtClient client = new PtClient.ParamsBuilder(apiKey)
                .build();

        StringBuilder params = new StringBuilder();
        String bdMac = "000000000000";
        // For example, a MAC of aa:bb:cc:dd:ee:ff becomes AABBCCDDEEFF.
        if (!TextUtils.isEmpty(mac))
            bdMac = mac.toUpperCase().replace(":", "");

        // The Boolean is unboxed below, so this property must be present; when it is true, the
        // configured user version replaces the tracker's main version string.
        Boolean useUserMviServerString = Configuration.mBoolProps.get("service.override.version");

        String mviString = info.mvi.toString();

        if (useUserMviServerString)
            mviString =  Configuration.mStringProps.get("service.user.version");

        params.append("model=");
        params.append(info.product);

        params.append("&");
        params.append("serial=");
        params.append(info.SN);

        params.append("&");
        params.append("mvi=");
        params.append(mviString);

        params.append("&");
        params.append("bvi=");
        params.append(info.bvi.toString());

        // The bdMAC parameter is sent only when a mac was given.
        if (!TextUtils.isEmpty(mac))
        {
            params.append("&");
            params.append("bdMAC=");
            params.append(bdMac);
        }

        PtResponse response = client.get(SERVICE, params.toString());
        Gson gson = new Gson();
        List<Firmware> ret = null;

        if (null != response) {
            // On a 200 status Gson parses the body as a JSON array of Firmware; any other status
            // copies the code and body into err.
            if (response.mStatusCode == 200) {
                Type type = new TypeToken<List<Firmware>>() {
                }.getType();
                ret = gson.fromJson(response.mJson, type);
            } else {
                err.statusCode = response.mStatusCode;
                err.error = "EC_FAIL";
                err.cause = response.mJson;
            }
        }
        return ret;
    }
}
