package com.solnonia.vtlib.util

import android.util.Log

import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.getFilteredHistoryForFmcsa
import com.solnonia.hos.model.getFilteredListForVehicle
import com.solnonia.hos.model.getPersonalConveyancePairs
import com.solnonia.hos.model.isCurrentDay
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.extensions.findHistoryBegin
import com.solnonia.hosrules.extensions.findHistoryEnd
import com.solnonia.hosrules.extensions.isActive
import com.solnonia.hosrules.extensions.isAgriculturalOperations
import com.solnonia.hosrules.extensions.isClearPC
import com.solnonia.hosrules.extensions.isClearYM
import com.solnonia.hosrules.extensions.isPcOrYmType
import com.solnonia.hosrules.extensions.isPersonalConveyance
import com.solnonia.hosrules.extensions.isStartOfDayOdoRemark
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.Inter
import com.solnonia.hosrules.model.PersonalConveyance
import com.solnonia.hosrules.model.StartOfDayOdo
import com.solnonia.hosrules.model.SwitchVehicle
import com.solnonia.hosrules.model.isNotActive
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RInterval
import com.solnonia.hosrules.time.minutes
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.util.extensions.roundTo

import kotlin.math.roundToLong

import kotlinx.coroutines.flow.StateFlow

/**
 * Convenience class for helping with odometer calculations.
 */
object OdometerUtil {

    /**
     * Returns the total mileage driven given a list of vehicle with start and end odometer.
     *
     * Total mileage is a sum of end odometer minus start odometer for all vehicles in the list.
     *
     * @param  vehicleListWithStartEndOdometer List holding start and end odometer readings for a set of vehicles
     * @param  odometerUnit Desired unit of odometer to measure mileage
     *
     * @return Mileage driven based on the odometer readings from the passed vehicle list
     */
    fun getTotalMileage(
        vehicleListWithStartEndOdometer: List<VehicleWithStartEndOdometer>,
        odometerUnit: OdometerUnits
    ): Long {
        var totalMileage = 0L

        // Each reading is rounded in the target unit before subtracting, so the result can differ
        // by one from rounding the difference. For example, 10.4 to 20.6 gives 21 - 10 = 11, not
        // 10.
        vehicleListWithStartEndOdometer.forEach { v ->
            val startOdoKM = v.startOdometerKm.kmToUnit(odometerUnit).roundToLong()
            val endOdoKM = v.endOdometerKm.kmToUnit(odometerUnit).roundToLong()
            totalMileage += endOdoKM - startOdoKM
        }

        return totalMileage
    }


