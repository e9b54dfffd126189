package com.solnonia.drivertraq.dialogs.duty_status_change_dialog;

/**
 * Messages the presenter can show when a status change is refused.
 */
public interface DutyStatusChangeContract$View {

    void showLogCertificationReminder();

    void showMissingVbusConnectionNotification();

    void showSelectVehicleErrorMessage();

    void showDrivingErrorMessage();

    void showRequiredFieldErrorMessage(String message);

    void dismissDialog();
}
