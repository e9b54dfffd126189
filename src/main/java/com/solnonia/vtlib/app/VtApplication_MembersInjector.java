package com.solnonia.vtlib.app;

import androidx.work.WorkerFactory;

import com.solnonia.vtlib.preferences.VtDevicePreferences;

import dagger.MembersInjector;

import javax.inject.Provider;
import dagger.android.DispatchingAndroidInjector;

/**
 * Fills three fields of VtApplication: the WorkManager worker factory, the Android dispatching
 * injector and the device preferences, each taken from its own Provider.
 */
public final class VtApplication_MembersInjector implements MembersInjector<VtApplication> {
  private final Provider<WorkerFactory> workerFactory;
  private final Provider<DispatchingAndroidInjector<Object>> injector;
  private final Provider<VtDevicePreferences> devicePrefs;

  public VtApplication_MembersInjector(Provider<WorkerFactory> workerFactory, Provider<DispatchingAndroidInjector<Object>> injector, Provider<VtDevicePreferences> devicePrefs) {
    this.workerFactory = workerFactory;
    this.injector = injector;
    this.devicePrefs = devicePrefs;
  }

  @Override
  public void injectMembers(VtApplication instance) {
    // The fields are set in a fixed order (worker factory, injector, then preferences), and get()
    // is called once per provider on each call.
    injectWorkerFactory(instance, workerFactory.get());
    injectInjector(instance, injector.get());
    injectDevicePrefs(instance, devicePrefs.get());
  }

  /**
   * Each static setter writes one field directly, so the fields must be reachable from this
   * package.
   */
  public static void injectWorkerFactory(VtApplication instance, WorkerFactory workerFactory) {
    instance.workerFactory = workerFactory;
  }

  /**
   * Stores the DispatchingAndroidInjector<Object>, whose Object type argument lets it serve
   * activities, fragments and other component types alike.
   */
  public static void injectInjector(VtApplication instance, DispatchingAndroidInjector<Object> injector) {
    instance.injector = injector;
  }

  /**
   * Writes the same preferences type that EulaActivity gets from the application component.
   */
  public static void injectDevicePrefs(VtApplication instance, VtDevicePreferences devicePrefs) {
    instance.devicePrefs = devicePrefs;
  }
}
