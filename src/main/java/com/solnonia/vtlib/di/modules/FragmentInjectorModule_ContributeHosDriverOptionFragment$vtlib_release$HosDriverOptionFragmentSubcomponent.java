/*
 * Subcomponent for injecting HosDriverOptionFragment through Dagger Android; the nested Factory
 * creates the injector from the fragment instance.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.hos_integration.dashboard.HosDriverOptionFragment;

import dagger.android.AndroidInjector;

public interface FragmentInjectorModule_ContributeHosDriverOptionFragment$vtlib_release$HosDriverOptionFragmentSubcomponent extends AndroidInjector<HosDriverOptionFragment> {
  public interface Factory extends AndroidInjector.Factory<HosDriverOptionFragment> {
  }
}
