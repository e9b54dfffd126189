/*
 * Declares how Dagger Android injects a DriverLogsCardFragment: through a subcomponent that the
 * nested Factory builds from the fragment instance.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.driverlogs.DriverLogsCardFragment;

import dagger.android.AndroidInjector;

public interface FragmentInjectorModule_ContributeDriverLogsCardFragmentInjector$vtlib_release$DriverLogsCardFragmentSubcomponent extends AndroidInjector<DriverLogsCardFragment> {
  public interface Factory extends AndroidInjector.Factory<DriverLogsCardFragment> {
  }
}
