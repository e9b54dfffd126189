package com.solnonia.vtlib.form.model

/**
 * True only for MECHANIC_AND_DRIVER_REVIEW, not for either single-party review status.
 */
val DvirReviewStatus.isMechanicAndDriverReview get() = this == DvirReviewStatus.MECHANIC_AND_DRIVER_REVIEW

val DvirReviewStatus.isMechanicReview get() = this == DvirReviewStatus.MECHANIC_REVIEW

val DvirReviewStatus.isReviewingDriver get() = this == DvirReviewStatus.DRIVER_REVIEW

/**
 * NONE means no review has started yet, so it marks the initial inspection.
 */
val DvirReviewStatus.isInitialInspection get() = this == DvirReviewStatus.NONE
