/*
 * Shortcut membership checks on a set of VbusRequiredVars, exposed to Java as VbusRequiredVarsKt.
 */
@file:JvmName("VbusRequiredVarsKt")

package com.solnonia.vtlib.vbus.managers

fun Set<VbusRequiredVars>.requiresEngineHours() =
    this.contains(VbusRequiredVars.ENGINE_HOURS)

fun Set<VbusRequiredVars>.requiresOdometer() =
    this.contains(VbusRequiredVars.ODOMETER)
