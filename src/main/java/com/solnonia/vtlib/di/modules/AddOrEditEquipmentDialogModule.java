/*
 * Module holding one static provider that builds the add-or-edit equipment presenter from its view
 * and an EquipmentUtil; the matching factory class in this package calls it.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.equipment.addoredit.AddOrEditEquipmentContract;
import com.solnonia.drivertraq.equipment.addoredit.AddOrEditEquipmentPresenter;
import com.solnonia.vtlib.util.EquipmentUtil;

public abstract class AddOrEditEquipmentDialogModule {

    static AddOrEditEquipmentContract.Presenter provideAddOrEditEquipmentPresent(AddOrEditEquipmentContract.View view, EquipmentUtil equipmentUtil) {
        return new AddOrEditEquipmentPresenter(view, equipmentUtil);
    }

}
