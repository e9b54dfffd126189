/*
 * Dagger Android subcomponent whose inject call fills the injected members of an
 * AddOrEditDocumentFragment; the nested Factory builds it from the fragment instance.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.driver_documents.addoredit.AddOrEditDocumentFragment;

import dagger.android.AndroidInjector;

public interface FragmentInjectorModule_ContributeAddOrEditDocumentInjector$vtlib_release$AddOrEditDocumentFragmentSubcomponent extends AndroidInjector<AddOrEditDocumentFragment> {
  public interface Factory extends AndroidInjector.Factory<AddOrEditDocumentFragment> {
  }
}
