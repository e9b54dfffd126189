/*
 * Dagger Android subcomponent that injects a MalfunctionListDialog; its nested Factory builds the
 * injector from the dialog instance.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.compliance_tests.MalfunctionListDialog;

import dagger.android.AndroidInjector;

public interface FragmentInjectorModule_ContributeMalfunctionListDialogInjector$vtlib_release$MalfunctionListDialogSubcomponent extends AndroidInjector<MalfunctionListDialog> {
  public interface Factory extends AndroidInjector.Factory<MalfunctionListDialog> {
  }
}
