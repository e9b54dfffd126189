/*
 * Pairs a user name and a co-driver list with a request code; userIdentifier defaults to null when
 * omitted.
 */
package com.dorderix.hos.mobile_interface.shared

data class HosSwitchDriverDetails(override val requestCode: Int,
                                  val userName: String,
                                  val coDrivers: List<String>,
                                  override val userIdentifier: String? = null) : ResponseModel {

}
