/*
 * Supplies PdfCertifiedLogCreator instances to the dependency graph by resolving six dependencies
 * from their providers and handing them to AppModule.providesPdfCertifiedLogCreator. The
 * constructor, or the static create wrapper, only stores the providers. Nothing is resolved until
 * get() runs, which reads each provider once per call and passes the values to the static provides
 * method, where the module's result is checked for null. No result is cached here, so each get()
 * calls AppModule again.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.form.pdfgenerate.CanOutputFilePdfCreator;
import com.solnonia.vtlib.form.pdfgenerate.DailyLogHtmlPdfCreator;
import com.solnonia.vtlib.form.pdfgenerate.DailyLogPdfCreator;
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogCreator;
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper;
import com.solnonia.vtlib.util.DvirUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesPdfCertifiedLogCreatorFactory implements Factory<PdfCertifiedLogCreator> {
  /**
   * Each field holds a provider rather than an instance, so a dependency's value is fetched at
   * get() time and can differ between calls unless its provider returns a shared object.
   */
  private final Provider<CanOutputFilePdfCreator> canOutputFilePdfCreatorProvider;

  private final Provider<DailyLogHtmlPdfCreator> htmlPdfCreatorProvider;

  private final Provider<DailyLogPdfCreator> pdfCreatorProvider;

  private final Provider<DvirUtil> dvirUtilProvider;

  private final Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  public AppModule_ProvidesPdfCertifiedLogCreatorFactory(
      Provider<CanOutputFilePdfCreator> canOutputFilePdfCreatorProvider,
      Provider<DailyLogHtmlPdfCreator> htmlPdfCreatorProvider,
      Provider<DailyLogPdfCreator> pdfCreatorProvider,
      Provider<DvirUtil> dvirUtilProvider,
      Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    this.canOutputFilePdfCreatorProvider = canOutputFilePdfCreatorProvider;
    this.htmlPdfCreatorProvider = htmlPdfCreatorProvider;
    this.pdfCreatorProvider = pdfCreatorProvider;
    this.dvirUtilProvider = dvirUtilProvider;
    this.eldMalfunctionDbHelperProvider = eldMalfunctionDbHelperProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public PdfCertifiedLogCreator get() {
    // Providers are read left to right in the module method's parameter order. The six types are
    // distinct, so swapping two arguments fails to compile rather than miswiring.
    return providesPdfCertifiedLogCreator(canOutputFilePdfCreatorProvider.get(), htmlPdfCreatorProvider.get(), pdfCreatorProvider.get(), dvirUtilProvider.get(), eldMalfunctionDbHelperProvider.get(), dispatcherProvider.get());
  }

  public static AppModule_ProvidesPdfCertifiedLogCreatorFactory create(
      Provider<CanOutputFilePdfCreator> canOutputFilePdfCreatorProvider,
      Provider<DailyLogHtmlPdfCreator> htmlPdfCreatorProvider,
      Provider<DailyLogPdfCreator> pdfCreatorProvider,
      Provider<DvirUtil> dvirUtilProvider,
      Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    return new AppModule_ProvidesPdfCertifiedLogCreatorFactory(canOutputFilePdfCreatorProvider, htmlPdfCreatorProvider, pdfCreatorProvider, dvirUtilProvider, eldMalfunctionDbHelperProvider, dispatcherProvider);
  }

  public static PdfCertifiedLogCreator providesPdfCertifiedLogCreator(
      CanOutputFilePdfCreator canOutputFilePdfCreator, DailyLogHtmlPdfCreator htmlPdfCreator,
      DailyLogPdfCreator pdfCreator, DvirUtil dvirUtil, EldMalfunctionDbHelper eldMalfunctionDbHelper,
      CoroutineDispatcherProvider dispatcher) {
    // checkNotNullFromProvides throws a NullPointerException when AppModule returns null, so a
    // null creator never reaches an injection site.
    return Preconditions.checkNotNullFromProvides(AppModule.providesPdfCertifiedLogCreator(canOutputFilePdfCreator, htmlPdfCreator, pdfCreator, dvirUtil, eldMalfunctionDbHelper, dispatcher));
  }
}
