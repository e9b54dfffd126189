/*
 * Requests vehicle speed with "00FEF1 1" and combines buffer bytes 1 and 2 into km/h in
 * metricSpeed. It reports that value or, when the inherited useImperialUnits flag is set, a mph
 * value from the HosGlobals KM_TO_MILES factor, with the unit suffix chosen by the same flag.
 */
package com.solnonia.vtlib.vbus.utils.elm327.j1939command;

import com.github.pires.obd.commands.ObdCommand;
import com.solnonia.hos.util.HosGlobals;

import java.util.Locale;

/**
 * <p>VehicleSpeed1939Command class.</p>
 * 
 */
public class VehicleSpeed1939Command extends ObdCommand {

    private double metricSpeed = 0.0;

    /**
     * <p>Constructor for VehicleSpeed1939Command.</p>
     */
    public VehicleSpeed1939Command() {
        super("00FEF1 1");
    }


    /** {@inheritDoc} */
    @Override
    protected void performCalculations() {
        // Byte 2 is the high byte and byte 1 the low byte, at 1/256 km/h per count: 0x00,0x50
        // gives 20480 × 0.00390625 = 80.0 km/h.
        metricSpeed = (buffer.get(2) * 256 + buffer.get(1)) * 0.00390625;
    }

    /** {@inheritDoc}
     */
    @Override
    public String getFormattedResult() {
        // Uses two decimals with Locale.US, so the decimal separator is always a dot.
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
