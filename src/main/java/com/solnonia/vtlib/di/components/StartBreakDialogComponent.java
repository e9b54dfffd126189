/*
 * Declares the entry point that injects a StartBreakDialog, built from that dialog alone.
 */
package com.solnonia.vtlib.di.components;

import com.solnonia.drivertraq.dialogs.start_break_dialog.StartBreakDialog;

public interface StartBreakDialogComponent {

    void inject(StartBreakDialog fragment);

    interface Builder {

        Builder fragment(StartBreakDialog fragment);

        StartBreakDialogComponent build();
    }
}
