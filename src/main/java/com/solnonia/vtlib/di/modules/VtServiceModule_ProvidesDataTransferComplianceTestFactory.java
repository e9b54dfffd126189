/*
 * Produces the IComplianceTest returned by VtServiceModule.providesDataTransferComplianceTest.
 * Each get() reads twelve dependencies from the stored providers and feeds them to that method.
 * The inputs are account properties, device preferences, a CanDataTransferUtil, coroutine
 * dispatchers and scope, the user session, FMCSA API access, network utilities, malfunction
 * storage, a worker Handler, sync and vbus events, and all are resolved together in one call. The
 * result is typed only as the IComplianceTest interface. Nothing is kept between calls, and the
 * static method turns a null result into a NullPointerException.
 */
package com.solnonia.vtlib.di.modules;

import android.os.Handler;

import com.solnonia.datatransfer.transfer.CanDataTransferUtil;
import com.solnonia.vtlib.api.FmcsaApiRequest;
import com.solnonia.vtlib.compliance_tests.IComplianceTest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.model.impl.UserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.NetworkUtils;
import kotlinx.coroutines.CoroutineScope;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls VtServiceModule.providesDataTransferComplianceTest with a value from each of its providers on every get().
 */
public final class VtServiceModule_ProvidesDataTransferComplianceTestFactory implements Factory<IComplianceTest> {
  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  /**
   * This provider supplies a VtDevicePreferences, and the module parameter keeps the name
   * devActivePreferences. It is the second argument.
   */
  private final Provider<VtDevicePreferences> devActivePreferencesProvider;

  private final Provider<CanDataTransferUtil> canDataTransferUtilProvider;

  /**
   * This is a Provider of a CoroutineDispatcherProvider, so
   * coroutineDispatcherProviderProvider.get() returns the dispatcher provider, which is passed on
   * as is in fourth place.
   */
  private final Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider;

  private final Provider<UserSession> userSessionProvider;

  private final Provider<FmcsaApiRequest> fmcsaApiRequestProvider;

  private final Provider<NetworkUtils> networkUtilProvider;

  private final Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider;

  /**
   * This is an android.os.Handler, and this class only forwards it. Which Looper it posts to is
   * decided wherever the Handler is provided.
   */
  private final Provider<Handler> workerHandlerProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  /**
   * The application scope is listed last here, while
   * VbusServiceModule_ProvidesVbusProcessingFactoryFactory lists it first. The constructor and
   * create must follow this class's own order.
   */
  private final Provider<CoroutineScope> applicationScopeProvider;

  /**
   * Only stores the twelve providers. Their type arguments are all distinct, so passing two in
   * swapped positions fails to compile.
   */
  public VtServiceModule_ProvidesDataTransferComplianceTestFactory(Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<VtDevicePreferences> devActivePreferencesProvider, Provider<CanDataTransferUtil> canDataTransferUtilProvider, Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider, Provider<UserSession> userSessionProvider, Provider<FmcsaApiRequest> fmcsaApiRequestProvider, Provider<NetworkUtils> networkUtilProvider, Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider, Provider<Handler> workerHandlerProvider, Provider<SyncHelper> syncHelperProvider, Provider<VbusEvents> vbusEventsProvider, Provider<CoroutineScope> applicationScopeProvider) {
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.devActivePreferencesProvider = devActivePreferencesProvider;
    this.canDataTransferUtilProvider = canDataTransferUtilProvider;
    this.coroutineDispatcherProviderProvider = coroutineDispatcherProviderProvider;
    this.userSessionProvider = userSessionProvider;
    this.fmcsaApiRequestProvider = fmcsaApiRequestProvider;
    this.networkUtilProvider = networkUtilProvider;
    this.eldMalfunctionDbHelperProvider = eldMalfunctionDbHelperProvider;
    this.workerHandlerProvider = workerHandlerProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.vbusEventsProvider = vbusEventsProvider;
    this.applicationScopeProvider = applicationScopeProvider;
  }

  @Override
  public IComplianceTest get() {
    // Providers are read left to right, from accountPropertyUtilProvider to
    // applicationScopeProvider. A provider that throws stops the sequence before the module runs,
    // and null values from providers are passed on unchecked.
    return providesDataTransferComplianceTest(accountPropertyUtilProvider.get(), devActivePreferencesProvider.get(), canDataTransferUtilProvider.get(), coroutineDispatcherProviderProvider.get(), userSessionProvider.get(), fmcsaApiRequestProvider.get(), networkUtilProvider.get(), eldMalfunctionDbHelperProvider.get(), workerHandlerProvider.get(), syncHelperProvider.get(), vbusEventsProvider.get(), applicationScopeProvider.get());
  }

  /**
   * A static alias for the constructor with identical parameters and order. It performs no checks.
   */
  public static VtServiceModule_ProvidesDataTransferComplianceTestFactory create(Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<VtDevicePreferences> devActivePreferencesProvider, Provider<CanDataTransferUtil> canDataTransferUtilProvider, Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider, Provider<UserSession> userSessionProvider, Provider<FmcsaApiRequest> fmcsaApiRequestProvider, Provider<NetworkUtils> networkUtilProvider, Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider, Provider<Handler> workerHandlerProvider, Provider<SyncHelper> syncHelperProvider, Provider<VbusEvents> vbusEventsProvider, Provider<CoroutineScope> applicationScopeProvider) {
    return new VtServiceModule_ProvidesDataTransferComplianceTestFactory(accountPropertyUtilProvider, devActivePreferencesProvider, canDataTransferUtilProvider, coroutineDispatcherProviderProvider, userSessionProvider, fmcsaApiRequestProvider, networkUtilProvider, eldMalfunctionDbHelperProvider, workerHandlerProvider, syncHelperProvider, vbusEventsProvider, applicationScopeProvider);
  }

  public static IComplianceTest providesDataTransferComplianceTest(AccountPropertyUtil accountPropertyUtil, VtDevicePreferences devActivePreferences, CanDataTransferUtil canDataTransferUtil, CoroutineDispatcherProvider coroutineDispatcherProvider, UserSession userSession, FmcsaApiRequest fmcsaApiRequest, NetworkUtils networkUtil, EldMalfunctionDbHelper eldMalfunctionDbHelper, Handler workerHandler, SyncHelper syncHelper, VbusEvents vbusEvents, CoroutineScope applicationScope) {
    // The module's result passes through unchanged when it is non-null. A null result throws
    // NullPointerException, so callers of get() never receive null.
    return Preconditions.checkNotNullFromProvides(VtServiceModule.providesDataTransferComplianceTest(accountPropertyUtil, devActivePreferences, canDataTransferUtil, coroutineDispatcherProvider, userSession, fmcsaApiRequest, networkUtil, eldMalfunctionDbHelper, workerHandler, syncHelper, vbusEvents, applicationScope));
  }
}
