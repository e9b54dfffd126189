package com.pt.ws;

import android.net.Uri;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.pt.TLog;
import com.pt.sdk.Sdk;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Basic PT access class.
 *
 */
public class PtClient {
    /**
     * Log tag for request, body and status lines; the IOException warnings are logged under "PT"
     * instead.
     */
    public static final String TAG = "WS";

    /**
     * Fixed authority for every URL built by get, post(path) and put; post(Uri) ignores it.
     */
    public static final String HOST =  "api.telematics.example";
    public static final String SCHEME = "https";

    /**
     * First path segment used by get and post(path); put takes its api name as an argument, so it
     * can address other APIs.
     */
    public static final String API_NAME = "device-api";
    public static final String DIAG_API_NAME = "diags-api";

    /**
     * Second path segment; get and post(path) pick only DEV_STAGE or PROD_STAGE, from Sdk dev
     * mode, while put accepts any stage string it is given.
     */
    public static final String DEV_STAGE = "dev";
    public static final String PROD_STAGE = "prod";
    public static final String TRIAL_STAGE = "trial";

    /**
     * Sent as the x-api-key header by get and post(path) only.
     */
    private final String mApiKey;
    /**
     * Shared by every request method of the instance: each call assigns the connection it opens
     * here and disconnects it in its finally block.
     */
    HttpURLConnection mConnection;

    /**
     * The only way to create a PtClient, because the PtClient constructor is private; e.g. new
     * PtClient.ParamsBuilder(apiKey).build().
     */
    public static class ParamsBuilder {
        protected String mApiKey;

        ParamsBuilder(String apiKey) {
            mApiKey = apiKey;
        }

        public PtClient build() {
            return new PtClient(this);
        }
    }

    private PtClient(ParamsBuilder builder) {
        mApiKey = builder.mApiKey;
    }


    /**
     * Get request by path.
     *
     * @param path url path
     * @param query encoded url query
     * @return the response, or null on an I/O error
     */
    public PtResponse get(String path, String query) {
        // Declared outside the try so that the finally block can close it.
        BufferedReader reader = null;
        try {
            Uri.Builder builder = new Uri.Builder();
            builder.scheme(SCHEME).authority(HOST);
            builder.appendPath(API_NAME);

            if ( Sdk.getInstance().isDevMode() ) {
                builder.appendPath(DEV_STAGE);
            } else {
                builder.appendPath(PROD_STAGE);
            }
            // appendPath encodes the argument as one segment, so a "/" inside path is escaped
            // rather than starting a new segment; put uses appendEncodedPath instead.
            builder.appendPath(path);
            // query is attached as already encoded text and is not escaped again.
            Uri uri = builder.encodedQuery(query).build();

            URL url = new URL(uri.toString());
            // Both branches wrap the connection the same way and differ only in the cast; because
            // SCHEME is https, URLs built from the constants always take the first branch.
            if (url.getProtocol().toLowerCase().equals("https")) {
                // instrument wraps the connection so Firebase Performance Monitoring records the
                // request; it returns Object, hence the cast.
                mConnection = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            } else {
                mConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            }
            mConnection.setRequestMethod("GET");
            mConnection.setRequestProperty("x-api-key", mApiKey);
            mConnection.setRequestProperty("Content-Type", "application/json");

            TLog.d(TAG, "GET " + uri.toString());

            mConnection.connect();

            // getResponseCode sends the request and reads the status line; a network failure here
            // throws IOException, which ends in the null return.
            int statusCode = mConnection.getResponseCode();

            TLog.d(TAG, "STATUS: " + statusCode);

            // Only 200 and 400 have their body read, so a caller can see the server's error text
            // for a bad request; every other status returns an empty body.
            switch (statusCode) {
                case HttpURLConnection.HTTP_OK:
                case HttpURLConnection.HTTP_BAD_REQUEST:
                    // For an error status, getInputStream throws, so a 400 body must be read from
                    // the error stream.
                    InputStream is = statusCode == HttpURLConnection.HTTP_OK ? mConnection.getInputStream() : mConnection.getErrorStream();
                    StringBuffer sb = new StringBuffer();
                    String line;
                    // getErrorStream returns null when the server sent no body, so this case
                    // yields an empty string instead of a crash.
                    if (is == null) {
                        return new PtResponse(statusCode, "");
                    }
                    reader = new BufferedReader( new InputStreamReader( is ) );
                    while ((line = reader.readLine()) != null) {
                        // readLine strips line terminators and this appends "\n" after each line,
                        // so "a\r\nb" comes back as "a\nb\n".
                        sb.append(line + "\n");
                    }
                    return new PtResponse( statusCode, sb.toString() );
                default:
                    return new PtResponse(statusCode, "");
            }
        } catch (IOException e) {
            // MalformedURLException is also an IOException, so a bad URL ends here too; callers
            // such as TelemeteryMgt.post map the null result to statusCode 0.
            TLog.w("PT", "", e.fillInStackTrace());
            return null;

        } finally {
            // This runs after the return value is built, so the body has already been copied into
            // a String before the connection closes.
            if (mConnection != null) {
                mConnection.disconnect();
            }
            if (reader != null) {
                try {
                    // A failure while closing is ignored because the response has already been
                    // returned.
                    reader.close();
                } catch (IOException e) {
                    // do nothing;
                }
            }
        }
    }

