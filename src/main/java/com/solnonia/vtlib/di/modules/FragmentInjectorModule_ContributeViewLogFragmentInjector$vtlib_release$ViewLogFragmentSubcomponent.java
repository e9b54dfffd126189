/*
 * Dagger subcomponent for ViewLogFragment. Its Factory takes the fragment and returns an
 * AndroidInjector that supplies the fragment's injected members.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.viewlog.ViewLogFragment;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface FragmentInjectorModule_ContributeViewLogFragmentInjector$vtlib_release$ViewLogFragmentSubcomponent extends
    AndroidInjector<ViewLogFragment> {

  @Subcomponent.Factory
  interface Factory extends AndroidInjector.Factory<ViewLogFragment> {

  }
}
