/*
 * NONE is declared last, which gives it ordinal 3 rather than 0.
 */
package com.dorderix.hos.mobile_interface.shared.enumsAndHelpers

/**
 * Review stage of a DVIR, sent by name under HOS_DVIR_REVIEW_STATUS.
 */
enum class DvirReviewStatus {
    MECHANIC_AND_DRIVER_REVIEW,
    MECHANIC_REVIEW,
    DRIVER_REVIEW,
    NONE
}