    /**
     * Post data to the server via HTTP post request with 'application.json' property.
     *
     * @param path url path
     * @param query encoded url query
     * @param jsonBody json data
     * @return the response, or null on an I/O error
     */
    public PtResponse post(String path, String query, String jsonBody) {
        BufferedReader reader = null;
        try {
            Uri.Builder builder = new Uri.Builder();
            builder.scheme(SCHEME).authority(HOST);
            builder.appendPath(API_NAME);

            if (Sdk.getInstance().isDevMode()) {
                builder.appendPath(DEV_STAGE);
            } else {
                builder.appendPath(PROD_STAGE);
            }
            builder.appendPath(path);
            Uri uri = builder.encodedQuery(query).build();

            URL url = new URL(uri.toString());
            if (url.getProtocol().toLowerCase().equals("https")) {
                mConnection = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            } else {
                    mConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            }
            mConnection.setRequestMethod("POST");
            mConnection.setRequestProperty("x-api-key", mApiKey);
            mConnection.setRequestProperty("Content-Type", "application/json");
            mConnection.setDoInput(true);
            // setDoOutput must be set before connect, otherwise getOutputStream throws and the
            // request fails with a null result.
            mConnection.setDoOutput(true);

            TLog.d(TAG, "POST " + uri.toString());
            TLog.d(TAG, "Body " + jsonBody);

            mConnection.connect();

            OutputStream os = mConnection.getOutputStream();
            // The body is sent as UTF-8; a null jsonBody throws NullPointerException, which is not
            // caught here and propagates after the finally block disconnects.
            os.write(jsonBody.getBytes("UTF-8"));
            os.close();

            // Closing the output stream first finishes the request body, so the status read here
            // refers to the complete POST.
            int statusCode = mConnection.getResponseCode();

            TLog.d( TAG,"STATUS: " + statusCode );

            switch (statusCode) {
                case HttpURLConnection.HTTP_OK:
                case HttpURLConnection.HTTP_BAD_REQUEST:
                    InputStream is = statusCode == HttpURLConnection.HTTP_OK ? mConnection.getInputStream() : mConnection.getErrorStream();
                    StringBuffer sb = new StringBuffer();
                    String line;

                    if (is == null) {
                        return new PtResponse(statusCode, "");
                    }
                    reader = new BufferedReader(new InputStreamReader(is));
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    return new PtResponse(statusCode, sb.toString());
                default:
                    return new PtResponse(statusCode, "");
            }

        } catch (IOException e) {
            TLog.w("PT", "", e.fillInStackTrace());
            return null;

        } finally {
            if (mConnection != null ) {
                mConnection.disconnect();
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // do nothing;
                }
            }
        }
    }


    /**
     * Unlike get and post(path), this takes the api name and stage from the caller, sends no
     * x-api-key header and labels the body as application/text.
     */
    protected PtResponse put(String apiName, String stage, String path, String query, String body) {
        BufferedReader reader = null;
        try {
            Uri.Builder builder = new Uri.Builder();
            builder.scheme(SCHEME).authority(HOST);
            builder.appendPath(apiName);
            builder.appendPath(stage);
            builder.appendEncodedPath(path);

            Uri uri = builder.build();

            URL url = new URL(uri.toString());
            if (url.getProtocol().toLowerCase().equals("https")) {
                mConnection = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            } else {
                mConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            }
            mConnection.setRequestMethod("PUT");
            mConnection.setRequestProperty("Content-Type", "application/text");
            mConnection.setDoInput(true);
            mConnection.setDoOutput(true);

            TLog.d(TAG, "PUT " + uri.toString());
            TLog.d(TAG, "Body " + body);

            mConnection.connect();

            OutputStream os = mConnection.getOutputStream();
            os.write(body.getBytes("UTF-8"));
            os.close();

            int statusCode = mConnection.getResponseCode();

            TLog.d( TAG,"STATUS: " + statusCode );

            switch (statusCode) {
                case HttpURLConnection.HTTP_OK:
                case HttpURLConnection.HTTP_BAD_REQUEST:
                    InputStream is = statusCode == HttpURLConnection.HTTP_OK ? mConnection.getInputStream() : mConnection.getErrorStream();
                    StringBuffer sb = new StringBuffer();
                    String line;

                    if (is == null) {
                        return new PtResponse(statusCode, "");
                    }
                    reader = new BufferedReader( new InputStreamReader( is ) );
                    while ((line = reader.readLine()) != null) {
                        // No separator is added between lines here, so a body "a\nb" is returned
                        // as "ab", unlike the other methods.
                        sb.append(line);
                    }
                    return new PtResponse( statusCode, sb.toString() );
                default:
                    return new PtResponse( statusCode, "" );
            }

        } catch (IOException e) {
            TLog.w("PT", "", e.fillInStackTrace());
            return null;

        } finally {
            if (mConnection != null) {
                mConnection.disconnect();
            }

            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // do nothing;
                }
            }
        }
    }

    /**
     * Executes post request with json data at a specified URI
     *
     * @param uri target uri
     * @param jsonBody json data
     * @return the response, or null on an I/O error
     */
    public PtResponse post(Uri uri, String jsonBody) {
        // The URI is used exactly as given, so its scheme may be http, which is why the else
        // branch exists; no API key header is sent.
        BufferedReader reader = null;
        try {
            URL url = new URL(uri.toString());
            if (url.getProtocol().toLowerCase().equals("https")) {
                mConnection = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            } else {
                mConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            }
            mConnection.setRequestMethod("POST");
            mConnection.setRequestProperty("Content-Type", "application/json");
            mConnection.setDoInput(true);
            mConnection.setDoOutput(true);

            TLog.d(TAG, "POST " + uri.toString());
            TLog.d(TAG, "Body " + jsonBody);

            mConnection.connect();

            OutputStream os = mConnection.getOutputStream();
            os.write(jsonBody.getBytes("UTF-8"));
            os.close();

            int statusCode = mConnection.getResponseCode();

            TLog.d( TAG,"STATUS: " + statusCode );

            switch (statusCode) {
                case HttpURLConnection.HTTP_OK:
                case HttpURLConnection.HTTP_BAD_REQUEST:
                    InputStream is = statusCode == HttpURLConnection.HTTP_OK ? mConnection.getInputStream() : mConnection.getErrorStream();
                    StringBuffer sb = new StringBuffer();
                    String line;

                    if (is == null) {
                        return new PtResponse(statusCode, "");
                    }
                    reader = new BufferedReader( new InputStreamReader( is ) );
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    return new PtResponse( HttpURLConnection.HTTP_OK, sb.toString() );
                default:
                    return new PtResponse( statusCode, "" );
            }

        } catch (IOException e) {
            TLog.w("PT", "", e.fillInStackTrace());
            return null;

        } finally {
            if (mConnection != null) {
                mConnection.disconnect();
            }

            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // do nothing;
                }
            }
        }
    }

    static final HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
        @Override
        public boolean verify(String s, SSLSession sslSession) {
            return true;
        }
    };
}
