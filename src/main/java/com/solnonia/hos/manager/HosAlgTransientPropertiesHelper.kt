/*
 * Fills in derived, transient fields on an ordered list of driver history records in one pass.
 * These fields are end time and end odometer, personal conveyance and yard moves flags, odometer
 * and engine hours since the last power on, the last border crossing time, and the parts of
 * agriculture, emergency, PC, YM and vehicle bus spans that overlap each record.
 * calculateTransientPropertiesForList first builds the span lists from the whole list, then walks
 * the records in order. isPc, isYm, the accumulation cache and the border timestamp are never
 * reset, so a second call starts from the state the first one left.
 */
package com.solnonia.hos.manager

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.findFirstDutyStatusAfterLastIntermediateEvent
import com.solnonia.hos.util.AgriculturalOperationsUtil
import com.solnonia.hos.util.EmergencyOperationsUtil
import com.solnonia.hos.util.isInternalRemark
import com.solnonia.hosrules.extensions.isPersonalConveyance
import com.solnonia.hosrules.model.BorderCrossing
import com.solnonia.hosrules.model.ClearPC
import com.solnonia.hosrules.model.ClearYM
import com.solnonia.hosrules.model.Inter
import com.solnonia.hosrules.model.MalDiag
import com.solnonia.hosrules.model.PersonalConveyance
import com.solnonia.hosrules.model.PowerOn
import com.solnonia.hosrules.model.PowerOnRP
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.model.StartOfDayOdo
import com.solnonia.hosrules.model.VbusConnected
import com.solnonia.hosrules.model.VbusDisconnected
import com.solnonia.hosrules.model.YardMoves
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RInterval
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.OdometerUtil
import kotlin.math.max

