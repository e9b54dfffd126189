/*
 * Builds the Mexican population-5000 city STR tree; JTS rejects inserts after building.
 */
package com.solnonia.geospatial

import kotlinx.coroutines.CoroutineScope

internal class GeoLocationsUtilSetupClosure1x5 : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        GeoLocationsUtil.citiesMex5000.build()
    }
}
