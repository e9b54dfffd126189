/*
 * Wraps VtServiceModule.providesDataRecordingComplianceTest_a as a Dagger Factory of
 * IComplianceTest. Seven Providers are kept and all of them are resolved on each get() call, so
 * every call builds a new test. The static helper forwards the resolved values to the module
 * method and rejects a null result.
 */
package com.solnonia.vtlib.di.modules;

import android.os.Handler;

import com.solnonia.vtlib.compliance_tests.IComplianceTest;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.model.impl.UserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class VtServiceModule_ProvidesDataRecordingComplianceTest_aFactory implements Factory<IComplianceTest> {
  /**
   * Its value becomes the module's userSession parameter.
   */
  private final Provider<UserSession> backgroundSessionProvider;

  private final Provider<Handler> workerHandlerProvider;

  /**
   * Its value becomes the eldMalfunctionDbHelper argument.
   */
  private final Provider<EldMalfunctionDbHelper> malfunctionDbHelperProvider;

  /**
   * Its value becomes the devActivePreferences argument.
   */
  private final Provider<VtDevicePreferences> devicePrefsProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  /**
   * Listed last, matching the module method, even though the test's constructor takes the scope
   * first.
   */
  private final Provider<CoroutineScope> applicationScopeProvider;

  public VtServiceModule_ProvidesDataRecordingComplianceTest_aFactory(
      Provider<UserSession> backgroundSessionProvider, Provider<Handler> workerHandlerProvider,
      Provider<EldMalfunctionDbHelper> malfunctionDbHelperProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<SyncHelper> syncHelperProvider, Provider<VbusEvents> vbusEventsProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    this.backgroundSessionProvider = backgroundSessionProvider;
    this.workerHandlerProvider = workerHandlerProvider;
    this.malfunctionDbHelperProvider = malfunctionDbHelperProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.vbusEventsProvider = vbusEventsProvider;
    this.applicationScopeProvider = applicationScopeProvider;
  }

  /**
   * No instance is kept between calls, so two calls produce two separate tests that each get their
   * own streams from VbusEvents.
   */
  @Override
  public IComplianceTest get() {
    // The Providers are resolved in the module method's parameter order: session, handler,
    // malfunction helper, prefs, sync helper, vbus events, scope.
    return providesDataRecordingComplianceTest_a(backgroundSessionProvider.get(), workerHandlerProvider.get(), malfunctionDbHelperProvider.get(), devicePrefsProvider.get(), syncHelperProvider.get(), vbusEventsProvider.get(), applicationScopeProvider.get());
  }

  /**
   * Stores the seven Providers without resolving any of them; resolution happens only in get().
   */
  public static VtServiceModule_ProvidesDataRecordingComplianceTest_aFactory create(
      Provider<UserSession> backgroundSessionProvider, Provider<Handler> workerHandlerProvider,
      Provider<EldMalfunctionDbHelper> malfunctionDbHelperProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<SyncHelper> syncHelperProvider, Provider<VbusEvents> vbusEventsProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    return new VtServiceModule_ProvidesDataRecordingComplianceTest_aFactory(backgroundSessionProvider, workerHandlerProvider, malfunctionDbHelperProvider, devicePrefsProvider, syncHelperProvider, vbusEventsProvider, applicationScopeProvider);
  }

  /**
   * Lets callers that already hold resolved dependencies build the test without going through
   * Providers.
   */
  public static IComplianceTest providesDataRecordingComplianceTest_a(UserSession userSession,
      Handler workerHandler, EldMalfunctionDbHelper eldMalfunctionDbHelper,
      VtDevicePreferences devActivePreferences, SyncHelper syncHelper, VbusEvents vbusEvents,
      CoroutineScope applicationScope) {
    // Throws NullPointerException if the module method returns null, so a null test is never
    // handed out.
    return Preconditions.checkNotNullFromProvides(VtServiceModule.providesDataRecordingComplianceTest_a(userSession, workerHandler, eldMalfunctionDbHelper, devActivePreferences, syncHelper, vbusEvents, applicationScope));
  }
}
