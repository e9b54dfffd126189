/*
 * Derives a ConnectivityManager from the Context binding, resolving the context again on every
 * get() and keeping nothing between calls.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import android.net.ConnectivityManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls AppModule.providesConnectivityManager with a value from each of its providers on every get().
 */
public final class AppModule_ProvidesConnectivityManagerFactory implements Factory<ConnectivityManager> {
  private final Provider<Context> contextProvider;

  /**
   * Stores the context provider without calling it, so constructing the factory does nothing
   * beyond the field write.
   */
  public AppModule_ProvidesConnectivityManagerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ConnectivityManager get() {
    return providesConnectivityManager(contextProvider.get());
  }

  public static AppModule_ProvidesConnectivityManagerFactory create(Provider<Context> contextProvider) {
    return new AppModule_ProvidesConnectivityManagerFactory(contextProvider);
  }

  /**
   * Dagger's check turns a null from AppModule into a NullPointerException, so an injection site
   * never receives a null manager.
   */
  public static ConnectivityManager providesConnectivityManager(Context context) {
    return Preconditions.checkNotNullFromProvides(AppModule.providesConnectivityManager(context));
  }
}
