/*
 * Fills the dependency fields of an existing VtService for Dagger. The constructor keeps eleven
 * javax.inject providers. injectMembers asks each provider for a value and hands it to a matching
 * static helper, which writes it straight into the service field. Because the helpers assign
 * fields directly, those VtService fields must be visible from this package, and the service
 * object must already exist before injection runs.
 */
package com.solnonia.vtlib.services;

import android.os.HandlerThread;

import com.solnonia.vtlib.model.IUserPreferenceUtil;
import com.solnonia.vtlib.model.impl.UserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.services.service_cargo_securement.CargoSecurementCore;
import com.solnonia.vtlib.services.service_driver_status.DriverStatusCore;
import com.solnonia.vtlib.services.service_malfunction.MalfunctionCore;
import com.solnonia.vtlib.services.service_personal_use_limit.CanPersonalConveyanceCore;
import com.solnonia.vtlib.services.service_position.PositionCore;
import com.solnonia.vtlib.services.service_violation.DriverViolationCore;
import com.solnonia.vtlib.util.UserUtils;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Holds no state besides its providers, so one injector can serve any number of VtService
 * instances, and each call fetches values anew.
 */
public final class VtService_MembersInjector implements MembersInjector<VtService> {
  private final Provider<CargoSecurementCore> cargoSecurementCoreProvider;
  private final Provider<CanPersonalConveyanceCore> canPersonalConveyanceCoreProvider;
  private final Provider<VtDevicePreferences> devicePrefsProvider;
  private final Provider<DriverStatusCore> driverStatusCoreProvider;
  private final Provider<DriverViolationCore> driverViolationCoreProvider;
  private final Provider<PositionCore> positionCoreProvider;
  private final Provider<MalfunctionCore> malfunctionCoreProvider;
  private final Provider<IUserPreferenceUtil> userPrefsProvider;
  private final Provider<UserSession> userSessionProvider;
  private final Provider<UserUtils> userUtilsProvider;
  private final Provider<HandlerThread> workerThreadProvider;

  /**
   * Only stores the providers and resolves nothing, so building the injector is cheap. A binding
   * that would fail does so later, inside injectMembers.
   */
  public VtService_MembersInjector(Provider<CargoSecurementCore> cargoSecurementCoreProvider, Provider<CanPersonalConveyanceCore> canPersonalConveyanceCoreProvider, Provider<VtDevicePreferences> devicePrefsProvider, Provider<DriverStatusCore> driverStatusCoreProvider, Provider<DriverViolationCore> driverViolationCoreProvider, Provider<PositionCore> positionCoreProvider, Provider<MalfunctionCore> malfunctionCoreProvider, Provider<IUserPreferenceUtil> userPrefsProvider, Provider<UserSession> userSessionProvider, Provider<UserUtils> userUtilsProvider, Provider<HandlerThread> workerThreadProvider) {
    this.cargoSecurementCoreProvider = cargoSecurementCoreProvider;
    this.canPersonalConveyanceCoreProvider = canPersonalConveyanceCoreProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.driverStatusCoreProvider = driverStatusCoreProvider;
    this.driverViolationCoreProvider = driverViolationCoreProvider;
    this.positionCoreProvider = positionCoreProvider;
    this.malfunctionCoreProvider = malfunctionCoreProvider;
    this.userPrefsProvider = userPrefsProvider;
    this.userSessionProvider = userSessionProvider;
    this.userUtilsProvider = userUtilsProvider;
    this.workerThreadProvider = workerThreadProvider;
  }

  /**
   * Calls get() on every provider once per call, so whether the service receives a shared or a
   * fresh object depends on how each binding is scoped. Fields are set one at a time in the listed
   * order. If a get() throws, fields assigned before it keep their new values and the rest keep
   * what they held, leaving the service partly injected. No null check is made, so a null from a
   * provider is stored as is.
   */
  @Override
  public void injectMembers(VtService instance) {
    injectCargoSecurementCore(instance, cargoSecurementCoreProvider.get());
    injectCanPersonalConveyanceCore(instance, canPersonalConveyanceCoreProvider.get());
    injectDevicePrefs(instance, devicePrefsProvider.get());
    injectDriverStatusCore(instance, driverStatusCoreProvider.get());
    injectDriverViolationCore(instance, driverViolationCoreProvider.get());
    injectPositionCore(instance, positionCoreProvider.get());
    injectMalfunctionCore(instance, malfunctionCoreProvider.get());
    injectUserPrefs(instance, userPrefsProvider.get());
    injectUserSession(instance, userSessionProvider.get());
    injectUserUtils(instance, userUtilsProvider.get());
    // The worker HandlerThread is only stored here; nothing in this class starts or quits it.
    injectWorkerThread(instance, workerThreadProvider.get());
  }

  /**
   * Each static helper below performs exactly one field write. Other injection code can call one
   * directly to set a single dependency without building the whole injector, and calling it again
   * replaces the previous value.
   */
  public static void injectCargoSecurementCore(VtService instance,
      CargoSecurementCore cargoSecurementCore) {
    instance.cargoSecurementCore = cargoSecurementCore;
  }

  public static void injectCanPersonalConveyanceCore(VtService instance,
      CanPersonalConveyanceCore canPersonalConveyanceCore) {
    instance.canPersonalConveyanceCore = canPersonalConveyanceCore;
  }

  public static void injectDevicePrefs(VtService instance, VtDevicePreferences devicePrefs) {
    instance.devicePrefs = devicePrefs;
  }

  public static void injectDriverStatusCore(VtService instance, DriverStatusCore driverStatusCore) {
    instance.driverStatusCore = driverStatusCore;
  }

  public static void injectDriverViolationCore(VtService instance,
      DriverViolationCore driverViolationCore) {
    instance.driverViolationCore = driverViolationCore;
  }

  public static void injectPositionCore(VtService instance, PositionCore positionCore) {
    instance.positionCore = positionCore;
  }

  public static void injectMalfunctionCore(VtService instance, MalfunctionCore malfunctionCore) {
    instance.malfunctionCore = malfunctionCore;
  }

  /**
   * The field is typed as the IUserPreferenceUtil interface, so it holds whatever implementation
   * the binding supplies.
   */
  public static void injectUserPrefs(VtService instance, IUserPreferenceUtil userPrefs) {
    instance.userPrefs = userPrefs;
  }

  public static void injectUserSession(VtService instance, UserSession userSession) {
    instance.userSession = userSession;
  }

  public static void injectUserUtils(VtService instance, UserUtils userUtils) {
    instance.userUtils = userUtils;
  }

  public static void injectWorkerThread(VtService instance, HandlerThread workerThread) {
    instance.workerThread = workerThread;
  }
}
