/*
 * Injector subcomponent for HistoryChangeDialog; Dagger calls the nested Factory with the dialog
 * to get the AndroidInjector for it.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.dialogs.history_change_dialog.HistoryChangeDialog;

import dagger.android.AndroidInjector;

public interface FragmentInjectorModule_ContributeHistoryChangeDialogInjector$vtlib_release$HistoryChangeDialogSubcomponent extends AndroidInjector<HistoryChangeDialog> {
  public interface Factory extends AndroidInjector.Factory<HistoryChangeDialog> {
  }
}
