/*
 * Converts a DriverCalc to and from the server's JSON, where the reset times appear as
 * breakResetTimestamp, cycleResetTimestamp and shiftResetTimestamp. Serializing looks up the local
 * DriverHistory row through the helper; deserializing never touches the database. Nested values go
 * through the Gson context, so the adapters registered for RDateTime and the other types handle
 * them.
 */
package com.solnonia.vtlib.gson.serializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.reflect.TypeToken
import com.solnonia.hos.util.name
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.util.toROperatingZone
import com.solnonia.vtlib.model.impl.DriverCalc
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper
import java.lang.reflect.Type

/**
 * Writes a driver calc for the server: its history is named by the history's server id rather
 * than the local row id, its operating zone by name. Reads it back the same way; the history's
 * server id is left in driverHistoryId for DriverCalcApiRequest to turn into the local row id.
 */
class DriverCalcSerializer(private val driverHistoryDbHelper: DriverHistoryDbHelper) : JsonSerializer<DriverCalc>, JsonDeserializer<DriverCalc> {
    override fun serialize(src: DriverCalc, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        JsonObject().apply {
            // A calc with a serverId of 0 or less is sent with no id key.
            if (src.serverId > 0) addProperty("id", src.serverId)
            add("lastChangedDate", context.serialize(src.lastChangedDate, RDateTime::class.java))
            addProperty("userId", src.userServerId)
            // If the local row is not found, 0 is sent instead of failing.
            addProperty("driverHistoryId", driverHistoryDbHelper.get(src.driverHistoryId)?.serverId ?: 0L)
            add("cargo", context.serialize(src.cargo))
            add("cycle", context.serialize(src.cycle))
            add("exceptions", context.serialize(src.exceptions))
            addProperty("operatingZone", src.operatingZone.name)
            add("breakResetTimestamp", context.serialize(src.breakResetTs, RDateTime::class.java))
            add("cycleResetTimestamp", context.serialize(src.cycleResetTs, RDateTime::class.java))
            add("shiftResetTimestamp", context.serialize(src.shiftResetTs, RDateTime::class.java))
            add("clocks", context.serialize(src.clocks))
            add("violations", context.serialize(src.violations))
            addProperty("cycleResetNo", src.cycleResetNo)
            addProperty("shiftResetNo", src.shiftResetNo)
        }

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): DriverCalc {
        val obj = json.asJsonObject
        // The zone is read first so that an unknown zone can be named in the JsonParseException.
        val zone = obj["operatingZone"].asString
        // userId, driverHistoryId, operatingZone and the reset counts are read without null
        // checks, so a payload missing any of them throws. The TypeToken subclasses keep the
        // element types of the set and lists, which class literals would lose to erasure.
        return DriverCalc(
            obj["userId"].asLong,
            obj["driverHistoryId"].asLong,
            context.deserialize(obj["cargo"], RCargo::class.java),
            context.deserialize(obj["cycle"], RCycle::class.java),
            context.deserialize(obj["exceptions"], object : TypeToken<Set<RHosException>>() {}.type),
            zone.toROperatingZone() ?: throw JsonParseException("Unknown operating zone: $zone"),
            context.deserialize(obj["breakResetTimestamp"], RDateTime::class.java),
            context.deserialize(obj["cycleResetTimestamp"], RDateTime::class.java),
            context.deserialize(obj["shiftResetTimestamp"], RDateTime::class.java),
            context.deserialize(obj["clocks"], object : TypeToken<List<RClock>>() {}.type),
            context.deserialize(obj["violations"], object : TypeToken<List<RDriverViolation>>() {}.type),
            obj["cycleResetNo"].asInt,
            obj["shiftResetNo"].asInt
        ).apply {
            // id and lastChangedDate are optional and are set only when present, which matches
            // serialize leaving out an id of 0 or less.
            obj["id"]?.let { serverId = it.asLong }
            obj["lastChangedDate"]?.let { lastChangedDate = context.deserialize(it, RDateTime::class.java) }
        }
    }
}
