package com.dorderix.hos.mobile_interface.shared

import androidx.annotation.Keep
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.VbusConnectionStatus

/**
 * Represents an update to the connection status of VBUS
 *
 * @property [requestCode] The request code of the request type.
 * @property [connectionStatus] The new status of the VBUS connection
 */
@Keep
data class VbusConnectionStatusUpdate(
  override val requestCode: Int,
  val connectionStatus: VbusConnectionStatus,
  override val userIdentifier: String? = null,
) : ResponseModel
