/*
 * Component interface whose Builder takes a VbusConnectDialog and an ApplicationComponent before
 * build; the built component's inject method accepts that dialog.
 */
package com.solnonia.vtlib.di.components;

import com.solnonia.vtlib.dialogs.vbus.VbusConnectDialog;

public interface VbusConnectDialogComponent {

    interface Builder {

        Builder fragment(VbusConnectDialog fragment);

        Builder applicationComponent(ApplicationComponent applicationComponent);

        VbusConnectDialogComponent build();
    }

    void inject(VbusConnectDialog dialog);
}
