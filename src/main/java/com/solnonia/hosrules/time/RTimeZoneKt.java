package com.solnonia.hosrules.time;

import com.soywiz.klock.TimezoneOffset;

import kotlinx.datetime.TimeZone;

import org.jetbrains.annotations.NotNull;

public final class RTimeZoneKt {
   /**
    * Converts a klock time zone offset, passed as its underlying value, to a kotlinx TimeZone.
    * @return kotlinx's TimeZone object
    */
   @NotNull
   public static final TimeZone toKotlinx_F_BDzSU(double offset) {
      return TimeZone.Companion.of(TimezoneOffset.getTimeZone_impl(offset));
   }
}
