/*
 * Requests engine speed with "00F004 1" and converts buffer bytes 3 and 4 into an integer rpm.
 * Because rpm starts at -1, the getters report -1 until a reply has been decoded.
 */
package com.solnonia.vtlib.vbus.utils.elm327.j1939command;

import com.github.pires.obd.commands.ObdCommand;

import java.util.Locale;

/**
 * <p>RPM1939Command class.</p>
 *
 */
public class RPM1939Command extends ObdCommand {

    private int rpm = -1;

    /**
     * <p>Constructor for RPM1939Command.</p>
     */
    public RPM1939Command() {
        super("00F004 1");
    }


    /** {@inheritDoc} */
    @Override
    protected void performCalculations() {
        // Byte 4 is the high byte and byte 3 the low byte, at 1/8 rpm per count, truncated by
        // integer division: 0x20,0x1C gives (256 × 28 + 32) / 8 = 900.
        rpm = (256 * buffer.get(4) + buffer.get(3)) / 8;
    }

    /** {@inheritDoc} */
    @Override
    public String getFormattedResult() {
        return String.format(Locale.US, "%d%s", rpm, getResultUnit());
    }

    /**
     * <p>getCalculatedResult.</p>
     *
     * @return a {@link String} object.
     */
    public String getCalculatedResult() {
        return String.valueOf(rpm);
    }

    /** {@inheritDoc} */
    @Override
    public String getName() {

        return "VBUS_ENG_RPM";
    }

    /**
     * <p>getResultUnit.</p>
     *
     * @return a {@link String} object.
     */
    public String getResultUnit() {
        return " RPM";
    }
}
