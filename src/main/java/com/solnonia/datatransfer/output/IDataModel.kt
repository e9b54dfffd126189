/*
 * Declares properties only, with no logic. Nullable ones may be absent, while non-null ones such
 * as driverLastName, driverSuffix, driverLicenseNumber and the time values must always be
 * supplied.
 */
package com.solnonia.datatransfer.output

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.IUser
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalTime
import com.solnonia.hosrules.time.RTimeZone

/**
 * Read-only view of the driver, carrier, ELD and time data that the output code draws on. Each
 * getter is queried as needed, so an implementation should return values consistent with one
 * another for a single output.
 */
interface IDataModel {

    /**
     * Records attributed to the driver, kept apart from the unidentified records below.
     */
    val driverHistoryList: List<IDriverHistory>

    /**
     * A separate list of the same element type as driverHistoryList.
     */
    val unidentifiedDriverHistoryList: List<IDriverHistory>

    val driverFirstName: String?

    val driverLastName: String

    val driverSuffix: String

    val driverUsername: String?

    val multiDayBasisUsed: String?

    val isExemptDriverConfig: Boolean

    val shippingDocNumber: String?

    val users: List<IUser>

    /**
     * Non-null, unlike most carrier and ELD values, so an implementation must always provide a
     * time.
     */
    val currentDateTime: RDateTime

    val startTimeOfDay: RLocalTime

    val carrierName: String?

    val carrierUsDotNumber: String?

    val eldId: String?

    val eldAuthenticationValue: String?

    val driverLicenseNumber: String

    /**
     * Nullable even though driverLicenseNumber is not, so a number can be present with no issuing
     * state.
     */
    val driverLicenseIssuingState: String?

    val timezone: RTimeZone

    /**
     * Supplied whole by the implementation; no part of it is derived here.
     */
    val nineDigitFileNameSuffix: String?

    val eldRegistrationId: String?

    val trailerNumbers: List<String>

    val fileComment: String?

}
