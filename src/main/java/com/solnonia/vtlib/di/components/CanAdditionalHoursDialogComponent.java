/*
 * Declares the entry point that injects a CanAdlHoursInputDialog. Its builder takes just that
 * dialog before build() is called.
 */
package com.solnonia.vtlib.di.components;

import com.solnonia.drivertraq.dialogs.can_additional_hours_dialog.CanAdlHoursInputDialog;

public interface CanAdditionalHoursDialogComponent {

    void inject(CanAdlHoursInputDialog fragment);

    interface Builder {

        Builder fragment(CanAdlHoursInputDialog fragment);

        CanAdditionalHoursDialogComponent build();
    }
}
