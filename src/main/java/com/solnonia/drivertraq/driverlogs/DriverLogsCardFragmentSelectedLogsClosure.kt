/*
 * Predicate that keeps only the log view models whose isSelected flag is set.
 */
package com.solnonia.drivertraq.driverlogs

internal object DriverLogsCardFragmentSelectedLogsClosure : (DriverLogAdapter.DriverLogViewModel) -> Boolean {
    override fun invoke(it: DriverLogAdapter.DriverLogViewModel) = it.isSelected
}
