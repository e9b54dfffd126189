/*
 * Exposes a period only through its conversion to kotlinx's DateTimePeriod.
 */
package com.solnonia.hosrules.time;

import kotlinx.datetime.DateTimePeriod;

public interface RPeriod {
   DateTimePeriod castToKotlinx();
}
