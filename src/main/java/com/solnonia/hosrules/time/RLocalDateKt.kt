/*
 * Builds an RLocalDate from a Long, or from an ISO-8601 date string.
 */
package com.solnonia.hosrules.time

import kotlinx.datetime.LocalDate

fun RLocalDate(value: Long): RLocalDate = KotlinxLocalDate(value)

fun RLocalDate(isoString: String): KotlinxLocalDate = KotlinxLocalDate(LocalDate.parse(isoString))
