/*
 * Declares the entry point that injects a ReassignDrivingTimeDialog. Its builder takes that
 * dialog, then build() creates the component.
 */
package com.solnonia.vtlib.di.components;

import com.solnonia.drivertraq.dialogs.reassign_driving_time_dialog.ReassignDrivingTimeDialog;

public interface ReassignDrivingTimeDialogComponent {

    void inject(ReassignDrivingTimeDialog fragment);

    interface Builder {

        Builder fragment(ReassignDrivingTimeDialog fragment);

        ReassignDrivingTimeDialogComponent build();
    }
}
