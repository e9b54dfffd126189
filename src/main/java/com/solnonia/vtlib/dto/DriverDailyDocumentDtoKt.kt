/*
 * Converts between DriverDailyDocumentWithMedia and its DTO in both directions. The forward call
 * maps fields one to one, with userServerId becoming userId and vehicleAssetId becoming assetId.
 * The reverse call builds the document through DriverDailyDocument.Builder and passes the same
 * media list through.
 */
@file:JvmName("DriverDailyDocumentDtoKt")

package com.solnonia.vtlib.dto

import com.solnonia.vtlib.model.impl.DriverDailyDocument
import com.solnonia.vtlib.model.impl.DriverDailyDocumentWithMedia

/**
 * Arguments are positional, so their order must follow the DTO constructor exactly.
 */
fun DriverDailyDocumentWithMedia.toDriverDailyDocumentDto() = DriverDailyDocumentDto(
    driverDailyDocument.dateTime,
    driverDailyDocument.driverDailyId,
    driverDailyDocument.documentType,
    media,
    driverDailyDocument.note,
    driverDailyDocument.referenceNumber,
    driverDailyDocument.userServerId,
    driverDailyDocument.address,
    driverDailyDocument.city,
    driverDailyDocument.cost,
    driverDailyDocument.country,
    driverDailyDocument.fuelType,
    driverDailyDocument.liters,
    driverDailyDocument.odometerKm,
    driverDailyDocument.state,
    driverDailyDocument.vehicleAssetId,
    driverDailyDocument.lastChangedDate,
    driverDailyDocument.restState,
    driverDailyDocument.serverId,
    driverDailyDocument.versionNum
)

fun DriverDailyDocumentDto.toDriverDailyDocumentWithMedia() =
    DriverDailyDocumentWithMedia(
        driverDailyDocument = DriverDailyDocument.Builder(this).build(),
        media = media
    )
