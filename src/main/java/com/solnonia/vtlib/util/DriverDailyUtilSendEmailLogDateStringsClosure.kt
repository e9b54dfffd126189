/*
 * Function object that turns a driver daily into its log date's string, usable as a joinToString
 * transform.
 */
package com.solnonia.vtlib.util

import com.solnonia.hos.model.IDriverDaily

internal object DriverDailyUtilSendEmailLogDateStringsClosure : (IDriverDaily) -> CharSequence {
    override fun invoke(it: IDriverDaily): CharSequence = it.logDate.toString()
}
