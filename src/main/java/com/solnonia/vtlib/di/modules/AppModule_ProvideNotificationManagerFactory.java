/*
 * Turns an application Context into a NotificationManager by passing it to
 * AppModule.provideNotificationManager on each get().
 */
package com.solnonia.vtlib.di.modules;

import android.app.NotificationManager;
import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls AppModule.provideNotificationManager with a value from each of its providers on every get().
 */
public final class AppModule_ProvideNotificationManagerFactory implements Factory<NotificationManager> {
  private final Provider<Context> appContextProvider;

  public AppModule_ProvideNotificationManagerFactory(Provider<Context> appContextProvider) {
    this.appContextProvider = appContextProvider;
  }

  @Override
  public NotificationManager get() {
    return provideNotificationManager(appContextProvider.get());
  }

  public static AppModule_ProvideNotificationManagerFactory create(Provider<Context> appContextProvider) {
    return new AppModule_ProvideNotificationManagerFactory(appContextProvider);
  }

  /**
   * Throws a NullPointerException if the module method returns null, so get() never hands null to
   * an injection site. The Context itself is passed on without a check.
   */
  public static NotificationManager provideNotificationManager(Context appContext) {
    return Preconditions.checkNotNullFromProvides(AppModule.provideNotificationManager(appContext));
  }
}
