package com.solnonia.hosrules.model

/**
 * How finely event times are rounded down before they are summed.
 */
enum class RPrecision { MILLISECOND, SECOND, MINUTE }
