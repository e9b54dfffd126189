/*
 * Turns raw log values into fixed-width text fields: it cuts strings to length limits, masks check
 * values to hex, converts and caps distances, converts durations to hours, and maps flags to
 * one-letter codes. Each function is a stateless, pure transform. The ones that take isCanada
 * return an empty string when it is true. Negative numbers mostly become "0" or "0.0". Values past
 * a limit are either capped or blanked, depending on the function.
 */
package com.solnonia.hos.util

import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.hosrules.time.PeriodFormatterBuilder
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.util.EquipmentUtil
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlin.math.abs

object HosDataFormatter {

    /**
     * For input over 60 characters, lastIndexOf(" ", 60) searches backward from index 60 and cuts
     * before that space, so a 70-char string with its last early space at 58 keeps 58 chars. With
     * no space at all, the full value is kept.
     */
    fun formatCommentsOrAnnotation(value: String?) = if (null != value && value.length > 60)
        value.substring(0, value.lastIndexOf(" ", 60)
            .let { if (it < 0) value.length else it }) else value

    fun formatDriverLocationDescription(value: String?) = when {
        // Values shorter than 5 characters are treated as empty, not passed through.
        value == null || value.length < 5 -> ""
        value.length <= 60 -> value
        else -> value.substring(0, value.lastIndexOf(" ", 60)
            .let { if (it < 0) value.length else it })
    }

    fun formatEventDataCheckValue(dataCheckValue: Int): String {
        // Masking keeps only the low byte, so 0x1A3 prints as "A3": always two uppercase hex
        // digits.
        return String.format(Locale.US, "%02X", dataCheckValue  and 0xFF)
    }

    fun formatLineDataCheckValue(dataCheckValue: Int): String {
        return String.format(Locale.US, "%02X", dataCheckValue and 0xFF)
    }

    fun formatFileDataCheckValue(dataCheckValue: Int): String {
        // Keeps the low 16 bits as four hex digits, e.g. 0x12345 gives "2345".
        return String.format(Locale.US, "%04X", dataCheckValue and 0xFFFF)
    }

    fun formatCarrierUsDotNumber(value: String?) = if (null != value && value.length > 9) value
        .substring(0, 9) else value

    fun formatCmvUnitNumber(equipmentIdentifier: String?) =
        if (null == equipmentIdentifier || equipmentIdentifier.isBlank() || equipmentIdentifier == EquipmentUtil.DUMMY_VEHICLE_NONE.name) ""
        else if (equipmentIdentifier.length > 10) equipmentIdentifier.substring(0,
            10) else equipmentIdentifier

    /**
     * Km are converted with HosGlobals.KM_TO_MILES, capped at 9999, then rounded half-up to a
     * whole number by "%.0f".
     */
    fun formatAccumulatedVehicleMiles(vehicleMilesDrivenThisShiftKm: Double, isCanada: Boolean) =
        if (isCanada) ""
        else if (vehicleMilesDrivenThisShiftKm < 0) "0" else String.format(Locale.US, "%.0f",
            vehicleMilesDrivenThisShiftKm
                .times(HosGlobals.KM_TO_MILES)
                .coerceAtMost(9999.0))

    fun formatTotalVehicleMiles(totalVehicleMilesKm: Double, isCanada: Boolean) = if (isCanada) ""
        else if (totalVehicleMilesKm < 0) "0" else String.format(Locale.US, "%.0f", totalVehicleMilesKm
        .times(HosGlobals.KM_TO_MILES)
        .coerceAtMost(9_999_999.0))

