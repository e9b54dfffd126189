/*
 * Produces DvirPdfCreator from the same twelve collaborators, in the same order, that the
 * DvirHtmlPdfCreator factory uses: a Context, AppUtils, AccountPropertyUtil, the application
 * CoroutineScope, ApplicationState, device preferences, a CoroutineDispatcherProvider,
 * DriverDailyUtil, DvirUtil, EquipmentUtil, Coil's ImageLoader and UserUtils. Every get() resolves
 * all twelve before calling AppModule, so each dependency is built, or fetched from its scope, on
 * each request. Nothing is stored but providers, which leaves reuse of a creator to the
 * component's scoping.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import coil.ImageLoader;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.form.pdfgenerate.DvirPdfCreator;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.AppUtils;
import com.solnonia.vtlib.util.DriverDailyUtil;
import com.solnonia.vtlib.util.DvirUtil;
import com.solnonia.vtlib.util.EquipmentUtil;
import com.solnonia.vtlib.util.UserUtils;
import kotlinx.coroutines.CoroutineScope;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls AppModule.providesDvirPdfCreator with a value from each of its providers on every get().
 */
public final class AppModule_ProvidesDvirPdfCreatorFactory implements Factory<DvirPdfCreator> {
  private final Provider<Context> contextProvider;

  private final Provider<AppUtils> appUtilsProvider;

  private final Provider<AccountPropertyUtil> acctPropUtilProvider;

  /**
   * Provider of the CoroutineScope given to the creator; this factory does not launch anything in
   * it itself.
   */
  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<ApplicationState> applicationStateProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  /**
   * A provider whose product is a CoroutineDispatcherProvider. Only the resolved dispatcher
   * provider reaches AppModule.
   */
  private final Provider<CoroutineDispatcherProvider> dispatcherProviderProvider;

  private final Provider<DriverDailyUtil> driverDailyUtilProvider;

  private final Provider<DvirUtil> dvirUtilProvider;

  private final Provider<EquipmentUtil> equipmentUtilProvider;

  /**
   * Coil's ImageLoader comes from here and is fetched again on each get().
   */
  private final Provider<ImageLoader> imageLoaderProvider;

  private final Provider<UserUtils> userUtilsProvider;

  /**
   * Stores all twelve providers untouched. Resolving is deferred to get(), so building the factory
   * costs nothing beyond the field writes.
   */
  public AppModule_ProvidesDvirPdfCreatorFactory(Provider<Context> contextProvider, Provider<AppUtils> appUtilsProvider, Provider<AccountPropertyUtil> acctPropUtilProvider, Provider<CoroutineScope> applicationScopeProvider, Provider<ApplicationState> applicationStateProvider, Provider<VtDevicePreferences> devicePrefsProvider, Provider<CoroutineDispatcherProvider> dispatcherProviderProvider, Provider<DriverDailyUtil> driverDailyUtilProvider, Provider<DvirUtil> dvirUtilProvider, Provider<EquipmentUtil> equipmentUtilProvider, Provider<ImageLoader> imageLoaderProvider, Provider<UserUtils> userUtilsProvider) {
    this.contextProvider = contextProvider;
    this.appUtilsProvider = appUtilsProvider;
    this.acctPropUtilProvider = acctPropUtilProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.applicationStateProvider = applicationStateProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.dispatcherProviderProvider = dispatcherProviderProvider;
    this.driverDailyUtilProvider = driverDailyUtilProvider;
    this.dvirUtilProvider = dvirUtilProvider;
    this.equipmentUtilProvider = equipmentUtilProvider;
    this.imageLoaderProvider = imageLoaderProvider;
    this.userUtilsProvider = userUtilsProvider;
  }

  @Override
  public DvirPdfCreator get() {
    // Java resolves these arguments left to right, Context first and UserUtils last. A throwing
    // provider aborts the call before AppModule runs, and the objects already resolved go unused.
    return providesDvirPdfCreator(contextProvider.get(), appUtilsProvider.get(), acctPropUtilProvider.get(), applicationScopeProvider.get(), applicationStateProvider.get(), devicePrefsProvider.get(), dispatcherProviderProvider.get(), driverDailyUtilProvider.get(), dvirUtilProvider.get(), equipmentUtilProvider.get(), imageLoaderProvider.get(), userUtilsProvider.get());
  }

  /**
   * Equivalent to calling the constructor; the parameter order matches it exactly.
   */
  public static AppModule_ProvidesDvirPdfCreatorFactory create(Provider<Context> contextProvider, Provider<AppUtils> appUtilsProvider, Provider<AccountPropertyUtil> acctPropUtilProvider, Provider<CoroutineScope> applicationScopeProvider, Provider<ApplicationState> applicationStateProvider, Provider<VtDevicePreferences> devicePrefsProvider, Provider<CoroutineDispatcherProvider> dispatcherProviderProvider, Provider<DriverDailyUtil> driverDailyUtilProvider, Provider<DvirUtil> dvirUtilProvider, Provider<EquipmentUtil> equipmentUtilProvider, Provider<ImageLoader> imageLoaderProvider, Provider<UserUtils> userUtilsProvider) {
    return new AppModule_ProvidesDvirPdfCreatorFactory(contextProvider, appUtilsProvider, acctPropUtilProvider, applicationScopeProvider, applicationStateProvider, devicePrefsProvider, dispatcherProviderProvider, driverDailyUtilProvider, dvirUtilProvider, equipmentUtilProvider, imageLoaderProvider, userUtilsProvider);
  }

  /**
   * Static bypass of the providers for callers with ready instances. A null from AppModule
   * surfaces as a NullPointerException from Dagger's check.
   */
  public static DvirPdfCreator providesDvirPdfCreator(Context context, AppUtils appUtils, AccountPropertyUtil acctPropUtil, CoroutineScope applicationScope, ApplicationState applicationState, VtDevicePreferences devicePrefs, CoroutineDispatcherProvider dispatcherProvider, DriverDailyUtil driverDailyUtil, DvirUtil dvirUtil, EquipmentUtil equipmentUtil, ImageLoader imageLoader, UserUtils userUtils) {
    return Preconditions.checkNotNullFromProvides(AppModule.providesDvirPdfCreator(context, appUtils, acctPropUtil, applicationScope, applicationState, devicePrefs, dispatcherProvider, driverDailyUtil, dvirUtil, equipmentUtil, imageLoader, userUtils));
  }
}
