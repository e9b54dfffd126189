/*
 * Contract between the zone and cycle selector dialog and its presenter. The presenter tells the
 * view which countries are enabled, which cycle each country starts with, which country is
 * selected and whether the cycle may change. The presenter is told about country changes and about
 * the final zone and cycle to save.
 */
package com.solnonia.drivertraq.dialogs.country_cycle_selector_dialog;

import com.solnonia.hosrules.model.RCycle;
import com.solnonia.hosrules.model.RCountry;
import com.solnonia.hosrules.model.ROperatingZone;

public interface ZoneCycleSelectorContract {
    interface View {

        void cancel();

        void setCountryUsa();

        void setCountryCan();

        void setCountryMex();

        void allowCycleChange(boolean show);

        /**
         * Each flag enables or disables one country option.
         */
        void populateCountryRadio(boolean isUsaEnabled, boolean isCanadaEnabled, boolean isMexicoEnabled);

        /**
         * One cycle per country, used to preset each spinner.
         */
        void populateCycleSpinners(RCycle usaCycle, RCycle canCycle, RCycle mexCycle);

    }

    /**
     * Presenter for choosing operating zone and cycle; the view must be set before other calls.
     */
    interface Presenter {

        /**
         * Takes both the zone and the cycle, so they are saved and the rules recalculated in one
         * call.
         */
        public void saveSelectionsAndRecalcRules(ROperatingZone operatingZone, RCycle cycle);

        public void cancel();

        void setView(ZoneCycleSelectorContract.View view);

        void processCountryChanged(RCountry country);
    }
}
