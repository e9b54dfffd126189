/*
 * Checks that GeoLocationsUtil turns a position into "distance direction town, state" text, and
 * that StateBoundariesUtil names the state or province containing that position. setUp loads the
 * city data once per class run. Before each test it builds a fresh boundary lookup and waits for
 * its geometry. The text helper prints each result with its state so failing cases can be traced.
 */
package com.solnonia.geospatial

import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos_integration.main.AppHost
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.vtlib.coroutine.DefaultCoroutineDispatcherProvider
import com.solnonia.vtlib.rxjava.DefaultSchedulerProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Location text and state lookup: the app's city data and state and province boundaries, read through the app's
 * context as the app sets them up.
 */
@RunWith(RobolectricTestRunner::class)
class GeoLocationsUtilTest {

    companion object {
        /** The app loads the city trees once per process; Robolectric keeps them for all tests of this class. */
        private var citiesLoaded = false
    }

    private lateinit var states: StateBoundariesUtil

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        // The companion flag means the city trees are emptied and reloaded only before the first
        // test; later tests reuse them.
        if (!citiesLoaded) {
            AppHost.emptyCityTrees() // an app started by an earlier test filled the trees, as its process did
            // A SupervisorJob scope keeps one failed child coroutine from cancelling the others
            // started by setup.
            GeoLocationsUtil.setup(app, CoroutineScope(SupervisorJob()), DefaultCoroutineDispatcherProvider())
            citiesLoaded = true
        }
        states = StateBoundariesUtil(DefaultSchedulerProvider(), app.resources)
        val deadline = System.currentTimeMillis() + 10_000
        // Polls every 10 ms until the boundary collection holds 101 geometries or ten seconds
        // pass; on timeout the test carries on and the state assertions fail instead of hanging.
        while (states.stateGeometryCollection.size < 101 && System.currentTimeMillis() < deadline) Thread.sleep(10)
    }

    /**
     * Always passes MILES and true, yet the Canada case expects km, so the country, not this
     * argument, decides the printed unit there.
     */
    private fun text(latitude: Double, longitude: Double, country: RCountry) =
        GeoLocationsUtil.getGeolocationText(latitude, longitude, OdometerUnits.MILES, country, true)
            .also { println("   $latitude, $longitude ($country): '$it', state ${states.getState(latitude, longitude)}") }

    @Test
    fun positionNearATownReadsDistanceDirectionTownAndState() {
        // Expected text is the distance with its unit, the compass point from the town, the town
        // name and the state abbreviation.
        assertEquals("13mi NW Phoenix, AZ", text(33.6, -112.2, RCountry.USA))
        assertEquals(RStateCountry.AZ, states.getState(33.6, -112.2))
    }

    @Test
    fun canadaReadsKilometresAndTheProvince() {
        assertEquals("19km NNW Calgary, AB", text(51.2, -114.2, RCountry.Canada))
        assertEquals(RStateCountry.AB, states.getState(51.2, -114.2))
    }

    @Test
    fun mexicoReadsItsTownAndState() {
        assertEquals("4mi NW Guadalajara, JAL", text(20.7, -103.4, RCountry.Mexico))
        assertEquals(RStateCountry.MEX_JA, states.getState(20.7, -103.4))
    }

    @Test
    fun positionFarFromAnyTownNamesTheNearestWithItsDistance() {
        assertEquals("946mi N Phoenix, AZ", text(47.0, -109.5, RCountry.USA))
        assertEquals(RStateCountry.MT, states.getState(47.0, -109.5))
    }

    @Test
    fun stateLookupKeepsTheLastStateNearItsBorderAndHasNoneWithoutAFixOrOffshore() {
        assertEquals(RStateCountry.KS, states.getState(39.99, -98.0))
        // 0.35 miles into Nebraska: still Kansas; 1.4 miles in: Nebraska
        assertEquals(RStateCountry.KS, states.getState(40.005, -98.0))
        assertEquals(RStateCountry.NE, states.getState(40.02, -98.0))
        // The no-fix sentinel passed as latitude yields no state at all.
        assertNull(states.getState(HosGlobals.POSITION_COMPLIANCE_X_NO_GPS_FIX, -98.0))
        assertNull(states.getState(30.0, -60.0))
    }
}
