/*
 * Fuel kinds, each with a display label returned by getLabel. The label can differ from the
 * constant name.
 */
package com.solnonia.vtlib.model.impl;

public enum FuelType {
    Gasoline("Gasoline"),
    /**
     * The label text differs from the constant name here: SpecialDiesel gives "Special Diesel",
     * and likewise E85 gives "E-85".
     */
    SpecialDiesel("Special Diesel"),
    Gasohol("Gasohol"),
    Propane("Propane"),
    LNG("LNG"),
    CNG("CNG"),
    Ethanol("Ethanol"),
    Methanol("Methanol"),
    E85("E-85"),
    M85("M-85"),
    A55("A55"),
    Biodiesel("Biodiesel");

    private final String label;

    FuelType(String label) {
        this.label = label;
    }

    public final String getLabel() {
        return label;
    }

}
