/*
 * Returns the value given at construction on every call, so the next and current values never
 * differ.
 */
package com.solnonia.vtlib.vbus.utils;

public class FixedValueGenerator<T> implements IValueGenerator<T> {
    private T value;

    public FixedValueGenerator(T value) {
        this.value = value;
    }

    @Override
    public T getNextValue() {
        return getCurrentValue();
    }

    public T getCurrentValue() {
        return value;
    }
}
