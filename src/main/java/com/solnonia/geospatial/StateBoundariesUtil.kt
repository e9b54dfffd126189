/*
 * Finds which state, province or Mexican state a latitude/longitude falls in by testing the point
 * against boundary polygons read from WKB raw resources. Construction fills an index-to-state
 * table and then starts a background load that appends the USA (56), Canada (13) and Mexico (32)
 * geometries in that order, so a geometry's list index is its key in the table. getState tests the
 * last matched geometry first, then scans the whole list. It moves away from a previously matched
 * region only once the point is more than 0.55 from that region's border. Until loading finishes
 * the list may be partial or empty.
 */
package com.solnonia.geospatial

import android.content.res.Resources
import android.util.Log
import android.util.SparseArray
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.vtlib.R
import com.solnonia.vtlib.rxjava.SchedulerProvider
import com.vividsolutions.jts.geom.Coordinate
import com.vividsolutions.jts.geom.Geometry
import com.vividsolutions.jts.geom.GeometryFactory
import com.vividsolutions.jts.io.InputStreamInStream
import com.vividsolutions.jts.io.ParseException
import com.vividsolutions.jts.io.WKBReader
import io.reactivex.rxjava3.core.Observable
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.CopyOnWriteArrayList

@Suppress("PrivatePropertyName")
class StateBoundariesUtil(schedulerProvider: SchedulerProvider, resources: Resources) {
    companion object {
    }

    // lookup from index in the geometry list to state
    // 50 states, dc and 5 territories from USA
    // 13 provinces and territories from Canada
    // 32 states from Mexico

    private val indexToStateMap = SparseArray<RStateCountry>(101)

    /**
     * Filled by the background load while getState may be iterating it; a CopyOnWriteArrayList
     * lets iteration run over a snapshot while adds happen. Position in this list is the only link
     * to indexToStateMap, so entries must never be reordered or removed.
     */
    val stateGeometryCollection: MutableList<Geometry> = CopyOnWriteArrayList()