    /**
     * Returns a list of vehicle records with start and end odometer for Log.
     *
     * Take note: if start and end odometer is 0.0 this vehicle is not stored in the list
     *
     * @param daily          The daily
     * @param historyList    The history list
     * @param regulationMode Driver regulation mode
     * @return List of vehicle/start/end dtos
     */
    fun getVehicleListWithStartEndOdometer(
        daily: IDriverDaily,
        historyList: List<IDriverHistory>,
        regulationMode: RegulationMode
    ): List<VehicleWithStartEndOdometer> {
        val vehicleList = mutableListOf<VehicleWithStartEndOdometer>()

        val startTime = daily.toStartOfDay()
        val endTime = daily.toEndOfDay()
        val interval = RInterval(startTime, endTime)
        val nextDayInterval = RInterval(endTime, endTime.plusHours(1))

        var vehicle = VehicleWithStartEndOdometer()
        var lastActiveRecord: IDriverHistory? = null
        var skipNext = false

        for (driverHistory in historyList) {
            if (driverHistory.recordStatus.isNotActive()) continue


            // Stops at the first record past one hour after the day's end, or at a SOD remark or
            // (ELD only) Inter record inside that hour. Everything later belongs to the following
            // day, so the loop ends here instead of skipping.
            if (driverHistory.eventTime > nextDayInterval.end ||
                nextDayInterval.contains(
                        driverHistory.eventTime
                    ) &&
                (
                    driverHistory.eventType.isStartOfDayOdoRemark() ||
                        regulationMode == RegulationMode.ELD && driverHistory.eventType == Inter
                    )
            ) {
                // Special case for previous log SOD/Inter date record into next day
                if (driverHistory.odometerKm != 0.0 &&
                    (
                        driverHistory.eventType.isStartOfDayOdoRemark() ||
                            driverHistory.eventType == Inter && regulationMode == RegulationMode.ELD
                        )
                ) {
                    // If we have the next day start of day odometer.
                    // Then use it as the end odometer.
                    // To the currently processing day
                    vehicle.endOdometerKm = driverHistory.odometerKm
                }
                // Nothing after this record belongs to the current day
                break
            }

            // Only records accepted by isValidForMileage affect the odometer pair. The next-day
            // check above runs first so that the break is never skipped for a filtered record.
            if (isValidForMileage(driverHistory, regulationMode).not()) continue

            if (interval.contains(driverHistory.eventTime)) {
                // A SwitchVehicle whose asset differs from the previous kept record marks a
                // vehicle change. It is not counted itself; the next valid record in the day
                // starts a new entry.
                if (driverHistory.eventType == SwitchVehicle && lastActiveRecord?.vehicleAssetId != driverHistory.vehicleAssetId) {
                    skipNext = true
                    continue
                }

                // Push current and create a new one upon vehicle change
                if (skipNext && lastActiveRecord != null) {
                    vehicleList.add(vehicle)
                    vehicle = VehicleWithStartEndOdometer()
                }

                // => determine start-of-day odometer
                // 1. if the first SOD/Inter record is found in the current day, use it as start odometer
                // 2. ELD will cross over from previous day so use the 1st record it finds in current day as the start odo value
                if (vehicle.startOdometerKm.isZero()) {
                    vehicle.vehicleAssetId = driverHistory.vehicleAssetId ?: 0L
                    vehicle.startOdometerKm = driverHistory.odometerKm
                    vehicle.endOdometerKm = driverHistory.odometerKm
                }

                // => set end-of-day odometer to last record with valid odometer value
                if (driverHistory.odometerKm != 0.0) {
                    vehicle.endOdometerKm = driverHistory.odometerKm
                }
                lastActiveRecord = driverHistory
                skipNext = false
            }
        }

        // A vehicle whose start stayed at 0.0 has no odometer data and is dropped. Earlier entries
        // were already added when the vehicle changed.
        if (vehicle.startOdometerKm != 0.0) {
            vehicleList.add(vehicle)
        }

        return vehicleList
    }


    /**
     * Returns a list of vehicle records with same start and end odometer from previous day.
     *
     * @param daily          The daily
     * @param rHosAlg        The rule algorithm
     * @param userSession    The user session
     * @param regulationMode Driver regulation mode
     * @return List of vehicle/start/end dtos
     */
    fun getVehicleListWithSameStartEndOdometerFromPreviousDay(
        daily: IDriverDaily,
        rHosAlg: RHosAlg<IDriverHistory>,
        userSession: UserSession,
        regulationMode: RegulationMode
    ): List<VehicleWithStartEndOdometer> {
        val previousDayList = getVehicleListWithStartEndOdometerFromPreviousDay(
            daily,
            rHosAlg,
            userSession,
            regulationMode
        )

        // create a new list and set their startOdometerKm and endOdometerKm the same value
        return previousDayList.map { v: VehicleWithStartEndOdometer ->
            val endKm = v.endOdometerKm
            VehicleWithStartEndOdometer().apply {
                vehicleAssetId = v.vehicleAssetId
                startOdometerKm = endKm
                endOdometerKm = endKm
            }
        }
    }


