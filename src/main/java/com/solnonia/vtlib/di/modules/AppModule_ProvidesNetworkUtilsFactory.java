/*
 * Builds a NetworkUtils from a ConnectivityManager and a WifiManager by calling
 * AppModule.providesNetworkUtils on each get(). The static method enforces a non-null result.
 */
package com.solnonia.vtlib.di.modules;

import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import com.solnonia.vtlib.util.NetworkUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls AppModule.providesNetworkUtils with a value from each of its providers on every get().
 */
public final class AppModule_ProvidesNetworkUtilsFactory implements Factory<NetworkUtils> {
  private final Provider<ConnectivityManager> connectivityManagerProvider;

  private final Provider<WifiManager> wifiManagerProvider;

  /**
   * There are no null checks on the providers, so a missing one fails only when get() runs.
   */
  public AppModule_ProvidesNetworkUtilsFactory(Provider<ConnectivityManager> connectivityManagerProvider, Provider<WifiManager> wifiManagerProvider) {
    this.connectivityManagerProvider = connectivityManagerProvider;
    this.wifiManagerProvider = wifiManagerProvider;
  }

  @Override
  public NetworkUtils get() {
    // The connectivity manager is fetched before the Wi-Fi manager, and both are re-read on every
    // call.
    return providesNetworkUtils(connectivityManagerProvider.get(), wifiManagerProvider.get());
  }

  public static AppModule_ProvidesNetworkUtilsFactory create(Provider<ConnectivityManager> connectivityManagerProvider, Provider<WifiManager> wifiManagerProvider) {
    return new AppModule_ProvidesNetworkUtilsFactory(connectivityManagerProvider, wifiManagerProvider);
  }

  public static NetworkUtils providesNetworkUtils(ConnectivityManager connectivityManager, WifiManager wifiManager) {
    // checkNotNullFromProvides throws NullPointerException on a null return, so callers never
    // receive a null NetworkUtils.
    return Preconditions.checkNotNullFromProvides(AppModule.providesNetworkUtils(connectivityManager, wifiManager));
  }
}
