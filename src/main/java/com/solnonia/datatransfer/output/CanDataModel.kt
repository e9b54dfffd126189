/*
 * Holds, as one immutable value, the carrier, driver, device, time and history fields that fill in
 * the IDataModel contract, plus a few extra vehicle and carrier fields.
 */
package com.solnonia.datatransfer.output

import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.IUser
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RLocalTime
import com.solnonia.hosrules.time.RTimeZone

/**
 * Six properties are not part of IDataModel: coDriverServerId, vehicles, currentTotalOdometerKm,
 * currentTotalEngineHours, homeTerminalAddress and principalPlaceOfBusiness. Being a data class,
 * equality, hashCode and copy cover every constructor property, the lists included. Because
 * vehicles is a Set, assets that are equal collapse to one entry. Six properties may be null,
 * including the odometer, engine hours and US DOT number.
 */
data class CanDataModel(
    override val carrierName: String,
    val coDriverServerId: Long?,
    override val currentDateTime: RDateTime,
    override val driverFirstName: String,
    override val driverHistoryList: List<IDriverHistory>,
    override val driverLastName: String,
    override val driverLicenseIssuingState: String,
    override val driverLicenseNumber: String,
    override val driverUsername: String,
    override val driverSuffix: String,
    override val eldAuthenticationValue: String,
    override val eldId: String,
    override val eldRegistrationId: String,
    val vehicles: Set<IAsset>,
    override val isExemptDriverConfig: Boolean,
    override val fileComment: String,
    override val multiDayBasisUsed: String,
    override val nineDigitFileNameSuffix: String?,
    override val startTimeOfDay: RLocalTime,
    override val timezone: RTimeZone,
    override val trailerNumbers: List<String>,
    override val unidentifiedDriverHistoryList: List<IDriverHistory>,
    override val users: List<IUser>,
    val currentTotalOdometerKm: Double?,
    val currentTotalEngineHours: RDuration?,
    val homeTerminalAddress: String,
    val principalPlaceOfBusiness: String,
    override val carrierUsDotNumber: String?,
    override val shippingDocNumber: String?
) : IDataModel {
}
