/*
 * Declares the entry point that fills an AddExceptionDialog's fields. Its builder needs both the
 * dialog and an ApplicationComponent that supplies the shared objects.
 */
package com.solnonia.vtlib.di.components;

import com.solnonia.drivertraq.dialogs.AddExceptionDialog;

public interface AddExceptionDialogComponent {
    void inject(AddExceptionDialog fragment);

    interface Builder {
        Builder fragment(AddExceptionDialog fragment);

        Builder applicationComponent(ApplicationComponent applicationComponent);

        AddExceptionDialogComponent build();
    }
}
