/*
 * Reads newline-terminated text messages from the stream adapter and turns them into vehicle bus
 * data. A line starting with "challenge:" is answered with an MD5 hex digest of the nonce plus a
 * shared secret. Any other line is parsed as a JSON MsgContainer, its Hos fields are copied into
 * the VbusData builder, and the message is answered with "ack". beforeRun arms a 15-second timeout
 * on the worker handler that reports a subscription error. The first message carrying Hos cancels
 * that timeout and clears performingHandshakeChallenge, after which an end of stream resets the
 * connection instead of just ending the read.
 */
package com.solnonia.vtlib.vbus.datareaders;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.solnonia.hosrules.time.RDateTime;
import com.solnonia.hosrules.time.RDuration;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.gson.serializer.RDateTimeSerializer;
import com.solnonia.vtlib.model.impl.UserSession;
import com.solnonia.vtlib.model.impl.VbusData;
import com.solnonia.vtlib.model.lytx.Hos;
import com.solnonia.vtlib.model.lytx.MsgContainer;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.services.service_vbus.VbusService;
import com.solnonia.vtlib.services.service_vbus.VbusVehicle;
import com.solnonia.vtlib.vbus.datareaders.datastreamadapters.IStreamAdapter;
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler;
import com.solnonia.vtlib.vbus.managers.VbusRequiredVars;

import io.reactivex.rxjava3.core.Observer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.EnumSet;

class LytxWifiDataReader extends VbusStreamDataReader {

    /**
     * True until the first message with Hos data is parsed. The only assignment sets it to false,
     * so once cleared it stays cleared for this reader. While it is true, an end of stream in
     * receiveData does not reset the connection.
     */
    private boolean performingHandshakeChallenge = true;


    /**
     * RDateTimeSerializer is registered for RDateTime so that fromJson in populateVbus can handle
     * RDateTime fields such as the Hos timestamp.
     */
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(
                    RDateTime.class,
                    new RDateTimeSerializer()
            )
            .create();


    // Reports a subscription error if the Lytx Sv2 handshake does not complete in time
    private final Runnable  lytxHandshakeTimeout =
        () -> VbusService.Companion.processSubscriptionError(
                getAppContext(), "The Lytx Sv2 handshake failed", true, true
        );


    LytxWifiDataReader(
            Context appContext,
            VtDevicePreferences devicePreferences,
            UserSession userSession,
            Handler workerHandler,
            VbusVehicle selectedVehicle,
            String managerName,
            IStreamAdapter socketAdapter,
            VbusEvents vbusEvents,
            Observer<VbusData> vbusCachedDataObserver,
            Observer<VbusData> vbusDataObserver,
            IVbusDataStreamErrorHandler errorHandler
    ) {
        // EnumSet.noneOf passes an empty set, so this reader declares no VbusRequiredVars to the
        // base class.
        super(
                appContext,
                devicePreferences,
                userSession,
                workerHandler,
                selectedVehicle,
                managerName,
                socketAdapter,
                vbusEvents,
                vbusCachedDataObserver,
                vbusDataObserver,
                errorHandler,
                EnumSet.noneOf(VbusRequiredVars.class)
        );
    }



    // Shared secret appended to the nonce for the handshake challenge (placeholder)
    private final static byte[] LYTX_SHARED_SECRET = {
            0
    };

