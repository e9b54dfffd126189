/*
 * Answers hours-of-service rule questions for one driver's daily record within a given country. It
 * decides whether specific exceptions apply, whether a US 30-minute break or a cycle reset is
 * required, and which cycle a state or Canadian zone cycle maps to. Each check reads the exception
 * set, which defaults to the daily's own, and several also read the daily's cycle or cargo.
 * Nothing is mutated, so the methods can be called in any order.
 */
package com.solnonia.hos.util

import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hosrules.extensions.isAgricultural
import com.solnonia.hosrules.extensions.isCanLocalNoLog
import com.solnonia.hosrules.extensions.isEmergencyConditions
import com.solnonia.hosrules.extensions.isMinnesotaConstruction
import com.solnonia.hosrules.extensions.isOilFieldOperations
import com.solnonia.hosrules.extensions.isOversizeLoads
import com.solnonia.hosrules.extensions.isPetroleumNoBreak
import com.solnonia.hosrules.extensions.isShortHaulNoLog
import com.solnonia.hosrules.extensions.isShortHaulOperations
import com.solnonia.hosrules.extensions.isShortHaulReadMixed
import com.solnonia.hosrules.extensions.isStateOfEmergency
import com.solnonia.hosrules.extensions.isTransportOfBeesOrLivestock
import com.solnonia.hosrules.extensions.isUtilityServiceVehicle
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.model.isCan70hr7daysSouth
import com.solnonia.hosrules.model.isCan80hr7daysNorth
import com.solnonia.hosrules.model.isCan120hr14daysNorth
import com.solnonia.hosrules.model.isCan120hr14daysSouth
import com.solnonia.hosrules.model.isCanNorth
import com.solnonia.hosrules.model.isCanSouth
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.util.AccountPropertyUtil

/**
 * The country selects which jurisdiction's checks can return true. The exceptions set can be
 * passed in to evaluate the rules against a set other than daily.exceptions.
 */
class DrivingRuleUtil(private val daily: IDriverDaily, private val country: RCountry, val exceptions: Set<RHosException> = daily.exceptions) {
    fun isAsphalt(): Boolean {
        if (country != RCountry.USA) return false
        return exceptions.contains(RHosException.Asphalt30MinOnDutyBreak)
    }

    fun isHazMat(): Boolean {
        if (country != RCountry.USA) return false
        return exceptions.contains(RHosException.HazMatInAttendanceBreak)
    }

    fun isLocalNoLog(acctPropUtil: AccountPropertyUtil): Boolean {
        // The short-haul path counts only while the account has not disabled short-haul logging.
        // If isShortHaulLoggingDisabled is true, this stays false whatever exceptions are present.
        val isShortHaulException = !acctPropUtil.isShortHaulLoggingDisabled && (exceptions.isShortHaulNoLog() || exceptions.isShortHaulReadMixed())

        // Canada relies only on the Canadian local no-log exception. Every other country falls to
        // the short-haul or NotCmv path, and isNotCmv is false outside the USA.
        return when (country) {
            RCountry.Canada -> exceptions.isCanLocalNoLog()
            else -> isShortHaulException || isNotCmv()
        }
    }

    private fun isNotCmv(): Boolean {
        if (country != RCountry.USA) return false
        return exceptions.contains(RHosException.NotCmv)
    }

    fun isShortHaulOperation(): Boolean {
        return country == RCountry.USA && exceptions.isShortHaulOperations()
    }

    fun isShortHaulCdlDriverAndNotReadyMixedConcrete(): Boolean {
        return country == RCountry.USA && exceptions.isShortHaulNoLog() && !exceptions.isShortHaulReadMixed()
    }

    fun isUsaOilFieldOperations(): Boolean {
        if (country != RCountry.USA) return false
        // The oil field exception counts only under three 70-hour cycles. For example, cycleUsa
        // US60hr7days returns false even when the exception is present.
        return exceptions.isOilFieldOperations() &&
                (daily.cycleUsa == RCycle.US70hr8days || daily.cycleUsa == RCycle.Texas70hr7days || daily.cycleUsa == RCycle.NorthDakota70hr7days)
    }

    fun isUsa30MinBreakRequired(): Boolean {
        // Only Canada is excluded here, so other non-USA countries continue to the exemptions
        // below. Each exemption returns false as soon as it matches, and a break is required only
        // when none apply.
        if (country == RCountry.Canada) return false
        if (daily.cargo == RCargo.PASSENGER) return false
        if (exceptions.isAgricultural()) return false
        if (exceptions.isEmergencyConditions()) return false
        if (exceptions.isOversizeLoads()) return false
        if (exceptions.isPetroleumNoBreak()) return false
        if (isShortHaulOperation()) return false
        if (isNotCmv()) return false
        if (exceptions.isStateOfEmergency()) return false
        if (exceptions.isTransportOfBeesOrLivestock()) return false
        if (exceptions.isUtilityServiceVehicle()) return false
        if (isMinnesotaConstruction()) return false

        // Limits are always looked up with the daily's US cycle, whatever this instance's country
        // is.
        val driveLimits = RDriveLimits.getDriveLimits(daily.cargo, daily.getCycle(RCountry.USA))
        // A zero until30MinBreakLimit means the cargo and cycle pair has no break rule, so this
        // yields false.
        return driveLimits.until30MinBreakLimit.isLongerThan(RDuration.ZERO)
    }

