package com.solnonia.drivertraq.dialogs.can_additional_hours_dialog;

public interface AdditionalHoursContract$View {

    /**
     * Called by the presenter once its work is done so the dialog closes.
     */
    void dismissDialog();

}
