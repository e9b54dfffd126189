/*
 * Loads city lists for three countries in parallel from raw resources, then starts background
 * setup jobs on the computation dispatcher. Each country's CSV read and addCities call runs in its
 * own async child of the given scope, and awaitAll holds back the follow-up launches until all
 * three loads finish. The low-memory flag chooses both which files are read and how many jobs
 * start. An IOException or ParseException is recorded and logged, and it skips the launches that
 * would have followed.
 */
package com.solnonia.geospatial

import android.content.res.Resources
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnonia.vtlib.R
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.vividsolutions.jts.io.ParseException
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch

/**
 * Implements a suspend function type, so an instance can be passed straight in as a coroutine
 * block that takes a scope.
 */
internal class GeoLocationsUtilSetupClosure(
    private val dispatcherProvider: CoroutineDispatcherProvider,
    private val resources: Resources
) : suspend (CoroutineScope) -> Unit {

    /**
     * Both the parallel loads and the later launches are children of this scope; the async calls
     * use the scope's own context, not the computation dispatcher.
     */
    override suspend fun invoke(scope: CoroutineScope) {

        try {

            // Low-memory devices load the smaller USA and Mexico city files
            val (usaFile, canadaFile, mexicoFile) = if (GeoLocationsUtil.isLowMemoryDevice) {
                Triple(R.raw.cities_usa, R.raw.cities_canada, R.raw.cities_mexico)
            } else {
                Triple(R.raw.cities500_usa, R.raw.cities_canada, R.raw.cities500_mexico)
            }

            // If any load throws, awaitAll rethrows it here, so the follow-up jobs never start on
            // partly filled lists.
            awaitAll(
                scope.async { // USA
                    GeoLocationsUtil.addCities(
                        GeoLocationsUtil.getCitiesFromCsvStream(usaFile, resources),
                        GeoLocationsUtil.citiesUsa5000,
                        GeoLocationsUtil.citiesUsaHighRez
                    )
                },
                scope.async { // CAN
                    // Only Canada passes a third argument, 5000; the USA and Mexico reads use the
                    // two-argument form.
                    GeoLocationsUtil.addCities(
                        GeoLocationsUtil.getCitiesFromCsvStream(canadaFile, resources, 5000),
                        GeoLocationsUtil.citiesCan5000,
                        GeoLocationsUtil.citiesCanHighRez
                    )
                },
                scope.async { // MEX
                    GeoLocationsUtil.addCities(
                        GeoLocationsUtil.getCitiesFromCsvStream(mexicoFile, resources),
                        GeoLocationsUtil.citiesMex5000,
                        GeoLocationsUtil.citiesMexHighRez
                    )
                }
            )

            // These are launched without joining, so invoke returns once they are started, not
            // when they are finished.
            scope.launch(dispatcherProvider.computation, block = GeoLocationsUtilSetupClosure1x1())
            scope.launch(dispatcherProvider.computation, block = GeoLocationsUtilSetupClosure1x2())
            scope.launch(dispatcherProvider.computation, block = GeoLocationsUtilSetupClosure1x3())
            // Devices not flagged as low-memory start six jobs in all, and low-memory devices
            // start three.
            if (!GeoLocationsUtil.isLowMemoryDevice) {
                scope.launch(dispatcherProvider.computation, block = GeoLocationsUtilSetupClosure1x4())
                scope.launch(dispatcherProvider.computation, block = GeoLocationsUtilSetupClosure1x5())
                scope.launch(dispatcherProvider.computation, block = GeoLocationsUtilSetupClosure1x6())
            }

        } catch (e: IOException) {
            // Neither handler rethrows, so the caller sees a normal return even when loading
            // failed.
            FirebaseCrashlytics.getInstance().recordException(e)
            Log.e(scope.javaClass.simpleName, "Error parsing WKB stream.", e)
        } catch (e: ParseException) {
            FirebaseCrashlytics.getInstance().recordException(e)
            Log.e(scope.javaClass.simpleName, "Error parsing WKB stream.", e)
        }
    }
}
