/*
 * Builds a DriverStatusCore by reading eight providers and passing the values to
 * VtServiceModule.providesDriverStatusCore. The providers include an Android Context,
 * SharedPreferences, a DriverStatusSender and a worker Handler. They are stored at construction
 * and read only inside get(). Because no instance is kept, every get() repeats the full read and
 * the module call. The static providesDriverStatusCore, which get() also uses, turns a null module
 * result into a NullPointerException.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.model.impl.UserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.services.service_driver_status.DriverStatusCore;
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender;
import com.solnonia.vtlib.util.AccountPropertyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls VtServiceModule.providesDriverStatusCore with a value from each of its providers on every get().
 */
public final class VtServiceModule_ProvidesDriverStatusCoreFactory implements Factory<DriverStatusCore> {
  private final Provider<Context> contextProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  /**
   * The DriverStatusSender is resolved anew on each get() along with the rest and passed fourth.
   * This class never calls it.
   */
  private final Provider<DriverStatusSender> driverStatusSenderProvider;

  /**
   * A plain android SharedPreferences is passed fifth, beside VtDevicePreferences in third place.
   * Both reach the module separately, and this class does not decide which preference file is
   * used.
   */
  private final Provider<SharedPreferences> sharedPrefsProvider;

  /**
   * This provider supplies a UserSession and is named backgroundSession, matching the module
   * parameter. It is the sixth argument.
   */
  private final Provider<UserSession> backgroundSessionProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  private final Provider<Handler> workerHandlerProvider;

  /**
   * Only stores the providers. The eight type arguments all differ, so swapping two arguments
   * fails to compile.
   */
  public VtServiceModule_ProvidesDriverStatusCoreFactory(Provider<Context> contextProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<VtDevicePreferences> devicePrefsProvider, Provider<DriverStatusSender> driverStatusSenderProvider, Provider<SharedPreferences> sharedPrefsProvider, Provider<UserSession> backgroundSessionProvider, Provider<VbusEvents> vbusEventsProvider, Provider<Handler> workerHandlerProvider) {
    this.contextProvider = contextProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.driverStatusSenderProvider = driverStatusSenderProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.backgroundSessionProvider = backgroundSessionProvider;
    this.vbusEventsProvider = vbusEventsProvider;
    this.workerHandlerProvider = workerHandlerProvider;
  }

  @Override
  public DriverStatusCore get() {
    // Providers are read left to right, from contextProvider to workerHandlerProvider. If one
    // throws, no DriverStatusCore is built, and null values from providers are forwarded
    // unchecked.
    return providesDriverStatusCore(contextProvider.get(), accountPropertyUtilProvider.get(), devicePrefsProvider.get(), driverStatusSenderProvider.get(), sharedPrefsProvider.get(), backgroundSessionProvider.get(), vbusEventsProvider.get(), workerHandlerProvider.get());
  }

  /**
   * A static alias for the constructor with the same parameter order. It adds no caching or
   * validation.
   */
  public static VtServiceModule_ProvidesDriverStatusCoreFactory create(Provider<Context> contextProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<VtDevicePreferences> devicePrefsProvider, Provider<DriverStatusSender> driverStatusSenderProvider, Provider<SharedPreferences> sharedPrefsProvider, Provider<UserSession> backgroundSessionProvider, Provider<VbusEvents> vbusEventsProvider, Provider<Handler> workerHandlerProvider) {
    return new VtServiceModule_ProvidesDriverStatusCoreFactory(contextProvider, accountPropertyUtilProvider, devicePrefsProvider, driverStatusSenderProvider, sharedPrefsProvider, backgroundSessionProvider, vbusEventsProvider, workerHandlerProvider);
  }

  public static DriverStatusCore providesDriverStatusCore(Context context, AccountPropertyUtil accountPropertyUtil, VtDevicePreferences devicePrefs, DriverStatusSender driverStatusSender, SharedPreferences sharedPrefs, UserSession backgroundSession, VbusEvents vbusEvents, Handler workerHandler) {
    // checkNotNullFromProvides returns a non-null DriverStatusCore as is and throws
    // NullPointerException on null.
    return Preconditions.checkNotNullFromProvides(VtServiceModule.providesDriverStatusCore(context, accountPropertyUtil, devicePrefs, driverStatusSender, sharedPrefs, backgroundSession, vbusEvents, workerHandler));
  }
}
