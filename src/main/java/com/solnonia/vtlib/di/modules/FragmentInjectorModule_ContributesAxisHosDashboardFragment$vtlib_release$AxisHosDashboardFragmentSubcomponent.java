/*
 * Declares the Dagger subcomponent for AxisHosDashboardFragment. Its Factory builds an
 * AndroidInjector from a fragment instance, which then injects that fragment's dependencies.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.main.AxisHosDashboardFragment;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface FragmentInjectorModule_ContributesAxisHosDashboardFragment$vtlib_release$AxisHosDashboardFragmentSubcomponent extends
    AndroidInjector<AxisHosDashboardFragment> {

  @Subcomponent.Factory
  interface Factory extends AndroidInjector.Factory<AxisHosDashboardFragment> {

  }
}
