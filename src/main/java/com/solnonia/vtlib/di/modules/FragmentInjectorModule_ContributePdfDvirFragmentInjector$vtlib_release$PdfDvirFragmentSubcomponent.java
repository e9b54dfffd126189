/*
 * Declares a Dagger subcomponent for PdfDvirFragment. Its Factory takes a fragment instance and
 * returns an AndroidInjector that fills that fragment's injected members.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.form.pdfgenerate.PdfDvirFragment;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface FragmentInjectorModule_ContributePdfDvirFragmentInjector$vtlib_release$PdfDvirFragmentSubcomponent extends
    AndroidInjector<PdfDvirFragment> {

  @Subcomponent.Factory
  interface Factory extends AndroidInjector.Factory<PdfDvirFragment> {

  }
}
