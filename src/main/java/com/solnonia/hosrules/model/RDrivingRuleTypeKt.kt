/*
 * Tests whether a rule type is one of the two pessimistic or two optimistic shift-elapsed
 * variants; every other type answers false to both.
 */
@file:JvmName("RDrivingRuleTypeKt")

package com.solnonia.hosrules.model

fun RDrivingRuleType.isPessimistic(): Boolean {
    return (
        this === RDrivingRuleType.CAN13_3_SHIFT_ELAPSED_HOURS_PESSIMISTIC || this === RDrivingRuleType.SHIFT_ELAPSED_HOURS_PESSIMISTIC
        )
}

fun RDrivingRuleType.isOptimistic(): Boolean {
    return (this === RDrivingRuleType.CAN13_3_SHIFT_ELAPSED_HOURS || this === RDrivingRuleType.SHIFT_ELAPSED_HOURS)
}
