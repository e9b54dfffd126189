/*
 * Declares the Dagger subcomponent for TimeRemainingClocksDialog. Its Factory creates an
 * AndroidInjector from a dialog instance so that the dialog's injected fields can be filled.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.dialogs.TimeRemainingClocksDialog;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface FragmentInjectorModule_ContributeTimeRemainingClocksDialogInjector$vtlib_release$TimeRemainingClocksDialogSubcomponent extends
    AndroidInjector<TimeRemainingClocksDialog> {

  @Subcomponent.Factory
  interface Factory extends AndroidInjector.Factory<TimeRemainingClocksDialog> {

  }
}
