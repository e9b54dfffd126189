package com.solnonia.drivertraq.dialogs.duty_status_change_dialog;

/**
 * Creates duty status entries, with or without validation first.
 */
public interface DutyStatusChangeContract$Presenter {

    void validateAndCreateStatus();

    void createStatus();

    void startBreak();

}
