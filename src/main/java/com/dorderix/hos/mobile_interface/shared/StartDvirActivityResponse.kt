package com.dorderix.hos.mobile_interface.shared

import androidx.annotation.Keep
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.DvirReviewStatus
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.InspectionType
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.InspectorType

/**
 * Response model for a start DVIR activity request.
 *
 * @property[requestCode] the request code of the request type.
 */
@Keep
data class StartDvirActivityResponse(
  override val requestCode: Int,
  val vehicleName: String,
  val trailerName: String,
  val inspectorType: InspectorType,
  val inspectionType: InspectionType,
  val dvirReviewStatus: DvirReviewStatus,
  override val userIdentifier: String?
) : ResponseModel
