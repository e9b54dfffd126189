package com.solnonia.vtlib.vbus.utils.elm327.j1939command;

import android.os.SystemClock;

import com.github.pires.obd.commands.protocol.ObdProtocolCommand;

import java.io.IOException;
import java.io.InputStream;

public class DeviceProbe1939Command extends ObdProtocolCommand {

    public DeviceProbe1939Command(String command) {
        super(command);
    }

    @Override
    public String getFormattedResult() {
        // Returns the cleaned raw response unchanged.
        return getResult();
    }

    @Override
    public void readRawData(final InputStream in) throws IOException {
        StringBuilder res = new StringBuilder();
        // wait up to five seconds for data, then read what is available once
        int wait_count = 5;

        // Polls at most five times a second apart, so an idle device costs about five seconds; the
        // first non-empty chunk ends the read even if more data follows.
        while (wait_count > 0) {
            int work_in =  in.available();
            if (work_in > 0) {
                byte[] bytes = new byte[work_in];
                // read may return fewer bytes than available; only the returned count is appended.
                int count_read_bytes = in.read(bytes);
                if (count_read_bytes > 0)
                 res.append(new String(bytes),0,count_read_bytes );
                break;
            }
            else {
                SystemClock.sleep(1000);
                wait_count--;
            }
        }

        // The searching notice is dropped before whitespace removal so it cannot mix into the hex
        // text.
        rawData = res.toString().replaceAll("SEARCHING", "");

        /*
         * Imagine the following response 41 0c 00 0d.
         *
         * ELM sends strings!! So, ELM puts spaces between each "byte". And pay
         * attention to the fact that I've put the word byte in quotes, because 41
         * is actually TWO bytes (two chars) in the socket. So, we must do some more
         * processing..
         */
        rawData = rawData.replaceAll("\\s", "");//removes all [ \t\n\x0B\f\r]
    }

    @Override
    public String getName() {
        return "Probing Device...";
    }
}
