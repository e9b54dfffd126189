/*
 * Validates hand-entered trailer names and plates, joins names for display, and converts trailer
 * lists to and from JSON with one shared Gson instance.
 */
package com.solnonia.vtlib.util

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.solnonia.hosrules.model.RCountry
import com.solnonia.vtlib.model.impl.UnlistedTrailer

/**
 * Checks, stores and shows the trailers a driver entered by hand.
 */
object UnlistedTrailerUtil {
    private const val MAX_NAME_LENGTH = 32
    private const val MAX_LICENSE_PLATE_LENGTH = 15
    /**
     * The whole trimmed plate must match, so "AB 12-3" passes and "AB.12" fails.
     */
    private val licensePlatePattern = Regex("[A-Za-z0-9 -]+")
    private val gson = Gson()

    /**
     * Length is checked after trimming, so "  T12  " counts as 3 characters.
     */
    fun isNameValid(name: String): Boolean = name.isNotBlank() && name.trim().length <= MAX_NAME_LENGTH

    /**
     * Letters, digits, spaces and dashes only.
     */
    fun isLicensePlateValid(licensePlate: String): Boolean =
        licensePlate.isNotBlank() && licensePlate.trim().length <= MAX_LICENSE_PLATE_LENGTH &&
            licensePlatePattern.matches(licensePlate.trim())

    /**
     * The trailer names of a log, each once, in the order first used.
     */
    fun formatNames(names: List<String>, country: RCountry): String = names.distinct().joinToString(", ")

    fun serialize(trailers: List<UnlistedTrailer>): String = gson.toJson(trailers)

    /**
     * An empty list for a null, empty or unreadable value.
     */
    fun parse(json: String?): List<UnlistedTrailer> {
        if (json.isNullOrEmpty()) return emptyList()
        return try {
            // Gson returns null for a JSON null literal, and orEmpty turns that into an empty
            // list; the TypeToken carries the element type so items come back as UnlistedTrailer.
            gson.fromJson<List<UnlistedTrailer>>(json, object : TypeToken<List<UnlistedTrailer>>() {}.type).orEmpty()
        } catch (e: JsonParseException) {
            // Malformed text raises JsonSyntaxException, a subclass of JsonParseException, and so
            // ends up here.
            emptyList()
        }
    }
}
