package com.dorderix.hos.mobile_interface.shared

import androidx.annotation.Keep

/**
 * Response model for a switch driver request.
 *
 * @property[requestCode] the request code of the request type.
 */
@Keep
data class SwitchDriverResponse(
  override val requestCode: Int,
  override val userIdentifier: String? = null
) : ResponseModel
