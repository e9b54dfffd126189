/*
 * @Serializable with no SerialName, so kotlinx.serialization writes each constant by its name, and
 * renaming one changes the serialized value.
 */
package com.dorderix.hos.mobile_interface.shared.enumsAndHelpers

import kotlinx.serialization.Serializable

/**
 * Equipment types as the integration sees them; the names match the app's own asset types, which
 * are mapped over by name.
 */
@Serializable
enum class AssetType {
    Vehicle,
    Trailer,
    UnlistedTrailer,
    User
}
