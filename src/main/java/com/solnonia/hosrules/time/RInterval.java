/*
 * Declares a span from a start to an end RDateTime. It offers the span's duration, tests against
 * single instants and other intervals, the shared overlap, and copies with a new start or end.
 */
package com.solnonia.hosrules.time;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RInterval {
   @NotNull
   RDuration toRDuration();

   @NotNull
   RDateTime getStart();

   @NotNull
   RDateTime getEnd();

   boolean isBefore(@NotNull RDateTime comparisonDate);

   boolean overlaps(@NotNull RInterval comparisonInterval);

   /**
    * Both the argument and the result may be null here, unlike overlaps, which takes a non-null
    * interval and returns a boolean.
    */
   @Nullable
   RInterval overlap(@Nullable RInterval comparisonInterval);

   boolean contains(@NotNull RDateTime comparisonDate);

   boolean contains(@NotNull RInterval comparisonInterval);

   @NotNull
   RInterval withStart(@NotNull RDateTime newStart);

   @NotNull
   RInterval withEnd(@NotNull RDateTime newEnd);
}
