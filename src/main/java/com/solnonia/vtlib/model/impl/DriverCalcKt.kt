/*
 * Converts a hosrules calculation into the DriverCalc for one user and trims it to a time window.
 * Reset timestamps earlier than eventTime become null. Violations are kept only if they match the
 * chosen optimistic or pessimistic mode and are projected before endTimestamp.
 */
package com.solnonia.vtlib.model.impl

import com.solnonia.hosrules.model.RDriverCalc
import com.solnonia.hosrules.model.isOptimistic
import com.solnonia.hosrules.model.isPessimistic
import com.solnonia.hosrules.time.RDateTime

fun RDriverCalc.toDriverCalc(
        eventTime: RDateTime,
        endTimestamp: RDateTime,
        userServerId: Long,
        optimistic: Boolean
): DriverCalc {
    val driverHistoryId = this.driverHistoryRulesId.toLong()
    val cargo = this.cargo
    val cycle = this.cycle
    val exceptions = this.exceptions
    val operatingZone = this.operatingZone
    // A reset at or after eventTime is kept: with eventTime 10:00, a break reset at 09:30 becomes
    // null, while one at 10:00 stays.
    val breakResetTs = this.breakResetTs?.takeIf { it >= eventTime }
    val cycleResetTs = this.cycleResetTs?.takeIf { it >= eventTime }
    val shiftResetTs = this.shiftResetTs?.takeIf { it >= eventTime }
    val clocks = this.clocks
    // Optimistic mode drops pessimistic rule violations, otherwise optimistic ones are dropped
    val violations = this.violations
            .filter { if (optimistic) !it.drivingRuleType.isPessimistic() else !it.drivingRuleType.isOptimistic() }
            .filter { it.timestamp < endTimestamp }
    val cycleResetNo = this.cycleResetNo
    val shiftResetNo = this.shiftResetNo

    return DriverCalc(userServerId, driverHistoryId, cargo, cycle, exceptions, operatingZone,
            breakResetTs, cycleResetTs, shiftResetTs, clocks, violations, cycleResetNo, shiftResetNo)
}
