/*
 * Declares the entry point that injects a DriverAuthenticationDialog. Its builder takes only that
 * dialog before build().
 */
package com.solnonia.vtlib.di.components;

import com.solnonia.drivertraq.dialogs.DriverAuthenticationDialog;

public interface DriverAuthenticationDialogComponent {

    void inject(DriverAuthenticationDialog fragment);

    interface Builder {

        Builder fragment(DriverAuthenticationDialog fragment);

        DriverAuthenticationDialogComponent build();

    }
}
