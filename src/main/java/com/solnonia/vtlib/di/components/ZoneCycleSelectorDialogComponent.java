/*
 * Component interface whose Builder takes only a ZoneCycleSelectorDialog before build; the built
 * component's inject method accepts that same dialog type.
 */
package com.solnonia.vtlib.di.components;

import com.solnonia.drivertraq.dialogs.country_cycle_selector_dialog.ZoneCycleSelectorDialog;

public interface ZoneCycleSelectorDialogComponent {

    void inject(ZoneCycleSelectorDialog dialog);

    interface Builder {

        Builder fragment(ZoneCycleSelectorDialog fragment);

        ZoneCycleSelectorDialogComponent build();
    }
}
