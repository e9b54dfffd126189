/*
 * Pairs a VIN with a bitmask of vehicle buses, which the isBus_ methods test bit by bit. A null
 * bus throws NullPointerException on unboxing.
 */
package com.pt.ws;

public class VehicleInfo {
    public final String VIN;
    public final Integer bus;
    // MSB 4321 LSB
    private Integer CB_OBD2 = 1;
    private Integer CB_J17_J15 = 2;
    private Integer CB_J1939 = 4;

    public VehicleInfo(final String vin_, final Integer bus_) {
        VIN = vin_;
        bus = bus_;
    }

    public boolean isBus_OBD2() {
        return ((bus & CB_OBD2) == CB_OBD2);
    }

    /**
     * J1708 and J1587 both test bit value 2, so they always agree; for example, bus 5 (4|1)
     * reports OBD2 and J1939 but neither of them.
     */
    public boolean isBus_J1708() {
        return ((bus & CB_J17_J15) == CB_J17_J15);
    }

    public boolean isBus_J1587() {
        return ((bus & CB_J17_J15) == CB_J17_J15);
    }

    public boolean isBus_J1939() {
        return ((bus & CB_J1939) == CB_J1939);
    }
}
