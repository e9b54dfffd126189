/*
 * Supplies the ViewModel built by AppModule.providesPdfCertifiedLogViewModel from application
 * state, Crashlytics, an event factory, a PdfCertifiedLogCreator and the vbus event stream.
 * Providers are stored at construction and read only inside get(), one value each per call. The
 * values are then forwarded to the static method, which null-checks the module's result. The
 * result is typed as the base ViewModel, so callers that need the concrete class must cast it.
 */
package com.solnonia.vtlib.di.modules;

import androidx.lifecycle.ViewModel;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogCreator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesPdfCertifiedLogViewModelFactory implements Factory<ViewModel> {
  private final Provider<ApplicationState> applicationStateProvider;

  private final Provider<FirebaseCrashlytics> crashlyticsProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  /**
   * get() calls this provider on every request, so whatever work that provider does to build a
   * creator happens once per ViewModel requested.
   */
  private final Provider<PdfCertifiedLogCreator> pdfCertifiedLogCreatorProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  public AppModule_ProvidesPdfCertifiedLogViewModelFactory(
      Provider<ApplicationState> applicationStateProvider,
      Provider<FirebaseCrashlytics> crashlyticsProvider, Provider<EventFactory> eventFactoryProvider,
      Provider<PdfCertifiedLogCreator> pdfCertifiedLogCreatorProvider,
      Provider<VbusEvents> vbusEventsProvider) {
    this.applicationStateProvider = applicationStateProvider;
    this.crashlyticsProvider = crashlyticsProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.pdfCertifiedLogCreatorProvider = pdfCertifiedLogCreatorProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  @Override
  public ViewModel get() {
    return providesPdfCertifiedLogViewModel(applicationStateProvider.get(), crashlyticsProvider.get(), eventFactoryProvider.get(), pdfCertifiedLogCreatorProvider.get(), vbusEventsProvider.get());
  }

  /**
   * create only forwards to the constructor, and neither of them calls the providers.
   */
  public static AppModule_ProvidesPdfCertifiedLogViewModelFactory create(
      Provider<ApplicationState> applicationStateProvider,
      Provider<FirebaseCrashlytics> crashlyticsProvider, Provider<EventFactory> eventFactoryProvider,
      Provider<PdfCertifiedLogCreator> pdfCertifiedLogCreatorProvider,
      Provider<VbusEvents> vbusEventsProvider) {
    return new AppModule_ProvidesPdfCertifiedLogViewModelFactory(applicationStateProvider, crashlyticsProvider, eventFactoryProvider, pdfCertifiedLogCreatorProvider, vbusEventsProvider);
  }

  /**
   * Can be called directly with dependencies that are already resolved, skipping the providers. It
   * still throws a NullPointerException if AppModule returns null.
   */
  public static ViewModel providesPdfCertifiedLogViewModel(ApplicationState applicationState,
      FirebaseCrashlytics crashlytics, EventFactory eventFactory,
      PdfCertifiedLogCreator pdfCertifiedLogCreator, VbusEvents vbusEvents) {
    return Preconditions.checkNotNullFromProvides(AppModule.providesPdfCertifiedLogViewModel(applicationState, crashlytics, eventFactory, pdfCertifiedLogCreator, vbusEvents));
  }
}
