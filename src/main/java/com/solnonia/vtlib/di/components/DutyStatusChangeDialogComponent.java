/*
 * Declares the entry point that injects a DutyStatusChangeDialog. Its builder accepts just that
 * dialog, then build().
 */
package com.solnonia.vtlib.di.components;

import com.solnonia.drivertraq.dialogs.duty_status_change_dialog.DutyStatusChangeDialog;

public interface DutyStatusChangeDialogComponent {

    void inject(DutyStatusChangeDialog fragment);

    interface Builder {

        Builder fragment(DutyStatusChangeDialog fragment);

        DutyStatusChangeDialogComponent build();
    }
}
