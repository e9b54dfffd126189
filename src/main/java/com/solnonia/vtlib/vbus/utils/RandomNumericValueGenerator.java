/*
 * Gives NumericValueGenerator a new uniform random number on each call. ThreadLocalRandom is used
 * so callers on different threads do not share one generator.
 */
package com.solnonia.vtlib.vbus.utils;

import java.util.concurrent.ThreadLocalRandom;

/**
 * Generates an independent random value in range [minValue, maxValue] on each call
 */
public class RandomNumericValueGenerator extends NumericValueGenerator {

    public RandomNumericValueGenerator(double minValue, double maxValue) {
        super(minValue, maxValue);
    }

    @Override
    protected Double calculateNextValue() {
        // nextDouble(min, max) needs min below max, so an empty range returns its only value.
        if (getMinValue() < getMaxValue()) {
            return ThreadLocalRandom.current().nextDouble(getMinValue(), getMaxValue());
        }

        // For example, min 5 and max 5 always give 5, and min above max also returns max.
        return getMaxValue();
    }
}
