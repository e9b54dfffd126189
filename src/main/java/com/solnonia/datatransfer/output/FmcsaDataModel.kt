package com.solnonia.datatransfer.output

import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.IUser
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalTime
import com.solnonia.hosrules.time.RTimeZone

/**
 * Immutable snapshot of every value an FMCSA output file needs, fixed at creation so all sections
 * read the same data. coDriverServerId and vehicles are extra to IDataModel. currentDateTime,
 * startTimeOfDay and timezone are required and never null.
 */
data class FmcsaDataModel(
    override val carrierName: String?,
    override val carrierUsDotNumber: String?,
    val coDriverServerId: Long?,
    override val currentDateTime: RDateTime,
    override val driverFirstName: String?,
    override val driverHistoryList: List<IDriverHistory>,
    override val driverLastName: String,
    override val driverLicenseIssuingState: String?,
    override val driverLicenseNumber: String,
    override val driverUsername: String?,
    override val driverSuffix: String,
    override val eldAuthenticationValue: String?,
    override val eldId: String?,
    override val eldRegistrationId: String?,
    val vehicles: Set<IAsset>,
    override val isExemptDriverConfig: Boolean,
    override val fileComment: String?,
    override val multiDayBasisUsed: String?,
    override val nineDigitFileNameSuffix: String?,
    override val shippingDocNumber: String?,
    override val startTimeOfDay: RLocalTime,
    override val timezone: RTimeZone,
    override val trailerNumbers: List<String>,
    override val unidentifiedDriverHistoryList: List<IDriverHistory>,
    override val users: List<IUser>
) : IDataModel
