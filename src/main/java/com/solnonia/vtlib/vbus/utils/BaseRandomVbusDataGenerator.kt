/*
 * Simulates vehicle bus readings by cycling through timed actions and drawing one value from each
 * of a set of value generators. Each call to getRandomVbusDataBuilder first checks whether the
 * current action in vbusActions has outlived its randomly drawn duration. If it has, the index
 * moves to the next action, wrapping to the start, and that action is performed. Performing an
 * action restarts its clock and swaps the shared speedKphGen and engineRpmGen generators, so speed
 * and RPM follow the active action. The other generators run independently of the cycle.
 */
package com.solnonia.vtlib.vbus.utils

import android.util.Log

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.model.impl.VbusData

import java.util.concurrent.TimeUnit

/**
 * Holds the simulator state: the action cycle, the index of the active action, and one generator
 * per reported reading.
 */
@Suppress("PropertyName")
open class BaseRandomVbusDataGenerator {

    private val TAG: String = "RandomVbus"

    /**
     * One timed step of the cycle; being an inner class lets subclasses replace the outer
     * generators. performAction must run before hasExpired, because startTime and duration start
     * null and hasExpired dereferences both with !!.
     */
    abstract inner class VbusSimulatorAction(private val valueGenerator: IValueGenerator<Double>, private val timeUnit: TimeUnit) {

        private var startTime: RDateTime? = null
        private var duration : RDuration? = null

        fun hasExpired(): Boolean {
            // Elapsed time is measured from the last performAction call up to the moment of this
            // check.
            val currentDuration = RDuration(startTime!!, RDateTime.now())
            return currentDuration.isLongerThan(duration!!)
        }

        /**
         * Subclasses call this first so the clock and a new duration are set before they change
         * generators.
         */
        open fun performAction() {
            startTime = RDateTime.now()
            calculateNewRDuration()
        }

        private fun calculateNewRDuration() {
            // The generator is drawn once per performAction, so each run of the same action can
            // last a different length of time.
            var durationVal = valueGenerator.getNextValue();
            // toLong truncates toward zero, so a draw of 2.9 with SECONDS gives a two-second
            // duration.
            val durationLong = durationVal.toLong();
            when (timeUnit) {
                TimeUnit.MILLISECONDS ->  {
                    duration = RDuration.millis(durationLong)
                    duration = RDuration.standardSeconds(durationLong)
                }
                TimeUnit.SECONDS ->  duration = RDuration.standardSeconds(durationLong)
                TimeUnit.MINUTES ->  duration = RDuration.standardMinutes(durationLong)
                TimeUnit.HOURS ->  duration = RDuration.standardHours(durationLong)
                TimeUnit.DAYS ->  duration = RDuration.standardDays(durationLong)
                else ->  duration = RDuration.standardMinutes(durationLong)

            }
        }
    }

    /**
     * Holds speed at zero and RPM at a fixed 1500, the same effect as OnDutyAction.
     */
    inner class PowerOnAction(valueGenerator: IValueGenerator<Double>, timeUnit: TimeUnit) : VbusSimulatorAction(valueGenerator, timeUnit) {
        override fun performAction() {
            super.performAction()
            Log.i(TAG, "PowerOnAction: " + RDuration.Companion)
            speedKphGen = FixedValueGenerator(0.0)
            engineRpmGen = FixedValueGenerator(1500.0)
        }
    }

    /**
     * Sets both speed and RPM to fixed zero, the same effect as OffDutyAction.
     */
    inner class PowerOffAction(valueGenerator: IValueGenerator<Double>, timeUnit: TimeUnit) : VbusSimulatorAction(valueGenerator, timeUnit) {
        override fun performAction() {
            super.performAction()
            Log.i(TAG, "PowerOffAction: " + RDuration.Companion)
            speedKphGen = FixedValueGenerator(0.0)
            engineRpmGen = FixedValueGenerator(0.0)
        }
    }

    /**
     * The only action that gives random speed and RPM, bounded by 100 to 150 and 1500 to 7000.
     */
    inner class DrivingAction(valueGenerator: IValueGenerator<Double>, timeUnit: TimeUnit) : VbusSimulatorAction(valueGenerator, timeUnit) {
        override fun performAction() {
            super.performAction()
            Log.i(TAG, "DrivingAction: " + RDuration.Companion)
            speedKphGen = RandomNumericValueGenerator(100.0, 150.0)
            engineRpmGen = RandomNumericValueGenerator(1500.0, 7000.0)
        }
    }

    inner class OnDutyAction(valueGenerator: IValueGenerator<Double>, timeUnit: TimeUnit) : VbusSimulatorAction(valueGenerator, timeUnit) {
        override fun performAction() {
            super.performAction()
            Log.i(TAG, "OnDutyAction: " + RDuration.Companion)
            speedKphGen = FixedValueGenerator(0.0)
            engineRpmGen = FixedValueGenerator(1500.0)
        }
    }

    inner class OffDutyAction(valueGenerator: IValueGenerator<Double>, timeUnit: TimeUnit) : VbusSimulatorAction(valueGenerator, timeUnit) {
        override fun performAction() {
            super.performAction()
            Log.i(TAG, "OffDutyAction: " + RDuration.Companion)
            speedKphGen = FixedValueGenerator(0.0)
            engineRpmGen = FixedValueGenerator(0.0)
        }
    }

