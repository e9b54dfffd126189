/*
 * Produces the IComplianceTest returned by VtServiceModule.providesPowerComplianceTest_b from
 * seven dependencies, including a worker Handler, the malfunction database helper, a SyncHelper
 * and the application CoroutineScope. The binding is typed only as the IComplianceTest interface,
 * so injection sites see none of the concrete test's own members. Providers are held instead of
 * values, and each get() resolves every dependency and calls the module method again without
 * caching.
 */
package com.solnonia.vtlib.di.modules;

import android.os.Handler;

import com.solnonia.vtlib.compliance_tests.IComplianceTest;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.model.impl.UserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import kotlinx.coroutines.CoroutineScope;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls VtServiceModule.providesPowerComplianceTest_b with a value from each of its providers on every get().
 */
public final class VtServiceModule_ProvidesPowerComplianceTest_bFactory implements Factory<IComplianceTest> {
  /**
   * Each dependency stays behind its provider until get(), so a failure building any of them shows
   * up on first use rather than at construction.
   */
  private final Provider<UserSession> userSessionProvider;

  private final Provider<Handler> workerHandlerProvider;

  private final Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider;

  private final Provider<VtDevicePreferences> devActivePreferencesProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  public VtServiceModule_ProvidesPowerComplianceTest_bFactory(Provider<UserSession> userSessionProvider, Provider<Handler> workerHandlerProvider, Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider, Provider<VtDevicePreferences> devActivePreferencesProvider, Provider<SyncHelper> syncHelperProvider, Provider<VbusEvents> vbusEventsProvider, Provider<CoroutineScope> applicationScopeProvider) {
    this.userSessionProvider = userSessionProvider;
    this.workerHandlerProvider = workerHandlerProvider;
    this.eldMalfunctionDbHelperProvider = eldMalfunctionDbHelperProvider;
    this.devActivePreferencesProvider = devActivePreferencesProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.vbusEventsProvider = vbusEventsProvider;
    this.applicationScopeProvider = applicationScopeProvider;
  }

  @Override
  public IComplianceTest get() {
    // Left-to-right argument evaluation makes userSessionProvider the first one asked and
    // applicationScopeProvider the last. If one throws, no test is created.
    return providesPowerComplianceTest_b(userSessionProvider.get(), workerHandlerProvider.get(), eldMalfunctionDbHelperProvider.get(), devActivePreferencesProvider.get(), syncHelperProvider.get(), vbusEventsProvider.get(), applicationScopeProvider.get());
  }

  /**
   * Same as calling the constructor with these seven providers in this order.
   */
  public static VtServiceModule_ProvidesPowerComplianceTest_bFactory create(Provider<UserSession> userSessionProvider, Provider<Handler> workerHandlerProvider, Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider, Provider<VtDevicePreferences> devActivePreferencesProvider, Provider<SyncHelper> syncHelperProvider, Provider<VbusEvents> vbusEventsProvider, Provider<CoroutineScope> applicationScopeProvider) {
    return new VtServiceModule_ProvidesPowerComplianceTest_bFactory(userSessionProvider, workerHandlerProvider, eldMalfunctionDbHelperProvider, devActivePreferencesProvider, syncHelperProvider, vbusEventsProvider, applicationScopeProvider);
  }

  /**
   * Callable directly with values already resolved. All seven parameter types differ, so the
   * compiler rejects a misordered call. A null from the module method becomes a
   * NullPointerException here.
   */
  public static IComplianceTest providesPowerComplianceTest_b(UserSession userSession, Handler workerHandler, EldMalfunctionDbHelper eldMalfunctionDbHelper, VtDevicePreferences devActivePreferences, SyncHelper syncHelper, VbusEvents vbusEvents, CoroutineScope applicationScope) {
    return Preconditions.checkNotNullFromProvides(VtServiceModule.providesPowerComplianceTest_b(userSession, workerHandler, eldMalfunctionDbHelper, devActivePreferences, syncHelper, vbusEvents, applicationScope));
  }
}
