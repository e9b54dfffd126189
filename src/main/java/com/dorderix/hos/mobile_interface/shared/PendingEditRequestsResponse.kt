package com.dorderix.hos.mobile_interface.shared

import androidx.annotation.Keep
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.PendingRequest

/**
 * Response model holding the pending edit requests of a user.
 *
 * @property[requestCode] the request code of the request type.
 */
@Keep
data class PendingEditRequestsResponse(
  override val requestCode: Int,
  override val userIdentifier: String?,
  val pendingRequests: List<PendingRequest>,
) : ResponseModel
