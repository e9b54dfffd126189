/*
 * Fluent builder for a period formatter. Each append and setting call returns a builder so that
 * calls can chain, and toFormatter ends the chain with an RPeriodFormatter whose print renders an
 * RPeriod.
 */
package com.solnonia.hosrules.time;

import org.jetbrains.annotations.NotNull;

public interface RPeriodFormatterBuilder {
   @NotNull
   RPeriodFormatterBuilder appendMinutes();

   @NotNull
   RPeriodFormatterBuilder appendSeconds();

   @NotNull
   RPeriodFormatterBuilder appendHours();

   @NotNull
   RPeriodFormatterBuilder appendDays();

   @NotNull
   RPeriodFormatterBuilder minimumPrintedDigits(int minimumPrintedDigits);

   /**
    * Takes separate singular and plural suffixes, while the one-argument overload below takes one
    * suffix for every value.
    */
   @NotNull
   RPeriodFormatterBuilder appendSuffix(@NotNull String singularSuffix, @NotNull String pluralSuffix);

   @NotNull
   RPeriodFormatterBuilder appendSuffix(@NotNull String oneEntireSuffix);

   @NotNull
   RPeriodFormatterBuilder appendSeparator(@NotNull String separator);

   @NotNull
   RPeriodFormatterBuilder printZeroRarelyFirst();

   @NotNull
   RPeriodFormatterBuilder printZeroRarelyLast();

   @NotNull
   RPeriodFormatterBuilder printZeroNever();

   @NotNull
   RPeriodFormatterBuilder printZeroAlways();

   @NotNull
   RPeriodFormatter toFormatter();
}
