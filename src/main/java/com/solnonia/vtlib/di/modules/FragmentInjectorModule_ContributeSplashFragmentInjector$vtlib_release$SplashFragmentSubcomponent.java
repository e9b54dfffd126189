/*
 * Defines the Dagger subcomponent that injects SplashFragment. The Factory receives the fragment
 * and returns the AndroidInjector used to fill its injected fields.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.hvat.main_activity.SplashFragment;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface FragmentInjectorModule_ContributeSplashFragmentInjector$vtlib_release$SplashFragmentSubcomponent extends
    AndroidInjector<SplashFragment> {

  @Subcomponent.Factory
  interface Factory extends AndroidInjector.Factory<SplashFragment> {

  }
}
