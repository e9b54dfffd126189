/*
 * Dagger Android subcomponent that injects a CertifyLogFragmentHelper; the nested Factory creates
 * one from the helper instance being injected.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.util.CertifyLogFragmentHelper;

import dagger.android.AndroidInjector;

public interface FragmentInjectorModule_ContributeCertifyLogFragmentHelperInjector$vtlib_release$CertifyLogFragmentHelperSubcomponent extends AndroidInjector<CertifyLogFragmentHelper> {
  public interface Factory extends AndroidInjector.Factory<CertifyLogFragmentHelper> {
  }
}
