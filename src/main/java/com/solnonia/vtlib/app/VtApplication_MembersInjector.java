package com.solnonia.vtlib.app;

import androidx.work.WorkerFactory;

import com.solnonia.vtlib.preferences.VtDevicePreferences;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

/**
 * Dagger member injector for VtApplication. Each method assigns one field directly, so those
 * fields must not be private.
 */
public final class VtApplication_MembersInjector implements MembersInjector<VtApplication> {
  public static void injectWorkerFactory(VtApplication instance, WorkerFactory workerFactory) {
    instance.workerFactory = workerFactory;
  }

  /**
   * Dispatching injector used to inject Android components.
   */
  public static void injectInjector(VtApplication instance, DispatchingAndroidInjector<Object> injector) {
    instance.injector = injector;
  }

  public static void injectDevicePrefs(VtApplication instance, VtDevicePreferences devicePrefs) {
    instance.devicePrefs = devicePrefs;
  }
}
