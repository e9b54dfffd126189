/*
 * Debounces a stream of double samples against a threshold and against zero, reporting a state
 * only after debounceCount consecutive samples agree. processValue updates two independent pairs
 * of run counters, and isOver, isUnder, isZero and isNotZero compare those runs with
 * debounceCount. For example, with threshold 5 and debounceCount 3, the samples 6, 6, 6 make
 * isOver true; a following 4 resets the over run and starts an under run of 1.
 */
package com.solnonia.vtlib.services.service_vbus;

import com.solnonia.vtlib.util.OdometerUtil;

public final class OverUnderDebounce {

    private double threshold;
    private final int debounceCount;

    // consecutive samples above / not above the threshold
    private int currentOverCount;
    private int currentUnderCount;

    private int currentZeroCount;
    private int currentNotZeroCount;

    public OverUnderDebounce(double threshold, int debounceCount) {
        this.threshold = threshold;
        this.debounceCount = debounceCount;
    }

    public final boolean isOver() {
        return this.currentOverCount >= this.debounceCount;
    }

    public final boolean isUnder() {
        return this.currentUnderCount >= this.debounceCount;
    }

    public final boolean isZero() {
        return this.currentZeroCount >= this.debounceCount;
    }

    public final boolean isNotZero() {
        return this.currentNotZeroCount >= this.debounceCount;
    }

    /**
     * The counters are kept, so the new threshold applies from the next sample on, on top of runs
     * already counted under the old one.
     */
    public final void setThreshold(double threshold) {
        this.threshold = threshold;
    }

    /**
     * A value equal to the threshold counts as under. Zero-ness is decided by OdometerUtil.isZero,
     * separately from the threshold test.
     */
    public final void processValue(double value) {
        if (value > threshold) {
            currentOverCount++;
            currentUnderCount = 0;
        } else {
            currentOverCount = 0;
            currentUnderCount++;
        }

        if (OdometerUtil.INSTANCE.isZero(value)) {
            currentZeroCount++;
            currentNotZeroCount = 0;
        } else {
            currentZeroCount = 0;
            currentNotZeroCount++;
        }
    }
}
