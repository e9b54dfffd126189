package com.solnonia.vtlib.vbus.utils;

import java.util.concurrent.ThreadLocalRandom;

/**
 * Generates values in range that change by a random increment on each call
 */

public class LinearNumericValueGenerator extends NumericValueGenerator {
    private double minIncrement;
    private double maxIncrement;

    /**
     * @param minValue     minimal generated value
     * @param maxValue     maximum generated value
     * @param minIncrement minimum between two calls
     * @param maxIncrement maximum between two calls
     */
    public LinearNumericValueGenerator(double minValue, double maxValue, double minIncrement, double maxIncrement) {
        super(minValue, maxValue);
        this.minIncrement = minIncrement;
        this.maxIncrement = maxIncrement;
        // Starting value is random within range, rounded to one decimal, e.g. 57.46 becomes 57.5.
        setCurrentValue(Math.round(ThreadLocalRandom.current().nextDouble(minValue, maxValue) * 1e1) / 1e1);
    }

    @Override
    protected Double calculateNextValue() {
        // Random walk: a negative minIncrement lets the value fall as well as rise.
        double newValue = getCurrentValue() + getNextIncrement();

        // Clamped to the range so the walk stays pinned at a bound rather than leaving it.
        if (newValue > getMaxValue())
            newValue = getMaxValue();
        else if (newValue < getMinValue()) {
            newValue = getMinValue();
        }

        return newValue;
    }

    private Double getNextIncrement() {
        // nextDouble(min, max) needs min below max, so equal increments return the fixed step
        // directly.
        if (minIncrement != maxIncrement) {
            return ThreadLocalRandom.current().nextDouble(minIncrement, maxIncrement);
        }

        return maxIncrement;
    }
}
