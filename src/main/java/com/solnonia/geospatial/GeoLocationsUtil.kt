/*
 * Turns a latitude/longitude into text giving a rounded distance, a compass direction and the
 * nearest city with its state. City rows are read from CSV raw resources into GeoLocation objects
 * and inserted into per-country STR trees: one holding every city and one holding only cities of
 * population 5000 or more, which stays empty on low-memory devices. setup must run first, because
 * it sets the memory flag and starts the async load held in deferred, and every lookup blocks on
 * that deferred. A lookup picks a tree by country and resolution, then measures distance and
 * bearing with spherical formulas.
 */
package com.solnonia.geospatial

import android.app.ActivityManager
import android.content.Context
import android.content.res.Resources

import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hvat.utility.CSVReader
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.GeoLocation
import com.vividsolutions.jts.geom.Coordinate
import com.vividsolutions.jts.geom.Geometry
import com.vividsolutions.jts.geom.GeometryFactory
import com.vividsolutions.jts.index.strtree.STRtree
import com.vividsolutions.jts.operation.distance.DistanceOp

import java.io.InputStreamReader

import kotlin.math.PI
import kotlin.math.acos
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import kotlin.math.sin

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking

/**
 * Utility object to get human readable text of nearest geo location to given latitude/longitude.
 *
 * Call setup() to load up the geo memory cache.
 *
 * Uses local geo location csv resources to find nearest geo location for given lat/lon
 */
object GeoLocationsUtil {
    /**
     * Set by setup; when true, addCities fills no population-5000 trees and findNearestNeighbor
     * always uses the high-resolution trees.
     */
    internal var isLowMemoryDevice = false

    /**
     * Each city is inserted as both its own envelope and its item, so tree queries hand back
     * GeoLocation objects directly.
     */
    internal val citiesCanHighRez: STRtree = STRtree()
    internal val citiesCan5000: STRtree = STRtree()
    internal val citiesMexHighRez: STRtree = STRtree()
    internal val citiesMex5000: STRtree = STRtree()
    internal val citiesUsaHighRez: STRtree = STRtree()
    internal val citiesUsa5000: STRtree = STRtree()


    /**
     * Work that fills and builds the trees; lateinit, so a lookup before setup throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var deferred: Deferred<*>

    fun setup(
        context: Context,
        applicationScope: CoroutineScope,
        dispatcherProvider: CoroutineDispatcherProvider
    ) {
        val res = context.resources
        // The flag is set before the async load starts, so any addCities call made by that load
        // sees the right value.
        isLowMemoryDevice = isLowMemoryDevice(context)

        //Need 2 STRtree for US - medium-rez and high-rez
        deferred = applicationScope.async(dispatcherProvider.io, block = GeoLocationsUtilSetupClosure(dispatcherProvider, res))
    }

    /**
     * Columns are city, state, latitude, longitude and an optional population; a four-column row
     * takes the population argument, so passing 5000 makes every such row qualify for the
     * population-5000 tree. A non-numeric field throws NumberFormatException and fewer than four
     * columns throws an index error, while use still closes the stream.
     */
    internal fun getCitiesFromCsvStream(
        resourceId: Int,
        res: Resources,
        population: Int = 0
    ): ArrayList<GeoLocation> {
        val cities = ArrayList<GeoLocation>()
        var cityPopulation: Int
        val entityInputStream = res.openRawResource(resourceId)
        InputStreamReader(entityInputStream).use { isr ->
            val csvr = CSVReader(isr)
            while (true) {
                val nextLine: Array<String> = csvr.readNext() ?: break
                cityPopulation = if (nextLine.size >= 5) nextLine[4].toInt() else population
                val city = nextLine[0]
                val state = nextLine[1]
                val lat = nextLine[2].toDouble()
                val lon = nextLine[3].toDouble()
                val location = GeoLocation(
                    name = city,
                    state = state,
                    lat = lat,
                    lon = lon,
                    population = cityPopulation
                )
                cities.add(location)
            }
        }
        return cities
    }

    @Synchronized
    internal fun addCities(
        cities: ArrayList<GeoLocation>,
        cities5000: STRtree,
        citiesHiRez: STRtree
    ) {
        for (city in cities) {
            citiesHiRez.insert(city, city)
            // A city of population 4999 goes only into the high-resolution tree.
            if (!isLowMemoryDevice && city.population >= 5000) cities5000.insert(city, city)
        }
    }

    /**
     * @param lat1 lat point 1 in degrees
     * @param lon1 long point 1 in degrees
     * @param lat2 lat point 2 in degrees
     * @param lon2 long point 2 in degrees
     * @return the distance in KM
     */
    fun calculateDistanceInKilometers(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        // Spherical law of cosines on a 6371.01 km radius: one degree of latitude along a meridian
        // gives acos(cos 1°) = 0.017453 rad, about 111.19 km, and identical points give 0.
        val la1 = lat1 * (PI / 180)
        val la2 = lat2 * (PI / 180)
        // Rounding can push the acos argument slightly above 1 for identical points, so it is
        // clamped to the range -1..1.
        val dist = acos((sin(la1) * sin(la2) + cos(la1) * cos(la2) * cos(lon2 * (PI / 180) - lon1 * (PI / 180))).coerceIn(-1.0, 1.0))
        return dist * 6371.01
    }

    /**
     * @param lat1 lat point 1 in degrees
     * @param lon1 long point 1 in degrees
     * @param lat2 lat point 2 in degrees
     * @param lon2 long point 2 in degrees
     * @return the distance in mile
     */
    fun calculateDistanceInMiles(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        return calculateDistanceInKilometers(lat1, lon1, lat2, lon2) * HosGlobals.KM_TO_MILES
    }