class HosAlgTransientPropertiesHelper(
    private val country: RCountry,
    private val userSession: UserSession,
    private val hosList: List<IDriverHistory>,
) {

    /**
     * Running flags, switched on by PersonalConveyance or YardMoves and off by ClearPC or ClearYM
     * as the records are walked in list order.
     */
    private var isPc = false
    private var isYm = false

    /**
     * Stays null until the first PowerOn or PowerOnRP record, so records before it get no
     * accumulated odometer or engine hours.
     */
    private var odomAndEngHoursAccumulationCache: OdomAndEngHoursAccumulationCache? = null
    private var agricultureIntervals: List<RInterval> = emptyList()
    private var emergencyIntervals: List<RInterval> = emptyList()
    private var pcYmSpanIntervals: PcYmSpanIntervals = PcYmSpanIntervals(emptyList(), emptyList())
    private var vbusConnectionIntervals: List<RInterval> = emptyList()
    /**
     * Starts at EPOCH, so records before any BorderCrossing get EPOCH as their last crossing time.
     */
    private var lastStateBorderCrossedTimestamp: RDateTime = RDateTime.EPOCH

    fun calculateTransientPropertiesForList() {
        initializeIntervals()

        hosList.forEachIndexed { index, history ->

            if (history.recordStatus != RecordStatus.Active) {
                // Records that are not active get a zero-length span and skip every step below, so
                // they neither change the PC/YM flags nor the accumulation cache.
                history.endTimestamp = history.eventTime
                history.endOdometerKm = history.odometerKm
                return@forEachIndexed
            }

            // Must run before the accumulation step, which reads the isPersonalConveyance value
            // set here.
            setPcYmForHistory(history)
            setAccumulatedOdomAndEngineHours(history)

            if (history.eventType == BorderCrossing) {
                lastStateBorderCrossedTimestamp = history.eventTime
            }
            history.lastStateBorderCrossedTimestamp = lastStateBorderCrossedTimestamp

            // Calculation-type, Inter and StartOfDayOdo records end at the odometer of a later
            // duty status; all other records end where they start.
            history.endOdometerKm = if (history.isCalculationType || history.eventType == Inter || history.eventType == StartOfDayOdo) {
                history.run { getOdometerKmOfNextEvent(index, hosList) }
            } else {
                history.odometerKm
            }

            // Non-calculation records get a zero-length time span and keep their span lists
            // untouched.
            if (!history.isCalculationType) {
                history.endTimestamp = history.eventTime
                return@forEachIndexed
            }

            // getTimestampOfNextEvent checks only isCalculationType, not record status; the last
            // calculation-type record ends at MAX_DATE_TIME.
            history.endTimestamp = getTimestampOfNextEvent(index, hosList)
            val interval = RInterval(history.eventTime, history.endTimestamp)

            // Agriculture fields are written only when some agriculture interval exists (USA
            // only); otherwise they keep the record's existing values.
            if (agricultureIntervals.isNotEmpty()) {
                history.agricultureSpans = agricultureIntervals.asSequence()
                    .filter { span -> span.overlaps(interval) }
                    .mapNotNull { span -> span.overlap(interval) }
                    .toList()
                history.isAgricultureException = history.agricultureSpans.isNotEmpty()
            }

            // These lists are always reassigned, so with no source intervals each record gets an
            // empty list.
            history.emergencyStateList = emergencyIntervals.asSequence()
                .filter(HosAlgTransientPropertiesHelperCalculateTransientPropertiesForListClosure3(interval))
                .mapNotNull(HosAlgTransientPropertiesHelperCalculateTransientPropertiesForListClosure4(interval))
                .toList()

            history.personalConveyanceSpanList = pcYmSpanIntervals.pcSpanIntervals.asSequence()
                .filter(HosAlgTransientPropertiesHelperCalculateTransientPropertiesForListClosure5(interval))
                .mapNotNull(HosAlgTransientPropertiesHelperCalculateTransientPropertiesForListClosure6(interval))
                .toList()

            history.yardMovesSpanList = pcYmSpanIntervals.ymSpanIntervals.asSequence()
                .filter(HosAlgTransientPropertiesHelperCalculateTransientPropertiesForListClosure7(interval))
                .mapNotNull(HosAlgTransientPropertiesHelperCalculateTransientPropertiesForListClosure8(interval))
                .toList()

            history.vbusConnectionSpanList = vbusConnectionIntervals.asSequence()
                .filter(HosAlgTransientPropertiesHelperCalculateTransientPropertiesForListClosure9(interval))
                .mapNotNull { span -> span.overlap(interval) }
                .toList()
        }
    }

    private fun initializeIntervals() {
        // For an unidentified driver every interval list stays empty.
        if (!userSession.isUnidentifiedDriver) {
            if (country == RCountry.USA) {
                agricultureIntervals = AgriculturalOperationsUtil.getAgriculturalOperationInterval(hosList)
            }
            emergencyIntervals = EmergencyOperationsUtil.getEmergencyOperationInterval(hosList)
            pcYmSpanIntervals = getPcYmSpanIntervals(hosList)
            vbusConnectionIntervals = getVbusConnectionInterval(hosList)
        }
    }

    data class PcYmSpanIntervals(
        val pcSpanIntervals: List<RInterval>,
        val ymSpanIntervals: List<RInterval>,
    )

    /**
     * Pairs each start with the next matching clear. A second PC or YM before a clear moves the
     * start forward. maxOf keeps an end earlier than its start from giving a reversed interval: PC
     * at 10:00 with ClearPC at 09:00 gives [10:00, 10:00], while PC at 10:00 with ClearPC at 11:00
     * gives [10:00, 11:00].
     */
    private fun getPcYmSpanIntervals(list: List<IDriverHistory>): PcYmSpanIntervals {

        val pcIntervalList = mutableListOf<RInterval>()
        val ymIntervalList = mutableListOf<RInterval>()
        var pcStart: RDateTime? = null
        var ymStart: RDateTime? = null
        var pcEnd: RDateTime? = null
        var ymEnd: RDateTime? = null

        list.forEach { h ->

            if (h.recordStatus != RecordStatus.Active) return@forEach

            when (h.eventType) {
                PersonalConveyance -> pcStart = h.eventTime
                YardMoves -> ymStart = h.eventTime
                // A clear with no open start is ignored.
                ClearPC -> if (pcStart != null) pcEnd = h.eventTime
                ClearYM -> if (ymStart != null) ymEnd = h.eventTime
                else -> { // do nothing
                }

            }

            if (pcStart != null && pcEnd != null) {
                val max = maxOf(pcStart!!, pcEnd!!)
                pcIntervalList.add(RInterval(pcStart!!, max))
                pcStart = null
                pcEnd = null
            }
            if (ymStart != null && ymEnd != null) {
                val max = maxOf(ymStart!!, ymEnd!!)
                ymIntervalList.add(RInterval(ymStart!!, max))
                ymStart = null
                ymEnd = null
            }
        }

        /**
         * A span still open at the end of the list extends to MAX_DATE_TIME.
         */
        if (pcStart != null) {
            pcIntervalList.add(RInterval(pcStart!!, DateTimeUtil.MAX_DATE_TIME))
        }
        if (ymStart != null) {
            ymIntervalList.add(RInterval(ymStart!!, DateTimeUtil.MAX_DATE_TIME))
        }

        return PcYmSpanIntervals(pcIntervalList, ymIntervalList)
    }

    /**
     * Only active internal-remark events count. A repeated VbusConnected keeps the first start,
     * and a VbusDisconnected with no open start is ignored; a span left open runs to
     * MAX_DATE_TIME.
     */
    private fun getVbusConnectionInterval(list: List<IDriverHistory>): List<RInterval> {

        val vbusConnectionIntervalList = mutableListOf<RInterval>()
        var vbusStart: RDateTime? = null

        list.forEach { h ->
            if (h.recordStatus != RecordStatus.Active || !h.eventType.isInternalRemark()) return@forEach

            if (h.eventType == VbusConnected && vbusStart == null) {
                vbusStart = h.eventTime
            }

            if (vbusStart != null && h.eventType == VbusDisconnected) {
                val interval = RInterval(vbusStart!!, h.eventTime)
                vbusConnectionIntervalList.add(interval)
                vbusStart = null
            }
        }

        if (vbusStart != null) {
            vbusConnectionIntervalList.add(RInterval(vbusStart!!, DateTimeUtil.MAX_DATE_TIME))
        }

        return vbusConnectionIntervalList
    }

    /**
     * prevEventOdometerKm tracks the last record seen since power on, and accumulatedPcDistanceKm
     * is the PC distance summed since then.
     */
    data class OdomAndEngHoursAccumulationCache(
        val prevPowerOnEvent: IDriverHistory,
        var prevEventOdometerKm: Double,
        var accumulatedPcDistanceKm: Double = 0.0,
    )

    fun setPcYmForHistory(h: IDriverHistory) {
        /**
         * The start and clear events are themselves flagged true, so a ClearPC record counts as PC
         * but the records after it do not. In Canada, MalDiag events are never flagged.
         */
        h.isPersonalConveyance = if (h.eventType == PersonalConveyance) {
            isPc = true
            true
        } else if (h.eventType == ClearPC) {
            isPc = false
            true
        } else {
            if (h.eventType is MalDiag && country == RCountry.Canada) false else isPc
        }

        h.isYardMoves = if (h.eventType == YardMoves) {
            isYm = true
            true
        } else if (h.eventType == ClearYM) {
            isYm = false
            true
        } else {
            if (h.eventType is MalDiag && country == RCountry.Canada) false else isYm
        }
    }

    fun setAccumulatedOdomAndEngineHours(h: IDriverHistory) {

        // A power-on record resets the cache and gets no accumulated values itself.
        if (h.eventType == PowerOn || h.eventType == PowerOnRP) {
            odomAndEngHoursAccumulationCache = OdomAndEngHoursAccumulationCache(h, h.odometerKm)
            return
        }

        odomAndEngHoursAccumulationCache?.let { data ->
            if (h.isPersonalConveyance && !h.eventType.isPersonalConveyance()) {
                val distanceElapsed = max(h.odometerKm - data.prevEventOdometerKm, 0.0)
                data.accumulatedPcDistanceKm += distanceElapsed
            }


            // Canada leaves out PC distance: power on at 1000 km, now 1200 km, with 50 km of PC
            // gives 150 km. Negative results become 0.
            val accumulatedOdometerKm = if (country == RCountry.Canada) {
                h.odometerKm - data.prevPowerOnEvent.odometerKm - data.accumulatedPcDistanceKm
            } else {
                h.odometerKm - data.prevPowerOnEvent.odometerKm
            }

            // Updated for every record after power on, PC or not, so the next PC distance is
            // measured from the record just before it.
            data.prevEventOdometerKm = h.odometerKm
            h.accumulatedOdometerKm = max(accumulatedOdometerKm, 0.0)
            // Engine hours since power on, held at zero when the current reading is lower.
            h.elapsedEngineHours = maxOf(h.engineHours - data.prevPowerOnEvent.engineHours, RDuration.ZERO)
        }
    }


    private fun getTimestampOfNextEvent(i: Int, history: List<IDriverHistory>): RDateTime {
        // Looks only at records after index i.
        return history.slice(i + 1 until history.size).firstOrNull { h -> h.isCalculationType }
            ?.eventTime ?: DateTimeUtil.MAX_DATE_TIME
    }

    /**
     * A record with a zero odometer keeps it. Otherwise the search looks only at later records
     * with a nonzero odometer, using findFirstDutyStatusAfterLastIntermediateEvent with this
     * record's regulation mode.
     */
    private fun getOdometerKmOfNextEvent(i: Int, history: List<IDriverHistory>): Double {
        val h = history[i]
        val regulationMode = h.regulationMode
        if (OdometerUtil.isZero(h.odometerKm)) return h.odometerKm

        val firstDutyStatus = history.slice(i + 1 until history.size)
            .filter { event -> event.odometerKm != 0.0 }
            .findFirstDutyStatusAfterLastIntermediateEvent(regulationMode)

        // A vehicle asset id of 0 on either side counts as the same vehicle
        val sameVehicle = if (firstDutyStatus == null) {
            false
        } else {
            h.vehicleAssetId == firstDutyStatus.vehicleAssetId ||
                h.vehicleAssetId == 0L ||
                firstDutyStatus.vehicleAssetId == 0L
        }


        // When a duty status is found and belongs to the same vehicle, its odometer becomes the
        // end odometer; otherwise the record keeps its own.
        return if (sameVehicle) {
            firstDutyStatus?.odometerKm ?: h.odometerKm
        } else {
            h.odometerKm
        }
    }

}
