/*
 * Produces the IComplianceTest returned by
 * VtServiceModule.providesUnidentifiedDriverComplianceTest_c from eight dependencies. They are the
 * seven taken by the power and synchronization test factories, plus a DriverHistoryDbHelper placed
 * third, right after the worker Handler. The result is exposed only as IComplianceTest. Only
 * providers are stored, and every get() resolves all eight again and calls the module method with
 * no caching, so reuse of one test instance depends on whatever wraps this factory.
 */
package com.solnonia.vtlib.di.modules;

import android.os.Handler;

import com.solnonia.vtlib.compliance_tests.IComplianceTest;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.model.impl.UserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import kotlinx.coroutines.CoroutineScope;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls VtServiceModule.providesUnidentifiedDriverComplianceTest_c with a value from each of its providers on every get().
 */
public final class VtServiceModule_ProvidesUnidentifiedDriverComplianceTest_cFactory implements Factory<IComplianceTest> {
  /**
   * Kept as providers, so building the factory resolves none of them, and any failure in a
   * dependency appears at the first get().
   */
  private final Provider<UserSession> userSessionProvider;

  private final Provider<Handler> workerHandlerProvider;

  /**
   * Of the IComplianceTest factories here, only this one takes the driver history helper. It sits
   * third in every parameter list of this class.
   */
  private final Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider;

  private final Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider;

  private final Provider<VtDevicePreferences> devActivePreferencesProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  public VtServiceModule_ProvidesUnidentifiedDriverComplianceTest_cFactory(Provider<UserSession> userSessionProvider, Provider<Handler> workerHandlerProvider, Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider, Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider, Provider<VtDevicePreferences> devActivePreferencesProvider, Provider<SyncHelper> syncHelperProvider, Provider<VbusEvents> vbusEventsProvider, Provider<CoroutineScope> applicationScopeProvider) {
    this.userSessionProvider = userSessionProvider;
    this.workerHandlerProvider = workerHandlerProvider;
    this.driverHistoryDbHelperProvider = driverHistoryDbHelperProvider;
    this.eldMalfunctionDbHelperProvider = eldMalfunctionDbHelperProvider;
    this.devActivePreferencesProvider = devActivePreferencesProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.vbusEventsProvider = vbusEventsProvider;
    this.applicationScopeProvider = applicationScopeProvider;
  }

  @Override
  public IComplianceTest get() {
    // Arguments are evaluated left to right, so driverHistoryDbHelperProvider is asked after
    // workerHandlerProvider and before eldMalfunctionDbHelperProvider. An exception from any
    // provider stops the rest, and no test is built.
    return providesUnidentifiedDriverComplianceTest_c(userSessionProvider.get(), workerHandlerProvider.get(), driverHistoryDbHelperProvider.get(), eldMalfunctionDbHelperProvider.get(), devActivePreferencesProvider.get(), syncHelperProvider.get(), vbusEventsProvider.get(), applicationScopeProvider.get());
  }

  /**
   * Static equivalent of the constructor, taking the same eight providers in the same order.
   */
  public static VtServiceModule_ProvidesUnidentifiedDriverComplianceTest_cFactory create(Provider<UserSession> userSessionProvider, Provider<Handler> workerHandlerProvider, Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider, Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider, Provider<VtDevicePreferences> devActivePreferencesProvider, Provider<SyncHelper> syncHelperProvider, Provider<VbusEvents> vbusEventsProvider, Provider<CoroutineScope> applicationScopeProvider) {
    return new VtServiceModule_ProvidesUnidentifiedDriverComplianceTest_cFactory(userSessionProvider, workerHandlerProvider, driverHistoryDbHelperProvider, eldMalfunctionDbHelperProvider, devActivePreferencesProvider, syncHelperProvider, vbusEventsProvider, applicationScopeProvider);
  }

  /**
   * Builds the test from values the caller already holds. The two database helpers have different
   * types, as do all other parameters, so a swapped pair fails to compile. A null from the module
   * method throws NullPointerException rather than entering the graph.
   */
  public static IComplianceTest providesUnidentifiedDriverComplianceTest_c(UserSession userSession, Handler workerHandler, DriverHistoryDbHelper driverHistoryDbHelper, EldMalfunctionDbHelper eldMalfunctionDbHelper, VtDevicePreferences devActivePreferences, SyncHelper syncHelper, VbusEvents vbusEvents, CoroutineScope applicationScope) {
    return Preconditions.checkNotNullFromProvides(VtServiceModule.providesUnidentifiedDriverComplianceTest_c(userSession, workerHandler, driverHistoryDbHelper, eldMalfunctionDbHelper, devActivePreferences, syncHelper, vbusEvents, applicationScope));
  }
}
