/*
 * AndroidInjector subcomponent for DvirPointFinishFragment; Dagger obtains it from the nested
 * Factory, passing the fragment whose members are to be filled.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.form.perform.DvirPointFinishFragment;

import dagger.android.AndroidInjector;

public interface FragmentInjectorModule_ContributeDvirPointFinishFragmentInjector$vtlib_release$DvirPointFinishFragmentSubcomponent extends AndroidInjector<DvirPointFinishFragment> {
  public interface Factory extends AndroidInjector.Factory<DvirPointFinishFragment> {
  }
}
