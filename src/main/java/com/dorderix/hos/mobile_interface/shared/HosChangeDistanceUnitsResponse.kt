package com.dorderix.hos.mobile_interface.shared

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.OdometerUnits

/**
 * This response will open a dialog to let the user change the odometer units
 * for the hos home screen.
 * [setUnits] the units that they should be changed to.
 */
data class HosChangeDistanceUnitsResponse(override val requestCode: Int,
                                          override val userIdentifier: String?,
                                          val setUnits: OdometerUnits): ResponseModel
