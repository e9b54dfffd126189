/*
 * Builds a VbusProcessingDvirHelper by pulling one value from each of eight injected providers and
 * passing them to VbusServiceModule.providesVbusProcessingDvirHelper. The constructor, or create,
 * only stores the providers. Nothing is resolved until get() runs. No result is kept, so every
 * get() resolves all eight providers again and calls the module method again. The static
 * providesVbusProcessingDvirHelper is the one path into the module: get() uses it, callers that
 * already hold the eight arguments can call it directly, and it rejects a null result.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.services.service_vbus.VbusProcessingDvirHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import kotlinx.coroutines.CoroutineScope;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls VbusServiceModule.providesVbusProcessingDvirHelper with a value from each of its providers on every get().
 */
public final class VbusServiceModule_ProvidesVbusProcessingDvirHelperFactory implements Factory<VbusProcessingDvirHelper> {
  /**
   * Each provider field is final and set once in the constructor. get() reads them only in the
   * order the module method takes its parameters, starting with this one.
   */
  private final Provider<AccountPropertyUtil> acctPropUtilProvider;

  private final Provider<Context> appContextProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<ApplicationState> applicationStateProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProviderProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<ActivityInitializerFactory> activityInitializerFactoryProvider;

  /**
   * Stores the providers without calling any of them, so building the factory does no work. A
   * missing or failing dependency only shows up when get() runs. All eight parameter types are
   * distinct, so a swapped pair of arguments fails to compile.
   */
  public VbusServiceModule_ProvidesVbusProcessingDvirHelperFactory(Provider<AccountPropertyUtil> acctPropUtilProvider, Provider<Context> appContextProvider, Provider<CoroutineScope> applicationScopeProvider, Provider<ApplicationState> applicationStateProvider, Provider<VtDevicePreferences> devicePrefsProvider, Provider<CoroutineDispatcherProvider> dispatcherProviderProvider, Provider<EventFactory> eventFactoryProvider, Provider<ActivityInitializerFactory> activityInitializerFactoryProvider) {
    this.acctPropUtilProvider = acctPropUtilProvider;
    this.appContextProvider = appContextProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.applicationStateProvider = applicationStateProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.dispatcherProviderProvider = dispatcherProviderProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.activityInitializerFactoryProvider = activityInitializerFactoryProvider;
  }

  @Override
  public VbusProcessingDvirHelper get() {
    // Java evaluates the arguments left to right, so acctPropUtilProvider is asked first and
    // activityInitializerFactoryProvider last. If any provider throws, the later ones are never
    // asked and no helper is built. A null from a provider is passed on unchecked, because only
    // the module's return value is checked.
    return providesVbusProcessingDvirHelper(acctPropUtilProvider.get(), appContextProvider.get(), applicationScopeProvider.get(), applicationStateProvider.get(), devicePrefsProvider.get(), dispatcherProviderProvider.get(), eventFactoryProvider.get(), activityInitializerFactoryProvider.get());
  }

  /**
   * A static alias for the constructor, taking the same parameters in the same order. It adds no
   * checks and no caching.
   */
  public static VbusServiceModule_ProvidesVbusProcessingDvirHelperFactory create(Provider<AccountPropertyUtil> acctPropUtilProvider, Provider<Context> appContextProvider, Provider<CoroutineScope> applicationScopeProvider, Provider<ApplicationState> applicationStateProvider, Provider<VtDevicePreferences> devicePrefsProvider, Provider<CoroutineDispatcherProvider> dispatcherProviderProvider, Provider<EventFactory> eventFactoryProvider, Provider<ActivityInitializerFactory> activityInitializerFactoryProvider) {
    return new VbusServiceModule_ProvidesVbusProcessingDvirHelperFactory(acctPropUtilProvider, appContextProvider, applicationScopeProvider, applicationStateProvider, devicePrefsProvider, dispatcherProviderProvider, eventFactoryProvider, activityInitializerFactoryProvider);
  }

  public static VbusProcessingDvirHelper providesVbusProcessingDvirHelper(AccountPropertyUtil acctPropUtil, Context appContext, CoroutineScope applicationScope, ApplicationState applicationState, VtDevicePreferences devicePrefs, CoroutineDispatcherProvider dispatcherProvider, EventFactory eventFactory, ActivityInitializerFactory activityInitializerFactory) {
    // checkNotNullFromProvides returns its argument unchanged when it is non-null and throws
    // NullPointerException when the module method returns null, so get() never hands out null.
    return Preconditions.checkNotNullFromProvides(VbusServiceModule.providesVbusProcessingDvirHelper(acctPropUtil, appContext, applicationScope, applicationState, devicePrefs, dispatcherProvider, eventFactory, activityInitializerFactory));
  }
}
