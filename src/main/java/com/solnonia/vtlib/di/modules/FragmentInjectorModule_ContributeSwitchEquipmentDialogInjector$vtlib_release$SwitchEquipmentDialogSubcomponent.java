/*
 * Dagger subcomponent for SwitchEquipmentDialog. Its Factory accepts the dialog instance and
 * returns an AndroidInjector that delivers the dialog's injected dependencies.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.dialogs.SwitchEquipmentDialog;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface FragmentInjectorModule_ContributeSwitchEquipmentDialogInjector$vtlib_release$SwitchEquipmentDialogSubcomponent extends
    AndroidInjector<SwitchEquipmentDialog> {

  @Subcomponent.Factory
  interface Factory extends AndroidInjector.Factory<SwitchEquipmentDialog> {

  }
}
