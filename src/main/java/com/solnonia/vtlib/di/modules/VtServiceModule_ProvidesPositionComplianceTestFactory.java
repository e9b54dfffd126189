/*
 * Produces a PositionComplianceTest for the Dagger graph from seven dependencies, including the
 * application CoroutineScope, ApplicationState, the user session, the malfunction database helper,
 * the VbusEvents stream and a SyncHelper. Only providers are held, so construction resolves
 * nothing. Each get() resolves all seven and calls VtServiceModule.providesPositionComplianceTest
 * afresh, with no caching. The binding is the concrete PositionComplianceTest type, unlike the
 * neighbouring factories that return IComplianceTest.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.compliance_tests.PositionComplianceTest;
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
 * Calls VtServiceModule.providesPositionComplianceTest with a value from each of its providers on every get().
 */
public final class VtServiceModule_ProvidesPositionComplianceTestFactory implements Factory<PositionComplianceTest> {
  /**
   * Kept as providers, so a dependency that fails to build surfaces on the first get(), not when
   * the factory is constructed.
   */
  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<ApplicationState> applicationStateProvider;

  private final Provider<UserSession> userSessionProvider;

  private final Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider;

  private final Provider<VtDevicePreferences> devActivePreferencesProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  public VtServiceModule_ProvidesPositionComplianceTestFactory(Provider<CoroutineScope> applicationScopeProvider, Provider<ApplicationState> applicationStateProvider, Provider<UserSession> userSessionProvider, Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider, Provider<VtDevicePreferences> devActivePreferencesProvider, Provider<VbusEvents> vbusEventsProvider, Provider<SyncHelper> syncHelperProvider) {
    this.applicationScopeProvider = applicationScopeProvider;
    this.applicationStateProvider = applicationStateProvider;
    this.userSessionProvider = userSessionProvider;
    this.eldMalfunctionDbHelperProvider = eldMalfunctionDbHelperProvider;
    this.devActivePreferencesProvider = devActivePreferencesProvider;
    this.vbusEventsProvider = vbusEventsProvider;
    this.syncHelperProvider = syncHelperProvider;
  }

  @Override
  public PositionComplianceTest get() {
    // Arguments are evaluated left to right, so applicationScopeProvider is asked first and
    // syncHelperProvider last. A throw from any of them stops the rest, and nothing is built.
    return providesPositionComplianceTest(applicationScopeProvider.get(), applicationStateProvider.get(), userSessionProvider.get(), eldMalfunctionDbHelperProvider.get(), devActivePreferencesProvider.get(), vbusEventsProvider.get(), syncHelperProvider.get());
  }

  /**
   * Static counterpart of the constructor, taking the same seven providers in the same order.
   */
  public static VtServiceModule_ProvidesPositionComplianceTestFactory create(Provider<CoroutineScope> applicationScopeProvider, Provider<ApplicationState> applicationStateProvider, Provider<UserSession> userSessionProvider, Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider, Provider<VtDevicePreferences> devActivePreferencesProvider, Provider<VbusEvents> vbusEventsProvider, Provider<SyncHelper> syncHelperProvider) {
    return new VtServiceModule_ProvidesPositionComplianceTestFactory(applicationScopeProvider, applicationStateProvider, userSessionProvider, eldMalfunctionDbHelperProvider, devActivePreferencesProvider, vbusEventsProvider, syncHelperProvider);
  }

  /**
   * Lets a caller build the test directly from values it already holds. The seven parameter types
   * are all distinct, so a swapped argument is a compile error. A null returned by the module
   * method throws NullPointerException rather than being handed on.
   */
  public static PositionComplianceTest providesPositionComplianceTest(CoroutineScope applicationScope, ApplicationState applicationState, UserSession userSession, EldMalfunctionDbHelper eldMalfunctionDbHelper, VtDevicePreferences devActivePreferences, VbusEvents vbusEvents, SyncHelper syncHelper) {
    return Preconditions.checkNotNullFromProvides(VtServiceModule.providesPositionComplianceTest(applicationScope, applicationState, userSession, eldMalfunctionDbHelper, devActivePreferences, vbusEvents, syncHelper));
  }
}
