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

/**
 * Dagger members injector for VtService; each static method assigns one field directly, so those
 * fields must stay non-private for these assignments to compile.
 */
public final class VtService_MembersInjector implements MembersInjector<VtService> {
  /**
   * Each inject method overwrites the field unconditionally, so calling one twice keeps only the
   * last value.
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

  public static void injectUserPrefs(VtService instance, IUserPreferenceUtil userPrefs) {
    instance.userPrefs = userPrefs;
  }

  /**
   * Stores the given UserSession as is; nothing here checks for null, so a null binding would
   * leave the field null.
   */
  public static void injectUserSession(VtService instance, UserSession userSession) {
    instance.userSession = userSession;
  }

  public static void injectUserUtils(VtService instance, UserUtils userUtils) {
    instance.userUtils = userUtils;
  }

  /**
   * The worker HandlerThread is handed in ready-made; this method only stores the reference and
   * never starts or quits the thread.
   */
  public static void injectWorkerThread(VtService instance, HandlerThread workerThread) {
    instance.workerThread = workerThread;
  }
}
