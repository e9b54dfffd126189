/*
 * Declares the Dagger Android subcomponent for EventMissingLocationListDialog; its nested Factory
 * builds an injector from the dialog instance, and that injector then fills the dialog's injected
 * members.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.dialogs.event_missing_location_list_dialog.EventMissingLocationListDialog;

import dagger.android.AndroidInjector;

public interface FragmentInjectorModule_ContributeEventMissingLocationListDialogInjector$vtlib_release$EventMissingLocationListDialogSubcomponent extends AndroidInjector<EventMissingLocationListDialog> {
  public interface Factory extends AndroidInjector.Factory<EventMissingLocationListDialog> {
  }
}
