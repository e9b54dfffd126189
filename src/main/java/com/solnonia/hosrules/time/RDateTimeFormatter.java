/*
 * Converts dates and date-times to strings and parses strings back into an RDateTime. The with-
 * methods each return a formatter set up for offset parsing, a locale or a zone.
 */
package com.solnonia.hosrules.time;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RDateTimeFormatter {
   @NotNull
   RDateTimeFormatter withOffsetParsed();

   @NotNull
   RDateTimeFormatter withLocale(@NotNull String locale);

   /**
    * The zone argument may be null here.
    */
   @NotNull
   RDateTimeFormatter withZone(@Nullable RTimeZone timeZone);

   @NotNull
   String print(@NotNull RLocalDate dateTime);

   @NotNull
   String print(@NotNull RDateTime dateTime);

   @NotNull
   RDateTime parseDateTime(@NotNull String dateTime);
}
