/*
 * Subcomponent that lets Dagger Android inject a CanEmailTransferDialog; the nested Factory takes
 * the dialog instance and returns its injector.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.datatransfer.transfer.CanEmailTransferDialog;

import dagger.android.AndroidInjector;

public interface FragmentInjectorModule_ContributeCanEmailTransferDialog$vtlib_release$CanEmailTransferDialogSubcomponent extends AndroidInjector<CanEmailTransferDialog> {
  public interface Factory extends AndroidInjector.Factory<CanEmailTransferDialog> {
  }
}