    fun isMinnesotaConstruction(): Boolean {
        if (country != RCountry.USA) return false
        // The Minnesota construction exception applies only while the US cycle is one of the two
        // Minnesota cycles.
        return exceptions.isMinnesotaConstruction() && (daily.cycleUsa == RCycle.Minnesota60hr7days || daily.cycleUsa == RCycle.Minnesota70hr8days)
    }

    /**
     * State cycles map to federal cycles by window length alone, not by hours. Every 7-day state
     * cycle listed becomes US60hr7days, so Texas70hr7days becomes US60hr7days. Every 8-day state
     * cycle listed becomes US70hr8days, so California80hr8days becomes US70hr8days. Any unlisted
     * cycle is returned unchanged.
     */
    fun getCorrespondingFederalCycle(currentCycle: RCycle): RCycle {
        return when (currentCycle) {
            RCycle.Alabama60hr7days,
            RCycle.Florida70hr7days,
            RCycle.Illinois60hr7days,
            RCycle.Maryland70hr7days,
            RCycle.Massachusetts60hr7days,
            RCycle.Michigan60hr7days,
            RCycle.Minnesota60hr7days,
            RCycle.NewHampshire60hr7days,
            RCycle.NewYork60hr7days,
            RCycle.NorthCarolina70hr7days,
            RCycle.NorthDakota70hr7days,
            RCycle.Pennsylvania60hr7days,
            RCycle.SouthCarolina70hr7days,
            RCycle.Tennessee60hr7days,
            RCycle.Texas70hr7days,
            RCycle.Vermont60hr7days,
            RCycle.Virginia70hr7days,
            RCycle.Wisconsin70hr7days -> RCycle.US60hr7days

            RCycle.Alabama70hr8days,
            RCycle.California80hr8days,
            RCycle.Florida80hr8days,
            RCycle.Illinois70hr8days,
            RCycle.Maryland80hr8days,
            RCycle.Massachusetts70hr8days,
            RCycle.Michigan70hr8days,
            RCycle.Minnesota70hr8days,
            RCycle.NewHampshire70hr8days,
            RCycle.NewYork70hr8days,
            RCycle.NorthCarolina80hr8days,
            RCycle.Pennsylvania70hr8days,
            RCycle.SouthCarolina80hr8days,
            RCycle.Tennessee70hr8days,
            RCycle.Vermont70hr8days,
            RCycle.Virginia80hr8days,
            RCycle.Wisconsin80hr8days -> RCycle.US70hr8days

            else -> currentCycle
        }
    }

    /**
     * Swaps a Canadian cycle to the variant for the operating zone. For example, Can70hr7daysSouth
     * in a north zone becomes Can80hr7daysNorth. A cycle that already matches its zone, or a
     * non-Canadian cycle, is returned as is.
     */
    fun getCanCorrespondingCyclePerZone(currentCycle: RCycle, operatingZone: ROperatingZone): RCycle {
        return when {
            currentCycle.isCan70hr7daysSouth && operatingZone.isCanNorth() -> RCycle.Can80hr7daysNorth
            currentCycle.isCan120hr14daysSouth && operatingZone.isCanNorth() -> RCycle.Can120hr14daysNorth
            currentCycle.isCan80hr7daysNorth && operatingZone.isCanSouth() -> RCycle.Can70hr7daysSouth
            currentCycle.isCan120hr14daysNorth && operatingZone.isCanSouth() -> RCycle.Can120hr14daysSouth
            else -> currentCycle
        }
    }

    fun isCanOilFieldServicePermit(): Boolean {
        if (country != RCountry.Canada) return false
        return exceptions.contains(RHosException.CanOilWellServicePermit)
    }

    fun isCycleResetRequired(): Boolean {
        // US oil field operations and the Canadian 14-day fertilizer exception force true before
        // any cycle check. They therefore override both the cycle exclusions and the oil well
        // service permit.
        return if ((RCountry.USA == country && exceptions.contains(RHosException.OilFieldOperations))
            || (RCountry.Canada == country && exceptions.contains(RHosException.Can14DayFertilizer))
        ) {
            true
        } else {
            // Under Alberta, BritishColumbia, Mexico or NorthDakota70hr7days, no reset is
            // required.
            val shouldReset = daily.getCycle(country).let {
                it != RCycle.Alberta &&
                        it != RCycle.BritishColumbia &&
                        it != RCycle.Mexico &&
                        it != RCycle.NorthDakota70hr7days
            }
            // A Canadian oil well service permit suppresses the reset even when the cycle would
            // otherwise need one.
            shouldReset && !isCanOilFieldServicePermit()
        }
    }
}
