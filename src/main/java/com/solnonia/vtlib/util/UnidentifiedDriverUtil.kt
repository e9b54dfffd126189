/*
 * Derives a fixed password from the username and salt with SHA-256, so the same inputs always give
 * the same password on any device.
 */
package com.solnonia.vtlib.util

import android.util.Base64
import java.security.MessageDigest

/**
 * Naming and password of the account that records driving while no driver is logged in. Its
 * password is not typed by anyone: it is derived from the username and the account's UUID.
 */
object UnidentifiedDriverUtil {
    const val UNIDENTIFIED_DRIVER_EMAIL_DOMAIN = "unidentified.driver"

    /**
     * Suffix of the older, name-based username of the account.
     */
    const val UNIDENTIFIED_DRIVER_USERNAME_SUFFIX = "@$UNIDENTIFIED_DRIVER_EMAIL_DOMAIN"

    /**
     * SHA-256 of the username salted with the UUID, Base64 without line breaks.
     */
    fun getUnidentifiedDriverPassword(username: String, salt: String?): String {
        // A null salt hashes as the name followed by a colon only; the text is encoded as UTF-8,
        // and the 32 digest bytes encode to 44 Base64 characters.
        val digest = MessageDigest.getInstance("SHA-256").digest("$username:${salt.orEmpty()}".toByteArray())
        return Base64.encodeToString(digest, Base64.NO_WRAP)
    }
}
