/*
 * Builds a fixed five-step scenario: power on for 10 seconds, drive 60 minutes, off duty 30, on
 * duty 45, then power off for 10 seconds.
 */
package com.solnonia.vtlib.vbus.utils;

import java.util.concurrent.TimeUnit;

/**
 * Scenario simulator
 */

public class HighwayDrivingRandom extends BaseRandomVbusDataGenerator {
    public HighwayDrivingRandom() {
        getVbusActions().add(new PowerOnAction(new FixedValueGenerator<>(10.0), TimeUnit.SECONDS));
        getVbusActions().add(new DrivingAction(new FixedValueGenerator<>(60.0), TimeUnit.MINUTES));
        getVbusActions().add(new OffDutyAction(new FixedValueGenerator<>(30.0), TimeUnit.MINUTES));
        getVbusActions().add(new OnDutyAction(new FixedValueGenerator<>(45.0), TimeUnit.MINUTES));
        getVbusActions().add(new PowerOffAction(new FixedValueGenerator<>(10.0), TimeUnit.SECONDS));
        // The first step, power-on, is started as soon as the scenario is constructed.
        getVbusActions().get(0).performAction();
    }
}
