/*
 * Maps a driver daily to its logDate and reads nothing else from the daily.
 */
package com.solnonia.drivertraq.main

import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hosrules.time.RLocalDate

internal object HosDashboardFragmentGenerateDailyLogPdfIfMissingLogsWithMissingPdfClosure2 : (IDriverDaily) -> RLocalDate {
    override fun invoke(daily: IDriverDaily) = daily.logDate
}
