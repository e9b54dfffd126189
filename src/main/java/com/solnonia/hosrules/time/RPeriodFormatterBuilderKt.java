package com.solnonia.hosrules.time;

import org.jetbrains.annotations.NotNull;

public final class RPeriodFormatterBuilderKt {
   @NotNull
   public static final RPeriodFormatterBuilder PeriodFormatterBuilder() {
      // Starts with every setting at its default; 15 is the default-argument mask passed along
      // with it.
      return new KotlinxPeriodFormatterBuilder(0, 0, null, null, 15, null);
   }
}
