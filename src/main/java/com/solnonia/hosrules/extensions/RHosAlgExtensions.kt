/*
 * Derives read-only rule flags for an RHosAlg from its operating zone, cargo, cycle, exception set
 * and co-drivers. Each property recomputes its answer on every read and changes no state, so
 * callers can query them in any order. The 30-minute break check also consults RDriveLimits for
 * the current cargo and cycle.
 */
package com.solnonia.hosrules.extensions

import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.isCanSouth
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.model.isPassenger
import com.solnonia.hosrules.model.isProperty
import com.solnonia.hosrules.model.isUSA
import com.solnonia.hosrules.model.toRCountry
import com.solnonia.hosrules.time.RDuration

val RHosAlg<*>.isAlaska: Boolean get() = cycle == RCycle.Alaska70hr7days || cycle == RCycle.Alaska80hr8days

val RHosAlg<*>.isExemptFromUsa30MinuteBreak: Boolean
    get() {
        // Any one of these conditions is enough, and evaluation stops at the first one that is
        // true.
        val isExempt = operatingZone.isCanada() ||
                       cargo.isPassenger() ||
                       _exceptions.isAgricultural() ||
                       _exceptions.isEmergencyConditions() ||
                       _exceptions.isOversizeLoads() ||
                       _exceptions.isPetroleumNoBreak() ||
                       _exceptions.isShortHaulNoBreak() ||
                       _exceptions.isShortHaulOperations() ||
                       _exceptions.isNotCmv() ||
                       _exceptions.isStateOfEmergency() ||
                       _exceptions.isTransportOfBeesOrLivestock() ||
                       _exceptions.isUtilityServiceVehicle() ||
                       _exceptions.isMinnesotaConstruction()

        // With no listed exception, the driver is still exempt when the drive limits for this
        // cargo and cycle set the until-break threshold to zero.
        return if (isExempt) true else RDriveLimits.getDriveLimits(cargo, cycle).until30MinBreakLimit == RDuration.ZERO
    }


val RHosAlg<*>.isExemptFromDrivingRules: Boolean
    get() = when (operatingZone.toRCountry()) {
        RCountry.USA     -> _exceptions.isDriverSalesPerson() ||
                            _exceptions.isEmergencyConditions() ||
                            _exceptions.isNotCmv() ||
                            _exceptions.isShortHaulNoLog() ||
                            _exceptions.isShortHaulReadMixed() ||
                            _exceptions.isUtilityServiceVehicle() ||
                            _exceptions.isMinnesotaConstruction()

        RCountry.Canada  -> _exceptions.isCanEmergencyConditions() ||
                            _exceptions.isCanLocalNoLog()

        RCountry.Mexico  -> false
    }

val RHosAlg<*>.isShortHaul: Boolean
    get() = operatingZone.isUSA() && _exceptions.isShortHaulOperations()

val RHosAlg<*>.is16HourDrivingWindow: Boolean
    get() = operatingZone.isUSA() && cargo.isProperty() && _exceptions.contains(RHosException.DrivingWindow16Hour)

val RHosAlg<*>.isAdverseDrivingConditions: Boolean
    get() = if (operatingZone.isCanada()) _exceptions.contains(RHosException.CanAdverseDrivingConditions)
            else _exceptions.contains(RHosException.AdverseDrivingConditions)

val RHosAlg<*>.isTeamDriving: Boolean get() = coDrivers.isNotEmpty()

val RHosAlg<*>.isHiRail: Boolean get() = operatingZone.isUSA() && _exceptions.contains(RHosException.HiRail)

val RHosAlg<*>.isUsaOilFieldOperations: Boolean
    get() = operatingZone.isUSA() &&
            _exceptions.isOilFieldOperations() &&
            (cycle == RCycle.US70hr8days || cycle == RCycle.Texas70hr7days || cycle == RCycle.NorthDakota70hr7days)

val RHosAlg<*>.isCycleResetRequired: Boolean
    get() {
        // A USA oil-field exception returns true before any cycle check, so it overrides the North
        // Dakota case below; unlike isUsaOilFieldOperations, it ignores the cycle.
        if (operatingZone.isUSA() && _exceptions.contains(RHosException.OilFieldOperations)) return true

        // Starts true and the checks below can only clear it, so their order does not matter; for
        // example, cycle Alberta gives false unless the USA oil-field case already returned.
        var isCycleResetRequired = true
        if (cycle == RCycle.Alberta) isCycleResetRequired = false
        if (cycle == RCycle.BritishColumbia) isCycleResetRequired = false
        if (cycle == RCycle.Mexico) isCycleResetRequired = false
        if (cycle == RCycle.NorthDakota70hr7days) isCycleResetRequired = false
        if (operatingZone.isCanada() && _exceptions.contains(RHosException.CanOilWellServicePermit)) isCycleResetRequired = false

        return isCycleResetRequired
    }

val RHosAlg<*>.isCan14DayFertilizer: Boolean get() = operatingZone.isCanSouth() && _exceptions.isCan14DayFertilizer()
