/*
 * Requests total engine hours with "00FEE5 1" and decodes the reply bytes that the inherited
 * parsing leaves in buffer. Both result getters return the unformatted hour value.
 */
package com.solnonia.vtlib.vbus.utils.elm327.j1939command;

import com.github.pires.obd.commands.ObdCommand;

public class EngineHours1939Command extends ObdCommand {

    private double engineHours = 0.0;

    public EngineHours1939Command() {
        super("00FEE5 1");
    }

    @Override
    protected void performCalculations() {
        // Bytes 0–3 are read least-significant first, in steps of 0.05 h: 0x64,0,0,0 gives 100 ×
        // 0.05 = 5.0 hours.
        engineHours = (256 * 256 * 256 * buffer.get(3) + 256 * 256 * buffer.get(2)
            + 256 * buffer.get(1) + buffer.get(0)) * 0.05;
    }

    @Override
    public String getFormattedResult() {
        return String.valueOf(engineHours);
    }

    @Override
    public String getCalculatedResult() {
        return String.valueOf(engineHours);
    }

    @Override
    public String getName() {
        return "VBUS_ENG_TOTAL_HOURS";
    }
}
