/*
 * Turns an RPeriod into its printed text.
 */
package com.solnonia.hosrules.time;

import org.jetbrains.annotations.NotNull;

public interface RPeriodFormatter {
   @NotNull
   String print(@NotNull RPeriod period);
}
