/*
 * Adds isProperty and isPassenger checks on RCargo, exposed to Java as RCargoKt.
 */
@file:JvmName("RCargoKt")

package com.solnonia.hosrules.model

fun RCargo.isProperty(): Boolean = this == RCargo.PROPERTY

fun RCargo.isPassenger(): Boolean = this == RCargo.PASSENGER
