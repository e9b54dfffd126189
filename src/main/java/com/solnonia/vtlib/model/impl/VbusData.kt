/*
 * Keeps one vehicle bus reading and the way it is put together. Values arrive one at a time into
 * the all-nullable Builder, and build first asks each required variable whether the builder holds
 * a valid value. It then fills defaults: zero for the core numbers, empty for managerName, the
 * reading's time for the four per-value times, and now for a missing reading time. copyAsBuilder
 * and Builder.copy also carry id, sid, lastChangedDate and restState, so a reading can be
 * reopened, changed and rebuilt with the same identity. Optional sensor values that were never
 * reported stay null.
 */
package com.solnonia.vtlib.model.impl

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.vbus.managers.VbusRequiredVars

/**
 * One reading from the vehicle bus device, as stored in the VbusData table. Readings are put
 * together in a [Builder] as the device reports each value, and become a VbusData once every
 * required value is there.
 */
data class VbusData(
    var timestamp: RDateTime = RDateTime(0),
    var engineRpm: Double = 0.0,
    var speedKph: Double = 0.0,
    var odometerKm: Double = 0.0,
    var engineHours: Double = 0.0,
    var driverHistoryId: Long? = null,
    var userServerId: Long = 0,
    var vehicleAssetId: Long? = null,
    var batteryVoltage: Double? = null,
    var deviceSerialNumber: String? = null,
    var dtc: String? = null,
    var dtcTimestamp: RDateTime? = null,
    var engineCoolantTempCelsius: Double? = null,
    var engineOilPressurekPa: Double? = null,
    var engineRpmTimestamp: RDateTime = RDateTime(0),
    var engineHoursTimestamp: RDateTime = RDateTime(0),
    var firmwareVersion: String? = null,
    var fuelEconomy: Double? = null,
    var fuelLevel: Int? = null,
    var fuelRate: Double? = null,
    var gpsFixAccuracy: Int? = null,
    var heading: Int = 0,
    var highResOdometerKm: Double? = null,
    var highResOdometerTimestamp: RDateTime? = null,
    var highResTripKm: Double? = null,
    var ignition: Boolean? = null,
    var latitude: Double? = null,
    var longitude: Double? = null,
    var latlonTimestamp: RDateTime? = null,
    var managerName: String = "",
    var milStatus: Double = 0.0,
    var odometerKmTimestamp: RDateTime = RDateTime(0),
    var parkingBrake: Int? = null,
    var ptoStatus: Boolean? = null,
    var satellite: Int? = null,
    var seatBelt: Boolean? = null,
    var throttle: Double? = null,
    var totalFuelUsed: Double? = null,
    var transCurrentGear: Int? = null,
    var tripEngineHours: Double? = null,
    var tripFuelUsed: Double? = null,
    var tripOdometerKm: Double? = null,
    var turnSignal: Int? = null,
    var speedKphTimestamp: RDateTime = RDateTime(0),
    var vin: String? = null
) : Model() {

    /**
     * A builder holding every value of this reading, including its local and server ids.
     */
    fun copyAsBuilder(): Builder = Builder().also { b ->
        b.timestamp = timestamp
        // Non-null fields go into nullable slots, so build sees them as set and keeps them; a
        // stored 0.0 stays 0.0 rather than being treated as missing.
        b.engineRpm = engineRpm
        b.speedKph = speedKph
        b.odometerKm = odometerKm
        b.engineHours = engineHours
        // The nullable links and sensor values are copied whether null or not, so a value the
        // device never sent is still missing after a rebuild.
        b.driverHistoryId = driverHistoryId
        b.userServerId = userServerId
        b.vehicleAssetId = vehicleAssetId
        b.batteryVoltage = batteryVoltage
        b.deviceSerialNumber = deviceSerialNumber
        b.dtc = dtc
        b.dtcTimestamp = dtcTimestamp
        b.engineCoolantTempCelsius = engineCoolantTempCelsius
        b.engineOilPressurekPa = engineOilPressurekPa
        // Per-value times are copied as they are, so a rebuild does not reset them to the
        // reading's time, even if timestamp is later changed on the builder.
        b.engineRpmTimestamp = engineRpmTimestamp
        b.engineHoursTimestamp = engineHoursTimestamp
        b.firmwareVersion = firmwareVersion
        b.fuelEconomy = fuelEconomy
        b.fuelLevel = fuelLevel
        b.fuelRate = fuelRate
        b.gpsFixAccuracy = gpsFixAccuracy
        b.heading = heading
        b.highResOdometerKm = highResOdometerKm
        b.highResOdometerTimestamp = highResOdometerTimestamp
        b.highResTripKm = highResTripKm
        b.ignition = ignition
        b.latitude = latitude
        b.longitude = longitude
        b.latlonTimestamp = latlonTimestamp
        // An empty managerName copies as an empty string, not null; build keeps it empty either
        // way.
        b.managerName = managerName
        b.milStatus = milStatus
        b.odometerKmTimestamp = odometerKmTimestamp
        b.parkingBrake = parkingBrake
        b.ptoStatus = ptoStatus
        b.satellite = satellite
        b.seatBelt = seatBelt
        b.throttle = throttle
        b.totalFuelUsed = totalFuelUsed
        b.transCurrentGear = transCurrentGear
        b.tripEngineHours = tripEngineHours
        b.tripFuelUsed = tripFuelUsed
        b.tripOdometerKm = tripOdometerKm
        b.turnSignal = turnSignal
        b.speedKphTimestamp = speedKphTimestamp
        b.vin = vin
        // The identity and sync fields inherited from Model are copied too, so the rebuilt reading
        // keeps this one's id, sid, change date and restState instead of starting fresh.
        b.id = id
        b.sid = sid
        b.lastChangedDate = lastChangedDate
        b.restState = restState
    }

    /**
     * Collects the values of one reading. Each value can be set as a property or through its
     * setter.
     */
    class Builder {
        @set:JvmName("timestamp") var timestamp: RDateTime? = null
        @set:JvmName("engineRpm") var engineRpm: Double? = null
        @set:JvmName("speedKph") var speedKph: Double? = null
        @set:JvmName("odometerKm") var odometerKm: Double? = null
        @set:JvmName("engineHours") var engineHours: Double? = null
        @set:JvmName("driverHistoryId") var driverHistoryId: Long? = null
        /**
         * A null userServerId is built as 0, not kept null.
         */
        @set:JvmName("userServerId") var userServerId: Long? = null
        @set:JvmName("vehicleAssetId") var vehicleAssetId: Long? = null
        @set:JvmName("batteryVoltage") var batteryVoltage: Double? = null
        @set:JvmName("deviceSerialNumber") var deviceSerialNumber: String? = null
        @set:JvmName("dtc") var dtc: String? = null
        @set:JvmName("dtcTimestamp") var dtcTimestamp: RDateTime? = null
        @set:JvmName("engineCoolantTempCelsius") var engineCoolantTempCelsius: Double? = null
        @set:JvmName("engineOilPressurekPa") var engineOilPressurekPa: Double? = null
        /**
         * A null engineRpmTimestamp, like engineHoursTimestamp, odometerKmTimestamp and
         * speedKphTimestamp, is built as the reading's own time; the dtc, position and high-res
         * odometer times stay null instead.
         */
        @set:JvmName("engineRpmTimestamp") var engineRpmTimestamp: RDateTime? = null
        @set:JvmName("engineHoursTimestamp") var engineHoursTimestamp: RDateTime? = null
        @set:JvmName("firmwareVersion") var firmwareVersion: String? = null
        @set:JvmName("fuelEconomy") var fuelEconomy: Double? = null
        @set:JvmName("fuelLevel") var fuelLevel: Int? = null
        @set:JvmName("fuelRate") var fuelRate: Double? = null
        @set:JvmName("gpsFixAccuracy") var gpsFixAccuracy: Int? = null
        /**
         * A null heading is built as 0.
         */
        @set:JvmName("heading") var heading: Int? = null
        @set:JvmName("highResOdometerKm") var highResOdometerKm: Double? = null
        @set:JvmName("highResOdometerTimestamp") var highResOdometerTimestamp: RDateTime? = null
        @set:JvmName("highResTripKm") var highResTripKm: Double? = null
        @set:JvmName("ignition") var ignition: Boolean? = null
        @set:JvmName("latitude") var latitude: Double? = null
        @set:JvmName("longitude") var longitude: Double? = null
        @set:JvmName("latlonTimestamp") var latlonTimestamp: RDateTime? = null
        /**
         * A null managerName is built as an empty string.
         */
        @set:JvmName("managerName") var managerName: String? = null
        /**
         * A null milStatus is built as 0.0.
         */
        @set:JvmName("milStatus") var milStatus: Double? = null
        @set:JvmName("odometerKmTimestamp") var odometerKmTimestamp: RDateTime? = null
        @set:JvmName("parkingBrake") var parkingBrake: Int? = null
        @set:JvmName("ptoStatus") var ptoStatus: Boolean? = null
        @set:JvmName("satellite") var satellite: Int? = null
        @set:JvmName("seatBelt") var seatBelt: Boolean? = null
        @set:JvmName("throttle") var throttle: Double? = null
        @set:JvmName("totalFuelUsed") var totalFuelUsed: Double? = null
        @set:JvmName("transCurrentGear") var transCurrentGear: Int? = null
        @set:JvmName("tripEngineHours") var tripEngineHours: Double? = null
        @set:JvmName("tripFuelUsed") var tripFuelUsed: Double? = null
        @set:JvmName("tripOdometerKm") var tripOdometerKm: Double? = null
        @set:JvmName("turnSignal") var turnSignal: Int? = null
        @set:JvmName("speedKphTimestamp") var speedKphTimestamp: RDateTime? = null
        @set:JvmName("vin") var vin: String? = null

        /**
         * Identity and sync state, reachable only from inside this module and set here by
         * copyAsBuilder and copy; a new builder starts at id 0, no sid, change date RDateTime(0)
         * and RestState.NONE.
         */
        internal var id: Long = 0
        internal var sid: Long? = null
        internal var lastChangedDate: RDateTime = RDateTime(0)
        internal var restState = com.solnonia.hos.model.impl.RestState.NONE

        /**
         * Each setX only assigns its property and returns Unit, so calls can't be chained; passing
         * null clears an earlier value and makes build treat it as missing.
         */
        fun setTimestamp(timestamp: RDateTime?) { this.timestamp = timestamp }
        fun setEngineRpm(engineRpm: Double?) { this.engineRpm = engineRpm }
        fun setSpeedKph(speedKph: Double?) { this.speedKph = speedKph }
        fun setOdometerKm(odometerKm: Double?) { this.odometerKm = odometerKm }
        fun setEngineHours(engineHours: Double?) { this.engineHours = engineHours }
        fun setDriverHistoryId(driverHistoryId: Long?) { this.driverHistoryId = driverHistoryId }
        fun setUserServerId(userServerId: Long?) { this.userServerId = userServerId }
        fun setVehicleAssetId(vehicleAssetId: Long?) { this.vehicleAssetId = vehicleAssetId }
        fun setBatteryVoltage(batteryVoltage: Double?) { this.batteryVoltage = batteryVoltage }
        fun setDeviceSerialNumber(deviceSerialNumber: String?) { this.deviceSerialNumber = deviceSerialNumber }
        fun setDtc(dtc: String?) { this.dtc = dtc }
        fun setDtcTimestamp(dtcTimestamp: RDateTime?) { this.dtcTimestamp = dtcTimestamp }
        fun setEngineCoolantTempCelsius(engineCoolantTempCelsius: Double?) { this.engineCoolantTempCelsius = engineCoolantTempCelsius }
        fun setEngineOilPressurekPa(engineOilPressurekPa: Double?) { this.engineOilPressurekPa = engineOilPressurekPa }
        fun setEngineRpmTimestamp(engineRpmTimestamp: RDateTime?) { this.engineRpmTimestamp = engineRpmTimestamp }
        fun setEngineHoursTimestamp(engineHoursTimestamp: RDateTime?) { this.engineHoursTimestamp = engineHoursTimestamp }
        fun setFirmwareVersion(firmwareVersion: String?) { this.firmwareVersion = firmwareVersion }
        fun setFuelEconomy(fuelEconomy: Double?) { this.fuelEconomy = fuelEconomy }
        fun setFuelLevel(fuelLevel: Int?) { this.fuelLevel = fuelLevel }
        fun setFuelRate(fuelRate: Double?) { this.fuelRate = fuelRate }
        fun setGpsFixAccuracy(gpsFixAccuracy: Int?) { this.gpsFixAccuracy = gpsFixAccuracy }
        fun setHeading(heading: Int?) { this.heading = heading }
        fun setHighResOdometerKm(highResOdometerKm: Double?) { this.highResOdometerKm = highResOdometerKm }
        fun setHighResOdometerTimestamp(highResOdometerTimestamp: RDateTime?) { this.highResOdometerTimestamp = highResOdometerTimestamp }
        fun setHighResTripKm(highResTripKm: Double?) { this.highResTripKm = highResTripKm }
        fun setIgnition(ignition: Boolean?) { this.ignition = ignition }
        fun setLatitude(latitude: Double?) { this.latitude = latitude }
        fun setLongitude(longitude: Double?) { this.longitude = longitude }
        fun setLatlonTimestamp(latlonTimestamp: RDateTime?) { this.latlonTimestamp = latlonTimestamp }
        fun setManagerName(managerName: String?) { this.managerName = managerName }
        fun setMilStatus(milStatus: Double?) { this.milStatus = milStatus }
        fun setOdometerKmTimestamp(odometerKmTimestamp: RDateTime?) { this.odometerKmTimestamp = odometerKmTimestamp }
        fun setParkingBrake(parkingBrake: Int?) { this.parkingBrake = parkingBrake }
        fun setPtoStatus(ptoStatus: Boolean?) { this.ptoStatus = ptoStatus }
        fun setSatellite(satellite: Int?) { this.satellite = satellite }
        fun setSeatBelt(seatBelt: Boolean?) { this.seatBelt = seatBelt }
        fun setThrottle(throttle: Double?) { this.throttle = throttle }
        fun setTotalFuelUsed(totalFuelUsed: Double?) { this.totalFuelUsed = totalFuelUsed }
        fun setTransCurrentGear(transCurrentGear: Int?) { this.transCurrentGear = transCurrentGear }
        fun setTripEngineHours(tripEngineHours: Double?) { this.tripEngineHours = tripEngineHours }
        fun setTripFuelUsed(tripFuelUsed: Double?) { this.tripFuelUsed = tripFuelUsed }
        fun setTripOdometerKm(tripOdometerKm: Double?) { this.tripOdometerKm = tripOdometerKm }
        fun setTurnSignal(turnSignal: Int?) { this.turnSignal = turnSignal }
        fun setSpeedKphTimestamp(speedKphTimestamp: RDateTime?) { this.speedKphTimestamp = speedKphTimestamp }
        fun setVin(vin: String?) { this.vin = vin }

        /**
         * Sets the position and the time it was taken together.
         */
        fun setPositionData(latitude: Double?, longitude: Double?, latlonTimestamp: RDateTime?) {
            // All three are assigned even when null, so a fix without a time clears the time of an
            // earlier fix instead of leaving a mismatched pair.
            this.latitude = latitude
            this.longitude = longitude
            this.latlonTimestamp = latlonTimestamp
        }

        /**
         * A separate builder with the same values, identity fields included; setting a slot on one
         * afterwards doesn't change the other, though both refer to the same value objects.
         */
        fun copy(): Builder = Builder().also { b ->
            b.timestamp = timestamp
            // Every slot is copied as it is, nulls included, so building either builder gives the
            // same values, except that a null timestamp is taken as now at each build.
            b.engineRpm = engineRpm
            b.speedKph = speedKph
            b.odometerKm = odometerKm
            b.engineHours = engineHours
            b.driverHistoryId = driverHistoryId
            b.userServerId = userServerId
            b.vehicleAssetId = vehicleAssetId
            b.batteryVoltage = batteryVoltage
            b.deviceSerialNumber = deviceSerialNumber
            b.dtc = dtc
            b.dtcTimestamp = dtcTimestamp
            b.engineCoolantTempCelsius = engineCoolantTempCelsius
            b.engineOilPressurekPa = engineOilPressurekPa
            b.engineRpmTimestamp = engineRpmTimestamp
            b.engineHoursTimestamp = engineHoursTimestamp
            b.firmwareVersion = firmwareVersion
            b.fuelEconomy = fuelEconomy
            b.fuelLevel = fuelLevel
            b.fuelRate = fuelRate
            b.gpsFixAccuracy = gpsFixAccuracy
            b.heading = heading
            b.highResOdometerKm = highResOdometerKm
            b.highResOdometerTimestamp = highResOdometerTimestamp
            b.highResTripKm = highResTripKm
            b.ignition = ignition
            // Position goes over as its three slots, the same ones setPositionData sets together.
            b.latitude = latitude
            b.longitude = longitude
            b.latlonTimestamp = latlonTimestamp
            b.managerName = managerName
            b.milStatus = milStatus
            b.odometerKmTimestamp = odometerKmTimestamp
            b.parkingBrake = parkingBrake
            b.ptoStatus = ptoStatus
            b.satellite = satellite
            b.seatBelt = seatBelt
            b.throttle = throttle
            b.totalFuelUsed = totalFuelUsed
            b.transCurrentGear = transCurrentGear
            b.tripEngineHours = tripEngineHours
            b.tripFuelUsed = tripFuelUsed
            b.tripOdometerKm = tripOdometerKm
            b.turnSignal = turnSignal
            b.speedKphTimestamp = speedKphTimestamp
            b.vin = vin
            // The internal identity fields are copied as well, so a copy builds a reading with the
            // same id and sid.
            b.id = id
            b.sid = sid
            b.lastChangedDate = lastChangedDate
            b.restState = restState
        }

        /**
         * Null while one of the required values is missing or invalid; otherwise the reading, with
         * a missing time taken as now and missing value times as the reading's time.
         */
        fun build(requiredVars: Set<VbusRequiredVars>): VbusData? {
            // Only the given set is checked; one failure returns null with nothing filled in, and
            // an empty set always passes, leaving the defaults below to fill every null.
            if (requiredVars.any { !it.hasValidValue(this) }) {
                return null
            }
            // The reading time is taken once so all four defaulted value times below get the very
            // same instant; separate now() calls could differ by a few milliseconds.
            val time = timestamp ?: RDateTime.now()
            // Core numbers default to 0, managerName to empty, and optional sensor values stay
            // null. Example: with no required vars and only speedKph = 40.0 set, the result has
            // engineRpm 0.0, heading 0, speedKph 40.0, speedKphTimestamp equal to timestamp, and
            // latitude and latlonTimestamp null.
            return VbusData(
                timestamp = time,
                engineRpm = engineRpm ?: 0.0,
                speedKph = speedKph ?: 0.0,
                odometerKm = odometerKm ?: 0.0,
                engineHours = engineHours ?: 0.0,
                driverHistoryId = driverHistoryId,
                userServerId = userServerId ?: 0,
                vehicleAssetId = vehicleAssetId,
                batteryVoltage = batteryVoltage,
                deviceSerialNumber = deviceSerialNumber,
                dtc = dtc,
                dtcTimestamp = dtcTimestamp,
                engineCoolantTempCelsius = engineCoolantTempCelsius,
                engineOilPressurekPa = engineOilPressurekPa,
                engineRpmTimestamp = engineRpmTimestamp ?: time,
                engineHoursTimestamp = engineHoursTimestamp ?: time,
                firmwareVersion = firmwareVersion,
                fuelEconomy = fuelEconomy,
                fuelLevel = fuelLevel,
                fuelRate = fuelRate,
                gpsFixAccuracy = gpsFixAccuracy,
                heading = heading ?: 0,
                highResOdometerKm = highResOdometerKm,
                highResOdometerTimestamp = highResOdometerTimestamp,
                highResTripKm = highResTripKm,
                ignition = ignition,
                latitude = latitude,
                longitude = longitude,
                latlonTimestamp = latlonTimestamp,
                managerName = managerName.orEmpty(),
                milStatus = milStatus ?: 0.0,
                odometerKmTimestamp = odometerKmTimestamp ?: time,
                parkingBrake = parkingBrake,
                ptoStatus = ptoStatus,
                satellite = satellite,
                seatBelt = seatBelt,
                throttle = throttle,
                totalFuelUsed = totalFuelUsed,
                transCurrentGear = transCurrentGear,
                tripEngineHours = tripEngineHours,
                tripFuelUsed = tripFuelUsed,
                tripOdometerKm = tripOdometerKm,
                turnSignal = turnSignal,
                speedKphTimestamp = speedKphTimestamp ?: time,
                vin = vin
            ).also {
                // The identity fields aren't constructor parameters, so they are set after
                // construction; without this the built reading would keep Model's own starting
                // values instead of the builder's.
                it.id = id
                it.sid = sid
                it.lastChangedDate = lastChangedDate
                it.restState = restState
            }
        }
    }

    // INITAL_VBUS_DATA is built with every constructor default: times at RDateTime(0), core
    // numbers and heading 0, managerName empty and optional values null. It is one shared instance
    // with var fields, so a change made through any reference is seen by every holder.
    companion object {
        /**
         * The reading in place before any data has come from a device.
         */
        @JvmField
        val INITAL_VBUS_DATA = VbusData()
    }
}
