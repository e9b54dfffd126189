/*
 * Dagger Android subcomponent that injects a PdfCertifiedLogViewModel; the injected type is the
 * view model itself, and the nested Factory builds the injector for each instance.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogViewModel;

import dagger.android.AndroidInjector;

public interface FragmentInjectorModule_ContributePdfDriverTraqFragmentInjector$vtlib_release$PdfCertifiedLogViewModelSubcomponent extends AndroidInjector<PdfCertifiedLogViewModel> {
  public interface Factory extends AndroidInjector.Factory<PdfCertifiedLogViewModel> {
  }
}
