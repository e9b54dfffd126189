package com.pt.ws;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.pt.sdk.Sdk;

import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CHFirmwareMgt {

    public static final String TAG = "WS";


    public static List<Firmware> get(TrackerInfo info, PtError err) {
        List<Firmware> ret = null;

        String apiKey = Sdk.getInstance().getApiKey();
        PtClient client = new PtClient.ParamsBuilder(apiKey)
                .build();

        Uri uri;
        try {
            URL url = new URL("https://reports.firmware-updates.example:8443/device/UpdateDeviceAppServlet");
            // The URL constructor checks the address form before it is converted to an android Uri
            // for the client.
            uri = Uri.parse(url.toString());
        } catch (MalformedURLException e) {
            err.error = "EC_FAIL";
            err.statusCode = -1;
            err.cause = e.getMessage();
            return ret;
        }

        JSONObject json = new JSONObject();
        try {
            json.put("deviceModel", "atlas")
            .put("deviceAppVersion", info.mvi.text)
            .put("accountID", "<ACCOUNT_ID>")
            .put("accountPassword", "<ACCOUNT_PASSWORD>");
        } catch (JSONException e) {
            // If building the JSON fails, null is returned and err is left untouched.
            return ret;
        }

        PtResponse response = client.post(uri, json.toString());

        // err.error is preset to failure; only the no-update branch and the parsed-firmware branch
        // set EC_NONE.
        err.error = "EC_FAIL";

        if (null != response) {
            err.statusCode = response.mStatusCode;
            if (response.mStatusCode == 200) {
                try {
                    JSONObject expinfo = new JSONObject(response.mJson);
                    // An Error key whose text contains No update means the firmware is current and
                    // yields an empty list; any other Error text stays a failure with the body as
                    // cause.
                    if (!expinfo.isNull("Error")) {
                        err.cause = response.mJson;
                        if (response.mJson.contains("No update")) {
                            err.error = "EC_NONE";
                            ret = new ArrayList<>();
                        }
                    } else if (!expinfo.isNull("Info")) {
                        err.cause = response.mJson;
                    } else {
                        err.error = "EC_NONE";
                        Gson gson = new Gson();
                        Type type = new TypeToken<CHFirmware>() {}.getType();
                        CHFirmware chFirmware = gson.fromJson(response.mJson, type);
                        ret = chFirmware.toFirmware();
                    }
                    return ret;
                } catch (JSONException e) {
                    err.cause = e.getMessage();
                } catch (JsonSyntaxException e) {
                    err.cause = e.getMessage();
                } catch (JsonIOException e) {
                    err.cause = e.getMessage();
                }
            } else {
                err.statusCode = response.mStatusCode;
                err.error = "EC_FAIL";
                err.cause = response.mJson;
            }
        }

        // Any path that did not return above ends up reported as a failed POST
        err.statusCode = -1;
        err.error = "EC_FAIL";
        err.cause = "POST Failed";

        return ret;
    }

    class CHFirmware {
        String userName;
        String password;
        String ftpServerURL;
        String ftpServerPort;
        String file;

        List<Firmware> toFirmware() {
            List<Firmware> ret = new ArrayList<>();
            Firmware fw = new Firmware();
            fw.url = "ftp://" + userName + ":" + password + "@" + ftpServerURL + ":" + ftpServerPort + "/" + file;
            fw.model = "atlas";
            fw.type = 0L;
            ret.add(fw);
            return ret;
        }
    }
}
