/*
 * Adds isDay2, true when the value equals CanOffDutyDeferDay.Day2; Java sees class
 * CanOffDutyDeferDayKt.
 */
@file:JvmName("CanOffDutyDeferDayKt")

package com.solnonia.hosrules.model

fun CanOffDutyDeferDay.isDay2(): Boolean = this == CanOffDutyDeferDay.Day2
