/*
 * Injector subcomponent for DriverDocumentListFragment; its nested Factory receives the fragment
 * and returns the AndroidInjector that fills its injected fields.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.driver_documents.DriverDocumentListFragment;

import dagger.android.AndroidInjector;

public interface FragmentInjectorModule_ContributeDriverDocumentListFragmentInjector$vtlib_release$DriverDocumentListFragmentSubcomponent extends AndroidInjector<DriverDocumentListFragment> {
  public interface Factory extends AndroidInjector.Factory<DriverDocumentListFragment> {
  }
}
