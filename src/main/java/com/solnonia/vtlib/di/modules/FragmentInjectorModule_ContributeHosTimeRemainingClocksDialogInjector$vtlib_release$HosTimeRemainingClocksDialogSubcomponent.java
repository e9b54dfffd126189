/*
 * AndroidInjector subcomponent for HosTimeRemainingClocksDialog; Dagger calls the nested Factory
 * with the dialog to get the injector that fills its fields.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.hos_integration.dialogs.HosTimeRemainingClocksDialog;

import dagger.android.AndroidInjector;

public interface FragmentInjectorModule_ContributeHosTimeRemainingClocksDialogInjector$vtlib_release$HosTimeRemainingClocksDialogSubcomponent extends AndroidInjector<HosTimeRemainingClocksDialog> {
  public interface Factory extends AndroidInjector.Factory<HosTimeRemainingClocksDialog> {
  }
}
