package com.solnonia.hosrules.model

/**
 * Which day of a Canadian off-duty time deferral a daily log is on.
 */
enum class CanOffDutyDeferDay { None, Day1, Day2 }