    /**
     * Returns a list of vehicle records with start and end odometer for Log from previous day.
     *
     * @param daily   The daily
     * @param alg     The rule algorithm
     * @param session The user session
     * @param mode    Driver regulation mode
     * @return List of vehicle/start/end dtos
     */
    private fun getVehicleListWithStartEndOdometerFromPreviousDay(
        daily: IDriverDaily,
        alg: RHosAlg<IDriverHistory>,
        session: UserSession,
        mode: RegulationMode
    ): List<VehicleWithStartEndOdometer> {
        // Get the daily for the previous day
        val previousDay = daily.logDate.minusDays(1)
        val previousDayDaily = session.driverDailyCache.getDaily(previousDay)
        // The full rule-algorithm history list is used as is. getVehicleListWithStartEndOdometer
        // selects the previous day's records by that day's interval.
        val previousDayHosList = alg.hosList

        return getVehicleListWithStartEndOdometer(
            previousDayDaily,
            previousDayHosList,
            mode
        )
    }

    /**
     * Returns the total distance driven from the HOS records.
     *
     * @param daily        The daily.
     * @param historyList  The history list.
     * @param odometerUnit Desired unit of odometer to measure distance
     * @return the total distance driven
     */
    fun getTotalDistanceDriven(
        daily: IDriverDaily,
        historyList: List<IDriverHistory>,
        odometerUnit: OdometerUnits
    ): Long {
        // Get the driver history filtered for the day.
        val startTime = daily.toStartOfDay()
        val endTime = daily.toEndOfDay()
        val driverHistoryList =
            historyList.getFilteredHistoryForFmcsa(startTime, endTime)
        var totalDistance = 0.0

        // Filter out "Driving" and "Agricultural" HOS events before doing a distance sum of them
        val distances = driverHistoryList
            .filter { it.eventType == Driving || it.eventType.isAgriculturalOperations() }
            .map { calculateDistanceDrivenKM(it, daily, historyList) }

        for (distance in distances) {
            totalDistance += distance
        }
        return totalDistance.kmToUnit(odometerUnit).toLong()
    }


    /**
     * Calculates the distance driven from a specific HoS history entry.
     *
     * @param h history entry to get total driving distance
     * @param daily daily
     * @param historyList the history list
     * @return totalDistance
     */
    fun calculateDistanceDrivenKM(
        h: IDriverHistory,
        daily: IDriverDaily,
        historyList: List<IDriverHistory>
    ): Double {
        val startTime = daily.toStartOfDay()
        val endTime = daily.toEndOfDay()

        // Get the start of day odometer reading
        var startOfDayOdo = 0.0
        // A driving record that began before the day starts has no usable start reading for this
        // day. The first odometer-bearing calculation, SOD or agricultural record after it stands
        // in as the day's start.
        if (h.eventTime < startTime) {
            val startIndex = historyList.indexOf(h)
            startOfDayOdo = getStartOfDayOdometerKm(startIndex + 1, historyList, endTime)
        } else {
            startOfDayOdo = h.odometerKm
        }

        // Get the end of day odometer reading
        var endOfDayOdo = 0.0
        // Inter records, and records still running at or after the day's end, have their end taken
        // from the next qualifying reading, searched up to one hour past the day's end.
        if (h.eventType == Inter || h.endTimestamp >= endTime) {
            val startIndex = historyList.indexOf(h)
            endOfDayOdo = getStartOfDayOdometerKm(startIndex + 1, historyList, endTime)
        } else {
            endOfDayOdo = h.endOdometerKm
        }

        // Safety verification.
        return if (startOfDayOdo.isZero() || endOfDayOdo.isZero()) {
            0.0
        } else endOfDayOdo - startOfDayOdo
    }


