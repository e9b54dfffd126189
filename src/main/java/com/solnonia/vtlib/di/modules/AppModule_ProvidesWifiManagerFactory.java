/*
 * Supplies Android's WifiManager to the graph from a Context obtained on each get(), delegating
 * the lookup to AppModule.providesWifiManager.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import android.net.wifi.WifiManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesWifiManagerFactory implements Factory<WifiManager> {
  private final Provider<Context> contextProvider;

  public AppModule_ProvidesWifiManagerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public WifiManager get() {
    return providesWifiManager(contextProvider.get());
  }

  public static AppModule_ProvidesWifiManagerFactory create(Provider<Context> contextProvider) {
    return new AppModule_ProvidesWifiManagerFactory(contextProvider);
  }

  public static WifiManager providesWifiManager(Context context) {
    // If the module method returns null, checkNotNullFromProvides throws, so WifiManager injection
    // fails loudly instead of handing out null.
    return Preconditions.checkNotNullFromProvides(AppModule.providesWifiManager(context));
  }
}
