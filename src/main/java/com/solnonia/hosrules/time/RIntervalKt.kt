/*
 * Builds RInterval values, backed by KotlinxInterval, from date-times or long values.
 */
@file:JvmName("RIntervalKt")

package com.solnonia.hosrules.time

fun RInterval(start: RDateTime?, end: RDateTime?): RInterval = KotlinxInterval(start, end)

fun RInterval(start: Long, end: Long): RInterval = KotlinxInterval(start, end)
