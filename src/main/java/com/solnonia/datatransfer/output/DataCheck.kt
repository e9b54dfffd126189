/*
 * Computes the data check values for exported HOS records. Each event field is rendered as text
 * and its characters are summed through a fixed character map. The total is then folded into one
 * byte by a rotate and an XOR. The line and file variants apply the same kind of fold, with other
 * constants, to sums the caller supplies. The class holds no state.
 */
package com.solnonia.datatransfer.output

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.util.HosDataFormatter
import com.solnonia.hosrules.extensions.isDutyStatus
import com.solnonia.hosrules.extensions.isInterType
import com.solnonia.hosrules.extensions.isPcOrYmType
import com.solnonia.hosrules.extensions.isPowerOn
import com.solnonia.hosrules.extensions.isPowerOnRP
import com.solnonia.hosrules.extensions.isPowerType
import com.solnonia.hosrules.model.Certify
import com.solnonia.hosrules.model.PC
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.time.RDuration
import kotlin.math.max
import kotlin.math.min

class DataCheck {

    fun calcEventDataCheck(
        h: IDriverHistory,
        history: IDriverHistory?,
        forSpecifiedDateRange: Boolean,
        country: RCountry,
        vehicleName: String
    ): Int {

        var result = 0

        // EventType
        result += h.eventType.type

        // EventCode
        if (h.eventType == Certify) {
            // The certification count is capped at the Certify type's own code, so a larger count
            // adds only the code.
            val certificationCount = min(h.certificationCount, h.eventType.code)
            result += certificationCount
        } else {
            result += h.eventType.code
        }

        // Date
        result += calcDataCheck(h.eventTime.toString("MMddyy"))

        // Event time
        result += calcDataCheck(h.eventTime.toString("HHmmss"))

        // Vehicle miles and engine hours
        val useVbusDataOdometer = if (forSpecifiedDateRange &&
            !h.eventType.isPowerType() && h.eventType !is PC
        ) {
            // True only for a specified date range and an event that is neither a power type nor
            // PC; only the US formatters below receive it.
            true
        } else {
            false
        }
        // Duty status, intermediate, PC/YM and power events add accumulated distance and elapsed
        // engine hours; every other event adds totals.
        result += if (h.eventType.isDutyStatus() || h.eventType.isInterType() ||
            h.eventType.isPcOrYmType() || h.eventType.isPowerType()
        ) {
            // Power-on events count zero; otherwise a positive stored value is used, else the
            // difference from history clamped at zero, else zero when history is null.
            val elapsedEngineHours = if (h.eventType.isPowerOn() || h.eventType.isPowerOnRP()) {
                RDuration.ZERO
            } else if (h.elapsedEngineHours > RDuration.ZERO) {
                h.elapsedEngineHours
            } else {
                if (history != null) {
                    maxOf(h.engineHours - history.engineHours, RDuration.ZERO)
                } else {
                    RDuration.ZERO
                }
            }

            val distanceKm: Double
            if (h.eventType.isPowerOn() || h.eventType.isPowerOnRP()) {
                distanceKm = 0.0
            } else if (h.accumulatedOdometerKm > 0) {
                distanceKm = h.accumulatedOdometerKm
            } else {
                if (history != null) {
                    distanceKm = max(h.odometerKm - history.odometerKm, 0.0)
                } else {
                    distanceKm = 0.0
                }
            }

            // Canada uses whole kilometres and CCMTA engine hours; any other country uses miles
            // and FMCSA hours.
            if (country.isCanada()) {
                calcDataCheck(HosDataFormatter.formatAccumulatedWholeVehicleKm(distanceKm)) +
                    calcDataCheck(HosDataFormatter.formatElapsedEngineHoursForCcmta(elapsedEngineHours))
            } else {
                calcDataCheck(
                    HosDataFormatter.formatAccumulatedVehicleMiles(
                        distanceKm,
                        useVbusDataOdometer
                    )
                ) +
                    calcDataCheck(
                        HosDataFormatter.formatElapsedEngineHoursForFmcsa(
                            elapsedEngineHours, useVbusDataOdometer
                        )
                    )
            }
        } else {
            if (country.isCanada()) {
                calcDataCheck(HosDataFormatter.formatTotalWholeVehicleKm(h.odometerKm)) +
                    calcDataCheck(HosDataFormatter.formatTotalEngineHours(h.engineHours))
            } else {
                calcDataCheck(
                    HosDataFormatter.formatTotalVehicleMiles(
                        h.odometerKm,
                        useVbusDataOdometer
                    )
                ) +
                    calcDataCheck(
                        HosDataFormatter.formatTotalEngineHours(
                            h.engineHours, useVbusDataOdometer
                        )
                    )
            }
        }

        // Latitude
        result += calcDataCheck(
            HosDataFormatter.formatLatLonValue(
                h.latitude, forSpecifiedDateRange, country.isCanada()
            )
        )

        // Longitude
        result += calcDataCheck(
            HosDataFormatter.formatLatLonValue(
                h.longitude, forSpecifiedDateRange, country.isCanada()
            )
        )

        // Unit number
        result += calcDataCheck(HosDataFormatter.formatCmvUnitNumber(vehicleName))

        // Username
        result += calcDataCheck(h.username.orEmpty())

        // Only the low byte of the running sum reaches the fold, so the result is always in
        // 0..255.
        result = calculateEventDataCheck(result)

        return result
    }

