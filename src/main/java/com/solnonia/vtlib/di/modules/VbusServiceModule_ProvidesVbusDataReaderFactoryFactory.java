/*
 * Supplies VbusDataReaderFactory to Dagger. get() resolves Context, VtDevicePreferences,
 * UserSession and VbusEvents, passes them to VbusServiceModule.providesVbusDataReaderFactory and
 * rejects a null result. create wraps the four providers in a new Factory, while the static
 * provision method serves callers that already hold the values.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.model.impl.UserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VbusServiceModule_ProvidesVbusDataReaderFactoryFactory implements Factory<VbusDataReaderFactory> {
  private final Provider<Context> contextProvider;

  private final Provider<VtDevicePreferences> devicePreferencesProvider;

  private final Provider<UserSession> userSessionProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  /**
   * The providers are kept unresolved, so construction triggers no provisioning.
   */
  public VbusServiceModule_ProvidesVbusDataReaderFactoryFactory(Provider<Context> contextProvider,
      Provider<VtDevicePreferences> devicePreferencesProvider,
      Provider<UserSession> userSessionProvider, Provider<VbusEvents> vbusEventsProvider) {
    this.contextProvider = contextProvider;
    this.devicePreferencesProvider = devicePreferencesProvider;
    this.userSessionProvider = userSessionProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  @Override
  public VbusDataReaderFactory get() {
    // All four providers are resolved on each call, in the module method's parameter order.
    return providesVbusDataReaderFactory(contextProvider.get(), devicePreferencesProvider.get(), userSessionProvider.get(), vbusEventsProvider.get());
  }

  public static VbusServiceModule_ProvidesVbusDataReaderFactoryFactory create(
      Provider<Context> contextProvider, Provider<VtDevicePreferences> devicePreferencesProvider,
      Provider<UserSession> userSessionProvider, Provider<VbusEvents> vbusEventsProvider) {
    return new VbusServiceModule_ProvidesVbusDataReaderFactoryFactory(contextProvider, devicePreferencesProvider, userSessionProvider, vbusEventsProvider);
  }

  public static VbusDataReaderFactory providesVbusDataReaderFactory(Context context,
      VtDevicePreferences devicePreferences, UserSession userSession, VbusEvents vbusEvents) {
    // Returns the module's result unchanged, or throws NullPointerException if that result is
    // null.
    return Preconditions.checkNotNullFromProvides(VbusServiceModule.providesVbusDataReaderFactory(context, devicePreferences, userSession, vbusEvents));
  }
}