    /**
     * The table is filled before setup is called, so it is complete before any geometry arrives.
     */
    init {
        // Keys 0 to 55 must follow the record order inside boundaries_usa, 56 to 68
        // boundaries_canada_revised and 69 to 100 boundaries_mexico: 56 + 13 + 32 = 101 entries,
        // matching the SparseArray capacity.
        indexToStateMap.put(0, RStateCountry.AL)
        indexToStateMap.put(1, RStateCountry.AK)
        indexToStateMap.put(2, RStateCountry.AZ)
        indexToStateMap.put(3, RStateCountry.AR)
        indexToStateMap.put(4, RStateCountry.CA)
        indexToStateMap.put(5, RStateCountry.CO)
        indexToStateMap.put(6, RStateCountry.CT)
        indexToStateMap.put(7, RStateCountry.DE)
        indexToStateMap.put(8, RStateCountry.DC)
        indexToStateMap.put(9, RStateCountry.GA)
        indexToStateMap.put(10, RStateCountry.HI)
        indexToStateMap.put(11, RStateCountry.ID)
        indexToStateMap.put(12, RStateCountry.IL)
        indexToStateMap.put(13, RStateCountry.IN)
        indexToStateMap.put(14, RStateCountry.IA)
        indexToStateMap.put(15, RStateCountry.KS)
        indexToStateMap.put(16, RStateCountry.MD)
        indexToStateMap.put(17, RStateCountry.MN)
        indexToStateMap.put(18, RStateCountry.MS)
        indexToStateMap.put(19, RStateCountry.MT)
        indexToStateMap.put(20, RStateCountry.NV)
        indexToStateMap.put(21, RStateCountry.NJ)
        indexToStateMap.put(22, RStateCountry.NM)
        indexToStateMap.put(23, RStateCountry.ND)
        indexToStateMap.put(24, RStateCountry.OK)
        indexToStateMap.put(25, RStateCountry.PA)
        indexToStateMap.put(26, RStateCountry.SC)
        indexToStateMap.put(27, RStateCountry.SD)
        indexToStateMap.put(28, RStateCountry.UT)
        indexToStateMap.put(29, RStateCountry.VT)
        indexToStateMap.put(30, RStateCountry.WV)
        indexToStateMap.put(31, RStateCountry.WY)
        indexToStateMap.put(32, RStateCountry.AS)
        indexToStateMap.put(33, RStateCountry.PR)
        indexToStateMap.put(34, RStateCountry.FL)
        indexToStateMap.put(35, RStateCountry.KY)
        indexToStateMap.put(36, RStateCountry.LA)
        indexToStateMap.put(37, RStateCountry.ME)
        indexToStateMap.put(38, RStateCountry.MA)
        indexToStateMap.put(39, RStateCountry.MI)
        indexToStateMap.put(40, RStateCountry.MO)
        indexToStateMap.put(41, RStateCountry.NE)
        indexToStateMap.put(42, RStateCountry.NH)
        indexToStateMap.put(43, RStateCountry.NY)
        indexToStateMap.put(44, RStateCountry.NC)
        indexToStateMap.put(45, RStateCountry.OH)
        indexToStateMap.put(46, RStateCountry.OR)
        indexToStateMap.put(47, RStateCountry.RI)
        indexToStateMap.put(48, RStateCountry.TN)
        indexToStateMap.put(49, RStateCountry.TX)
        indexToStateMap.put(50, RStateCountry.VA)
        indexToStateMap.put(51, RStateCountry.WA)
        indexToStateMap.put(52, RStateCountry.WI)
        indexToStateMap.put(53, RStateCountry.GU)
        indexToStateMap.put(54, RStateCountry.MP)
        indexToStateMap.put(55, RStateCountry.VI)
        indexToStateMap.put(56, RStateCountry.AB)
        indexToStateMap.put(57, RStateCountry.NU)
        indexToStateMap.put(58, RStateCountry.QC)
        indexToStateMap.put(59, RStateCountry.NS)
        indexToStateMap.put(60, RStateCountry.YT)
        indexToStateMap.put(61, RStateCountry.NB)
        indexToStateMap.put(62, RStateCountry.NT)
        indexToStateMap.put(63, RStateCountry.MB)
        indexToStateMap.put(64, RStateCountry.BC)
        indexToStateMap.put(65, RStateCountry.PE)
        indexToStateMap.put(66, RStateCountry.NL)
        indexToStateMap.put(67, RStateCountry.SK)
        indexToStateMap.put(68, RStateCountry.ON)
        indexToStateMap.put(69, RStateCountry.MEX_BN)
        indexToStateMap.put(70, RStateCountry.MEX_BS)
        indexToStateMap.put(71, RStateCountry.MEX_NA)
        indexToStateMap.put(72, RStateCountry.MEX_JA)
        indexToStateMap.put(73, RStateCountry.MEX_AG)
        indexToStateMap.put(74, RStateCountry.MEX_GJ)
        indexToStateMap.put(75, RStateCountry.MEX_QE)
        indexToStateMap.put(76, RStateCountry.MEX_HD)
        indexToStateMap.put(77, RStateCountry.MEX_MC)
        indexToStateMap.put(78, RStateCountry.MEX_MX)
        indexToStateMap.put(79, RStateCountry.MEX_DF)
        indexToStateMap.put(80, RStateCountry.MEX_CL)
        indexToStateMap.put(81, RStateCountry.MEX_MR)
        indexToStateMap.put(82, RStateCountry.MEX_YU)
        indexToStateMap.put(83, RStateCountry.MEX_CP)
        indexToStateMap.put(84, RStateCountry.MEX_PU)
        indexToStateMap.put(85, RStateCountry.MEX_QI)
        indexToStateMap.put(86, RStateCountry.MEX_TL)
        indexToStateMap.put(87, RStateCountry.MEX_GE)
        indexToStateMap.put(88, RStateCountry.MEX_OA)
        indexToStateMap.put(89, RStateCountry.MEX_TB)
        indexToStateMap.put(90, RStateCountry.MEX_CS)
        indexToStateMap.put(91, RStateCountry.MEX_SO)
        indexToStateMap.put(92, RStateCountry.MEX_CI)
        indexToStateMap.put(93, RStateCountry.MEX_CH)
        indexToStateMap.put(94, RStateCountry.MEX_SI)
        indexToStateMap.put(95, RStateCountry.MEX_DG)
        indexToStateMap.put(96, RStateCountry.MEX_ZA)
        indexToStateMap.put(97, RStateCountry.MEX_SL)
        indexToStateMap.put(98, RStateCountry.MEX_NL)
        indexToStateMap.put(99, RStateCountry.MEX_TA)
        indexToStateMap.put(100, RStateCountry.MEX_VC)

        setup(schedulerProvider, resources)
    }

