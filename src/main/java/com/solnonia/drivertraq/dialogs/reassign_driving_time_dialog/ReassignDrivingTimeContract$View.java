package com.solnonia.drivertraq.dialogs.reassign_driving_time_dialog;

/**
 * Lets the presenter close the dialog or show an error.
 */
public interface ReassignDrivingTimeContract$View {

    void dismissDialog();

    void showErrorMessage(String message);
}
