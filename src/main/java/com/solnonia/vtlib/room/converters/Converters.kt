/*
 * Room type converters that store app types as SQLite-friendly values: enums by name, date-times
 * and durations as millisecond longs, time zones by id, local times as text and booleans as 1 or
 * 0. Each reader pairs with a writer of the same type. Most enum readers pass a per-type constant,
 * or null, as the third argument to EnumUtils.getEnum.
 */
package com.solnonia.vtlib.room.converters

import androidx.room.TypeConverter
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RLocalTime
import com.solnonia.hosrules.time.RTimeZone
import com.solnonia.hosrules.util.toREventType
import com.solnonia.vtlib.api.HttpMethod
import com.solnonia.vtlib.model.impl.DocumentType
import com.solnonia.vtlib.model.impl.FuelType
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.util.EnumUtils

class Converters {

    /**
     * countryFromString passes RCountry.USA to getEnum; the DocumentType, GpsSource and RestState
     * readers below declare non-null results even though they accept null text.
     */
    @TypeConverter
    fun countryFromString(country: String?): RCountry? = EnumUtils.getEnum(RCountry::class.java, country, RCountry.USA)

    @TypeConverter
    fun countryToString(country: RCountry?): String? = country?.name

    /**
     * A null timestamp stays null in both directions; a stored value is the millisecond count
     * passed to RDateTime and read back through .millis.
     */
    @TypeConverter
    fun dateTimeFromTimestamp(value: Long?): RDateTime? = if (value == null) null else RDateTime(value)

    @TypeConverter
    fun dateTimeToTimestamp(time: RDateTime?): Long? = time?.millis

    @TypeConverter
    fun timeZoneFromString(s: String?): RTimeZone? = if (s == null) null else RTimeZone.of(s)

    @TypeConverter
    fun timeZoneToString(timeZone: RTimeZone?): String? = timeZone?.id

    @TypeConverter
    fun documentTypeFromString(s: String?): DocumentType = EnumUtils.getEnum(DocumentType::class.java, s, DocumentType.OTHER)

    @TypeConverter
    fun documentTypeToString(value: DocumentType?): String? = value?.name

    /**
     * Despite the names, durations are stored as Long milliseconds, not text: a stored 90000 reads
     * back as RDuration.millis(90000).
     */
    @TypeConverter
    fun durationFromString(value: Long?): RDuration? = if (value == null) null else RDuration.millis(value)

    @TypeConverter
    fun durationToString(duration: RDuration?): Long? = duration?.millis

    /**
     * The writer stores strName rather than the enum name, so the reader relies on toREventType to
     * turn that same text back into an event type.
     */
    @TypeConverter
    fun eventTypeFromString(value: String?) : REventType? = value.toREventType()

    @TypeConverter
    fun eventTypeToString(value: REventType): String = value.strName

    /**
     * Unlike the other enum readers here, fuelTypeFromString passes null as the third argument.
     */
    @TypeConverter
    fun fuelTypeFromString(value: String?): FuelType? = EnumUtils.getEnum(FuelType::class.java, value, null)

    @TypeConverter
    fun fuelTypeToString(value: FuelType?): String? = value?.name

    @TypeConverter
    fun gpsSourceFromString(value: String?): GpsSource = EnumUtils.getEnum(GpsSource::class.java, value, GpsSource.EITHER_DEVICE)

    @TypeConverter
    fun gpsSourceToString(value: GpsSource?): String? = value?.name

    /**
     * The HttpMethod and ServerObjectType converters take and return non-null values only.
     */
    @TypeConverter
    fun httpMethodFromString(value: String): HttpMethod = EnumUtils.getEnum(HttpMethod::class.java, value, HttpMethod.GET)

    @TypeConverter
    fun httpMethodToString(value: HttpMethod) = value.name

    /**
     * Local times are written with toString and read with RLocalTime.parse, so those two text
     * formats have to match.
     */
    @TypeConverter
    fun localTimeFromString(value: String?): RLocalTime? = if (value == null) null else RLocalTime.parse(value)

    @TypeConverter
    fun localTimeToString(localTime: RLocalTime?): String? = localTime?.toString()

    @TypeConverter
    fun restStateFromString(value: String?): RestState = EnumUtils.getEnum(RestState::class.java, value, RestState.NONE)

    @TypeConverter
    fun restStateToString(value: RestState?): String? = value?.name

    @TypeConverter
    fun serverObjectTypeFromString(value: String): ServerObjectType =
        EnumUtils.getEnum(ServerObjectType::class.java, value, ServerObjectType.ALL)

    @TypeConverter
    fun serverObjectTypeToString(value: ServerObjectType) = value.name

    /**
     * A null value returns null before EnumUtils.getEnum is called.
     */
    @TypeConverter
    fun stateFromString(value: String?): RStateCountry? =
        if (value == null) null else EnumUtils.getEnum(RStateCountry::class.java, value, null)

    @TypeConverter
    fun stateToString(country: RStateCountry?): String? = country?.name

    /**
     * Only exactly 1 reads as true; 0, 2 or -1 all read as false.
     */
    @TypeConverter
    fun booleanFromInt(value: Int): Boolean = value == 1

    @TypeConverter
    fun booleanToInt(flag: Boolean): Int = if (flag) 1 else 0
}
