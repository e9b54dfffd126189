/*
 * Keeps a current double value meant to stay within [minValue, maxValue], starting at 0.0 until it
 * is set. Subclasses supply calculateNextValue. getNextValue rounds that result to three decimals
 * and stores it as the new current value.
 */
package com.solnonia.vtlib.vbus.utils;

public abstract class NumericValueGenerator implements IValueGenerator<Double> {
    private double currentValue;
    private double minValue;
    private double maxValue;

    /**
     * The Double arguments are unboxed, so passing null throws NullPointerException.
     */
    public NumericValueGenerator(Double minValue, Double maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public Double getMinValue() {
        return minValue;
    }

    public Double getMaxValue() {
        return maxValue;
    }

    public Double getCurrentValue() {
        return currentValue;
    }

    /**
     * Clamps to the range: with bounds 0 to 100, 120 is stored as 100 and -5 as 0.
     */
    public void setCurrentValue(double currentValue) {
        if (currentValue > maxValue)
            this.currentValue = maxValue;
        else if (currentValue < minValue) {
            this.currentValue = minValue;
        } else this.currentValue = currentValue;
    }

    @Override
    public Double getNextValue() {
        // 12.34567 is stored as 12.346; no clamping happens here, so the range depends on
        // calculateNextValue.
        this.currentValue = Math.round(calculateNextValue() * 1e3) / 1e3;
        return currentValue;
    }

    /**
     * Custom logic for getting the next value in range [minValue, maxValue]
     */
    protected abstract Double calculateNextValue();
}
