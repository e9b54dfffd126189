package com.solnonia.hosrules.time;

import kotlinx.datetime.LocalDateTime;

import org.jetbrains.annotations.NotNull;

public final class RLocalTimeKt {
   @NotNull
   public static final KotlinxLocalTime RLocalTime(int hourOfDay, int minuteOfHour, int secondOfMinute, int millisOfSecond) {
      // Only the time part is used; the date is a fixed placeholder
      LocalDateTime dateTime = new LocalDateTime(0, 1, 1, hourOfDay, minuteOfHour, secondOfMinute, millisOfSecond * 1000000);
      return new KotlinxLocalTime(dateTime);
   }
}
