/*
 * Three trip types, whose declaration order fixes their ordinals at 0 to 2.
 */
package com.dorderix.hos.mobile_interface.shared.enumsAndHelpers

/**
 * DVIR trip type, sent by name under HOS_DVIR_TRIP_TYPE.
 */
enum class InspectionType {
    PRE_TRIP,
    POST_TRIP,
    AD_HOC
}
