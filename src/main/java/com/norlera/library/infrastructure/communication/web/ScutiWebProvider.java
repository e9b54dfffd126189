/*
 * Fetches a URL with HttpURLConnection and returns the whole body as bytes, or null for any status
 * other than 200; the connection is closed in every case.
 */
package com.norlera.library.infrastructure.communication.web;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads firmware files from the update server of the given environment.
 */
public class ScutiWebProvider implements IWebProvider {

    private static final int TIMEOUT_MS = 30000;

    private final int mEnvironment;

    public ScutiWebProvider(int environment) {
        mEnvironment = environment;
    }

    @Override
    public byte[] downloadUpdateFile(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // The connect and each read wait at most 30 seconds, after which the call fails with
            // an exception.
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                return null;
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Reads in chunks of up to 4096 bytes until end of stream, so the body may be of any
            // length.
            while ((n = in.read(buffer)) != -1)
                out.write(buffer, 0, n);
            in.close();
            return out.toByteArray();
        } finally {
            // Runs on every exit, including the null return and a thrown exception.
            connection.disconnect();
        }
    }
}
