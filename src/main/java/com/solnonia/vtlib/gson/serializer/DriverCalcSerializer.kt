package com.solnonia.vtlib.gson.serializer

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.solnonia.vtlib.model.impl.DriverCalc
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper
import java.lang.reflect.Type

/**
 * Writes a driver calc for the server: its history is named by the history's server id rather
 * than the local row id.
 */
class DriverCalcSerializer(private val driverHistoryDbHelper: DriverHistoryDbHelper) : JsonSerializer<DriverCalc> {
    override fun serialize(src: DriverCalc, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        JsonObject().apply {
            if (src.serverId > 0) addProperty("id", src.serverId)
            add("lastChangedDate", context.serialize(src.lastChangedDate))
            addProperty("userId", src.userServerId)
            addProperty("driverHistoryId", driverHistoryDbHelper.get(src.driverHistoryId)?.serverId ?: 0L)
            add("cargo", context.serialize(src.cargo))
            add("cycle", context.serialize(src.cycle))
            add("exceptions", context.serialize(src.exceptions))
            add("operatingZone", context.serialize(src.operatingZone))
            add("breakResetTimestamp", context.serialize(src.breakResetTs))
            add("cycleResetTimestamp", context.serialize(src.cycleResetTs))
            add("shiftResetTimestamp", context.serialize(src.shiftResetTs))
            add("clocks", context.serialize(src.clocks))
            add("violations", context.serialize(src.violations))
            addProperty("cycleResetNo", src.cycleResetNo)
            addProperty("shiftResetNo", src.shiftResetNo)
        }
}
