/*
 * Assembles a PositionCore from sixteen dependencies. Each get() reads every stored provider once
 * and passes the values, in field order, to VtServiceModule.providesEldPositionCore. The inputs
 * are application state, a Context, a worker Handler, the session, malfunction storage, two
 * preference stores, border-crossing and user utilities, a PositionComplianceTest with a
 * PositionCoreUtil, sync, vehicle and vbus event streams, and a coroutine scope and dispatcher
 * provider. Nothing is cached, so each get() repeats all sixteen reads and the module call. The
 * static providesEldPositionCore lets callers with ready instances skip the providers, and it
 * turns a null module result into a NullPointerException.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.compliance_tests.PositionComplianceTest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.events.stream.VehicleEvents;
import com.solnonia.vtlib.model.impl.UserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper;
import com.solnonia.vtlib.services.service_position.PositionCore;
import com.solnonia.vtlib.services.service_position.PositionCoreUtil;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.BorderCrossingUtil;
import com.solnonia.vtlib.util.UserUtils;
import kotlinx.coroutines.CoroutineScope;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls VtServiceModule.providesEldPositionCore with a value from each of its providers on every get().
 */
public final class VtServiceModule_ProvidesEldPositionCoreFactory implements Factory<PositionCore> {
  private final Provider<ApplicationState> applicationStateProvider;

  private final Provider<Context> contextProvider;

  private final Provider<Handler> workerHandlerProvider;

  /**
   * This provider supplies a UserSession named backgroundSession, matching the module parameter.
   * It is the fourth of the sixteen arguments.
   */
  private final Provider<UserSession> backgroundSessionProvider;

  private final Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider;

  /**
   * This provider holds a VtDevicePreferences in sixth place, despite being named
   * devActivePreferencesProvider. sharedPreferencesProvider follows in seventh, and both stores
   * reach the module as separate arguments.
   */
  private final Provider<VtDevicePreferences> devActivePreferencesProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<BorderCrossingUtil> borderCrossingUtilProvider;

  /**
   * Requests the concrete PositionComplianceTest type rather than IComplianceTest. That makes it a
   * separate dependency key, resolved on its own and not through any Set of IComplianceTest.
   */
  private final Provider<PositionComplianceTest> positionComplianceTestProvider;

  private final Provider<PositionCoreUtil> positionCoreUtilProvider;

  private final Provider<UserUtils> userUtilsProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  private final Provider<VehicleEvents> vehicleEventsProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  /**
   * The scope and coroutineDispatcherProviderProvider are the last two arguments. The dispatcher
   * provider field yields a CoroutineDispatcherProvider, which is passed on as is.
   */
  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider;

  /**
   * Only stores the providers. All sixteen type arguments differ, for example ApplicationState
   * first and CoroutineDispatcherProvider sixteenth, so any swapped pair fails to compile.
   */
  public VtServiceModule_ProvidesEldPositionCoreFactory(Provider<ApplicationState> applicationStateProvider, Provider<Context> contextProvider, Provider<Handler> workerHandlerProvider, Provider<UserSession> backgroundSessionProvider, Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider, Provider<VtDevicePreferences> devActivePreferencesProvider, Provider<SharedPreferences> sharedPreferencesProvider, Provider<BorderCrossingUtil> borderCrossingUtilProvider, Provider<PositionComplianceTest> positionComplianceTestProvider, Provider<PositionCoreUtil> positionCoreUtilProvider, Provider<UserUtils> userUtilsProvider, Provider<SyncHelper> syncHelperProvider, Provider<VehicleEvents> vehicleEventsProvider, Provider<VbusEvents> vbusEventsProvider, Provider<CoroutineScope> applicationScopeProvider, Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider) {
    this.applicationStateProvider = applicationStateProvider;
    this.contextProvider = contextProvider;
    this.workerHandlerProvider = workerHandlerProvider;
    this.backgroundSessionProvider = backgroundSessionProvider;
    this.eldMalfunctionDbHelperProvider = eldMalfunctionDbHelperProvider;
    this.devActivePreferencesProvider = devActivePreferencesProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.borderCrossingUtilProvider = borderCrossingUtilProvider;
    this.positionComplianceTestProvider = positionComplianceTestProvider;
    this.positionCoreUtilProvider = positionCoreUtilProvider;
    this.userUtilsProvider = userUtilsProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.vehicleEventsProvider = vehicleEventsProvider;
    this.vbusEventsProvider = vbusEventsProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.coroutineDispatcherProviderProvider = coroutineDispatcherProviderProvider;
  }

