/*
 * A Field name/value pair tied to a driver daily record by its id.
 */
package com.solnonia.vtlib.model.impl;

public final class DriverDailyField extends Field {

    private long driverDailyId;

}
