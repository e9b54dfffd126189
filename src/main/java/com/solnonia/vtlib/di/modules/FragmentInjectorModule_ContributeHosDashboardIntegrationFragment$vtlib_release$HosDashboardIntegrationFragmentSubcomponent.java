/*
 * Declares the AndroidInjector subcomponent for HosDashboardIntegrationFragment, a type from
 * another package, with a nested Factory that builds the injector for each fragment instance.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.hos_integration.dashboard.HosDashboardIntegrationFragment;

import dagger.android.AndroidInjector;

public interface FragmentInjectorModule_ContributeHosDashboardIntegrationFragment$vtlib_release$HosDashboardIntegrationFragmentSubcomponent extends AndroidInjector<HosDashboardIntegrationFragment> {
  public interface Factory extends AndroidInjector.Factory<HosDashboardIntegrationFragment> {
  }
}
