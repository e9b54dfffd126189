/*
 * Declares the Dagger Android subcomponent that injects an AcceptHistoryDialog; its nested Factory
 * creates one injector for each dialog instance passed in.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.dialogs.AcceptHistoryDialog;

import dagger.android.AndroidInjector;

public interface FragmentInjectorModule_ContributeAcceptHistoryDialogInjector$vtlib_release$AcceptHistoryDialogSubcomponent extends AndroidInjector<AcceptHistoryDialog> {
  public interface Factory extends AndroidInjector.Factory<AcceptHistoryDialog> {
  }
}
