/*
 * Supplies a DriverViolationCore from five inputs: a Context, a Handler, a UserSession,
 * VtDevicePreferences and SharedPreferences. On every get() it reads each stored provider and
 * calls VtServiceModule.providesDriverViolationCore. No instance is cached, and a null return from
 * the module becomes a NullPointerException.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.solnonia.vtlib.model.impl.UserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.services.service_violation.DriverViolationCore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls VtServiceModule.providesDriverViolationCore with a value from each of its providers on every get().
 */
public final class VtServiceModule_ProvidesDriverViolationCoreFactory implements Factory<DriverViolationCore> {
  private final Provider<Context> contextProvider;

  /**
   * Named handlerProvider rather than workerHandlerProvider, the name used in the sibling
   * factories, but it is still a Provider of Handler, forwarded untouched as the second argument.
   */
  private final Provider<Handler> handlerProvider;

  private final Provider<UserSession> userSessionProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  private final Provider<SharedPreferences> sharedPrefsProvider;

  public VtServiceModule_ProvidesDriverViolationCoreFactory(Provider<Context> contextProvider, Provider<Handler> handlerProvider, Provider<UserSession> userSessionProvider, Provider<VtDevicePreferences> devicePrefsProvider, Provider<SharedPreferences> sharedPrefsProvider) {
    this.contextProvider = contextProvider;
    this.handlerProvider = handlerProvider;
    this.userSessionProvider = userSessionProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
  }

  @Override
  public DriverViolationCore get() {
    // Providers are read in this order: context, handler, user session, device preferences, shared
    // preferences. If one throws, the module never runs.
    return providesDriverViolationCore(contextProvider.get(), handlerProvider.get(), userSessionProvider.get(), devicePrefsProvider.get(), sharedPrefsProvider.get());
  }

  public static VtServiceModule_ProvidesDriverViolationCoreFactory create(Provider<Context> contextProvider, Provider<Handler> handlerProvider, Provider<UserSession> userSessionProvider, Provider<VtDevicePreferences> devicePrefsProvider, Provider<SharedPreferences> sharedPrefsProvider) {
    return new VtServiceModule_ProvidesDriverViolationCoreFactory(contextProvider, handlerProvider, userSessionProvider, devicePrefsProvider, sharedPrefsProvider);
  }

  public static DriverViolationCore providesDriverViolationCore(Context context, Handler handler, UserSession userSession, VtDevicePreferences devicePrefs, SharedPreferences sharedPrefs) {
    // This is the single path into the module for both get() and direct callers, and it rejects a
    // null result with NullPointerException.
    return Preconditions.checkNotNullFromProvides(VtServiceModule.providesDriverViolationCore(context, handler, userSession, devicePrefs, sharedPrefs));
  }
}
