package com.solnonia.hosrules.util;

import com.solnonia.hosrules.model.RCycle;
import com.solnonia.hosrules.model.REventType;
import com.solnonia.hosrules.model.REventTypeKt;
import com.solnonia.hosrules.model.ROperatingZone;
import com.solnonia.hosrules.model.RStateCountry;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.Nullable;

public final class EnumUtilKt {
   /**
    * Null for a null name or for a name that matches no constant.
    */
   @Nullable
   public static final RCycle toRCycle(@Nullable String name) {
      RCycle result = null;
      if (name != null) {
         RCycle[] cycles = RCycle.values();
         int length = cycles.length;

         for (int i = 0; i < length; ++i) {
            RCycle cycle = cycles[i];
            // Matching ignores case, so "us70" and "US70" find the same constant; the first match
            // wins.
            if (StringsKt.equals(cycle.name(), name, true)) {
               result = cycle;
               break;
            }
         }
      }

      return result;
   }

   @Nullable
   public static final RStateCountry toRStateCountry(@Nullable String name) {
      // Same lookup as toRCycle: case-insensitive, and null for unknown or null input.
      RStateCountry result = null;
      if (name != null) {
         RStateCountry[] countries = RStateCountry.values();
         int length = countries.length;

         for (int i = 0; i < length; ++i) {
            RStateCountry country = countries[i];
            if (StringsKt.equals(country.name(), name, true)) {
               result = country;
               break;
            }
         }
      }

      return result;
   }

   @Nullable
   public static final REventType toREventType(@Nullable String name) {
      return REventTypeKt.getEventTypeFrom(name);
   }

   @Nullable
   public static final ROperatingZone toROperatingZone(@Nullable String name) {
      // Operating zones are found through the event-type lookup; any event type that is not an
      // operating zone gives null.
      REventType eventType = (name == null) ? null : toREventType(name);
      return (eventType instanceof ROperatingZone) ? (ROperatingZone) eventType : null;
   }
}
