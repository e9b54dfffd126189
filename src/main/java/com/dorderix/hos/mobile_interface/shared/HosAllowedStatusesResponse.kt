package com.dorderix.hos.mobile_interface.shared

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.EventType

/**
 * This response is received by the GUI to tell what duty statuses are allowed to be enabled and
 * what is the current state of Personal Conveyance and Yard Move status based on the current
 * duty status.
 */
data class HosAllowedStatusesResponse(
    override val requestCode: Int,
    override val userIdentifier: String?,
    /** A [List] of [EventType] to tell which duty statuses are allowed.*/
    val allowedStatuses: List<EventType>,
    /** If the personal conveyance button is enabled */
    val isPcEnabled: Boolean,
    /** If the yard move button is enabled */
    val isYmEnabled: Boolean
    ): ResponseModel
