package com.solnonia.vtlib.model.impl

import java.io.Serializable

/**
 * A trailer the driver entered by hand because it is not in the account's equipment list.
 */
data class UnlistedTrailer(
    val name: String,
    val licensePlate: String
) : Serializable
