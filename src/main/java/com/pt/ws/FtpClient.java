package com.pt.ws;

import com.pt.TLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

public class FtpClient {
    public static final String TAG = "PT";
    public byte[] getFile(String remote, PtError err) {
        err.error = "EC_FAIL";
        err.statusCode = -1;
        URL url;
        ByteArrayOutputStream ostream = null;
        try {
            url = new URL(remote);
            FTPClient client = new FTPClient();
            // Host, port, user info and path all come from the URL; the URL built by
            // CHFirmware.toFirmware supplies all four.
            client.connect(url.getHost(), url.getPort());
            String uinfo = url.getUserInfo();
            String parts[] = uinfo.split(":");
            // user info holds "user:password"; only the user name is logged
            TLog.v(TAG, "UHT: FTP: " + parts[0]);
            if (client.login(parts[0], parts[1])) {
                // The buffer starts at 768000 bytes and grows if the file is larger.
                ostream = new ByteArrayOutputStream(768*1000);
                // Binary mode keeps the bytes unchanged, whereas the default ASCII type can
                // rewrite line endings.
                client.setFileType(FTP.BINARY_FILE_TYPE);
                if (client.retrieveFile(url.getFile(), ostream)) {
                    client.disconnect();
                    err.error = "EC_NONE";
                    err.statusCode = 0;
                    return ostream.toByteArray();
                } else {
                    client.disconnect();
                    TLog.e(TAG, "FTP file retrieval failed");
                    err.cause = "FTP file retrieval failed";
                    return null;
                }
            } else {
                client.disconnect();
                TLog.e(TAG, "FTP login failed");
                err.cause = "FTP login failed";
                return null;
            }
        } catch (MalformedURLException e) {
            TLog.e(TAG, "MalformedURL Exception", e.fillInStackTrace());
            err.cause = e.getLocalizedMessage();
            return null;
        } catch (SocketException e) {
            TLog.e(TAG, "Socket Exception", e.fillInStackTrace());
            err.cause = e.getLocalizedMessage();
            return null;
        } catch (IOException e) {
            TLog.e(TAG, "IO Exception", e.fillInStackTrace());
            err.cause = e.getLocalizedMessage();
            return null;
        }
        finally {
            // The in-memory stream is closed on every path, and any failure to close it is
            // ignored.
            try {
                if (ostream != null)
                    ostream.close();
            } catch (IOException e) {
            }
        }
    }
}
