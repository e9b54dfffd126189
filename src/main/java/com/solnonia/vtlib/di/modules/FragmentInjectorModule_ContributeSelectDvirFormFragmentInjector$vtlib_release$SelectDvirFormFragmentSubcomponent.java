/*
 * Dagger subcomponent for SelectDvirFormFragment. Its nested Factory turns a fragment instance
 * into an AndroidInjector that performs member injection on that fragment.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.dvir.SelectDvirFormFragment;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface FragmentInjectorModule_ContributeSelectDvirFormFragmentInjector$vtlib_release$SelectDvirFormFragmentSubcomponent extends
    AndroidInjector<SelectDvirFormFragment> {

  @Subcomponent.Factory
  interface Factory extends AndroidInjector.Factory<SelectDvirFormFragment> {

  }
}
