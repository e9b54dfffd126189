/*
 * Declares the entry point that injects a ManageCoDriversDialog. Its builder takes only the
 * dialog.
 */
package com.solnonia.vtlib.di.components;

import com.solnonia.vtlib.authentication.dialogs.ManageCoDriversDialog;

public interface ManageCoDriversDialogComponent {

    void inject(ManageCoDriversDialog fragment);

    interface Builder {

        Builder fragment(ManageCoDriversDialog fragment);

        ManageCoDriversDialogComponent build();
    }
}