    /**
     * Get the start of day odometer reading for the given log.
     *
     * @param startIndex The start index.
     * @param list The history list.
     * @param endTime The end time of the day.
     *
     * @return The start of day odometer reading.
     */
    private fun getStartOfDayOdometerKm(
        startIndex: Int,
        list: List<IDriverHistory>,
        endTime: RDateTime
    ): Double {
        for (i in startIndex until list.size) {
            val history = list[i]
            // Only the first hour after the day's end is searched. A list that is not ordered by
            // time would cut the search short.
            if (history.eventTime > endTime.plusHours(1)) break
            if (history.odometerKm.isZero()) continue

            // The caller passes indexOf(h) + 1. If h is not in the list, the search starts at
            // index 0.
            if (history.isCalculationType ||
                history.eventType == StartOfDayOdo ||
                history.eventType.isAgriculturalOperations()
            ) {
                // Once we encounter the 1st event with odometer
                // stop the search and return the odometerKM value
                return history.odometerKm
            }
        }
        return 0.0
    }


    /**
     *  ELD records for mileage are SOD odometer, driving, Agricultural Operations, Inter Date record when in ELD mode, setting as PC or YM, vehicle switching
     */
    private fun isValidForMileage(
        history: IDriverHistory,
        mode: RegulationMode
    ): Boolean {
        if (history.recordStatus.isNotActive()) {
            return false
        }

        // SwitchVehicle is accepted even without an odometer value because it is only used to
        // detect a vehicle change.
        if (history.eventType == SwitchVehicle) return true

        if (history.odometerKm.isZero()) {
            return false
        }

        return (
            history.isCalculationType ||
                history.eventType == StartOfDayOdo ||
                history.eventType.isPcOrYmType() ||
                history.eventType.isClearPC() ||
                history.eventType.isClearYM() ||
                history.eventType.isAgriculturalOperations() ||
                (
                    mode == RegulationMode.ELD &&
                        history.eventType == Inter
                    )
            )
    }


