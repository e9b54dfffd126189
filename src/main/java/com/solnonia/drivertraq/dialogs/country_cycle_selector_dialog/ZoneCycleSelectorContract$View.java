package com.solnonia.drivertraq.dialogs.country_cycle_selector_dialog;

import com.solnonia.hosrules.model.RCycle;

public interface ZoneCycleSelectorContract$View {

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
