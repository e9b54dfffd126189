/*
 * Uploads a diagnostics JSON document for one device IMEI with an HTTP PUT to the pt-diags/<imei>
 * path.
 */
package com.pt.ws;

import java.net.HttpURLConnection;

public class DiagsMgt {

    public static final String TAG = "WS";
    public static final String SERVICE = "pt-diags";

    public static PtError put(String imei, String json) {
        PtError err = new PtError();

        String apiKey = "";
        PtClient client = new PtClient.ParamsBuilder(apiKey)
                .build();

        String service = SERVICE + "/" + imei;
        PtResponse response = client.put("diags-api", "trial", service, "", json);
        // A null response leaves the default PtError from the constructor, and only a non-200
        // status replaces it with a failure.
        if (response != null) {
            if (response.mStatusCode != HttpURLConnection.HTTP_OK) {
                err = new PtError(response.mStatusCode, "EC_FAIL", "WS fail");
            }
        }
        return err;
    }
}
