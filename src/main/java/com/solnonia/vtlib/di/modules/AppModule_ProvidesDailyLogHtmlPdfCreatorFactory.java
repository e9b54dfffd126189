/*
 * Supplies a DailyLogHtmlPdfCreator by gathering fourteen dependencies and handing them to
 * AppModule.providesDailyLogHtmlPdfCreator. The constructor and create only store the providers.
 * Each get() call resolves all fourteen and passes them through the static provides method, which
 * rejects a null result from the module. Callers that already hold the dependency instances can
 * call that static method directly and skip the providers altogether.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import coil.ImageLoader;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.form.pdfgenerate.DailyLogHtmlPdfCreator;
import com.solnonia.vtlib.form.pdfgenerate.DvirHtmlPdfCreator;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.AppUtils;
import com.solnonia.vtlib.util.DriverDailyUtil;
import com.solnonia.vtlib.util.DvirUtil;
import com.solnonia.vtlib.util.EquipmentUtil;
import com.solnonia.vtlib.util.UserUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * Silences unchecked and raw-type compiler warnings for the whole class and has no effect at run
 * time.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvidesDailyLogHtmlPdfCreatorFactory implements Factory<DailyLogHtmlPdfCreator> {
  // Providers are kept unresolved, so building this factory fetches no dependency; each one is
  // looked up only when get() runs.
  private final Provider<Context> contextProvider;

  private final Provider<AppUtils> appUtilsProvider;

  private final Provider<AccountPropertyUtil> acctPropUtilProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<ApplicationState> applicationStateProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  private final Provider<DriverDailyUtil> driverDailyUtilProvider;

  // This provider is resolved before the daily log creator is built, because get() fetches every
  // argument before calling the module method.
  private final Provider<DvirHtmlPdfCreator> dvirHtmlPdfCreatorProvider;

  private final Provider<DvirUtil> dvirUtilProvider;

  private final Provider<EquipmentUtil> equipmentUtilProvider;

  private final Provider<ImageLoader> imageLoaderProvider;

  private final Provider<UserUtils> userUtilsProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  // Takes the providers in the same order as the module method's parameters. A null provider is
  // not checked here and would fail only later, when get() dereferences it.
  public AppModule_ProvidesDailyLogHtmlPdfCreatorFactory(Provider<Context> contextProvider,
      Provider<AppUtils> appUtilsProvider, Provider<AccountPropertyUtil> acctPropUtilProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<DvirHtmlPdfCreator> dvirHtmlPdfCreatorProvider, Provider<DvirUtil> dvirUtilProvider,
      Provider<EquipmentUtil> equipmentUtilProvider, Provider<ImageLoader> imageLoaderProvider,
      Provider<UserUtils> userUtilsProvider, Provider<VbusEvents> vbusEventsProvider) {
    this.contextProvider = contextProvider;
    this.appUtilsProvider = appUtilsProvider;
    this.acctPropUtilProvider = acctPropUtilProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.applicationStateProvider = applicationStateProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.driverDailyUtilProvider = driverDailyUtilProvider;
    this.dvirHtmlPdfCreatorProvider = dvirHtmlPdfCreatorProvider;
    this.dvirUtilProvider = dvirUtilProvider;
    this.equipmentUtilProvider = equipmentUtilProvider;
    this.imageLoaderProvider = imageLoaderProvider;
    this.userUtilsProvider = userUtilsProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  // Calls every provider's get() on each invocation, left to right in parameter order. Whether
  // repeated calls share instances therefore depends on how the passed providers are scoped. If
  // any provider throws, no creator is built.
  @Override
  public DailyLogHtmlPdfCreator get() {
    return providesDailyLogHtmlPdfCreator(contextProvider.get(), appUtilsProvider.get(), acctPropUtilProvider.get(), applicationScopeProvider.get(), applicationStateProvider.get(), devicePrefsProvider.get(), dispatcherProvider.get(), driverDailyUtilProvider.get(), dvirHtmlPdfCreatorProvider.get(), dvirUtilProvider.get(), equipmentUtilProvider.get(), imageLoaderProvider.get(), userUtilsProvider.get(), vbusEventsProvider.get());
  }

  // Static equivalent of the constructor with identical argument order, so a factory can be
  // obtained without naming the constructor.
  public static AppModule_ProvidesDailyLogHtmlPdfCreatorFactory create(
      Provider<Context> contextProvider, Provider<AppUtils> appUtilsProvider,
      Provider<AccountPropertyUtil> acctPropUtilProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<DvirHtmlPdfCreator> dvirHtmlPdfCreatorProvider, Provider<DvirUtil> dvirUtilProvider,
      Provider<EquipmentUtil> equipmentUtilProvider, Provider<ImageLoader> imageLoaderProvider,
      Provider<UserUtils> userUtilsProvider, Provider<VbusEvents> vbusEventsProvider) {
    return new AppModule_ProvidesDailyLogHtmlPdfCreatorFactory(contextProvider, appUtilsProvider, acctPropUtilProvider, applicationScopeProvider, applicationStateProvider, devicePrefsProvider, dispatcherProvider, driverDailyUtilProvider, dvirHtmlPdfCreatorProvider, dvirUtilProvider, equipmentUtilProvider, imageLoaderProvider, userUtilsProvider, vbusEventsProvider);
  }

  // Builds a creator from already resolved instances. checkNotNullFromProvides throws a
  // NullPointerException when the module method returns null, so callers never receive null along
  // this path.
  public static DailyLogHtmlPdfCreator providesDailyLogHtmlPdfCreator(Context context,
      AppUtils appUtils, AccountPropertyUtil acctPropUtil, CoroutineScope applicationScope,
      ApplicationState applicationState, VtDevicePreferences devicePrefs,
      CoroutineDispatcherProvider dispatcherProvider, DriverDailyUtil driverDailyUtil,
      DvirHtmlPdfCreator dvirHtmlPdfCreator, DvirUtil dvirUtil, EquipmentUtil equipmentUtil,
      ImageLoader imageLoader, UserUtils userUtils, VbusEvents vbusEvents) {
    // Arguments are passed by position, but every parameter has a distinct type. If the order ever
    // drifted from the module method's parameter list, the code would fail to compile rather than
    // quietly swap values.
    return Preconditions.checkNotNullFromProvides(AppModule.providesDailyLogHtmlPdfCreator(context, appUtils, acctPropUtil, applicationScope, applicationState, devicePrefs, dispatcherProvider, driverDailyUtil, dvirHtmlPdfCreator, dvirUtil, equipmentUtil, imageLoader, userUtils, vbusEvents));
  }
}
