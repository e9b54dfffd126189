/*
 * Carries only the request code and nullable user identifier that ResponseModel requires.
 */
package com.dorderix.hos.mobile_interface.shared

data class HosUncertifiedLogsDialogResponse(override val requestCode: Int,
                                            override val userIdentifier: String?) : ResponseModel
