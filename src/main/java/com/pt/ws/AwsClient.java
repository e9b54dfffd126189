/*
 * Downloads a file over HTTPS into a byte array sized from the Content-Length header, and reports
 * the outcome through the caller's PtError. getFile keeps the connection in a field, so concurrent
 * calls on one instance share it.
 */
package com.pt.ws;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.pt.TLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AwsClient {

    private static final int BUFFER_SIZE = 4096;
    HttpURLConnection mConnection;

    public byte[] getFile(String remote, PtError err) {
        // The error fields start at failure and switch to EC_NONE only after the whole body has
        // been read.
        err.error = "EC_FAIL";
        err.statusCode = -1;
        try {
            URL url = new URL("https://" + remote);
            TLog.d("PT", "GET: " + url.toString());
            mConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            mConnection.setRequestMethod("GET");
            mConnection.connect();
            InputStream inputStream = mConnection.getInputStream();
            if (inputStream == null) {
                TLog.e("PT", "No input stream");
                err.cause = "No input stream";
                return null;
            }
            Integer expectedLen = mConnection.getContentLength();
            TLog.d("PT", "Response: " + mConnection.getResponseCode() + ", content-length:" + expectedLen);
            // HttpURLConnection reports -1 when the length is unknown, as with a chunked response,
            // and that case is refused because the buffer cannot be sized.
            if (expectedLen < 0) {
                TLog.e("PT", "Unknown content length");
                err.cause = "i/o error";
                return null;
            }
            byte[] ret = new byte[expectedLen];
            int limit = expectedLen;
            int nRead = -1;
            int total = 0;
            byte[] data = new byte[BUFFER_SIZE];
            while ( (nRead = inputStream.read(data)) != -1 ) {
                // Fails if the body runs past the declared length; for example, a declared 10000
                // bytes arriving as reads of 4096, 4096 and 1808 ends with total 10000 and passes.
                if ( (total+nRead) > limit ) {
                    TLog.e("PT", "Overflow: " + (total + nRead) + " greater than " + limit);
                    err.cause = "i/o error";
                    return null;
                }
                System.arraycopy(data, 0, ret, total, nRead);
                total += nRead;
            }
            err.error = "EC_NONE";
            err.statusCode = 0;

            inputStream.close();
            return ret;
        } catch ( IOException e ) {
            TLog.e("PT", "IO Exception", e.fillInStackTrace());
            err.cause = e.getLocalizedMessage();
            return null;
        } finally {
            if (mConnection != null)
                mConnection.disconnect();
        }
    }
}
