package com.solnonia.hosrules.time;

import org.jetbrains.annotations.NotNull;

public final class RIntervalKt {
   /**
    * No check is made that start comes before end.
    */
   @NotNull
   public static final RInterval RInterval(@NotNull RDateTime start, @NotNull RDateTime end) {
      return new KotlinxInterval(start, end);
   }

   @NotNull
   public static final RInterval RInterval(long start, long end) {
      // Takes both bounds as epoch milliseconds.
      return new KotlinxInterval(start, end);
   }
}
