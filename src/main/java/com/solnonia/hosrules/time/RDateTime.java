/*
 * Declares a date-time type. It has calendar field getters, before, after and equal comparisons,
 * arithmetic by duration or unit, field replacement, zone conversion and formatting, and each of
 * these returns an RDateTime. A nested Companion holds two shared constants and a now() factory.
 * It builds all three through KotlinxDateTime.Companion, and the constants are set once in
 * Companion's static block. The interface's static now() and its constant fields forward to
 * Companion. castToKotlinx hands out the kotlinx Instant form for code that works with that
 * library directly.
 */
package com.solnonia.hosrules.time;

import kotlinx.datetime.Instant;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings("unused")
public interface RDateTime extends Comparable<RDateTime> {
   /**
    * Separate from $$INSTANCE, but Companion keeps all its state in static fields, so both
    * instances return the same values.
    */
   public static final Companion Companion = new Companion();
   @NotNull
   KotlinxDateTime MAX_DATE_TIME = Companion.MAX_DATE_TIME;
   @NotNull
   KotlinxDateTime EPOCH = Companion.EPOCH;

   @NotNull
   static RDateTime now() {
      // Forwards to Companion, which asks KotlinxDateTime for the current moment.
      return Companion.$$INSTANCE.now();
   }

   long getMillis();

   int getYear();

   int getMonthOfYear();

   int getDayOfMonth();

   int getHourOfDay();

   int getMinuteOfHour();

   int getSecondOfMinute();

   int getMillisOfDay();

   int getMinuteOfDay();

   int getDayOfYear();

   boolean isAfter(@NotNull RDateTime other);

   boolean isBefore(@NotNull RDateTime other);

   boolean isAfter(long other);

   /**
    * Unlike isAfter and isBefore, this accepts a null argument.
    */
   boolean isEqual(@Nullable RDateTime other);

   @NotNull
   RTimeZone getTimezone();

   @NotNull
   RDateTime plus(@NotNull RDuration duration);

   @NotNull
   RDateTime plus(long duration);

   @NotNull
   RDateTime plusMinutes(int minutes);

   @NotNull
   RDateTime plusSeconds(int seconds);

   @NotNull
   RDateTime plusHours(int hours);

   @NotNull
   RDateTime plusDays(int days);

   @NotNull
   RDateTime minus(@NotNull RDuration duration);

   @NotNull
   RDateTime minus(long duration);

   @NotNull
   RDateTime minusDays(int days);

   @NotNull
   RDateTime withTime(int hourOfDay, int minuteOfHour, int secondOfMinute, int millisOfSecond);

   @NotNull
   RDateTime withTime(@NotNull RLocalTime localTime);

   @NotNull
   RDateTime withTimeAtStartOfDay();

   @NotNull
   RDateTime withDate(int year, int monthOfYear, int dayOfMonth);

   @NotNull
   RDateTime withMillisOfSecond(int millisOfSecond);

   @NotNull
   RDateTime plusMillis(int millis);

   @NotNull
   RDateTime minusMillis(int millis);

   @NotNull
   RDateTime withSecondOfMinute(int secondOfMinute);

   @NotNull
   String toString(@NotNull String format);

   @NotNull
   RLocalDate toRLocalDate();

   @NotNull
   RLocalTime toRLocalTime();

   @NotNull
   RDateTime toRDateTime();

   @NotNull
   RDateTime toRDateTime(@NotNull RTimeZone timeZone);

   @NotNull
   RDateTime withZone(@NotNull RTimeZone timeZone);

   @NotNull
   Instant castToKotlinx();


   public final class Companion {
      /**
       * The instance that the interface's static factory calls through.
       */
      static final Companion $$INSTANCE = new Companion();
      @NotNull
      public static final KotlinxDateTime MAX_DATE_TIME;
      @NotNull
      public static final KotlinxDateTime EPOCH;

      private Companion() {
      }

      @NotNull
      public KotlinxDateTime getMAX_DATE_TIME() {
         return MAX_DATE_TIME;
      }

      @NotNull
      public KotlinxDateTime getEPOCH() {
         return EPOCH;
      }

      @NotNull
      public RDateTime now() {
         return KotlinxDateTime.Companion.now();
      }

      static {
         KotlinxDateTime.Companion companion = KotlinxDateTime.Companion;
         // Midnight on 1 January 2500, given field by field, with null passed for the trailing
         // String argument.
         MAX_DATE_TIME = companion.create(2500, 1, 1, 0, 0, 0, 0, (String) null);
         // Built from the single long 0 rather than from calendar fields.
         EPOCH = companion.create(0L);
      }
   }
}
