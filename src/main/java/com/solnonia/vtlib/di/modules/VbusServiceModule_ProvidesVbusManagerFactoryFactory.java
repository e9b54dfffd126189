/*
 * Supplies VbusManagerFactory to Dagger from ten providers. They cover the session, the
 * application coroutine scope and dispatchers, the connection-status and malfunction database
 * helpers, device preferences, the data reader factory and three event sources. get() resolves
 * every provider and forwards the values, in the same order, to
 * VbusServiceModule.providesVbusManagerFactory, which constructs the manager factory, and a null
 * result is rejected. create builds a new Factory around the providers, and the static provision
 * method lets callers skip the providers when they already hold the values.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.UnidentifiedDriverEvents;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.model.impl.UserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper;
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper;
import com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory;
import com.solnonia.vtlib.vbus.managers.VbusManagerFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class VbusServiceModule_ProvidesVbusManagerFactoryFactory implements Factory<VbusManagerFactory> {
  /**
   * Yields whatever UserSession the component binds; VbusServiceModule binds it to
   * ApplicationState's background session.
   */
  private final Provider<UserSession> userSessionProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  /**
   * This is a Provider of CoroutineDispatcherProvider. get() calls dispatcherProvider.get() to
   * obtain the dispatcher provider object itself, which is then passed on.
   */
  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  private final Provider<DeviceManagerConnectionStatusDbHelper> connectionStatusDbHelperProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  /**
   * Resolved on every get(), so any failure while providing the data reader factory surfaces from
   * this Factory's get().
   */
  private final Provider<VbusDataReaderFactory> dataReaderFactoryProvider;

  private final Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<UnidentifiedDriverEvents> unidentifiedDriverEventsProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  /**
   * Stores the ten providers only; nothing is resolved during construction.
   */
  public VbusServiceModule_ProvidesVbusManagerFactoryFactory(
      Provider<UserSession> userSessionProvider, Provider<CoroutineScope> applicationScopeProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<DeviceManagerConnectionStatusDbHelper> connectionStatusDbHelperProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<VbusDataReaderFactory> dataReaderFactoryProvider,
      Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider,
      Provider<EventFactory> eventFactoryProvider,
      Provider<UnidentifiedDriverEvents> unidentifiedDriverEventsProvider,
      Provider<VbusEvents> vbusEventsProvider) {
    this.userSessionProvider = userSessionProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.connectionStatusDbHelperProvider = connectionStatusDbHelperProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.dataReaderFactoryProvider = dataReaderFactoryProvider;
    this.eldMalfunctionDbHelperProvider = eldMalfunctionDbHelperProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.unidentifiedDriverEventsProvider = unidentifiedDriverEventsProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  @Override
  public VbusManagerFactory get() {
    // Java evaluates the arguments left to right, so the session is resolved first and VbusEvents
    // last. An exception from any provider stops get() before the module method runs.
    return providesVbusManagerFactory(userSessionProvider.get(), applicationScopeProvider.get(), dispatcherProvider.get(), connectionStatusDbHelperProvider.get(), devicePrefsProvider.get(), dataReaderFactoryProvider.get(), eldMalfunctionDbHelperProvider.get(), eventFactoryProvider.get(), unidentifiedDriverEventsProvider.get(), vbusEventsProvider.get());
  }

  public static VbusServiceModule_ProvidesVbusManagerFactoryFactory create(
      Provider<UserSession> userSessionProvider, Provider<CoroutineScope> applicationScopeProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<DeviceManagerConnectionStatusDbHelper> connectionStatusDbHelperProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<VbusDataReaderFactory> dataReaderFactoryProvider,
      Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider,
      Provider<EventFactory> eventFactoryProvider,
      Provider<UnidentifiedDriverEvents> unidentifiedDriverEventsProvider,
      Provider<VbusEvents> vbusEventsProvider) {
    // Each call builds a new Factory, unlike the dependency-free HandlerThread factory, which
    // shares one instance.
    return new VbusServiceModule_ProvidesVbusManagerFactoryFactory(userSessionProvider, applicationScopeProvider, dispatcherProvider, connectionStatusDbHelperProvider, devicePrefsProvider, dataReaderFactoryProvider, eldMalfunctionDbHelperProvider, eventFactoryProvider, unidentifiedDriverEventsProvider, vbusEventsProvider);
  }

  public static VbusManagerFactory providesVbusManagerFactory(UserSession userSession,
      CoroutineScope applicationScope, CoroutineDispatcherProvider dispatcherProvider,
      DeviceManagerConnectionStatusDbHelper connectionStatusDbHelper,
      VtDevicePreferences devicePrefs, VbusDataReaderFactory dataReaderFactory,
      EldMalfunctionDbHelper eldMalfunctionDbHelper, EventFactory eventFactory,
      UnidentifiedDriverEvents unidentifiedDriverEvents, VbusEvents vbusEvents) {
    // checkNotNullFromProvides throws NullPointerException on a null result, so get() either
    // returns a non-null manager factory or throws.
    return Preconditions.checkNotNullFromProvides(VbusServiceModule.providesVbusManagerFactory(userSession, applicationScope, dispatcherProvider, connectionStatusDbHelper, devicePrefs, dataReaderFactory, eldMalfunctionDbHelper, eventFactory, unidentifiedDriverEvents, vbusEvents));
  }
}
