/*
 * Declares the entry point that injects an AddOrEditEquipmentDialog. Its builder requires the
 * dialog and an ApplicationComponent before build() succeeds.
 */
package com.solnonia.vtlib.di.components;

import com.solnonia.drivertraq.equipment.addoredit.AddOrEditEquipmentDialog;

public interface AddOrEditEquipmentDialogComponent {
    void inject(AddOrEditEquipmentDialog fragment);

    interface Builder {
        Builder fragment(AddOrEditEquipmentDialog fragment);

        Builder applicationComponent(ApplicationComponent applicationComponent);

        AddOrEditEquipmentDialogComponent build();
    }
}
