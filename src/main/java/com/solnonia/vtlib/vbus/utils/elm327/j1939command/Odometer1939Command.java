/*
 * Requests a distance reading with "00FEE0 1" and builds it from buffer bytes 4–7 into
 * odometerClicks in km. It reports that value as km or, when the inherited useImperialUnits flag
 * is set, as miles through the HosGlobals KM_TO_MILES factor.
 */
package com.solnonia.vtlib.vbus.utils.elm327.j1939command;

import com.github.pires.obd.commands.ObdCommand;
import com.solnonia.hos.util.HosGlobals;

import java.util.Locale;

public class Odometer1939Command extends ObdCommand {

    private double odometerClicks = 0.0;

    public Odometer1939Command() {
        super("00FEE0 1");
    }

    @Override
    protected void performCalculations() {
        // Bytes 4–7 are read least-significant first, at 0.125 km per count, and bytes 0–3 are
        // ignored: 0x50,0,0,0 in bytes 4–7 gives 80 × 0.125 = 10.0 km.
        odometerClicks = (256 * 256 * 256 * buffer.get(7) + 256 * 256 * buffer.get(6)
                + 256 * buffer.get(5) + buffer.get(4)) * 0.125;
    }

    @Override
    public String getFormattedResult() {
        // %.0f rounds to whole units, and Locale.US keeps the output independent of the device
        // locale.
        return useImperialUnits ? String.format(Locale.US, "%.0f%s", getImperialUnit(), getResultUnit()) :
                String.format(Locale.US, "%.0f%s", odometerClicks, getResultUnit());
    }

    @Override
    public String getCalculatedResult() {
        return useImperialUnits ? String.valueOf(getImperialUnit()) : String.valueOf(odometerClicks);
    }

    public float getImperialUnit() {
        return Double.valueOf(odometerClicks * HosGlobals.INSTANCE.getKM_TO_MILES()).floatValue();
    }

    public String getResultUnit() {
        return useImperialUnits ? " miles" : " km";
    }

    @Override
    public String getName() {
        return "VBUS_ODOMETER_KM";
    }
}
