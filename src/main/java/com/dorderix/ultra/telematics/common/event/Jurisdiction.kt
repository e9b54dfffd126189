/*
 * Serializable pair of an abbreviation and a full name, either of which may be null.
 */
package com.dorderix.ultra.telematics.common.event

import java.io.Serializable

data class Jurisdiction(
    val abbreviation: String?,
    val fullName: String?,
) : Serializable
