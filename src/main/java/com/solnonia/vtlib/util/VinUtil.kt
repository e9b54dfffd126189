package com.solnonia.vtlib.util

import android.text.TextUtils

/**
 * This utility validates a Vehicle Identification Number (VIN) that is a 17 character string.
 */
object VinUtil {

    /**
     * Weights per VIN position; position 9 (index 8) has weight 0 because it holds the check digit
     * itself.
     */
    private val vinDigitPlacementMap = intArrayOf(8, 7, 6, 5, 4, 3, 2, 10, 0, 9, 8, 7, 6, 5, 4, 3, 2)
    private val vinCharConversionMap = mutableListOf<VinCharConversionModel>()

    init {
        vinCharConversionMap.add(VinCharConversionModel(arrayOf('A', 'J'), 1))
        vinCharConversionMap.add(VinCharConversionModel(arrayOf('B', 'K', 'S'), 2))
        vinCharConversionMap.add(VinCharConversionModel(arrayOf('C', 'L', 'T'), 3))
        vinCharConversionMap.add(VinCharConversionModel(arrayOf('D', 'M', 'U'), 4))
        vinCharConversionMap.add(VinCharConversionModel(arrayOf('E', 'N', 'V'), 5))
        vinCharConversionMap.add(VinCharConversionModel(arrayOf('F', 'W'), 6))
        vinCharConversionMap.add(VinCharConversionModel(arrayOf('G', 'P', 'X'), 7))
        vinCharConversionMap.add(VinCharConversionModel(arrayOf('H', 'Y'), 8))
        vinCharConversionMap.add(VinCharConversionModel(arrayOf('R', 'Z'), 9))
    }

    /**
     * Validates whether the given [vin] string is a valid VIN. It validates the length as well as if it is alphanumeric.
     * It also performs a check digit calculation. The 9th digit holds the check digit and if the check digit
     * is the number 10 then the value 'X' is final result of the check digit calculation.
     */
    internal fun isValidVin(vin: String?): Boolean {
        if (TextUtils.isEmpty(vin))
            return false

        // Allows an optional leading dash and requires at least one digit and one letter among
        // exactly 17 alphanumerics.
        val vinRegex = Regex("^-?(?=.*[0-9])(?=.*[a-zA-Z])[0-9a-zA-Z]{17}\$")

        if (!vin!!.matches(vinRegex))
            return false

        // Remove a leading dash '-' if it exists.
        val cleanVin = vin.removePrefix("-")

        val vinDigits = mutableListOf<Int>()

        // Convert each alphanumeric digit into its corresponding numerical value per the check digit calculation rules.
        for (char: Char in cleanVin) {
            // Letters outside the table (I, O, Q) have no value, so any VIN containing them fails.
            vinDigits.add(
                getVinDigit(char) ?: return false
            )
        }

        // Calculate the check digit by multiplying and adding the corresponding digits and placement range.
        var checkDigitCalculatedValue = 0
        vinDigits.forEachIndexed { index, value ->
            checkDigitCalculatedValue += value * vinDigitPlacementMap[index]
        }

        // Example: a weighted sum of 351 gives 351 % 11 = 10, which must match 'X' in position 9.
        checkDigitCalculatedValue %= 11

        val givenCheckDigit = cleanVin[8]

        if ((checkDigitCalculatedValue == 10) && (givenCheckDigit.uppercaseChar() == 'X')) {
            return true
        }

        // A non-digit check character other than a matching 'X' cannot match.
        if (!givenCheckDigit.isDigit()) {
            return false
        }

        if (checkDigitCalculatedValue == givenCheckDigit.digitToInt()) {
            return true
        }

        return false
    }

    /**
     * Lookup a numerical digit value for the given [char] value. If the char value is not found in the list
     * of transliteration values then null is returned.
     */
    private fun getVinDigit(char: Char): Int? {
        // Digits map to their own value; letters are matched case-insensitively below.
        if (char.isDigit()) {
            return char.digitToInt()
        }

        val upperCaseChar = char.uppercaseChar()

        for (model in vinCharConversionMap) {
            if (upperCaseChar in model.keys) {
                return model.value
            }
        }

        return null
    }

    /**
     * This class is used to hold a numerical [value] that should be assigned to any of the [keys] characters that
     * exist in this model object. When the check digit calculation needs to get a numerical representation of an
     * alphabetical character, this model provides that look up.
     */
    private class VinCharConversionModel(val keys: Array<Char>, val value: Int)
}
