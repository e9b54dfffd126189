/*
 * Declares the entry point that injects an EquipmentFragment, built from that fragment alone.
 */
package com.solnonia.vtlib.di.components;

import com.solnonia.drivertraq.equipment.manage.EquipmentFragment;

public interface EquipmentFragmentComponent {

    void inject(EquipmentFragment fragment);

    interface Builder {

        Builder fragment(EquipmentFragment fragment);

        EquipmentFragmentComponent build();
    }
}
