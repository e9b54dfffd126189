/*
 * Builds a CanDataTransferUtil from thirteen injected dependencies through
 * AppModule.providesCanDataTransferUtil and null-checks the result. get() resolves twelve of its
 * providers immediately. It forwards the DriversWhoHaveDrivenVehicleApiRequest provider itself, so
 * that request object is obtained only when, and as often as, the built utility asks for it. The
 * ApplicationState it receives comes from its own provider, which may in turn build one through
 * AppModule_ProvidesApplicationStateFactory.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solnonia.datatransfer.transfer.CanDataTransferUtil;
import com.solnonia.vtlib.api.DriversWhoHaveDrivenVehicleApiRequest;
import com.solnonia.vtlib.api.FmcsaApiRequest;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogCreator;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.EquipmentUtil;
import com.solnonia.vtlib.util.UserUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls AppModule.providesCanDataTransferUtil with a value from each of its providers on every get().
 */
public final class AppModule_ProvidesCanDataTransferUtilFactory implements Factory<CanDataTransferUtil> {
  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<Context> appContextProvider;

  /**
   * When this provider is that ApplicationState factory, every get() here also resolves that
   * factory's 22 dependencies before this one continues.
   */
  private final Provider<ApplicationState> applicationStateProvider;

  private final Provider<FirebaseCrashlytics> crashlyticsProvider;

  private final Provider<VtDevicePreferences> devicePreferencesProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProviderProvider;

  /**
   * Kept as a provider and, unlike the rest, passed on unresolved. No
   * DriversWhoHaveDrivenVehicleApiRequest is created while this factory builds its result.
   */
  private final Provider<DriversWhoHaveDrivenVehicleApiRequest> driversWhoHaveDrivenVehicleApiRequestProvider;

  private final Provider<EquipmentUtil> equipmentUtilProvider;

  private final Provider<FmcsaApiRequest> fmcsaApiRequestProvider;

  private final Provider<PdfCertifiedLogCreator> pdfCertifiedLogCreatorProvider;

  private final Provider<UserUtils> userUtilsProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  /**
   * Stores the thirteen providers without calling any of them, and a null provider is noticed only
   * when get() uses it. The exception is the drivers request provider: get() forwards it as is, so
   * a null there reaches AppModule instead.
   */
  public AppModule_ProvidesCanDataTransferUtilFactory(Provider<AccountGeneral> accountGeneralProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<Context> appContextProvider, Provider<ApplicationState> applicationStateProvider, Provider<FirebaseCrashlytics> crashlyticsProvider, Provider<VtDevicePreferences> devicePreferencesProvider, Provider<CoroutineDispatcherProvider> dispatcherProviderProvider, Provider<DriversWhoHaveDrivenVehicleApiRequest> driversWhoHaveDrivenVehicleApiRequestProvider, Provider<EquipmentUtil> equipmentUtilProvider, Provider<FmcsaApiRequest> fmcsaApiRequestProvider, Provider<PdfCertifiedLogCreator> pdfCertifiedLogCreatorProvider, Provider<UserUtils> userUtilsProvider, Provider<VbusEvents> vbusEventsProvider) {
    this.accountGeneralProvider = accountGeneralProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.appContextProvider = appContextProvider;
    this.applicationStateProvider = applicationStateProvider;
    this.crashlyticsProvider = crashlyticsProvider;
    this.devicePreferencesProvider = devicePreferencesProvider;
    this.dispatcherProviderProvider = dispatcherProviderProvider;
    this.driversWhoHaveDrivenVehicleApiRequestProvider = driversWhoHaveDrivenVehicleApiRequestProvider;
    this.equipmentUtilProvider = equipmentUtilProvider;
    this.fmcsaApiRequestProvider = fmcsaApiRequestProvider;
    this.pdfCertifiedLogCreatorProvider = pdfCertifiedLogCreatorProvider;
    this.userUtilsProvider = userUtilsProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  /**
   * No result is cached, so each call constructs through AppModule again with freshly resolved
   * dependencies.
   */
  @Override
  public CanDataTransferUtil get() {
    // Arguments resolve left to right, so accountGeneralProvider is queried first and
    // vbusEventsProvider last. The eighth argument is the provider object, not its value, so it
    // costs nothing at this point.
    return providesCanDataTransferUtil(accountGeneralProvider.get(), accountPropertyUtilProvider.get(), appContextProvider.get(), applicationStateProvider.get(), crashlyticsProvider.get(), devicePreferencesProvider.get(), dispatcherProviderProvider.get(), driversWhoHaveDrivenVehicleApiRequestProvider, equipmentUtilProvider.get(), fmcsaApiRequestProvider.get(), pdfCertifiedLogCreatorProvider.get(), userUtilsProvider.get(), vbusEventsProvider.get());
  }

  /**
   * Works the same as the constructor and returns a new factory each time, with the providers in
   * the same order.
   */
  public static AppModule_ProvidesCanDataTransferUtilFactory create(Provider<AccountGeneral> accountGeneralProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<Context> appContextProvider, Provider<ApplicationState> applicationStateProvider, Provider<FirebaseCrashlytics> crashlyticsProvider, Provider<VtDevicePreferences> devicePreferencesProvider, Provider<CoroutineDispatcherProvider> dispatcherProviderProvider, Provider<DriversWhoHaveDrivenVehicleApiRequest> driversWhoHaveDrivenVehicleApiRequestProvider, Provider<EquipmentUtil> equipmentUtilProvider, Provider<FmcsaApiRequest> fmcsaApiRequestProvider, Provider<PdfCertifiedLogCreator> pdfCertifiedLogCreatorProvider, Provider<UserUtils> userUtilsProvider, Provider<VbusEvents> vbusEventsProvider) {
    return new AppModule_ProvidesCanDataTransferUtilFactory(accountGeneralProvider, accountPropertyUtilProvider, appContextProvider, applicationStateProvider, crashlyticsProvider, devicePreferencesProvider, dispatcherProviderProvider, driversWhoHaveDrivenVehicleApiRequestProvider, equipmentUtilProvider, fmcsaApiRequestProvider, pdfCertifiedLogCreatorProvider, userUtilsProvider, vbusEventsProvider);
  }

  /**
   * The eighth parameter is a Provider rather than a value, so direct callers must pass a
   * provider. The other twelve take resolved objects, and all thirteen types differ, so a
   * misordered call will not compile.
   */
  public static CanDataTransferUtil providesCanDataTransferUtil(AccountGeneral accountGeneral, AccountPropertyUtil accountPropertyUtil, Context appContext, ApplicationState applicationState, FirebaseCrashlytics crashlytics, VtDevicePreferences devicePreferences, CoroutineDispatcherProvider dispatcherProvider, Provider<DriversWhoHaveDrivenVehicleApiRequest> driversWhoHaveDrivenVehicleApiRequest, EquipmentUtil equipmentUtil, FmcsaApiRequest fmcsaApiRequest, PdfCertifiedLogCreator pdfCertifiedLogCreator, UserUtils userUtils, VbusEvents vbusEvents) {
    // A null from AppModule becomes a NullPointerException here, so get() never returns null.
    return Preconditions.checkNotNullFromProvides(AppModule.providesCanDataTransferUtil(accountGeneral, accountPropertyUtil, appContext, applicationState, crashlytics, devicePreferences, dispatcherProvider, driversWhoHaveDrivenVehicleApiRequest, equipmentUtil, fmcsaApiRequest, pdfCertifiedLogCreator, userUtils, vbusEvents));
  }
}
