/*
 * Invokes the suspending block once with the value, returning Unit.
 */
package com.dorderix.ultra.vehicleinterface

internal suspend fun <T> alsoAsync1(value: T, block: suspend (T) -> Unit): Unit {
  return block(value)
}
