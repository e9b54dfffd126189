/*
 * Compares a DvirReviewStatus with one constant each; isInitialInspection is true only for NONE,
 * and each other check is true for its own constant alone.
 */
package com.solnonia.vtlib.form.model

fun DvirReviewStatus.isMechanicAndDriverReview() = this == DvirReviewStatus.MECHANIC_AND_DRIVER_REVIEW

fun DvirReviewStatus.isMechanicReview() = this == DvirReviewStatus.MECHANIC_REVIEW

fun DvirReviewStatus.isReviewingDriver() = this == DvirReviewStatus.DRIVER_REVIEW

fun DvirReviewStatus.isInitialInspection() = this == DvirReviewStatus.NONE
