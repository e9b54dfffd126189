/*
 * Adapts VtServiceModule.providesCargoSecurementCore to Dagger's Factory interface. It stores
 * seven Providers, resolves each of them on every get() call, and forwards the resolved values to
 * the module method. The static helper rejects a null result before it is handed out.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.events.stream.DriverEvents;
import com.solnonia.vtlib.model.impl.UserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.services.service_cargo_securement.CargoSecurementCore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VtServiceModule_ProvidesCargoSecurementCoreFactory implements Factory<CargoSecurementCore> {
  private final Provider<Context> contextProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  private final Provider<SharedPreferences> sharedPrefsProvider;

  /**
   * Its value fills the module's userSession parameter; only the name differs.
   */
  private final Provider<UserSession> backgroundSessionProvider;

  private final Provider<ActivityInitializerFactory> activityInitializerFactoryProvider;

  private final Provider<DriverEvents> driverEventsProvider;

  private final Provider<Handler> workerHandlerProvider;

  public VtServiceModule_ProvidesCargoSecurementCoreFactory(Provider<Context> contextProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<SharedPreferences> sharedPrefsProvider,
      Provider<UserSession> backgroundSessionProvider,
      Provider<ActivityInitializerFactory> activityInitializerFactoryProvider,
      Provider<DriverEvents> driverEventsProvider, Provider<Handler> workerHandlerProvider) {
    this.contextProvider = contextProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.backgroundSessionProvider = backgroundSessionProvider;
    this.activityInitializerFactoryProvider = activityInitializerFactoryProvider;
    this.driverEventsProvider = driverEventsProvider;
    this.workerHandlerProvider = workerHandlerProvider;
  }

  /**
   * Nothing is cached in this class, so each call asks all seven Providers again and builds a
   * fresh CargoSecurementCore. Any single-instance behaviour has to come from how this factory is
   * wrapped.
   */
  @Override
  public CargoSecurementCore get() {
    // Argument order must match the module method's parameters exactly: context, device prefs,
    // shared prefs, session, initializer factory, driver events, handler.
    return providesCargoSecurementCore(contextProvider.get(), devicePrefsProvider.get(), sharedPrefsProvider.get(), backgroundSessionProvider.get(), activityInitializerFactoryProvider.get(), driverEventsProvider.get(), workerHandlerProvider.get());
  }

  /**
   * Static entry point equivalent to the constructor; it only stores the Providers and resolves
   * none of them yet.
   */
  public static VtServiceModule_ProvidesCargoSecurementCoreFactory create(
      Provider<Context> contextProvider, Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<SharedPreferences> sharedPrefsProvider,
      Provider<UserSession> backgroundSessionProvider,
      Provider<ActivityInitializerFactory> activityInitializerFactoryProvider,
      Provider<DriverEvents> driverEventsProvider, Provider<Handler> workerHandlerProvider) {
    return new VtServiceModule_ProvidesCargoSecurementCoreFactory(contextProvider, devicePrefsProvider, sharedPrefsProvider, backgroundSessionProvider, activityInitializerFactoryProvider, driverEventsProvider, workerHandlerProvider);
  }

  /**
   * Usable without Providers when the caller already holds every dependency.
   */
  public static CargoSecurementCore providesCargoSecurementCore(Context context,
      VtDevicePreferences devicePrefs, SharedPreferences sharedPrefs, UserSession userSession,
      ActivityInitializerFactory activityInitializerFactory, DriverEvents driverEvents,
      Handler workerHandler) {
    // checkNotNullFromProvides throws NullPointerException if the module method returns null, so a
    // null core never reaches a consumer.
    return Preconditions.checkNotNullFromProvides(VtServiceModule.providesCargoSecurementCore(context, devicePrefs, sharedPrefs, userSession, activityInitializerFactory, driverEvents, workerHandler));
  }
}
