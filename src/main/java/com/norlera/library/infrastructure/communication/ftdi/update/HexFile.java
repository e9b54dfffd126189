/*
 * Turns an Intel HEX stream into WritePayload entries, all inside the constructor: each ':' line
 * is decoded, checked, and stored with its type, absolute address and data. The latest 02 or 04
 * base is added to each later 16-bit offset, and reading stops at the 01 record.
 */
package com.norlera.library.infrastructure.communication.ftdi.update;

import com.norlera.library.StringUtilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a firmware image in Intel HEX form (":LLAAAATT<data>CC" lines). Data records get their
 * full address from the last extended segment (02) or extended linear (04) address record.
 */
public class HexFile {

    private final List<WritePayload> mPayloadList = new ArrayList<>();

    public HexFile(InputStream inputStream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        long baseAddress = 0;
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (!line.startsWith(":"))
                    continue;
                byte[] record = StringUtilities.hexStringToByteArray(line.substring(1));
                int length = record[0] & 0xFF;
                int offset = ((record[1] & 0xFF) << 8) | (record[2] & 0xFF);
                int type = record[3] & 0xFF;
                byte sum = 0;
                for (byte b : record)
                    sum += b;
                // Besides data a record holds five bytes (count, two address bytes, type,
                // checksum), and all its bytes must sum to zero modulo 256, which the wrapping
                // byte sum tests.
                if (record.length != length + 5 || sum != 0)
                    throw new IOException("Bad hex record: " + line);
                byte[] data = new byte[length];
                System.arraycopy(record, 4, data, 0, length);
                // Type 02 data 10 00 gives base 0x10000; type 04 data 08 00 gives 0x08000000, so a
                // later offset 0x0100 maps to 0x08000100.
                if (type == 2)
                    baseAddress = (long) (((data[0] & 0xFF) << 8) | (data[1] & 0xFF)) << 4;
                else if (type == 4)
                    baseAddress = (long) (((data[0] & 0xFF) << 8) | (data[1] & 0xFF)) << 16;
                // Address and end records are stored too, with the base already updated.
                mPayloadList.add(new WritePayload(type, baseAddress + offset, data));
                if (type == 1)
                    break;
            }
        } finally {
            reader.close();
        }
    }

    public List<WritePayload> getPayloadList() {
        return mPayloadList;
    }
}