    /**
     * Calculates KM driven during Personal Conveyance status.
     *
     * (last vbus odometer) - (start of day value on the last PC entry)
     * ((current vbus odometer) - (start of day value on the last PC entry)) + ((PC entry start of day value) -   (previous G entry's start of day value))
     *
     * @param historyList history list
     * @param daily  daily
     * @param odometerUnit odometer unit (KM or miles)
     * @return pc distance
     */
    fun getTotalPCDistanceDriven(
        historyList: List<IDriverHistory>,
        daily: IDriverDaily,
        odometerUnit: OdometerUnits,
        vbusChangedEvents: StateFlow<VbusChangedEvent>,
        useVbusOdometer: Boolean = false,
        connectionStatus: ConnectionStatus = ConnectionStatus.DISCONNECTED
    ): Double {
        Log.i(TAG, "historyList empty ${historyList.size}")
        if (historyList.isEmpty()) return 0.0
        val startTime = daily.toStartOfDay()
        val endTime = daily.toEndOfDay()

        // Fetch all the history list for-
        // 1. All the start of day timestamps that falls within the give daily range
        // 2. All the active PC and clear PC events that falls within the give daily range.
        // e.g.
        // PC START 10:00(SOD 12,456km)
        // PC START 11:00(12,477km)
        // PC START 12:00(12,567km)
        // PC END   01:00(SOD 12,687km)
        // G END    02:00(12,697km)
        // SOD      00:00(12,450km)
        // PC START 10:00(12,687km)
        // PC END   01:00(SOD 12,897km)
        // G END    02:00(12,908km)
        // SOD      00:00(12,800km)
        // PC START 12:00(Vbus End-SOD PC start deltaDistance <= 1km and vbus start odometer > SOD PC start)
        // ........
        // ........
        // Logic - Vbus End -(SOD PC start) +  (delta distance b/w PC END(SOD) - PC START(SOD)) + other calculation events(PC start SOD  - previous SOD)

        val pcList = historyList.getPersonalConveyancePairs(startTime, endTime)

        // Sum the distance of every PC entry directly followed by a clear PC entry
        var deltaMiles = pcList.zipWithNext { previous, current ->
            if (previous.eventType.isPersonalConveyance() && current.eventType.isClearPC()) {
                val newDist = current.odometerKm.kmToUnit(odometerUnit)
                val oldDist = previous.odometerKm.kmToUnit(odometerUnit)
                newDist - oldDist
            } else null
        }.filterNotNull().sum()

        // A trailing PC without a clear is still open, so its distance is measured to the latest
        // vbus odometer, or failing that, to a SOD logged within five minutes of the day's end.
        val lastPcHistory = pcList.lastOrNull()?.takeIf {
            it.eventType.isPersonalConveyance()
        }
        lastPcHistory?.also {
            val vbusCache = vbusChangedEvents.value.vbusData
            val lastVbusTimestamp = vbusCache.odometerKmTimestamp
            val lastVbusOdometerKm = vbusCache.odometerKm.kmToUnit(odometerUnit)

            // For start of day odometer in ELD mode, when entering PC status
            var deltaDist = if (endTime >= lastVbusTimestamp && lastVbusOdometerKm > it.odometerKm.kmToUnit(
                odometerUnit
            )) {
                lastVbusOdometerKm - it.odometerKm.kmToUnit(odometerUnit)
            } else {
                val startOfDayOdometerList = historyList
                    .filter { h -> h.isActive().and(h.eventType == StartOfDayOdo) }
                startOfDayOdometerList
                    .firstOrNull { h ->
                        RInterval(
                            endTime.minus(5.minutes),
                            endTime.plus(5.minutes)
                        ).contains(h.eventTime)
                    }?.let { firstSOD ->
                        firstSOD.odometerKm.kmToUnit(odometerUnit) - it.odometerKm.kmToUnit(
                            odometerUnit
                        )
                    } ?: 0.0
            }
            deltaMiles += deltaDist
        }

        // For start of day odometer in ELD mode, when exiting PC status
        val startOfDayOdometerList = historyList
            .filter { it.isActive().and(it.eventType == StartOfDayOdo) }
        startOfDayOdometerList
            .firstOrNull { h ->
                RInterval(
                    startTime.minus(5.minutes),
                    startTime.plus(5.minutes)
                ).contains(h.eventTime)
            }?.let { firstSOD ->
                if (firstSOD.isPersonalConveyance) {
                    (pcList.firstOrNull() ?: return deltaMiles).let { h ->
                        if (h.eventTime < startTime) {
                            deltaMiles -= (firstSOD.odometerKm.kmToUnit(odometerUnit) - h.odometerKm.kmToUnit(
                                odometerUnit
                            ))
                        } else {
                            deltaMiles += h.odometerKm.kmToUnit(odometerUnit) - firstSOD.odometerKm.kmToUnit(
                                odometerUnit
                            )
                        }
                    }
                }
            }

        Log.i(TAG, "pcDist $deltaMiles")
        val pcDist = daily.canTotalPCDist
        // The stored canTotalPCDist is used only when the history gives no positive distance. On
        // the current day, with a connected vbus and useVbusOdometer set, the distance since the
        // last PC record is added to it.
        val pcDelta = if (deltaMiles <= 0 && pcDist > 0) {
            var pcDistance: Double =
                if (daily.isCurrentDay && connectionStatus.isConnected && useVbusOdometer) {
                    val vbusLastOdometer = vbusChangedEvents.value.vbusData.odometerKm
                    val lastPcHistory =
                        pcList.asReversed().find { it.eventType == PersonalConveyance }
                    calcPcDeltaDistance(
                        pcDist,
                        lastPcHistory?.odometerKm ?: vbusLastOdometer,
                        vbusLastOdometer
                    ).kmToUnit(odometerUnit)
                } else {
                    pcDist.kmToUnit(odometerUnit)
                }
            pcDistance
        } else if (deltaMiles > 0) {
            deltaMiles
        } else {
            0.0
        }
        return pcDelta
    }


