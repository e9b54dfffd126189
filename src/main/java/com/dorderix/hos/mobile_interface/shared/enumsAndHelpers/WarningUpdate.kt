/*
 * Holds one driving-rule warning: the rule, its timestamp as text and as milliseconds, a title and
 * a message.
 */
package com.dorderix.hos.mobile_interface.shared.enumsAndHelpers

data class WarningUpdate(
	val drivingRule: String,
	val warningTimeStamp: String,
	val warningTimeStampMillis: Long,
	val title: String,
	val message: String
)
