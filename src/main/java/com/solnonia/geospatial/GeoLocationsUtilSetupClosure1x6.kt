/*
 * Builds the US population-5000 city STR tree; JTS rejects inserts after building.
 */
package com.solnonia.geospatial

import kotlinx.coroutines.CoroutineScope

internal class GeoLocationsUtilSetupClosure1x6 : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        GeoLocationsUtil.citiesUsa5000.build()
    }
}
