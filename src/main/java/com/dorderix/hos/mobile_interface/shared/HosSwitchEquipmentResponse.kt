/*
 * Holds one text description with the request code and nullable user identifier that ResponseModel
 * requires.
 */
package com.dorderix.hos.mobile_interface.shared

data class HosSwitchEquipmentResponse(override val requestCode: Int,
                                      override val userIdentifier: String?,
                                      val description: String) : ResponseModel
