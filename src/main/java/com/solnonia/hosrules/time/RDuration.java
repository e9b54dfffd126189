/*
 * Declares a length of time with unit getters, arithmetic, comparisons and serialization, plus
 * static factories that forward to a nested Companion. Each factory converts its unit to whole
 * seconds and builds a KotlinxDuration from those seconds and a sub-second value. That second
 * value is 0 in every case except millis, where it holds the leftover nanoseconds. ZERO and
 * MAX_DURATION are created once in Companion's static block and copied into the interface's
 * constants.
 */
package com.solnonia.hosrules.time;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings("unused")
public interface RDuration extends Comparable<RDuration> {
   public static final Companion Companion = new Companion();
   @NotNull
   RDuration ZERO = Companion.ZERO;
   @NotNull
   RDuration MAX_DURATION = Companion.MAX_DURATION;

   @NotNull
   static RDuration standardMinutes(long minutes) {
      return Companion.$$INSTANCE.standardMinutes(minutes);
   }

   @NotNull
   static RDuration standardHours(long hours) {
      return Companion.$$INSTANCE.standardHours(hours);
   }

   @NotNull
   static RDuration standardHours(int hours) {
      // The int is widened to long and reaches the same Companion method as the long overload.
      return Companion.$$INSTANCE.standardHours(hours);
   }

   @NotNull
   static RDuration standardDays(long days) {
      return Companion.$$INSTANCE.standardDays(days);
   }

   @NotNull
   static RDuration standardSeconds(long seconds) {
      return Companion.$$INSTANCE.standardSeconds(seconds);
   }

   @NotNull
   static RDuration millis(long millis) {
      return Companion.$$INSTANCE.millis(millis);
   }

   @NotNull
   RPeriod toPeriod();

   /**
    * Returns KotlinxDuration, the class that every Companion factory constructs.
    */
   @NotNull
   KotlinxDuration castToKotlinx();

   /**
    * Get this RDuration's length in milliseconds
    */
   long getMillis();

   /**
    * Get this RDuration's length in seconds
    */
   long getStandardSeconds();

   /**
    * Get this RDuration's length in minutes
    */
   long getStandardMinutes();

   /**
    * Get this RDuration's length in hours
    */
   long getStandardHours();

   /**
    * Get this RDuration's length in days
    */
   long getStandardDays();

   /**
    * Get this RDuration's length in days
    */
   @NotNull
   RDays toStandardDays();

   @NotNull
   String serialize();

   /**
    * Adds a [Duration] to this RDuration.
    */
   @NotNull
   RDuration plus(@Nullable RDuration other);

   /**
    * Unlike plus, whose argument may be null, minus requires a non-null duration.
    */
   @NotNull
   RDuration minus(@NotNull RDuration other);

   boolean isEqual(@NotNull RDuration other);

   boolean isLongerThan(@NotNull RDuration other);

   boolean isShorterThan(@NotNull RDuration duration);


   public final class Companion {
      static final Companion $$INSTANCE = new Companion();
      @NotNull
      public static final RDuration ZERO;
      @NotNull
      public static final RDuration MAX_DURATION;

      private Companion() {
      }

      @NotNull
      public RDuration getZERO() {
         return ZERO;
      }

      @NotNull
      public RDuration getMAX_DURATION() {
         return MAX_DURATION;
      }

      @NotNull
      public RDuration standardMinutes(long minutes) {
         // For example, 90 minutes gives 5400 seconds and 0 nanoseconds. An input large enough to
         // overflow long wraps without any error.
         return new KotlinxDuration(minutes * 60, 0);
      }

      @NotNull
      public RDuration standardHours(long hours) {
         return new KotlinxDuration(hours * 60 * 60, 0);
      }

      @NotNull
      public RDuration standardDays(long days) {
         // Takes a day as exactly 86400 seconds, whatever the calendar or zone, so 2 days gives
         // 172800.
         return new KotlinxDuration(days * 24 * 60 * 60, 0);
      }

      @NotNull
      public RDuration standardSeconds(long seconds) {
         return new KotlinxDuration(seconds, 0);
      }

      @NotNull
      public RDuration millis(long millis) {
         int millisPerSecond = 1000;
         // Splits the value into whole seconds and a remainder scaled to nanoseconds, so 1500
         // gives 1 second and 500,000,000 nanoseconds. Java's / and % truncate toward zero, so
         // -1500 gives -1 second and -500,000,000 nanoseconds.
         return new KotlinxDuration(millis / millisPerSecond, millis % millisPerSecond * 1000000L);
      }

      static {
         // Neither constant has a sub-second part.
         ZERO = new KotlinxDuration(0, 0L);
         // 100,000 days, in seconds
         MAX_DURATION = new KotlinxDuration(8640000000L, 0L);
      }
   }
}
