/*
 * Dagger Android injector for HosPreferenceFragment, created for each fragment instance by the
 * nested Factory and used to fill its injected members.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.preferences.HosPreferenceFragment;

import dagger.android.AndroidInjector;

public interface FragmentInjectorModule_ContributeHosPreferenceFragmentInjector$vtlib_release$HosPreferenceFragmentSubcomponent extends AndroidInjector<HosPreferenceFragment> {
  public interface Factory extends AndroidInjector.Factory<HosPreferenceFragment> {
  }
}
