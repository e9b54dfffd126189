/*
 * Subcomponent through which Dagger Android injects DriverOptionFragment; the nested Factory
 * creates the injector from the fragment being injected.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.driver_options.DriverOptionFragment;

import dagger.android.AndroidInjector;

public interface FragmentInjectorModule_ContributeDriverOptionFragmentInjector$vtlib_release$DriverOptionFragmentSubcomponent extends AndroidInjector<DriverOptionFragment> {
  public interface Factory extends AndroidInjector.Factory<DriverOptionFragment> {
  }
}
