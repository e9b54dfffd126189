/*
 * Supplies a sequence of values, one for each getNextValue call.
 */
package com.solnonia.vtlib.vbus.utils;

public interface IValueGenerator<T> {
    T getNextValue();
}
