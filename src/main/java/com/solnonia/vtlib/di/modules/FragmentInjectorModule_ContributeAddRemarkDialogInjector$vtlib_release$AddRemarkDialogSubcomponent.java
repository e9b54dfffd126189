/*
 * Injector subcomponent for AddRemarkDialog; Dagger uses the nested Factory to create it from the
 * dialog before the members are injected.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.dialogs.AddRemarkDialog;

import dagger.android.AndroidInjector;

public interface FragmentInjectorModule_ContributeAddRemarkDialogInjector$vtlib_release$AddRemarkDialogSubcomponent extends AndroidInjector<AddRemarkDialog> {
  public interface Factory extends AndroidInjector.Factory<AddRemarkDialog> {
  }
}