    /**
    @param totalVehicleMilesKm Must be in KM
     */
    fun formatTotalWholeVehicleKm(totalVehicleMilesKm: Double): String {
        var totalWholeVehicleKm = ""
        // Exactly zero and values above 9,999,999 both leave the result empty; only negatives give
        // "0".
        if (totalVehicleMilesKm != 0.0) {
            if (totalVehicleMilesKm < 0) totalWholeVehicleKm = "0"
            else if (!(totalVehicleMilesKm > 9_999_999.0))
                totalWholeVehicleKm = String.format(Locale.US, "%.0f", totalVehicleMilesKm
                    .coerceAtMost(9_999_999.0))
        }

        return totalWholeVehicleKm
    }

    /**
    @param vehicleMilesDrivenThisShiftKm Must be in KM
     */
    fun formatAccumulatedWholeVehicleKm(vehicleMilesDrivenThisShiftKm: Double) =
        if (vehicleMilesDrivenThisShiftKm < 0) "0" else String.format(Locale.US, "%.0f",
            vehicleMilesDrivenThisShiftKm
                .coerceAtMost(9999.0))

    //EOBR can be "0.0" or numeric or blank
    fun formatElapsedEngineHoursForCcmta(engineHours: RDuration) =
        if (engineHours.isEqual(RDuration.ZERO) || engineHours.compareTo(HosGlobals.ELAPSED_ENGINE_HOURS_LIMIT) > 0) ""
        else if (engineHours.isShorterThan(RDuration.ZERO)) "0.0"
        else formatElapsedEngineHours(engineHours)

    /**
     * Unlike the Ccmta variant, a zero duration is not blanked here and prints as "0.0".
     */
    fun formatElapsedEngineHoursForFmcsa(engineHours: RDuration, isCanada: Boolean) =
        if (isCanada || engineHours.compareTo(HosGlobals.ELAPSED_ENGINE_HOURS_LIMIT) > 0) ""
        else if (engineHours.isShorterThan(RDuration.ZERO)) "0.0"
        else formatElapsedEngineHours(engineHours)

    private fun formatElapsedEngineHours(engineHours: RDuration): String {
        val numberFormat = DecimalFormat("0.0", DecimalFormatSymbols(Locale.US))
        numberFormat.roundingMode = RoundingMode.DOWN
        // Seconds become hours capped at 99.9, and RoundingMode.DOWN truncates: 5,399 s is 1.4997
        // h and prints "1.4", never rounding up to "1.5".
        val minutesAsHoursVal =
            (engineHours.standardSeconds / 3600.0).coerceAtMost(99.9)
        return numberFormat.format(minutesAsHoursVal)
    }

    fun formatTotalEngineHours(engineHours: RDuration, isCanada: Boolean = false): String {
        if (isCanada) return ""
        // The negative check runs before the limit check, so negatives give "0.0" and over-limit
        // values give "".
        if (engineHours.isShorterThan(RDuration.ZERO)) return "0.0"
        return if (engineHours.compareTo(HosGlobals.TOTAL_ENGINE_HOURS_LIMIT) > 0) ""
        else {
            val numberFormat = DecimalFormat("0.0", DecimalFormatSymbols(Locale.US))
            numberFormat.roundingMode = RoundingMode.DOWN
            val minutesAsHoursVal =
                (engineHours.standardSeconds / 3600.0).coerceAtMost(99999.9)
            numberFormat.format(minutesAsHoursVal)
        }
    }

    fun formatDistanceSinceLastValidLocationMiles(distanceSinceLastValidCoordinatesKm: Double): String {
        // Converted miles are capped at 6 before rounding, so any longer distance prints "6".
        return if (distanceSinceLastValidCoordinatesKm < 0) "0" else String.format(Locale.US, "%.0f",
            distanceSinceLastValidCoordinatesKm
                .times(HosGlobals.KM_TO_MILES)
                .coerceAtMost(6.0))
    }

    /**
     * Same as the miles variant but in km, capped at 9.
     */
    fun formatDistanceSinceLastValidLocationKm(distanceSinceLastValidCoordinatesKm: Double): String {
        return if (distanceSinceLastValidCoordinatesKm < 0) "0" else String.format(Locale.US, "%.0f",
            distanceSinceLastValidCoordinatesKm
                .coerceAtMost(9.0))
    }

