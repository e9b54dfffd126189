/*
 * Supplies VbusCoreFactory to Dagger from seven providers: Context, VtDevicePreferences, Handler,
 * SharedPreferences, UserSession, VbusManagerFactory and VbusProcessingFactory. get() resolves all
 * of them, forwards them to VbusServiceModule.providesVbusCoreFactory and rejects a null result.
 * create wraps the providers in a new Factory, while the static provision method works from values
 * the caller already holds. Through the Handler and the two factory providers, one get() call
 * reaches into the thread, manager and processing bindings.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.solnonia.vtlib.model.impl.UserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.services.service_vbus.VbusCoreFactory;
import com.solnonia.vtlib.services.service_vbus.VbusProcessingFactory;
import com.solnonia.vtlib.vbus.managers.VbusManagerFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VbusServiceModule_ProvidesVbusCoreFactoryFactory implements Factory<VbusCoreFactory> {
  private final Provider<Context> contextProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  private final Provider<Handler> handlerProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<UserSession> userSessionProvider;

  private final Provider<VbusManagerFactory> vbusManagerFactoryProvider;

  private final Provider<VbusProcessingFactory> vbusProcessingFactoryProvider;

  /**
   * The providers are only stored, so constructing this Factory resolves no dependency and has no
   * side effects.
   */
  public VbusServiceModule_ProvidesVbusCoreFactoryFactory(Provider<Context> contextProvider,
      Provider<VtDevicePreferences> devicePrefsProvider, Provider<Handler> handlerProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<UserSession> userSessionProvider,
      Provider<VbusManagerFactory> vbusManagerFactoryProvider,
      Provider<VbusProcessingFactory> vbusProcessingFactoryProvider) {
    this.contextProvider = contextProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.handlerProvider = handlerProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.userSessionProvider = userSessionProvider;
    this.vbusManagerFactoryProvider = vbusManagerFactoryProvider;
    this.vbusProcessingFactoryProvider = vbusProcessingFactoryProvider;
  }

  @Override
  public VbusCoreFactory get() {
    // Providers are read left to right in the module method's parameter order, each on every call.
    // Repeated get() calls therefore repeat the whole chain of provisions beneath them unless
    // those providers cache. An exception from any provider stops the call before the module
    // method runs.
    return providesVbusCoreFactory(contextProvider.get(), devicePrefsProvider.get(), handlerProvider.get(), sharedPreferencesProvider.get(), userSessionProvider.get(), vbusManagerFactoryProvider.get(), vbusProcessingFactoryProvider.get());
  }

  public static VbusServiceModule_ProvidesVbusCoreFactoryFactory create(
      Provider<Context> contextProvider, Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<Handler> handlerProvider, Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<UserSession> userSessionProvider,
      Provider<VbusManagerFactory> vbusManagerFactoryProvider,
      Provider<VbusProcessingFactory> vbusProcessingFactoryProvider) {
    // create only constructs the Factory; it neither checks nor resolves the providers it is
    // given.
    return new VbusServiceModule_ProvidesVbusCoreFactoryFactory(contextProvider, devicePrefsProvider, handlerProvider, sharedPreferencesProvider, userSessionProvider, vbusManagerFactoryProvider, vbusProcessingFactoryProvider);
  }

  public static VbusCoreFactory providesVbusCoreFactory(Context context,
      VtDevicePreferences devicePrefs, Handler handler, SharedPreferences sharedPreferences,
      UserSession userSession, VbusManagerFactory vbusManagerFactory,
      VbusProcessingFactory vbusProcessingFactory) {
    // checkNotNullFromProvides throws NullPointerException if the module method returns null, so a
    // VbusCoreFactory obtained from this Factory is never null.
    return Preconditions.checkNotNullFromProvides(VbusServiceModule.providesVbusCoreFactory(context, devicePrefs, handler, sharedPreferences, userSession, vbusManagerFactory, vbusProcessingFactory));
  }
}