    /**
     * The ordered cycle of actions; the setter is private to this class. It must be non-empty, and
     * the action at index 0 must have been performed before the first builder call, or indexing or
     * hasExpired fails.
     */
    var vbusActions: List<VbusSimulatorAction> = ArrayList()
        private set
    /**
     * Index of the active action in vbusActions.
     */
    private var currentAction = 0

    
    private val batteryVoltGen      = RandomNumericValueGenerator(12.0, 14.0)
    private val brakeGen            = RandomNumericValueGenerator(0.0, 2.0)
    private val coolantTempGen      = LinearNumericValueGenerator(0.0, 100.0, -5.0, +5.0)
    /**
     * A var because each action replaces it. This initial generator is used only until the first
     * action runs.
     */
    private var engineRpmGen: IValueGenerator<Double> = RandomNumericValueGenerator(0.0, 5000.0)
    private val engTotalHoursGen    = LinearNumericValueGenerator(0.0, 100000.0, 1.0, 1.0)
    private val fuelEconGen         = RandomNumericValueGenerator(5.0, 10.0)
    private val fuelLevelGen        = LinearNumericValueGenerator(0.0, 100.0, -1.0, -0.001)
    private val fuelRateGen         = RandomNumericValueGenerator(0.0, 1000.0)
    private val fuelUsedGen         = LinearNumericValueGenerator(0.0, 100.0, 0.0, 0.1)
    private val highResOdomGen      = LinearNumericValueGenerator(0.0, 100000.0, 0.0, 1.0)
    private val highResTripGen      = LinearNumericValueGenerator(0.0, 100000.0, 0.0, 1.0)
    private val ignitionGen         = RandomNumericValueGenerator(0.0, 2.0)
    private val latitudeGen         = LinearNumericValueGenerator(35.0, 45.0, 0.0, 0.01)
    private val longitudeGen        = LinearNumericValueGenerator(-120.0, -65.0, 0.0, 0.1)
    private val odometerKmGen       = LinearNumericValueGenerator(0.0, 1000.0, 0.03, 0.03)
    private val oilPresGen          = LinearNumericValueGenerator(0.0, 1000.0, -20.0, 20.0)
    private val ptoStatusGen        = RandomNumericValueGenerator(0.0, 2.0)
    private val seatBeltGen         = RandomNumericValueGenerator(0.0, 2.0)
    private val throttleGen         = RandomNumericValueGenerator(0.0, 100.0)
    private val transGen            = RandomNumericValueGenerator(0.0, 126.0)
    private val tripHoursGen        = LinearNumericValueGenerator(0.0, 10000.0, 1.0, 1.0)
    private val tripFuelGen         = LinearNumericValueGenerator(0.0, 100.0, 0.0, 0.1)
    private val tripOdomGen         = LinearNumericValueGenerator(0.0, 1000000.0, 1.0, 1.0)
    private val signalGen           = RandomNumericValueGenerator(0.0, 2.0)

    /**
     * Starts with bounds of 0 and 0 and is replaced when an action runs.
     */
    private var speedKphGen: IValueGenerator<Double> = RandomNumericValueGenerator(0.0, 0.0)
    /**
     * Advances the action cycle if needed, then fills a new builder with one fresh draw from every
     * generator, so each call also moves every generator forward by one step.
     */
    open fun getRandomVbusDataBuilder(): VbusData.Builder {
        performNextActionIfExpired()

        // One timestamp is captured and shared, so all timestamped fields in a sample carry the
        // same instant.
        val now = RDateTime.now()

        return VbusData.Builder().also {
            it.setManagerName("SimulatorManager")
            it.setBatteryVoltage(batteryVoltGen.getNextValue())
            it.setEngineCoolantTempCelsius(coolantTempGen.getNextValue())
            it.setEngineOilPressurekPa(oilPresGen.getNextValue())
            it.setEngineRpm(engineRpmGen.getNextValue())
            it.setEngineRpmTimestamp(now)
            it.setEngineHours(engTotalHoursGen.getNextValue())
            it.setEngineHoursTimestamp(now)
            it.setFirmwareVersion("1.0.0")
            it.setFuelEconomy(fuelEconGen.getNextValue())
            it.setFuelLevel(fuelLevelGen.getNextValue().toInt())
            it.setFuelRate(fuelRateGen.getNextValue())
            it.setTotalFuelUsed(fuelUsedGen.getNextValue())
            it.setHighResOdometerKm(highResOdomGen.getNextValue())
            it.setHighResTripKm(highResTripGen.getNextValue())
            // The draw is truncated to Int and compared with 1, so only draws from 1.0 up to but
            // not including 2.0 give true.
            it.setIgnition(ignitionGen.getNextValue().toInt() == 1)
            it.setLatitude(latitudeGen.getNextValue())
            it.setLongitude(longitudeGen.getNextValue())
            it.setOdometerKm(odometerKmGen.getNextValue())
            it.setOdometerKmTimestamp(now)
            it.setParkingBrake(brakeGen.getNextValue().toInt())
            it.setPtoStatus(ptoStatusGen.getNextValue().toInt() == 1)
            it.setSeatBelt(seatBeltGen.getNextValue().toInt() == 1)
            it.setThrottle(throttleGen.getNextValue())
            it.setTransCurrentGear(transGen.getNextValue().toInt())
            it.setTripEngineHours(tripHoursGen.getNextValue())
            it.setTripEngineHours(tripFuelGen.getNextValue())
            it.setTripOdometerKm(tripOdomGen.getNextValue())
            it.setTurnSignal(signalGen.getNextValue().toInt())
            it.setSpeedKph(speedKphGen.getNextValue())
            it.setSpeedKphTimestamp(now)
            it.setVin("3B7HC13Z2WG155910")
        }
    }

    private fun performNextActionIfExpired() {
        if (vbusActions[currentAction].hasExpired()) {
            // With three actions, the index goes from 2 to 3 and then wraps to 0.
            if (++currentAction >= vbusActions.size) currentAction = 0
            vbusActions[currentAction].performAction()
        }
    }
}
