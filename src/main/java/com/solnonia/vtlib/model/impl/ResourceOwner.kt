/*
 * Two record kinds that own media files; renaming a constant changes the name that gets stored.
 */
package com.solnonia.vtlib.model.impl

/**
 * Kind of record a media file belongs to; stored by name.
 */
enum class ResourceOwner {
    DVIR,
    DRIVER_DAILY
}
