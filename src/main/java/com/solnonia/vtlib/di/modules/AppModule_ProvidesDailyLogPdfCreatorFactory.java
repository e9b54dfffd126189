/*
 * Supplies a DailyLogPdfCreator by collecting fifteen dependencies, among them a TerminalDao and a
 * DvirPdfCreator, and passing them to AppModule.providesDailyLogPdfCreator. Construction only
 * stores the providers. get() resolves all fifteen on every call and routes them through the
 * static provides method, which rejects a null result from the module. The same static method
 * serves callers that build the creator from instances they already hold.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import coil.ImageLoader;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.form.pdfgenerate.DailyLogPdfCreator;
import com.solnonia.vtlib.form.pdfgenerate.DvirPdfCreator;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.room.dao.TerminalDao;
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
 * Silences unchecked and raw-type compiler warnings for the class and changes nothing at run time.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvidesDailyLogPdfCreatorFactory implements Factory<DailyLogPdfCreator> {
  // Each provider stays unresolved until get(), so creating the factory triggers no dependency
  // construction.
  private final Provider<Context> contextProvider;

  private final Provider<AppUtils> appUtilsProvider;

  private final Provider<AccountPropertyUtil> acctPropUtilProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<ApplicationState> applicationStateProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  private final Provider<DriverDailyUtil> driverDailyUtilProvider;

  // The DvirPdfCreator is fetched from this provider before the daily log creator exists, since
  // every argument is resolved ahead of the module call.
  private final Provider<DvirPdfCreator> dvirPdfCreatorProvider;

  private final Provider<DvirUtil> dvirUtilProvider;

  private final Provider<EquipmentUtil> equipmentUtilProvider;

  private final Provider<ImageLoader> imageLoaderProvider;

  // The TerminalDao slot sits between the image loader and the user utils, matching its place in
  // the module method's parameters. A new dependency has to go into the same position in the
  // constructor, create, get and the provides method.
  private final Provider<TerminalDao> terminalDaoProvider;

  private final Provider<UserUtils> userUtilsProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  // Stores the fifteen providers without calling them. A null provider would surface only as a
  // NullPointerException inside get().
  public AppModule_ProvidesDailyLogPdfCreatorFactory(Provider<Context> contextProvider,
      Provider<AppUtils> appUtilsProvider, Provider<AccountPropertyUtil> acctPropUtilProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<DvirPdfCreator> dvirPdfCreatorProvider, Provider<DvirUtil> dvirUtilProvider,
      Provider<EquipmentUtil> equipmentUtilProvider, Provider<ImageLoader> imageLoaderProvider,
      Provider<TerminalDao> terminalDaoProvider, Provider<UserUtils> userUtilsProvider,
      Provider<VbusEvents> vbusEventsProvider) {
    this.contextProvider = contextProvider;
    this.appUtilsProvider = appUtilsProvider;
    this.acctPropUtilProvider = acctPropUtilProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.applicationStateProvider = applicationStateProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.driverDailyUtilProvider = driverDailyUtilProvider;
    this.dvirPdfCreatorProvider = dvirPdfCreatorProvider;
    this.dvirUtilProvider = dvirUtilProvider;
    this.equipmentUtilProvider = equipmentUtilProvider;
    this.imageLoaderProvider = imageLoaderProvider;
    this.terminalDaoProvider = terminalDaoProvider;
    this.userUtilsProvider = userUtilsProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  // Resolves all fifteen providers in parameter order on each call, then defers to the static
  // method. An exception from any provider aborts before the module runs, and any sharing of
  // instances between calls comes only from how the providers are scoped.
  @Override
  public DailyLogPdfCreator get() {
    return providesDailyLogPdfCreator(contextProvider.get(), appUtilsProvider.get(), acctPropUtilProvider.get(), applicationScopeProvider.get(), applicationStateProvider.get(), devicePrefsProvider.get(), dispatcherProvider.get(), driverDailyUtilProvider.get(), dvirPdfCreatorProvider.get(), dvirUtilProvider.get(), equipmentUtilProvider.get(), imageLoaderProvider.get(), terminalDaoProvider.get(), userUtilsProvider.get(), vbusEventsProvider.get());
  }

  // Static counterpart of the constructor, taking the providers in exactly the same order.
  public static AppModule_ProvidesDailyLogPdfCreatorFactory create(Provider<Context> contextProvider,
      Provider<AppUtils> appUtilsProvider, Provider<AccountPropertyUtil> acctPropUtilProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<DvirPdfCreator> dvirPdfCreatorProvider, Provider<DvirUtil> dvirUtilProvider,
      Provider<EquipmentUtil> equipmentUtilProvider, Provider<ImageLoader> imageLoaderProvider,
      Provider<TerminalDao> terminalDaoProvider, Provider<UserUtils> userUtilsProvider,
      Provider<VbusEvents> vbusEventsProvider) {
    return new AppModule_ProvidesDailyLogPdfCreatorFactory(contextProvider, appUtilsProvider, acctPropUtilProvider, applicationScopeProvider, applicationStateProvider, devicePrefsProvider, dispatcherProvider, driverDailyUtilProvider, dvirPdfCreatorProvider, dvirUtilProvider, equipmentUtilProvider, imageLoaderProvider, terminalDaoProvider, userUtilsProvider, vbusEventsProvider);
  }

  // Lets a caller build the creator from plain instances. The null check turns a null module
  // result into a NullPointerException here instead of passing null on.
  public static DailyLogPdfCreator providesDailyLogPdfCreator(Context context, AppUtils appUtils,
      AccountPropertyUtil acctPropUtil, CoroutineScope applicationScope,
      ApplicationState applicationState, VtDevicePreferences devicePrefs,
      CoroutineDispatcherProvider dispatcherProvider, DriverDailyUtil driverDailyUtil,
      DvirPdfCreator dvirPdfCreator, DvirUtil dvirUtil, EquipmentUtil equipmentUtil,
      ImageLoader imageLoader, TerminalDao terminalDao, UserUtils userUtils,
      VbusEvents vbusEvents) {
    // Every parameter type differs, so an argument placed out of order against the module method
    // would be caught at compile time.
    return Preconditions.checkNotNullFromProvides(AppModule.providesDailyLogPdfCreator(context, appUtils, acctPropUtil, applicationScope, applicationState, devicePrefs, dispatcherProvider, driverDailyUtil, dvirPdfCreator, dvirUtil, equipmentUtil, imageLoader, terminalDao, userUtils, vbusEvents));
  }
}
