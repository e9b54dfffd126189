package com.solnonia.vtlib.vbus.utils.elm327.j1939command;

import com.github.pires.obd.commands.ObdCommand;
import com.github.pires.obd.exceptions.NonNumericResponseException;

public class VIN1939Command extends ObdCommand {

    private String vin = "";

    public VIN1939Command() {
        super("00FEEC 3");
    }

    @Override
    protected void performCalculations() {
        StringBuilder vinBuilder = new StringBuilder();
        for (int bufferByte : buffer) {
            if (bufferByte != 42)
                vinBuilder.append((char) bufferByte);
        }
        vin = vinBuilder.toString().replaceAll("[\u0000-\u001f]", "");
    }

    @Override
    protected void fillBuffer() {
        rawData = rawData.substring(3);
        // Remove multi-frame line prefixes
        rawData = rawData.replaceAll("0[1-3]:", "");

        if (!rawData.matches("([0-9A-F])+")) {
            throw new NonNumericResponseException(rawData);
        }

        buffer.clear();
        for (int begin = 0, end = 2; end <= rawData.length(); begin = end, end += 2) {
            String hex = "0x" + rawData.substring(begin, end);
            // skip 0xFF padding bytes
            if (!hex.equals("0xFF"))
                buffer.add(Integer.decode(hex));
        }
    }

    @Override
    public String getFormattedResult() {
        return vin;
    }

    @Override
    public String getCalculatedResult() {
        return vin;
    }

    @Override
    public String getName() {
        return "VBUS_VIN";
    }
}
