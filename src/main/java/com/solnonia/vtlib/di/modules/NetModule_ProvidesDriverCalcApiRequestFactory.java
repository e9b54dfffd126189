/*
 * Packages NetModule.providesDriverCalcApiRequest as a Dagger Factory. It stores seven Providers:
 * context, HTTP helper, Gson, application state, driver history database helper, driver history
 * sync and dispatcher. Each get() pulls one value from each Provider in that order and calls the
 * static providesDriverCalcApiRequest, which asks NetModule for the instance and throws if it is
 * null. Because no result is retained, every get() delegates to NetModule anew, and the
 * application state passed in is whatever its Provider returns at that moment.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.api.DriverCalcApiRequest;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.sync.DriverHistorySync;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetModule_ProvidesDriverCalcApiRequestFactory implements Factory<DriverCalcApiRequest> {
  /**
   * Providers, not values, are stored, so every dependency is looked up on each get().
   */
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<ApplicationState> appStateProvider;

  private final Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider;

  private final Provider<DriverHistorySync> driverHistorySyncProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  public NetModule_ProvidesDriverCalcApiRequestFactory(Provider<Context> contextProvider,
      Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider,
      Provider<ApplicationState> appStateProvider,
      Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider,
      Provider<DriverHistorySync> driverHistorySyncProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    // Only assigns fields; no Provider is called until get(), so construction order among the
    // dependencies does not matter here.
    this.contextProvider = contextProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.gsonProvider = gsonProvider;
    this.appStateProvider = appStateProvider;
    this.driverHistoryDbHelperProvider = driverHistoryDbHelperProvider;
    this.driverHistorySyncProvider = driverHistorySyncProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public DriverCalcApiRequest get() {
    // Java evaluates the arguments left to right, matching the parameter order of
    // providesDriverCalcApiRequest. The order is context, HTTP helper, Gson, application state,
    // history database helper, history sync, dispatcher. A throwing Provider stops evaluation and
    // NetModule is not invoked.
    return providesDriverCalcApiRequest(contextProvider.get(), okHttpHelperProvider.get(), gsonProvider.get(), appStateProvider.get(), driverHistoryDbHelperProvider.get(), driverHistorySyncProvider.get(), dispatcherProvider.get());
  }

  public static NetModule_ProvidesDriverCalcApiRequestFactory create(
      Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider,
      Provider<Gson> gsonProvider, Provider<ApplicationState> appStateProvider,
      Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider,
      Provider<DriverHistorySync> driverHistorySyncProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    // Equivalent to calling the constructor with the same arguments in the same order.
    return new NetModule_ProvidesDriverCalcApiRequestFactory(contextProvider, okHttpHelperProvider, gsonProvider, appStateProvider, driverHistoryDbHelperProvider, driverHistorySyncProvider, dispatcherProvider);
  }

  public static DriverCalcApiRequest providesDriverCalcApiRequest(Context context,
      OkHttpHelper okHttpHelper, Gson gson, ApplicationState appState,
      DriverHistoryDbHelper driverHistoryDbHelper, DriverHistorySync driverHistorySync,
      CoroutineDispatcherProvider dispatcher) {
    // Callable directly with concrete objects. A null from NetModule is rejected with a
    // NullPointerException raised by checkNotNullFromProvides.
    return Preconditions.checkNotNullFromProvides(NetModule.providesDriverCalcApiRequest(context, okHttpHelper, gson, appState, driverHistoryDbHelper, driverHistorySync, dispatcher));
  }
}
