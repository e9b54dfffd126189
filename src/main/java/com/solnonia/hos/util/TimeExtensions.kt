/*
 * Converts a Joda DateTime into an RDateTime with the same epoch millis and zone id.
 */
package com.solnonia.hos.util

import com.solnonia.hosrules.time.RDateTime
import org.joda.time.DateTime

fun DateTime.toRDateTime() = RDateTime(this.millis, this.zone.id)