    /**
     * Sums the mapped value of each character; e.g. "A1b" gives 17 + 1 + 50 = 68, and an empty
     * string gives 0.
     */
    fun calcDataCheck(word: String): Int {
        var result = 0
        for (c in word) {
            result += getDecimalValue(c)
        }
        return result
    }

    /**
     * Rotates the low byte left 3 bits and XORs it with 0xC3; e.g. a sum of 0x181 keeps 0x81,
     * rotates to 0x0C and yields 0xCF.
     */
    private fun calculateEventDataCheck(value: Int): Int {
        var value = value
        value = (value and 0x000000FF)

        //rotate left 3 bits
        value = rotateLeft(value, 3)

//      xor the eventData (rotated eventCode) with C3 (11000011)
        value = value xor 0xC3

        value = (value and 0x000000FF)

        return value
    }

    /**
     * Same fold as the event check but XORed with 0x96; e.g. 0x81 rotates to 0x0C and yields 0x9A.
     */
    fun calculateLineDataCheck(value: Int): Int {
        var value = value
        value = (value and 0x000000FF)

        //rotate left 3 bits
        value = rotateLeft(value, 3)

//        xor the value with 96 (10010110)
        value = value xor 0x96
        value = (value and 0x000000FF)

        return value

    }

    /**
     * Each byte of the 16-bit value is rotated on its own, then the word is XORed with 0x969C;
     * e.g. 0x0181 gives 0x080C, which yields 0x9E90.
     */
    fun calculateFileDataCheck(value: Int): Int {
        var value = value
        value = (value and 0x0000FFFF)

        var lsbInt = 0

        //rotate left 3 bits of each byte
        lsbInt = value and 0x000000FF
        lsbInt = rotateLeft(lsbInt, 3)

        var msbInt = value shr 8
        msbInt = rotateLeft(msbInt, 3)
        value = (msbInt shl 8 or (lsbInt and 0x000000FF))

        //xor the value with 969C (1001011010011100)
        value = value xor 0x969C
        value = (value and 0x0000FFFF)

        return value
    }

    /**
     * For ASCII this is the character code minus 48: digits give 0..9, 'A' gives 17 and 'a' gives
     * 49; anything else adds 0.
     */
    private fun getDecimalValue(c: Char): Int {
        if (Character.isDigit(c)) {
            return c.toInt() - ASCII_ZERO + START_NUMBER
        } else if (Character.isLetter(c) && Character.isUpperCase(c)) {
            return c.toInt() - ASCII_UPPER_A + START_LETTER
        } else if (Character.isLetter(c) && Character.isLowerCase(c)) {
            return c.toInt() - ASCII_LOWER_A + START_LETTER_L
        } else {
            return 0
        }
    }

    private fun rotateLeft(value: Int, positionToRotate: Int): Int {
        // Kotlin evaluates 8 - positionToRotate first and then the infix calls left to right, so a
        // shift of 3 gives ((value and 0xFF) shr 5) or (value shl 3); callers mask off the carried
        // high bits.
        return (value and 0x000000FF shr 8 - positionToRotate) or (value shl positionToRotate)
    }

    companion object {
        private val ASCII_ZERO = 48
        private val START_NUMBER = 0
        private val ASCII_UPPER_A = 65
        private val START_LETTER = 17
        private val ASCII_LOWER_A = 97
        private val START_LETTER_L = 49
    }
}