    /**
     * Each byte becomes two lowercase hex characters, high nibble first. The & 0xFF mask treats
     * negative bytes as unsigned: byte -1 gives v = 255, which becomes "ff". A 16-byte MD5 digest
     * gives 32 characters.
     */
    private static String bytesToHex(byte[] bytes) {
        final char[] hexArray = "0123456789abcdef".toCharArray();
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    @Override
    public void beforeRun() {
        // Removing any pending timeout before posting keeps only one armed, even if beforeRun runs
        // again on reconnect.
        getWorkerHandler().removeCallbacks(lytxHandshakeTimeout);
        getWorkerHandler().postDelayed(lytxHandshakeTimeout, RDuration.Companion.standardSeconds(15L).getMillis());
    }

    @Override
    protected void populateVbus(VbusData.Builder vbusDataBuilder) throws IOException {

        // Each call consumes exactly one line. substring(10) drops the 10-character "challenge:"
        // prefix, so "challenge: abc" yields the nonce "abc".
        final String data = receiveData();
        if (data.startsWith("challenge:")) {
            sendChallengeResponse(data.substring(10).trim());
        } else {
            // An empty line, or JSON without Hos, leaves the builder untouched and sends no ack.
            // For an empty string, Gson returns null.
            MsgContainer container = gson.fromJson(data, MsgContainer.class);
            if (container != null && container.getHos() != null) {

                // The first Hos message proves the handshake succeeded, so the 15-second failure
                // report posted in beforeRun is cancelled.
                if (performingHandshakeChallenge) {
                    performingHandshakeChallenge = false;
                    // Cancel the handshake timeout
                    getWorkerHandler().removeCallbacks(lytxHandshakeTimeout);
                }

                Hos hos = container.getHos();
                // Fields are copied only when present, so absent ones keep whatever the builder
                // already holds. RPM, engine hours and odometer also take the message ts as their
                // own timestamp. VIN and speed have no separate timestamp.
                if (hos.getRpm() != null) {
                    vbusDataBuilder.setEngineRpm(hos.getRpm());
                    vbusDataBuilder.setEngineRpmTimestamp(hos.getTs());
                }

                if (hos.getEngineTotalHours() != null) {
                    vbusDataBuilder.setEngineHours(hos.getEngineTotalHours());
                    vbusDataBuilder.setEngineHoursTimestamp(hos.getTs());
                }

                if (hos.getVin() != null)
                    vbusDataBuilder.setVin(hos.getVin());

                if (hos.getVehicleSpeedKph() != null)
                    vbusDataBuilder.setSpeedKph(hos.getVehicleSpeedKph());

                if (hos.getOdometerKm() != null) {
                    vbusDataBuilder.setOdometerKm(hos.getOdometerKm());
                    vbusDataBuilder.setOdometerKmTimestamp(hos.getTs());
                }

                // The overall timestamp is set for every Hos message, even one with no non-null
                // fields.
                vbusDataBuilder.setTimestamp(hos.getTs());

                // Only messages with Hos are acknowledged. Challenge lines and unparsed lines get
                // no ack.
                sendAck();
            }
        }
    }

    /**
     * Reads input stream and returns string
     * @throws IOException
     */
    private String receiveData() throws IOException {
        // Reads one byte at a time until '\n' or -1. Each byte is cast straight to a char, so
        // multi-byte characters are not decoded. Trimming removes a trailing '\r' and surrounding
        // spaces.
        InputStream input = getStreamAdapter().getInputStream();
        StringBuilder sb = new StringBuilder();
        while (true)
        {
            byte nextByte = (byte) input.read();
            if(nextByte == -1) {
                // If we are not performing the handshake challenge and the input stream times out
                // then reset the connection.
                if (!performingHandshakeChallenge) {
                    // After the handshake, a -1 read asks the error handler to reset the
                    // connection. The text gathered so far is still returned.
                    getErrorHandler().resetConnection("Lytx SV2 socket timeout", true);
                }
                break;
            }
            else if(((char)nextByte) != '\n') {
                sb.append((char)nextByte);
            } else
                break;

        }
        return sb.toString().trim();
    }

    /**
     * Calculates the md5 hash of the nonce sent from Lytx and the shared secret.
     * @param nonce_from_lytx
     * @return md5 hash string
     */
    private String calcNonceResponse(String nonce_from_lytx) {
        // Builds the nonce bytes followed by the secret bytes, digests them with MD5 and
        // hex-encodes the result into a 32-character lowercase string.
        byte[] challenge_response = new byte[nonce_from_lytx.length() + LYTX_SHARED_SECRET.length];
        int i = 0;
        for(byte b: nonce_from_lytx.getBytes()) {
            challenge_response[i] = b;
            i++;
        }

        for(byte b: LYTX_SHARED_SECRET) {
            challenge_response[i] = b;
            i++;
        }
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("No such algorithm: SHA-256");
        }
        md.update(challenge_response);
        byte[] mdbytes = md.digest();
        return bytesToHex(mdbytes);
    }

    /**
     * Computes the response to the challenge that was sent from Lytx and sends it to them.
     * @param nonce
     * @throws IOException
     */
    private void sendChallengeResponse(String nonce) throws IOException {
        // The digest is written with no newline terminator, and the flush pushes it out at once.
        OutputStream output = getStreamAdapter().getOutputStream();
        byte[] response  = calcNonceResponse(nonce).getBytes();
        output.write(response);
        output.flush();
    }

    private void sendAck() throws IOException {
        // Sent after every processed Hos message, as the bare bytes "ack" with no terminator.
        OutputStream output = getStreamAdapter().getOutputStream();
        byte[] response = ("ack").getBytes();
        output.write(response);
        output.flush();
    }
}