    fun formatLatLonValue(
        degrees: Double,
        isLatitude: Boolean = false, //Latitude vs Longitude
        isCanada: Boolean = false
    ): String {
        // Only non-Canada latitude uses one decimal; longitude and all Canada values use two.
        val pattern = if (!isCanada && isLatitude) "0.0" else "0.00"

        val numberFormat = DecimalFormat(pattern, DecimalFormatSymbols(Locale.US))
        // DOWN truncates toward zero, so -79.386 prints "-79.38" rather than "-79.39".
        numberFormat.roundingMode = RoundingMode.DOWN

        // The sentinel branches match only exact Double equality with the HosGlobals constants;
        // any other value is formatted as degrees.
        return when (degrees) {
            HosGlobals.POSITION_COMPLIANCE_E_MALFUNCTION -> "E"
            HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY -> "M"
            HosGlobals.POSITION_COMPLIANCE_X_NO_GPS_FIX -> "X"
            else -> numberFormat.format(degrees)
        }
    }

    /**
     * Keeps the low 16 bits as unpadded uppercase hex, so 65,536 wraps to "0", the same text as a
     * null id.
     */
    fun formatSequenceIdNumber(sequenceIdNumber: Long?) = if (null == sequenceIdNumber) "0"
    else String.format(Locale.US, "%X", sequenceIdNumber and 0xFFFFL)

    fun formatShippingDocNumber(shippingDocNumber: String?) = if (null != shippingDocNumber
        && shippingDocNumber.length > 40) shippingDocNumber.substring(0, 40)
    else shippingDocNumber

    /**
     * The sign is dropped, and the value is zero-padded to at least two digits.
     */
    fun formatTimezoneOffset(offsetInMinutes: Long) = String.format(Locale.US, "%02d",
        abs(offsetInMinutes))

    /**
     * Hours and leftover minutes are both made positive: -19,800,000 ms gives hours -5 and minutes
     * -330 % 60 = -30, printed "0530".
     */
    fun ccmtaFormatTimezoneOffset(offsetInMillis: Long): String {
        val absHours = abs(offsetInMillis / 3_600_000)
        val minutes = abs(offsetInMillis / 60_000 % 60)
        return String.format(Locale.US, "%02d%02d", absHours, minutes)
    }

    fun formatTrailerNumbers(trailerNumbers: String?): String? {
        var formattedTrailerNumbers = trailerNumbers
        if (null != trailerNumbers && trailerNumbers.length > 32) {
            formattedTrailerNumbers = trailerNumbers.subSequence(0, 32).toString()
        }
        return formattedTrailerNumbers
    }

    fun formatEldAccountType(userVtPermissions: Set<UserPermission>) =
        if (userVtPermissions.contains(UserPermission.PERM_IS_DRIVER)) "D" else "S"

    fun formatOffDutyTimeDeferred(offDutyTimeDeferred: RDuration): String {
        // Durations below zero or above RDuration(7_200_000L) yield ""; both bounds are inclusive.
        if (offDutyTimeDeferred < RDuration.ZERO || offDutyTimeDeferred > RDuration(7_200_000L))
            return ""

        // Hours and minutes are printed back to back with no separator, each at least two digits
        // even when zero, so one hour five minutes prints "0105".
        val formatter = PeriodFormatterBuilder()
            .printZeroAlways()
            .minimumPrintedDigits(2)
            .appendHours()
            .printZeroAlways()
            .minimumPrintedDigits(2)
            .appendMinutes()
            .toFormatter()
        return formatter.print(offDutyTimeDeferred.toPeriod())
    }

    fun formatExemptDriver(exemptDriver: Boolean) = if (exemptDriver) "E" else "0"

    fun formatMalDiagIndicator(malDiagCode: Boolean) = if (malDiagCode) "1" else "0"
}
