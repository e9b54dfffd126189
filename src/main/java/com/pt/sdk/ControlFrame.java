package com.pt.sdk;

import android.net.Uri;

import com.pt.TLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * A generic control frame: a frame type followed by key=value parameters,
 * serialized between a start-of-record and an end-of-record marker.
 */

public class ControlFrame {
    // start of record
    public static final String SOR = "$";
    public static final String KVS = "&";
    public static final String SVS = ",";

    public static final char EOR = '\r';

    //  type
    public final String mType;
    // parameters
    final HashMap<String, String> mParams = new HashMap<>();

    /**
     * Returns the live map, so changes made by the caller alter the frame directly.
     */
    public Map<String, String> getKV() {
        return mParams;
    }

    protected ControlFrame(String type) {
        mType = type;
    }

    // copy constructor
    protected ControlFrame(ControlFrame copy) {
        mType = copy.mType;
        getKV().putAll(copy.getKV());
    }

    protected ControlFrame(StringBuffer frame) {
        String ftStr = frame.toString();
        // Drops the first and last characters, so the buffer must hold at least the SOR and EOR
        // markers.
        ftStr = ftStr.substring(1, ftStr.length() - 1); // skip sor and eol

        // A frame without any parameters has no '&' and is rejected, even when a type is present.
        int idx = ftStr.indexOf('&');
        if (idx == -1)
            throw new IllegalArgumentException("No frame type could be located");

        // init type
        mType = ftStr.substring(0, idx);

        //create a URI so we can retrieve name=value query strings
        Uri queryUri = Uri.parse("?" + ftStr.substring(idx + 1));
        for (String qKey : queryUri.getQueryParameterNames())
            // fill the request params with query values
            mParams.put(qKey, queryUri.getQueryParameter(qKey));
    }


    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(mType);
        // HashMap iteration order is unspecified, so parameter order in the output can differ
        // between runs.
        for (Map.Entry<String, String> entry : getKV().entrySet()) {
            builder.append(KVS);
            builder.append(entry.getKey());
            builder.append('=');
            builder.append(entry.getValue());
        }
        return builder.toString();
    }

    public byte[] toBytes() {
        // Uses the platform default charset.
        byte[] byteArray = toString().getBytes();
        ByteArrayOutputStream streamOut = new ByteArrayOutputStream(byteArray.length + 2);
        try {
            streamOut.write(SOR.charAt(0));
            streamOut.write(byteArray);
            streamOut.write(EOR);
        } catch (IOException e) {
            TLog.w(BleuManager.TAG, "frame:", e.fillInStackTrace());
        }
        return streamOut.toByteArray();
    }
}
