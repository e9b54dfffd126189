/*
 * Predicate that returns true for a driver daily whose log PDF does not exist yet.
 */
package com.solnonia.drivertraq.driverlogs

import com.solnonia.hos.model.IDriverDaily
import com.solnonia.vtlib.util.DriverDailyUtil

internal object DriverLogsCardFragmentGenerateDailyLogPdfIfMissingLogsWithMissingPdfClosure : (IDriverDaily) -> Boolean {
    override fun invoke(daily: IDriverDaily): Boolean = !DriverDailyUtil.isDailyLogPdfExists(daily)
}
