/*
 * Round-trips JTS geometries through WKT text, with a new writer or reader for each call. WKT
 * holds only the geometry type and coordinates, so an SRID or user data on a geometry is not
 * written.
 */
package com.solnonia.vtlib.gson.serializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.vividsolutions.jts.geom.Geometry
import com.vividsolutions.jts.io.ParseException
import com.vividsolutions.jts.io.WKTReader
import com.vividsolutions.jts.io.WKTWriter
import java.lang.reflect.Type

/**
 * Geometries (job site areas, boundaries) as WKT text.
 */
class GeometrySerializer : JsonSerializer<Geometry>, JsonDeserializer<Geometry> {
    override fun serialize(src: Geometry, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        JsonPrimitive(WKTWriter().write(src))

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Geometry = try {
        WKTReader().read(json.asString)
    } catch (e: ParseException) {
        // The JTS error is kept as the cause, while Gson callers see a JsonParseException.
        throw JsonParseException(e)
    }
}
