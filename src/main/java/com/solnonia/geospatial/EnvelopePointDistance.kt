/*
 * Measures distance for a JTS STRtree search from the first entry's stored GeoLocation to the
 * bounding Envelope of the second entry.
 */
package com.solnonia.geospatial

import com.solnonia.vtlib.model.impl.GeoLocation
import com.vividsolutions.jts.geom.Envelope
import com.vividsolutions.jts.index.strtree.ItemBoundable
import com.vividsolutions.jts.index.strtree.ItemDistance

class EnvelopePointDistance : ItemDistance {

    override fun distance(item1: ItemBoundable, item2: ItemBoundable): Double {
        // Argument order matters: item1 must hold a GeoLocation, and item2 only contributes its
        // bounds, so swapping them changes or breaks the cast.
        val firstLocation = item1.item as GeoLocation
        val secondEnvelope = item2.bounds as Envelope
        return firstLocation.distance(secondEnvelope)
    }
}
