/*
 * Predicate that is true for a daily log when DriverDailyUtil reports that no PDF exists for it.
 */
package com.solnonia.drivertraq.main

import com.solnonia.hos.model.IDriverDaily
import com.solnonia.vtlib.util.DriverDailyUtil

internal object HosDashboardFragmentGenerateDailyLogPdfIfMissingLogsWithMissingPdfClosure : (IDriverDaily) -> Boolean {
    override fun invoke(daily: IDriverDaily) = !DriverDailyUtil.isDailyLogPdfExists(daily)
}
