package com.solnonia.drivertraq.dialogs.start_break_dialog;

import com.solnonia.hosrules.model.RCountry;

public interface StartBreakContract$View {

    public void dismissDialog();

    public void cancel();

    /**
     * Spinner choices depend on the given country.
     */
    public void populateSpinners(RCountry country);

    public void setAlarmSwitchOn();

    public void setAlarmSwitchOff();

}
