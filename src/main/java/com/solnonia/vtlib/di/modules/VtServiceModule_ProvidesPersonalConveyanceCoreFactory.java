/*
 * Builds a CanPersonalConveyanceCore for the Dagger graph from eight dependencies, among them a
 * Context, an application CoroutineScope, the user session, a Handler and the VbusEvents stream.
 * The factory stores only providers, so no dependency is resolved until get() runs. Every get()
 * resolves all eight again and calls the module method anew. Any reuse of one core instance has to
 * come from whatever wraps or calls this factory.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.model.impl.UserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.services.service_personal_use_limit.CanPersonalConveyanceCore;
import kotlinx.coroutines.CoroutineScope;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls VtServiceModule.providesPersonalConveyanceCore with a value from each of its providers on every get().
 */
public final class VtServiceModule_ProvidesPersonalConveyanceCoreFactory implements Factory<CanPersonalConveyanceCore> {
  /**
   * Providers, not values, are kept, so each dependency is resolved at get() time rather than when
   * the factory is built.
   */
  private final Provider<Context> contextProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<ActivityInitializerFactory> activityInitializerFactoryProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  private final Provider<SharedPreferences> sharedPrefsProvider;

  private final Provider<UserSession> userSessionProvider;

  private final Provider<Handler> handlerProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  public VtServiceModule_ProvidesPersonalConveyanceCoreFactory(Provider<Context> contextProvider, Provider<CoroutineScope> applicationScopeProvider, Provider<ActivityInitializerFactory> activityInitializerFactoryProvider, Provider<VtDevicePreferences> devicePrefsProvider, Provider<SharedPreferences> sharedPrefsProvider, Provider<UserSession> userSessionProvider, Provider<Handler> handlerProvider, Provider<VbusEvents> vbusEventsProvider) {
    this.contextProvider = contextProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.activityInitializerFactoryProvider = activityInitializerFactoryProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.userSessionProvider = userSessionProvider;
    this.handlerProvider = handlerProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  @Override
  public CanPersonalConveyanceCore get() {
    // Java evaluates the arguments left to right, so the providers are asked in parameter order.
    // If one throws, the later ones are never asked and no core is built.
    return providesPersonalConveyanceCore(contextProvider.get(), applicationScopeProvider.get(), activityInitializerFactoryProvider.get(), devicePrefsProvider.get(), sharedPrefsProvider.get(), userSessionProvider.get(), handlerProvider.get(), vbusEventsProvider.get());
  }

  /**
   * Does the same as the constructor, so callers can build the factory through a static method.
   */
  public static VtServiceModule_ProvidesPersonalConveyanceCoreFactory create(Provider<Context> contextProvider, Provider<CoroutineScope> applicationScopeProvider, Provider<ActivityInitializerFactory> activityInitializerFactoryProvider, Provider<VtDevicePreferences> devicePrefsProvider, Provider<SharedPreferences> sharedPrefsProvider, Provider<UserSession> userSessionProvider, Provider<Handler> handlerProvider, Provider<VbusEvents> vbusEventsProvider) {
    return new VtServiceModule_ProvidesPersonalConveyanceCoreFactory(contextProvider, applicationScopeProvider, activityInitializerFactoryProvider, devicePrefsProvider, sharedPrefsProvider, userSessionProvider, handlerProvider, vbusEventsProvider);
  }

  /**
   * Usable without a factory when the caller already holds all eight values. Every parameter has a
   * distinct type, so passing them in the wrong order fails to compile. A null from the module
   * method throws NullPointerException here instead of entering the graph.
   */
  public static CanPersonalConveyanceCore providesPersonalConveyanceCore(Context context, CoroutineScope applicationScope, ActivityInitializerFactory activityInitializerFactory, VtDevicePreferences devicePrefs, SharedPreferences sharedPrefs, UserSession userSession, Handler handler, VbusEvents vbusEvents) {
    return Preconditions.checkNotNullFromProvides(VtServiceModule.providesPersonalConveyanceCore(context, applicationScope, activityInitializerFactory, devicePrefs, sharedPrefs, userSession, handler, vbusEvents));
  }
}
