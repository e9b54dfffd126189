/*
 * Dagger Android subcomponent that injects a DvirSummaryFragment, created from that fragment
 * instance by the nested Factory.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.form.perform.DvirSummaryFragment;

import dagger.android.AndroidInjector;

public interface FragmentInjectorModule_ContributeDvirSummaryFragmentInjector$vtlib_release$DvirSummaryFragmentSubcomponent extends AndroidInjector<DvirSummaryFragment> {
  public interface Factory extends AndroidInjector.Factory<DvirSummaryFragment> {
  }
}