    /**
     * Initial great-circle bearing in degrees clockwise from north; due east along the equator
     * gives x = 0 and atan2 returns 90.
     */
    private fun calculateBearing(
        fromLatitude: Double,
        fromLongitude: Double,
        toLatitude: Double,
        toLongitude: Double
    ): Double {
        val lat1 = fromLatitude * (PI / 180)
        val lat2 = toLatitude * (PI / 180)
        val lon1 = fromLongitude * (PI / 180)
        val lon2 = toLongitude * (PI / 180)
        val deltaLon = lon2 - lon1
        val y = sin(deltaLon) * cos(lat2)
        val x = cos(lat1) * sin(lat2) - sin(lat1) * cos(lat2) * cos(deltaLon)
        var bearing = atan2(y, x)
        bearing = bearing * 180 / PI
        // atan2 yields -180..180, so adding 360 and taking the remainder maps -90 to 270 and keeps
        // results in 0 up to 360.
        return (bearing + 360) % 360
    }

    private fun directionOfIndicatedGeoLocation(
        currentLatitude: Double,
        currentLongitude: Double,
        nearestLatitude: Double,
        nearestLongitude: Double
    ): String {
        // Each of the 16 sectors spans 22.5 degrees; a bearing of 350 gives 15.56, rounds to 16,
        // and index 16 is the second "N".
        val direction = (calculateBearing(currentLatitude, currentLongitude, nearestLatitude, nearestLongitude) / 22.5).roundToLong()
        val newDirection = if (direction < 0) direction + COMPASS_NAMES.size - 1
        else direction
        return COMPASS_NAMES[newDirection.toInt()]
    }

    /**
     * runBlocking holds the calling thread until the tree load finishes, and await rethrows any
     * exception the load threw.
     */
    private fun findNearestNeighbor(latitude: Double, longitude: Double, useHighRez: Boolean, country: RCountry): GeoLocation {
        runBlocking {
            deferred.await()
        }
        // JTS coordinates are x then y, so longitude goes first.
        val searchGeometry = GeometryFactory().createPoint(Coordinate(longitude, latitude))
        // On low-memory devices the population-5000 trees are empty, so the high-resolution trees
        // are used whatever useHighRez says.
        return if (useHighRez || isLowMemoryDevice) {
            val nearestNeighbor =
                when (country) {
                    RCountry.Canada ->
                        citiesCanHighRez.nearestNeighbour(
                            searchGeometry.envelopeInternal,
                            searchGeometry,
                            EnvelopePointDistance()
                        )

                    RCountry.Mexico ->
                        citiesMexHighRez.nearestNeighbour(
                            searchGeometry.envelopeInternal,
                            searchGeometry,
                            EnvelopePointDistance()
                        )

                    RCountry.USA ->
                        citiesUsaHighRez.nearestNeighbour(
                            searchGeometry.envelopeInternal,
                            searchGeometry,
                            EnvelopePointDistance()
                        )
                }
            nearestNeighbor as GeoLocation
        } else {
            val nearestNeighbor =
                when (country) {
                    RCountry.Canada ->
                        citiesCan5000.nearestNeighbour(
                            searchGeometry.envelopeInternal,
                            searchGeometry,
                            EnvelopePointDistance()
                        )

                    RCountry.Mexico ->
                        citiesMex5000.nearestNeighbour(
                            searchGeometry.envelopeInternal,
                            searchGeometry,
                            EnvelopePointDistance()
                        )

                    RCountry.USA ->
                        citiesUsa5000.nearestNeighbour(
                            searchGeometry.envelopeInternal,
                            searchGeometry,
                            EnvelopePointDistance()
                        )
                }
            nearestNeighbor as GeoLocation
        }
    }

    /**
     * A point one degree north of the nearest city, in kilometers, yields 111 followed by the unit
     * label, then "N" and the city and state.
     */
    fun getGeolocationText(
        latitude: Double,
        longitude: Double,
        unit: OdometerUnits,
        country: RCountry,
        useHighRez: Boolean
    ): String {
        var units = unit
        val location = findNearestNeighbor(latitude, longitude, useHighRez, country)

        // Canadian locations are always reported in kilometers
        if (country.isCanada()) {
            units = OdometerUnits.KILOMETERS
        }

        // Distance is rounded to the nearest whole unit with roundToInt.
        val distance = if (units == OdometerUnits.MILES) {
            calculateDistanceInMiles(latitude, longitude, location.latitude, location.longitude).roundToInt()
        } else {
            calculateDistanceInKilometers(latitude, longitude, location.latitude, location.longitude).roundToInt()
        }
        // The city is passed as the start point, so the direction tells where the given position
        // lies relative to the city, not the way to the city.
        val direction = directionOfIndicatedGeoLocation(location.latitude, location.longitude, latitude, longitude)
        return "$distance${units.label} $direction ${location.name}, ${location.state}"
    }

    @Suppress("unused")
    fun findDistanceInMilesToBorder(latitude: Double, longitude: Double, geometry: Geometry): Double {
        val nearestPoints = DistanceOp.nearestPoints(
            geometry,
            GeometryFactory().createPoint(Coordinate(longitude, latitude))
        )
        return calculateDistanceInMiles(latitude, longitude, nearestPoints[0].y, nearestPoints[0].x)
    }

    /**
     * totalMem is in bytes and is converted to MiB, so a 1024 MiB device counts as low memory and
     * a 2048 MiB device does not.
     */
    private fun isLowMemoryDevice(context: Context): Boolean {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val m = ActivityManager.MemoryInfo()
        am.getMemoryInfo(m)
        return m.totalMem / (1024 * 1024) < 1500
    }

    /**
     * Seventeen entries with "N" at both ends, so bearings that round up to index 16 still read as
     * north.
     */
    private val COMPASS_NAMES = arrayOf("N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE", "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW", "N")
}
