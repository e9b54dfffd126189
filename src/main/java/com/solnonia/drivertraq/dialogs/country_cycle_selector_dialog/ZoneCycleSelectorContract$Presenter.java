package com.solnonia.drivertraq.dialogs.country_cycle_selector_dialog;

import com.solnonia.hosrules.model.RCountry;
import com.solnonia.hosrules.model.RCycle;
import com.solnonia.hosrules.model.ROperatingZone;

/**
 * Presenter for choosing operating zone and cycle; the view must be set before other calls.
 */
public interface ZoneCycleSelectorContract$Presenter {

    public void saveSelectionsAndRecalcRules(ROperatingZone operatingZone, RCycle cycle);

    public void cancel();

    void setView(ZoneCycleSelectorContract$View view);

    void processCountryChanged(RCountry country);
}
