/*
 * Holds three shared numeric constants, for the health-check interval, the wait time and the
 * retry-attempt limit.
 */
package com.dorderix.ultra.vehicleinterface.vehicledataservice;

public final class VehicleDataServiceClientKt {

    public static final long HEALTH_CHECK_INTERVAL = 5000L;
    public static final long WAIT_TIME = 1000L;
    public static final int MAX_RETRY_ATTEMPTS = 5;
}
