/*
 * Reports a DvirReviewStatus for a request code; userIdentifier has no default, so it must be
 * passed, even as null.
 */
package com.dorderix.hos.mobile_interface.shared

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.DvirReviewStatus

data class HosDvirResponse(
    override val requestCode: Int,
    override val userIdentifier: String?,
    val dvirReviewStatus: DvirReviewStatus
) : ResponseModel
