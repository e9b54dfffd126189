/*
 * Builds the Canadian high-resolution city STR tree; JTS rejects inserts after building.
 */
package com.solnonia.geospatial

import kotlinx.coroutines.CoroutineScope

internal class GeoLocationsUtilSetupClosure1x1 : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        GeoLocationsUtil.citiesCanHighRez.build()
    }
}
