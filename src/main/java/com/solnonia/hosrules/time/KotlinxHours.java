/*
 * Wraps one int hour count behind the Hours interface. Equality and the string form both rest only
 * on that count.
 */
package com.solnonia.hosrules.time;

import org.jetbrains.annotations.NotNull;

/**
 * Platform dependent implementation of [Hours]
 */
public final class KotlinxHours implements Hours {
   private final int inner;

   public KotlinxHours(int inner) {
      this.inner = inner;
   }

   @Override
   public int getHours() {
      return this.inner;
   }

   @Override
   public boolean equals(Object other) {
      // Null, or any other Hours implementation, compares unequal even when it holds the same
      // count.
      if (!(other instanceof KotlinxHours)) {
         return false;
      } else {
         return this.inner == ((KotlinxHours) other).inner;
      }
   }

   @NotNull
   public String toString() {
      // Prints only the number, so 5 gives "5" with no unit.
      return String.valueOf(this.inner);
   }
}
