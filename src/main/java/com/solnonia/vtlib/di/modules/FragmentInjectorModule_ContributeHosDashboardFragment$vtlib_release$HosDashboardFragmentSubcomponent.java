/*
 * Dagger Android subcomponent that injects a HosDashboardFragment; the nested Factory creates it
 * from the fragment instance being injected.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.main.HosDashboardFragment;

import dagger.android.AndroidInjector;

public interface FragmentInjectorModule_ContributeHosDashboardFragment$vtlib_release$HosDashboardFragmentSubcomponent extends AndroidInjector<HosDashboardFragment> {
  public interface Factory extends AndroidInjector.Factory<HosDashboardFragment> {
  }
}
