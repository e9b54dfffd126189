/*
 * Adds isUSA, isCanada and isMexico checks on RCountry, exposed to Java as RCountryKt.
 */
@file:JvmName("RCountryKt")

package com.solnonia.hosrules.model

fun RCountry.isUSA(): Boolean = this == RCountry.USA

fun RCountry.isCanada(): Boolean = this == RCountry.Canada

fun RCountry.isMexico(): Boolean = this == RCountry.Mexico
