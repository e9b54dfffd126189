/*
 * Subclasses supply both checks. Each check takes the username together with the secret to test.
 */
package com.solnonia.drivertraq.util

/**
 * Checks a user's password or PIN; both checks suspend and give a Boolean result.
 */
abstract class CredentialValidator {
    abstract suspend fun validatePassword(username: String, password: String): Boolean

    abstract suspend fun validatePin(username: String, pin: String): Boolean
}
