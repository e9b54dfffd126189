/*
 * Maps a driver daily to its log date by returning its logDate unchanged.
 */
package com.solnonia.drivertraq.driverlogs

import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hosrules.time.RLocalDate

internal object DriverLogsCardFragmentGenerateDailyLogPdfIfMissingLogsWithMissingPdfClosure2 : (IDriverDaily) -> RLocalDate {
    override fun invoke(it: IDriverDaily) = it.logDate
}
