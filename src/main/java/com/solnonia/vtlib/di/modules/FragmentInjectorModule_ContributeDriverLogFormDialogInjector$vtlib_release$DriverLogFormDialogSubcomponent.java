/*
 * Dagger Android subcomponent for injecting a DriverLogFormDialog, created for each dialog
 * instance by the nested Factory.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.dialogs.DriverLogFormDialog;

import dagger.android.AndroidInjector;

public interface FragmentInjectorModule_ContributeDriverLogFormDialogInjector$vtlib_release$DriverLogFormDialogSubcomponent extends AndroidInjector<DriverLogFormDialog> {
  public interface Factory extends AndroidInjector.Factory<DriverLogFormDialog> {
  }
}