  @Override
  public PositionCore get() {
    // Providers are read left to right, from applicationStateProvider to
    // coroutineDispatcherProviderProvider. If one throws, the providers before it have already
    // been asked and no PositionCore is built. Null values from providers are forwarded unchecked.
    return providesEldPositionCore(applicationStateProvider.get(), contextProvider.get(), workerHandlerProvider.get(), backgroundSessionProvider.get(), eldMalfunctionDbHelperProvider.get(), devActivePreferencesProvider.get(), sharedPreferencesProvider.get(), borderCrossingUtilProvider.get(), positionComplianceTestProvider.get(), positionCoreUtilProvider.get(), userUtilsProvider.get(), syncHelperProvider.get(), vehicleEventsProvider.get(), vbusEventsProvider.get(), applicationScopeProvider.get(), coroutineDispatcherProviderProvider.get());
  }

  /**
   * A static alias for the constructor with the same sixteen parameters in the same order. It adds
   * no caching.
   */
  public static VtServiceModule_ProvidesEldPositionCoreFactory create(Provider<ApplicationState> applicationStateProvider, Provider<Context> contextProvider, Provider<Handler> workerHandlerProvider, Provider<UserSession> backgroundSessionProvider, Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider, Provider<VtDevicePreferences> devActivePreferencesProvider, Provider<SharedPreferences> sharedPreferencesProvider, Provider<BorderCrossingUtil> borderCrossingUtilProvider, Provider<PositionComplianceTest> positionComplianceTestProvider, Provider<PositionCoreUtil> positionCoreUtilProvider, Provider<UserUtils> userUtilsProvider, Provider<SyncHelper> syncHelperProvider, Provider<VehicleEvents> vehicleEventsProvider, Provider<VbusEvents> vbusEventsProvider, Provider<CoroutineScope> applicationScopeProvider, Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider) {
    return new VtServiceModule_ProvidesEldPositionCoreFactory(applicationStateProvider, contextProvider, workerHandlerProvider, backgroundSessionProvider, eldMalfunctionDbHelperProvider, devActivePreferencesProvider, sharedPreferencesProvider, borderCrossingUtilProvider, positionComplianceTestProvider, positionCoreUtilProvider, userUtilsProvider, syncHelperProvider, vehicleEventsProvider, vbusEventsProvider, applicationScopeProvider, coroutineDispatcherProviderProvider);
  }

  public static PositionCore providesEldPositionCore(ApplicationState applicationState, Context context, Handler workerHandler, UserSession backgroundSession, EldMalfunctionDbHelper eldMalfunctionDbHelper, VtDevicePreferences devActivePreferences, SharedPreferences sharedPreferences, BorderCrossingUtil borderCrossingUtil, PositionComplianceTest positionComplianceTest, PositionCoreUtil positionCoreUtil, UserUtils userUtils, SyncHelper syncHelper, VehicleEvents vehicleEvents, VbusEvents vbusEvents, CoroutineScope applicationScope, CoroutineDispatcherProvider coroutineDispatcherProvider) {
    // checkNotNullFromProvides passes a non-null PositionCore through unchanged and throws
    // NullPointerException on null, so get() never returns null.
    return Preconditions.checkNotNullFromProvides(VtServiceModule.providesEldPositionCore(applicationState, context, workerHandler, backgroundSession, eldMalfunctionDbHelper, devActivePreferences, sharedPreferences, borderCrossingUtil, positionComplianceTest, positionCoreUtil, userUtils, syncHelper, vehicleEvents, vbusEvents, applicationScope, coroutineDispatcherProvider));
  }
}
