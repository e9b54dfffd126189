/*
 * Formats a period by running each printer in list order, with all of them appending to one shared
 * StringBuilder. An empty printer list yields an empty string.
 */
package com.solnonia.hosrules.time

class KotlinxPeriodFormatter(
    private val periodPrinters: List<KotlinxPeriodFormatterBuilder.KotlinxPeriodPrinter>
) : RPeriodFormatter {

    override fun print(period: RPeriod): String {
        return buildString {
            for (printer in periodPrinters) {
                printer.printTo(this, period.castToKotlinx())
            }
        }
    }
}
