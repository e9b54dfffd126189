/*
 * Holds a shipper name, a manifest list and a commodity list, with the request code and nullable
 * user identifier that ResponseModel requires.
 */
package com.dorderix.hos.mobile_interface.shared

data class HosShippingDocsDialogResponse(override val requestCode: Int,
                                         override val userIdentifier: String?,
                                         val shipperName: String,
                                         val manifests: List<String>,
                                         val shipperCommodity: List<String>) : ResponseModel
