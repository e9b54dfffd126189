/*
 * A named place with state and population, built as a zero-size JTS Envelope, so latitude reads
 * minY and longitude minX.
 */
package com.solnonia.vtlib.model.impl

import com.solnonia.vtlib.model.IGeoLocation
import com.vividsolutions.jts.geom.Envelope

class GeoLocation(
    override val name: String,
    override val state: String,
    lat: Double,
    lon: Double,
    override val population: Int
) : Envelope(lon, lon, lat, lat), IGeoLocation {
    override val latitude = minY
    override val longitude = minX
}
