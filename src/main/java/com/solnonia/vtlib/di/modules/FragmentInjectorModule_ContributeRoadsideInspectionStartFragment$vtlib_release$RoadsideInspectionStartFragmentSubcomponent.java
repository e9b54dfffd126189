/*
 * Declares the Dagger subcomponent for RoadsideInspectionStartFragment. Calling create on its
 * Factory with a fragment returns an AndroidInjector, and that injector's inject call supplies the
 * fragment's dependencies.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.logreview.RoadsideInspectionStartFragment;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface FragmentInjectorModule_ContributeRoadsideInspectionStartFragment$vtlib_release$RoadsideInspectionStartFragmentSubcomponent extends
    AndroidInjector<RoadsideInspectionStartFragment> {

  @Subcomponent.Factory
  interface Factory extends AndroidInjector.Factory<RoadsideInspectionStartFragment> {

  }
}
