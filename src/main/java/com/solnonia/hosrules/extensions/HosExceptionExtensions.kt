/*
 * Each function reports whether a set of RHosException values contains a given exception, so
 * callers can test a driver's exceptions by name instead of calling contains with a constant.
 * Every predicate is a single membership check except isShortHaulOperations, which combines
 * several, and none of them changes the set.
 */
package com.solnonia.hosrules.extensions

import com.solnonia.hosrules.model.RHosException

fun Set<RHosException>.isNotCmv(): Boolean = contains(RHosException.NotCmv)
fun Set<RHosException>.isEmergencyConditions(): Boolean = contains(RHosException.EmergencyConditions)
fun Set<RHosException>.isAgricultural(): Boolean = contains(RHosException.Agricultural)
fun Set<RHosException>.isOilFieldOperations(): Boolean = contains(RHosException.OilFieldOperations)
fun Set<RHosException>.isOversizeLoads(): Boolean = contains(RHosException.OversizeLoads)
/**
 * Checks the AbReducedRestOption constant.
 */
fun Set<RHosException>.isAlbertaReducedRestOption(): Boolean = contains(RHosException.AbReducedRestOption)
fun Set<RHosException>.isCaliforniaTankDriver(): Boolean = contains(RHosException.CaliforniaTankDriver)
/**
 * Checks the ShortHaulReadyMixed constant.
 */
fun Set<RHosException>.isShortHaulReadMixed(): Boolean = contains(RHosException.ShortHaulReadyMixed)
fun Set<RHosException>.isShortHaulNoBreak(): Boolean = contains(RHosException.ShortHaulNoBreak)
fun Set<RHosException>.isShortHaulNoLog(): Boolean = contains(RHosException.ShortHaulNoLog)
/**
 * True when any of four short-haul exceptions is present: ShortHaulNoLog, ShortHaulReadyMixed,
 * ShortHaulNoBreak or ShortHaul12HourNoBreak. The last has no predicate of its own here, so it is
 * checked directly. For example, a set holding only ShortHaul12HourNoBreak gives true here, while
 * isShortHaulNoBreak gives false.
 */
fun Set<RHosException>.isShortHaulOperations(): Boolean = isShortHaulNoLog() ||
        isShortHaulReadMixed() ||
        isShortHaulNoBreak() ||
        contains(RHosException.ShortHaul12HourNoBreak)
fun Set<RHosException>.isPetroleumNoBreak(): Boolean = contains(RHosException.PetroleumNoBreak)
fun Set<RHosException>.isTwentyFourHourRestart(): Boolean = contains(RHosException.TwentyFourHourRestart)
fun Set<RHosException>.isDriverSalesPerson(): Boolean = contains(RHosException.DriverSalesPerson)
fun Set<RHosException>.isUtilityServiceVehicle(): Boolean = contains(RHosException.UtilityServiceVehicle)
fun Set<RHosException>.isTransportOfBeesOrLivestock(): Boolean = contains(RHosException.TransportOfBeesOrLivestock)
fun Set<RHosException>.isMinnesotaConstruction(): Boolean = contains(RHosException.MinnesotaConstruction)
fun Set<RHosException>.isMichiganSeasonalConstruction(): Boolean = contains(RHosException.MichiganSeasonalConstruction)
fun Set<RHosException>.isCanLocalNoLog(): Boolean = contains(RHosException.CanLocalNoLog)
fun Set<RHosException>.isCanSpecialPermit(): Boolean = contains(RHosException.CanSpecialPermit)
fun Set<RHosException>.isCanFerry(): Boolean = contains(RHosException.CanFerry)
fun Set<RHosException>.isCanAdverseDrivingConditions(): Boolean = contains(RHosException.CanAdverseDrivingConditions)
fun Set<RHosException>.isCanOilWellServicePermit(): Boolean = contains(RHosException.CanOilWellServicePermit)
fun Set<RHosException>.isCanEmergencyConditions(): Boolean = contains(RHosException.CanEmergencyConditions)
fun Set<RHosException>.isCan14DayFertilizer(): Boolean = contains(RHosException.Can14DayFertilizer)

fun Set<RHosException>.isStateOfEmergency(): Boolean = contains(RHosException.StateOfEmergency)
