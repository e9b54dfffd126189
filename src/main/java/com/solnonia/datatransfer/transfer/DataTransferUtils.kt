/*
 * Signs transfer fields with SHA512withRSA, using a private key fetched through KeyStoreUtil, and
 * returns the signature as hex, or null when signing fails. It also builds
 * DriverWhoHaveDrivenVehicle records, either from a full name or from separate names (createDriver
 * adds the driver permission), and copies such a record into a new User. getEldAuthenticationValue
 * only forwards to generateAuthenticationValue, with displayId filling the VIN slot. The object
 * holds no state between calls.
 */
package com.solnonia.datatransfer.transfer

import android.content.Context
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnonia.hos.model.IUser
import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.User
import com.solnonia.vtlib.util.KeyStoreUtil
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.util.extensions.toHexString
import java.io.IOException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.Signature
import java.security.SignatureException
import java.security.spec.InvalidKeySpecException

object DataTransferUtils {
    /**
     * Parameter order differs from generateAuthenticationValue: comment maps to tdComment,
     * displayId to tdVin, and appContext moves last.
     */
    fun getEldAuthenticationValue(
        appContext: Context,
        name: String?,
        eldId: String?,
        comment: String?,
        displayId: String?,
        keyId: Long,
        accountToken: String
    ): String? {
        return generateAuthenticationValue(
            name,
            eldId,
            comment,
            displayId,
            keyId,
            accountToken,
            appContext
        )
    }

    fun generateAuthenticationValue(
        tdName: String?,
        tdId: String?,
        tdComment: String?,
        tdVin: String?,
        keyId: Long,
        accountToken: String,
        appContext: Context
    ): String? {
        // Stays null if any of the caught exceptions is thrown, so callers receive null rather
        // than an exception; exception types not listed still propagate.
        var authenticationValue: String? = null
        val firebaseCrashlytics = FirebaseCrashlytics.getInstance()

        try {
            // Only comment and VIN fall back to empty; a null tdName or tdId is concatenated as
            // the text "null".
            val tdVinCompare = tdVin ?: ""
            val tdCommentCompare = tdComment ?: ""
            // Fields are joined with no separator, e.g. name "A", id "12", null comment and VIN
            // "X" give "A12X", so a verifier must rebuild the same order.
            val messageToSign = tdName + tdId + tdCommentCompare + tdVinCompare
            val key = KeyStoreUtil.getPrivateKey(appContext, keyId, accountToken)
            val sig = Signature.getInstance("SHA512withRSA")
            sig.initSign(key)
            // The UTF-8 bytes of the message are signed, so verification must use that encoding
            // too.
            sig.update(messageToSign.toByteArray(charset("UTF-8")))
            val signature = sig.sign()
            authenticationValue = signature.toHexString()
        } catch (e: NoSuchAlgorithmException) {
            firebaseCrashlytics.recordException(e)
            Log.e(TAG, "Error generating authentication value", e)
        } catch (e: IOException) {
            firebaseCrashlytics.recordException(e)
            Log.e(TAG, "Error generating authentication value", e)
        } catch (e: InvalidKeySpecException) {
            firebaseCrashlytics.recordException(e)
            Log.e(TAG, "Error generating authentication value", e)
        } catch (e: InvalidKeyException) {
            firebaseCrashlytics.recordException(e)
            Log.e(TAG, "Error generating authentication value", e)
        } catch (e: SignatureException) {
            firebaseCrashlytics.recordException(e)
            Log.e(TAG, "Error generating authentication value", e)
        }

        return authenticationValue
    }

    fun createUser(
        eventTime: RDateTime,
        fullName: String,
        userId: Long,
        email: String = "",
        alias: String = ""
    ): DriverWhoHaveDrivenVehicle {
        // Examples: "Mary Ann Smith" gives ("Mary", "Smith") with the middle word dropped; "Cher"
        // gives ("Cher", ""); "Ann " splits into ["Ann", ""] and gives ("Ann", "").
        val nameParts = fullName.split(" ")
        // First word is the first name, last word is the last name
        val (firstName, lastName) = when {
            nameParts.size > 1 -> Pair(nameParts.first(), nameParts.last())
            nameParts.isNotEmpty() -> Pair(nameParts.first(), "")
            else -> Pair("", "")
        }
        return DriverWhoHaveDrivenVehicle(
            eventTime,
            firstName,
            lastName,
            userId,
            email,
            alias
        )
    }

    fun createDriver(
        eventTime: RDateTime,
        firstName: String,
        userId: Long,
        lastName: String,
        email: String,
        alias: String
    ): DriverWhoHaveDrivenVehicle {
        // addPermission returns the same instance, so the returned record already carries the
        // driver permission.
        return DriverWhoHaveDrivenVehicle(
            eventTime,
            firstName,
            lastName,
            userId,
            email,
            alias
        ).addPermission(UserPermission.PERM_IS_DRIVER)
    }

    fun mapDriverModelToUserModel(driver: DriverWhoHaveDrivenVehicle): IUser {
        // Names, email, alias, id and permissions are copied; eventTime has no counterpart here
        // and is not carried over.
        return User().apply {
            serverId = driver.userId
            firstName = driver.firstName
            lastName = driver.lastName
            email = driver.email
            alias = driver.alias
            addAllPermission(driver.permissions)
        }
    }
}