    /**
     * @param daily    target daily record
     * @param userSession given userSession
     * @return BeginEndEngineHoursHolderList with vehicle id and engine hour for each vehicle
     */
    fun getBeginEndEngineHoursHolderByDay(
        userSession: UserSession,
        daily: IDriverDaily
    ): List<VehicleWithStartEndEngineHours> {
        val dailyList = mutableListOf<VehicleWithStartEndEngineHours>()

        // Find the range of history records covering the day.
        val startTime = daily.toStartOfDay()
        val endTime = daily.toEndOfDay()
        val historyList = userSession.rHosAlg.hosList
        // The scan covers records from around the start of the day to around its end. Earlier
        // records are skipped by the eventTime check below.
        val prevHistoryIndex = historyList.findHistoryEnd(startTime).first.toInt()
        val currentHistoryIndex = historyList.findHistoryBegin(endTime).first.toInt()
        var beginEngineHours = RDuration.ZERO
        var endEngineHours = RDuration.ZERO
        var previousVehicleId: Long = -1

        for (index in prevHistoryIndex..currentHistoryIndex) {
            val history = historyList[index]
            if (history.isCalculationType.or(history.eventType == Inter).or(history.eventType.isAgriculturalOperations())
                .and(history.eventTime >= startTime)
            ) {
                // A record with no asset id, or with a new asset id, closes the current vehicle's
                // begin/end pair and starts another. A null id is stored as -1.
                if (previousVehicleId == -1L) {
                    previousVehicleId = history.vehicleAssetId ?: -1
                } else if (history.vehicleAssetId == null || previousVehicleId != history.vehicleAssetId) {
                    // Add new item to list for next vehicle
                    dailyList.add(
                        VehicleWithStartEndEngineHours(
                            previousVehicleId,
                            Pair(beginEngineHours, endEngineHours)
                        )
                    )

                    previousVehicleId = history.vehicleAssetId ?: -1

                    // Re-initiate engine hours to ZERO for new vehicle
                    beginEngineHours = RDuration.ZERO
                }

                // Always set first engine hours
                if (beginEngineHours == RDuration.ZERO) {
                    beginEngineHours = history.engineHours
                }

                // Always update end engine hours
                endEngineHours = history.engineHours
            }
        }

        // Add last item to list
        dailyList.add(
            VehicleWithStartEndEngineHours(
                previousVehicleId,
                Pair(beginEngineHours, endEngineHours)
            )
        )

        return dailyList
    }


    /**
     * Add the odometer offset to the given odometer reading in kilometers.
     *
     * @param odometerKm The odometer reading in kilometers.
     * @param asset The asset.
     *
     * @return The odometer reading in kilometers with the offset
     */
    fun getOdometerKmWithOffset(odometerKm: Double, asset: IAsset?): Double =
        if (odometerKm.isZero()) {
            0.0
        } else {
            (asset?.odometerOffsetKm ?: 0.0) + odometerKm
        }


    /**
     * Subtract the odometer offset from the given odometer reading in kilometers.
     *
     * @param odometerKm The odometer reading in kilometers.
     * @param asset The asset.
     * @return The odometer reading in kilometers with the offset subtracted
     */
    fun getOdometerKmWithoutOffset(
        odometerKm: Double,
        currentOdometerUnit: OdometerUnits,
        asset: IAsset?
    ): Double = if (AppUtils.convertValueToKm(odometerKm, currentOdometerUnit).isZero()) {
        0.0
    } else {
        AppUtils.convertValueToKm(odometerKm, currentOdometerUnit) - (asset?.odometerOffsetKm ?: 0.0)
    }


    /**
     * Format the odometer into the desired units.
     *
     * @param odometerKm The odometer reading in kilometers.
     * @param desiredUnits The desired units.
     * @return The odometer reading in the desired units, followed by the unit label
     */
    fun formatOdometerWithUnits(odometerKm: Double, desiredUnits: OdometerUnits): String {
        return "${odometerKm.kmToUnit(desiredUnits).roundTo(1)} ${desiredUnits.label}"
    }

