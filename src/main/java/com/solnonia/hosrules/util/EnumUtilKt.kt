/*
 * String-to-enum lookups for the rules types. Each returns null for null or unknown input rather
 * than throwing.
 */
@file:JvmName("EnumUtilKt")

package com.solnonia.hosrules.util

import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.model.getEventTypeFrom

/**
 * Null for a null name or for a name that matches no constant.
 */
// Matching ignores case, so "us70" and "US70" find the same constant; the first match
// wins.
fun String?.toRCycle(): RCycle? = this?.let { name -> RCycle.values().firstOrNull { it.name.equals(name, true) } }

// Same lookup as toRCycle: case-insensitive, and null for unknown or null input.
fun String?.toRStateCountry(): RStateCountry? =
    this?.let { name -> RStateCountry.values().firstOrNull { it.name.equals(name, true) } }

/**
 * Passes the string, null included, unchanged to getEventTypeFrom.
 */
fun String?.toREventType(): REventType? = getEventTypeFrom(this)

// Operating zones are found through the event-type lookup; any event type that is not an
// operating zone gives null.
fun String?.toROperatingZone(): ROperatingZone? = this?.toREventType() as? ROperatingZone
