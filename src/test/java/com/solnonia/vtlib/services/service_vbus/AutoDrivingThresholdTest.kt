/*
 * Feeds speed and RPM readings straight into OverUnderDebounce objects built from the account
 * properties' thresholds and debounce counts. It then checks after which reading each flag
 * (isOver, isZero, isUnder, isNotZero) turns. No service or device runs here; only the
 * application's component is needed to read the property defaults.
 */
package com.solnonia.vtlib.services.service_vbus

import com.solnonia.hos_integration.main.AppHost
import com.solnonia.vtlib.app.VtApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The rules that the vehicle-bus processing rests on for automatic driving: the speed has to be over the ELD
 * threshold (account property, 8 km/h unless the server says otherwise) for the device manager's debounce count
 * (2 readings), and the engine is on after 3 readings over the RPM threshold (300).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = VtApplication::class)
class AutoDrivingThresholdTest {

    /** The app's process ends after each test, as on a phone (Robolectric keeps its statics otherwise). */
    @After
    fun endProcess() = AppHost.endProcess()

    companion object {
        // Static for @BeforeClass. The handler is only set when none exists.
        @BeforeClass @JvmStatic
        fun defaultHandler() {
            // a phone's process always has a default handler, which the app wraps
            if (Thread.getDefaultUncaughtExceptionHandler() == null) Thread.setDefaultUncaughtExceptionHandler { _, e -> throw e }
        }
    }

    /**
     * A getter, so each test reads the component of its own application.
     */
    private val accountProperties get() = VtApplication.instance.appComponent.accountPropertyUtil

    @Test
    fun speedCountsAsDrivingOnlyAfterTwoReadingsOverTheThresholdAndAsStoppedAfterTwoZeros() {
        // A delta of 0.0 requires exactly 8.0.
        assertEquals(8.0, accountProperties.eldSpeedThresholdKm, 0.0)
        val speed = OverUnderDebounce(accountProperties.eldSpeedThresholdKm, 2)

        // Two readings equal to the threshold: greater-than fails on both, yet they are not zero.
        speed.processValue(8.0)
        speed.processValue(8.0)
        assertFalse("the threshold itself is not over it", speed.isOver)
        assertTrue(speed.isNotZero)

        // The first reading of 50 starts a run of 1, which is below the count of 2.
        speed.processValue(50.0)
        assertFalse("one reading over the threshold is not enough", speed.isOver)
        speed.processValue(52.0)
        // 50 and then 52 make two readings in a row over 8, which meets the count.
        assertTrue(speed.isOver)

        // A single 0 already clears isOver, while isZero still waits for its second reading.
        speed.processValue(0.0)
        assertFalse(speed.isOver)
        assertFalse("one zero reading does not stop the vehicle", speed.isZero)
        speed.processValue(0.0)
        assertTrue(speed.isZero)
        assertTrue(speed.isUnder)
    }

    @Test
    fun theEngineIsOnAfterThreeReadingsOverTheRpmThreshold() {
        // Built from the account properties' RPM threshold and debounce count, 300 and 3 per the
        // class KDoc.
        val rpm = OverUnderDebounce(accountProperties.getRpmPowerThreshold(), accountProperties.getRpmDebounceCount())
        listOf(1200.0, 1250.0).forEach(rpm::processValue)
        assertFalse(rpm.isOver)
        rpm.processValue(300.0)
        // 1200 and 1250 give a run of 2; the 300 reading is not above 300, so the run starts again
        // at 0.
        assertFalse("a reading at the threshold breaks the run", rpm.isOver)
        listOf(900.0, 950.0, 1000.0).forEach(rpm::processValue)
        // 900, 950 and 1000 make three readings in a row over 300, which reaches the count of 3.
        assertTrue(rpm.isOver)
    }
}
