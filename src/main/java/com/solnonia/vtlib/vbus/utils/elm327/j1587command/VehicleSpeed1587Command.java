/*
 * Requests a vehicle speed reading with "54 1" and decodes the adapter's text reply. fillBuffer
 * turns the reply into byte values in the inherited buffer, and performCalculations scales the
 * first byte into km/h in metricSpeed. The getters report that value, or a mph conversion when the
 * inherited useImperialUnits flag is set, with the unit suffix chosen by the same flag.
 */
package com.solnonia.vtlib.vbus.utils.elm327.j1587command;

import com.github.pires.obd.commands.ObdCommand;
import com.github.pires.obd.exceptions.NonNumericResponseException;
import com.solnonia.hos.util.HosGlobals;

import java.util.Locale;

/**
 * <p>VehicleSpeed1587Command class.</p>
 * 
 */
public class VehicleSpeed1587Command extends ObdCommand {

    private double metricSpeed = 0.0;

    /**
     * <p>Constructor for VehicleSpeed1587Command.</p>
     */
    public VehicleSpeed1587Command() {
        super("54 1");
    }


    /** {@inheritDoc} */
    @Override
    protected void performCalculations() {
        // Only the first data byte after the four-character header is used. For example, 0x64
        // (100) becomes 100 × 0.805 = 80.5 km/h.
        metricSpeed = buffer.get(0);
	metricSpeed *= 0.805;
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

		// Rejects anything but uppercase hex left after stripping, including an empty remainder,
		// so Integer.decode below only sees valid digits.
		if (!rawData.matches("([0-9A-F])+")) {
            throw new NonNumericResponseException(rawData);
        }

		buffer.clear();
		// Steps two characters at a time, so an odd trailing digit is dropped: "6412" gives bytes
		// 0x64 and 0x12.
		for (int begin = 0, end = 2; end <= rawData.length(); begin = end, end += 2) {
			String hex = "0x" + rawData.substring(begin, end);
			buffer.add(Integer.decode(hex));
		}
    }

    /** {@inheritDoc}
     */
    @Override
    public String getFormattedResult() {
        return useImperialUnits ? String.format(Locale.US, "%.2f%s", getImperialUnit(), getResultUnit()) :
                String.format(Locale.US, "%.2f%s", metricSpeed, getResultUnit());
    }

    /** {@inheritDoc}
     */
    @Override
    public String getCalculatedResult() {
        return useImperialUnits ? String.valueOf(getImperialUnit()) : String.valueOf(metricSpeed);
    }

    /**
     * <p>Returns the speed in miles per hour.</p>
     *
     * @return a float.
     */
    public float getImperialUnit() {
        // Multiplies by the shared KM_TO_MILES factor from HosGlobals, then narrows the result to
        // float.
        return Double.valueOf(metricSpeed * HosGlobals.INSTANCE.getKM_TO_MILES()).floatValue();
    }

    /**
     * <p>getResultUnit.</p>
     *
     * @return a {@link String} object.
     */
    public String getResultUnit() {
        return useImperialUnits ? " mph" : " km/h";
    }

    /** {@inheritDoc}
     */
    @Override
    public String getName() {
        return "VBUS_VEHICLE_SPEED_KPH";
    }

}
