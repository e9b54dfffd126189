package com.solnonia.vtlib.util.extensions;

import kotlin.math.MathKt;

public final class DoubleExtensionsKt {
   public static final double roundTo(double value, int decimals) {
      // Casting to int limits decimals to 9; e.g. roundTo(3.14159, 2) scales to 314.159, rounds to
      // 314, giving 3.14.
      int multiplier = (int)Math.pow(10.0, (double)decimals);
      double scaled = value * (double)multiplier;
      return (double)MathKt.roundToLong(scaled) / (double)multiplier;
   }
}
