/*
 * View and presenter pair for reassigning driving time. The presenter offers three ways to change
 * an active event, each taking notes, and reports back through the view by closing or by showing
 * an error.
 */
package com.solnonia.drivertraq.dialogs.reassign_driving_time_dialog;

import com.solnonia.hos.model.IDriverHistory;

public interface ReassignDrivingTimeContract {
    /**
     * Lets the presenter close the dialog or show an error.
     */
    interface View {

        void dismissDialog();

        void showErrorMessage(String message);
    }

    interface Presenter {

        /**
         * Moves the active event to the driver with the given id.
         */
        void reassignExistingEvent(IDriverHistory activeEvent, long reassignedDriverId, String notes);

        /**
         * Takes the same event and notes, but no target driver or unidentified event.
         */
        void updateExistingEvent(IDriverHistory activeEvent, String notes);

        /**
         * Assigns the active event to an unidentified driver event, ending the active one at the given
         * time.
         */
        void reassignEventToUnidDriver(IDriverHistory activeEvent, IDriverHistory reassignedUnidEvent,
                     long activeEventEndTime, String activeEventOrigin, String notes);

    }
}
