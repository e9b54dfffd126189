/*
 * An exception whose message defaults to a fixed text unless the caller passes its own.
 */
package com.dorderix.ultra

internal class TelematicsServiceNotInitializedException(
        override val message: String? = "Telematics Service has not been initialized!"
) : Exception(message)