    fun getPCDistanceDrivenForVehicle(
        historyList: List<IDriverHistory>,
        daily: IDriverDaily,
        odometerUnit: OdometerUnits,
        vehicleAssetIds: List<Long>,
        vbusChangedEvents: StateFlow<VbusChangedEvent>
    ): Double {
        val startTime = daily.toStartOfDay()

        // Extend the range 2 minutes past the end of the day
        val endTime = daily.toEndOfDay().plusMinutes(2)
        val filteredHistory =
            historyList.getFilteredListForVehicle(startTime, endTime, vehicleAssetIds)
        // Called with the default arguments, so vbus-based correction of canTotalPCDist is never
        // applied here.
        return getTotalPCDistanceDriven(filteredHistory, daily, odometerUnit, vbusChangedEvents)
    }


    fun calcPcDeltaDistance(
        pcDistance: Double,
        pcStartOdo: Double,
        currentOdo: Double,
        reset: Boolean = false
    ): Double {
        var pcDistance = pcDistance
        if (reset) {
            pcDistance = 0.0
        }

        // A missing start (0.0), or a reading that has not increased, adds nothing. This keeps a
        // lower or reset odometer from reducing the total.
        if (pcStartOdo != 0.0 && pcStartOdo < currentOdo) {
            Log.i(TAG, "current odo: $currentOdo, pcStartOdo: $pcStartOdo")
            pcDistance += (currentOdo - pcStartOdo)
        }

        return pcDistance
    }

    /**
     * All values are stored in km. This converts them for display or summing in the requested
     * unit.
     */
    fun Double.kmToUnit(odometerUnit: OdometerUnits) =
        AppUtils.convertValueToUnit(this, OdometerUnits.KILOMETERS, odometerUnit)

    /**
     * Exact comparison. 0.0 marks a missing reading throughout this object, not a near-zero value.
     */
    fun Double.isZero() = this == 0.0

    /** Plain-call form of [isZero] for callers outside this object. */
    @JvmName("isZeroValue")
    fun isZero(value: Double) = value == 0.0

    /** Plain-call form of [kmToUnit] for callers outside this object. */
    @JvmName("kmToUnitValue")
    fun kmToUnit(km: Double, destUnits: OdometerUnits) = km.kmToUnit(destUnits)


    /**
     * Mutable so that getVehicleListWithStartEndOdometer can fill in an entry while scanning. All
     * three fields take part in equality and hashing.
     */
    class VehicleWithStartEndOdometer constructor(
        var vehicleAssetId: Long = 0,
        var startOdometerKm: Double = 0.0,
        var endOdometerKm: Double = 0.0
    ) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is VehicleWithStartEndOdometer) return false
            if (vehicleAssetId != other.vehicleAssetId) return false
            if (startOdometerKm != other.startOdometerKm) return false
            if (endOdometerKm != other.endOdometerKm) return false
            return true
        }


        override fun hashCode(): Int {
            var result = vehicleAssetId.hashCode()
            result = 31 * result + startOdometerKm.hashCode()
            result = 31 * result + endOdometerKm.hashCode()
            return result
        }

        override fun toString() =
            "VehicleWithStartEndOdometer(vehicleAssetId=$vehicleAssetId, startOdometerKm=$startOdometerKm, endOdometerKm=$endOdometerKm)"
    }

    /**
     * Holds begin and end engine hours for one vehicle. An assetId of -1 means the record had no
     * vehicle id.
     */
    class VehicleWithStartEndEngineHours(
        val assetId: Long,
        val startEndEngineHours: Pair<RDuration, RDuration>
    ) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is VehicleWithStartEndEngineHours) return false
            if (assetId != other.assetId) return false
            if (startEndEngineHours != other.startEndEngineHours) return false
            return true
        }

        override fun hashCode(): Int {
            var result = assetId.hashCode()
            result = 31 * result + startEndEngineHours.hashCode()
            return result
        }

        override fun toString() =
            "VehicleWithStartEndEngineHours(assetId=$assetId, startEndEngineHours=$startEndEngineHours)"
    }
}
