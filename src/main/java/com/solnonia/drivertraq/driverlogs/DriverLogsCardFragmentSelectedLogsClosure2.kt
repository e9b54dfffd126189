/*
 * Maps a log view model to the driver daily it holds in its driverDaily property.
 */
package com.solnonia.drivertraq.driverlogs

import com.solnonia.hos.model.IDriverDaily

internal object DriverLogsCardFragmentSelectedLogsClosure2 : (DriverLogAdapter.DriverLogViewModel) -> IDriverDaily {
    override fun invoke(it: DriverLogAdapter.DriverLogViewModel) = it.driverDaily
}
