package com.solnonia.vtlib.vbus.utils.elm327.j1587command;

import com.github.pires.obd.commands.ObdCommand;
import com.github.pires.obd.exceptions.NonNumericResponseException;

import java.util.Locale;

/**
 * <p>RPM1587Command class.</p>
 * 
 */
public class RPM1587Command extends ObdCommand {

	/**
	 * Stays -1 until a response has been parsed, so -1 means no reading yet.
	 */
	private int rpm = -1;

	/**
	 * <p>
	 * Constructor for RPM1587Command.
	 * </p>
	 */
	public RPM1587Command() {
        super("BE 1");
	}

	/** {@inheritDoc} */
	@Override
	protected void performCalculations() {
		// Two bytes, low byte first, in quarter-RPM steps: bytes 0x40, 0x1F give (256*31+64)/4 =
		// 2000. Integer division drops the remainder.
		rpm = (256 * buffer.get(1) + buffer.get(0)) / 4;
	}

    /** {@inheritDoc} */
    @Override
    protected void fillBuffer() {
		// Remove all whitespace
		rawData = rawData.replaceAll("\\s", "");
		// Remove header and return code
		rawData = rawData.replaceAll("(BUS INIT)|(BUSINIT)|(\\.)", "");
		// Usually right at the start
		int substr_start = 4;

		// skip the header
		rawData = rawData.substring(substr_start);

		// Only uppercase hex survives; any leftover text such as an error word makes the command
		// fail instead of yielding a bogus value.
		if (!rawData.matches("([0-9A-F])+")) {
            throw new NonNumericResponseException(rawData);
        }

		buffer.clear();
		// Reads pairs of hex digits; an odd trailing digit is ignored.
		for (int begin = 0, end = 2; end <= rawData.length(); begin = end, end += 2) {
			String hex = "0x" + rawData.substring(begin, end);
			buffer.add(Integer.decode(hex));
		}
    }

    /**
     * <p>
     * getFormattedResult.
     * </p>
     * 
     * @return a {@link java.lang.String} object.
     */
    public String getFormattedResult() {
        return String.format(Locale.US, "%d%s", rpm, getResultUnit());
    }

	/**
	 * <p>
	 * getCalculatedResult.
	 * </p>
	 * 
	 * @return a {@link java.lang.String} object.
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
	 * <p>
	 * getResultUnit.
	 * </p>
	 * 
	 * @return a {@link java.lang.String} object.
	 */
	public String getResultUnit() {
		return " RPM";
	}
}
