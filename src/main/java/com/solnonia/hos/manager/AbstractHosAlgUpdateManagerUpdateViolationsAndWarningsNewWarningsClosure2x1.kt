/*
 * Predicate that tests whether an earlier DriverWarning has the same driving rule type as the
 * captured RDriverWarning.
 */
package com.solnonia.hos.manager

import com.solnonia.hosrules.model.RDriverWarning
import com.solnonia.vtlib.model.impl.DriverWarning

internal class AbstractHosAlgUpdateManagerUpdateViolationsAndWarningsNewWarningsClosure2x1(
    private val warning: RDriverWarning
) : (DriverWarning) -> Boolean {
    override fun invoke(prevWarn: DriverWarning): Boolean {
        // Only the rule type is compared, so other warning fields are ignored.
        return prevWarn.drivingRuleType == warning.drivingRuleType
    }
}
