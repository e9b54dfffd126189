/*
 * Supplies FirebaseCrashlytics from AppModule with no dependencies, so one factory object is
 * shared: create() returns the holder's INSTANCE. Each get() still calls the module method.
 */
package com.solnonia.vtlib.di.modules;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvidesFirebaseCrashlyticsFactory implements Factory<FirebaseCrashlytics> {
  @Override
  public FirebaseCrashlytics get() {
    return providesFirebaseCrashlytics();
  }

  public static AppModule_ProvidesFirebaseCrashlyticsFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static FirebaseCrashlytics providesFirebaseCrashlytics() {
    return Preconditions.checkNotNullFromProvides(AppModule.providesFirebaseCrashlytics());
  }

  /**
   * The JVM initializes this class once, on first access from create(), so INSTANCE is built
   * lazily and thread-safely without explicit locking.
   */
  private static final class InstanceHolder {
    private static final AppModule_ProvidesFirebaseCrashlyticsFactory INSTANCE = new AppModule_ProvidesFirebaseCrashlyticsFactory();
  }
}