    /**
     * Hold the result of the last match and are written only by getState. Their null initialisers
     * run after the init block has started setup, which is harmless because the background task
     * never touches them.
     */
    @Volatile
    private var lastState: RStateCountry? = null
    @Volatile
    private var lastStateGeometry: Geometry? = null

    /**
     * Returns at once; the loading runs on the io scheduler. Calling it again would append a
     * second copy at indices 101 and up, which have no entry in indexToStateMap.
     */
    fun setup(schedulerProvider: SchedulerProvider, resources: Resources) {
        Observable
                .fromCallable {
                    // The files are read in sequence inside one try. If one fails, geometries
                    // already appended stay and the later files are skipped, so loaded indices
                    // still line up with the table.
                    try {
                        addGeometriesToList(resources.openRawResource(R.raw.boundaries_usa), 56)
                        addGeometriesToList(resources.openRawResource(R.raw.boundaries_canada_revised), 13)
                        addGeometriesToList(resources.openRawResource(R.raw.boundaries_mexico), 32)
                    } catch (ex: IOException) {
                        // Both exceptions are handled here, so subscribe() without an error
                        // callback receives none of them.
                        FirebaseCrashlytics.getInstance().recordException(ex)
                        val error = "Error parsing WKB stream."
                        Log.e(javaClass.simpleName, error, ex)
                    } catch (ex: ParseException) {
                        FirebaseCrashlytics.getInstance().recordException(ex)
                        val error = "Error parsing WKB stream."
                        Log.e(javaClass.simpleName, error, ex)
                    }
                }.subscribeOn(schedulerProvider.io()).subscribe()
    }

    /**
     * Reads exactly amountOfGeometries consecutive WKB records and appends each one as soon as it
     * is parsed. A count of zero reads nothing but still closes the stream. A read failure
     * propagates after earlier records have been appended.
     */
    @Throws(IOException::class, ParseException::class)
    fun addGeometriesToList(wkbStream: InputStream, amountOfGeometries: Int) {
        // use closes the raw resource stream whether the loop completes or throws.
        return wkbStream.use {
            // A single InputStreamInStream and WKBReader are reused across the loop, so each read
            // continues where the previous record ended.
            val ins = InputStreamInStream(wkbStream)
            val wkbReader = WKBReader()

            for (i in 0 until amountOfGeometries) {
                val geometry = wkbReader.read(ins)
                stateGeometryCollection.add(geometry)
            }
        }
    }

    /**
     * Returns null for the no-fix sentinel, for points inside no loaded geometry, and for an index
     * with no table entry.
     */
    fun getState(latitude: Double, longitude: Double): RStateCountry? {
        // An exit on the no-fix sentinel leaves the cached state untouched.
        if (latitude == HosGlobals.POSITION_COMPLIANCE_X_NO_GPS_FIX || longitude == HosGlobals.POSITION_COMPLIANCE_X_NO_GPS_FIX) return null

        val geometryFactory = GeometryFactory()
        // A JTS Coordinate is (x, y), so longitude goes first and latitude second.
        val currentPoint = geometryFactory.createPoint(Coordinate(longitude, latitude))

        // is it in the same state as last geometry? (most likely scenario)
        if (lastStateGeometry != null) {
            // Under JTS within semantics, a point lying exactly on the boundary is not within, so
            // it falls through to the full scan.
            if (currentPoint.within(lastStateGeometry!!)) {
                return lastState
            }
        }

        // no?, then search all states
        stateGeometryCollection.withIndex()
                .forEach { (index, geometry) ->
                    if (currentPoint.within(geometry)) {
                        // Example: the cached state is TX and the point lies inside the OK
                        // geometry. At a border distance of 0.3 the cache is kept and TX is
                        // returned. At 0.8 the cache switches to OK.
                        if (lastStateGeometry != null) {
                            // only switch state once the point is far enough from the previous state's border
                            val borderDistance = GeoLocationsUtil.findDistanceInMilesToBorder(latitude, longitude, lastStateGeometry!!)
                            // The distance is measured to the previous geometry, not to the newly
                            // matched one.
                            if (0.55 < borderDistance) {
                                lastStateGeometry = geometry
                                lastState = indexToStateMap.get(index)
                            }
                        } else {
                            // no last geometry so set to this one
                            lastStateGeometry = geometry
                            lastState = indexToStateMap.get(index)
                        }
                        // This returns from getState itself, because forEach is inline. The first
                        // matching index wins if geometries overlap.
                        return lastState
                    }
                }

        // The cache is not cleared here, so the next call still tries the last matched geometry
        // first.
        return null
    }
}
