/*
 * View and presenter interfaces for the duty status change dialog; the presenter drives messages
 * and closing through the view.
 */
package com.solnonia.drivertraq.dialogs.duty_status_change_dialog;

public interface DutyStatusChangeContract {
    /**
     * Messages the presenter can show when a status change is refused.
     */
    interface View {

        void showLogCertificationReminder();

        void showMissingVbusConnectionNotification();

        void showSelectVehicleErrorMessage();

        void showDrivingErrorMessage();

        /**
         * Takes the message text, unlike the other fixed messages.
         */
        void showRequiredFieldErrorMessage(String message);

        void dismissDialog();
    }

    /**
     * Creates duty status entries, with or without validation first.
     */
    interface Presenter {

        void validateAndCreateStatus();

        void createStatus();

        void startBreak();

    }
}
