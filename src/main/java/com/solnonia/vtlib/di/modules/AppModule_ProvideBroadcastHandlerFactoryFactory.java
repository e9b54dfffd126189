/*
 * Supplies a BroadcastHandlerFactory by reading one value from each of sixteen injected providers
 * and passing them to AppModule.provideBroadcastHandlerFactory. Construction only stores the
 * providers, and no dependency is resolved until get() runs. Because the class keeps no result,
 * all sixteen are resolved again on every call. The static provideBroadcastHandlerFactory serves
 * callers that already hold the sixteen values. It is also the only place the null check happens,
 * so get() and direct callers share the same guarantee of a non-null return.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.di.factories.BroadcastHandlerFactory;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.provider.helper.AssetDbHelper;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.provider.helper.LoggedInUserDbHelper;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.AppUtils;
import com.solnonia.vtlib.util.AssetStatusUtil;
import com.solnonia.vtlib.util.DriverDailyUtil;
import com.solnonia.vtlib.util.EquipmentUtil;
import com.solnonia.vtlib.util.UserUtils;
import kotlinx.coroutines.CoroutineScope;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls AppModule.provideBroadcastHandlerFactory with a value from each of its providers on every get().
 */
public final class AppModule_ProvideBroadcastHandlerFactoryFactory implements Factory<BroadcastHandlerFactory> {
  /**
   * This provider is typed as a plain Context, so which Context arrives depends on the binding
   * that feeds it, not on this class.
   */
  private final Provider<Context> contextProvider;

  private final Provider<ApplicationState> appStateProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<AccountPropertyUtil> accountPropUtilProvider;

  private final Provider<AssetDbHelper> assetDbHelperProvider;

  private final Provider<LoggedInUserDbHelper> loggedInUserDbHelperProvider;

  private final Provider<EquipmentUtil> equipmentUtilProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<DriverDailyUtil> driverDailyUtilProvider;

  private final Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider;

  private final Provider<AppUtils> appUtilsProvider;

  private final Provider<AssetStatusUtil> assetStatusUtilProvider;

  private final Provider<UserUtils> userUtilsProvider;

  /**
   * Gson is passed through untouched, and this class does no serialization itself.
   */
  private final Provider<Gson> gsonProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  /**
   * VbusEvents is also fed to the event factory and the position factory. Whether all three see
   * one instance depends on how VbusEvents is bound.
   */
  private final Provider<VbusEvents> vbusEventsProvider;

  /**
   * The sixteen parameters must stay in the same order as in create(), get() and the module
   * method. The constructor only assigns fields and performs no null checks.
   */
  public AppModule_ProvideBroadcastHandlerFactoryFactory(Provider<Context> contextProvider, Provider<ApplicationState> appStateProvider, Provider<CoroutineScope> applicationScopeProvider, Provider<AccountPropertyUtil> accountPropUtilProvider, Provider<AssetDbHelper> assetDbHelperProvider, Provider<LoggedInUserDbHelper> loggedInUserDbHelperProvider, Provider<EquipmentUtil> equipmentUtilProvider, Provider<EventFactory> eventFactoryProvider, Provider<DriverDailyUtil> driverDailyUtilProvider, Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider, Provider<AppUtils> appUtilsProvider, Provider<AssetStatusUtil> assetStatusUtilProvider, Provider<UserUtils> userUtilsProvider, Provider<Gson> gsonProvider, Provider<SyncHelper> syncHelperProvider, Provider<VbusEvents> vbusEventsProvider) {
    this.contextProvider = contextProvider;
    this.appStateProvider = appStateProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.accountPropUtilProvider = accountPropUtilProvider;
    this.assetDbHelperProvider = assetDbHelperProvider;
    this.loggedInUserDbHelperProvider = loggedInUserDbHelperProvider;
    this.equipmentUtilProvider = equipmentUtilProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.driverDailyUtilProvider = driverDailyUtilProvider;
    this.driverHistoryDbHelperProvider = driverHistoryDbHelperProvider;
    this.appUtilsProvider = appUtilsProvider;
    this.assetStatusUtilProvider = assetStatusUtilProvider;
    this.userUtilsProvider = userUtilsProvider;
    this.gsonProvider = gsonProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  @Override
  public BroadcastHandlerFactory get() {
    // Each call resolves all sixteen providers before the module method runs. If any provider
    // throws, the call aborts and no BroadcastHandlerFactory is built. The sixteen parameter types
    // are distinct, so the compiler catches a reordered argument.
    return provideBroadcastHandlerFactory(contextProvider.get(), appStateProvider.get(), applicationScopeProvider.get(), accountPropUtilProvider.get(), assetDbHelperProvider.get(), loggedInUserDbHelperProvider.get(), equipmentUtilProvider.get(), eventFactoryProvider.get(), driverDailyUtilProvider.get(), driverHistoryDbHelperProvider.get(), appUtilsProvider.get(), assetStatusUtilProvider.get(), userUtilsProvider.get(), gsonProvider.get(), syncHelperProvider.get(), vbusEventsProvider.get());
  }

  /**
   * Matches the constructor argument for argument, so a provider added to one must be added to the
   * other in the same position.
   */
  public static AppModule_ProvideBroadcastHandlerFactoryFactory create(Provider<Context> contextProvider, Provider<ApplicationState> appStateProvider, Provider<CoroutineScope> applicationScopeProvider, Provider<AccountPropertyUtil> accountPropUtilProvider, Provider<AssetDbHelper> assetDbHelperProvider, Provider<LoggedInUserDbHelper> loggedInUserDbHelperProvider, Provider<EquipmentUtil> equipmentUtilProvider, Provider<EventFactory> eventFactoryProvider, Provider<DriverDailyUtil> driverDailyUtilProvider, Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider, Provider<AppUtils> appUtilsProvider, Provider<AssetStatusUtil> assetStatusUtilProvider, Provider<UserUtils> userUtilsProvider, Provider<Gson> gsonProvider, Provider<SyncHelper> syncHelperProvider, Provider<VbusEvents> vbusEventsProvider) {
    return new AppModule_ProvideBroadcastHandlerFactoryFactory(contextProvider, appStateProvider, applicationScopeProvider, accountPropUtilProvider, assetDbHelperProvider, loggedInUserDbHelperProvider, equipmentUtilProvider, eventFactoryProvider, driverDailyUtilProvider, driverHistoryDbHelperProvider, appUtilsProvider, assetStatusUtilProvider, userUtilsProvider, gsonProvider, syncHelperProvider, vbusEventsProvider);
  }

  public static BroadcastHandlerFactory provideBroadcastHandlerFactory(Context context, ApplicationState appState, CoroutineScope applicationScope, AccountPropertyUtil accountPropUtil, AssetDbHelper assetDbHelper, LoggedInUserDbHelper loggedInUserDbHelper, EquipmentUtil equipmentUtil, EventFactory eventFactory, DriverDailyUtil driverDailyUtil, DriverHistoryDbHelper driverHistoryDbHelper, AppUtils appUtils, AssetStatusUtil assetStatusUtil, UserUtils userUtils, Gson gson, SyncHelper syncHelper, VbusEvents vbusEvents) {
    // A null from AppModule.provideBroadcastHandlerFactory raises a NullPointerException here
    // rather than reaching an injection site.
    return Preconditions.checkNotNullFromProvides(AppModule.provideBroadcastHandlerFactory(context, appState, applicationScope, accountPropUtil, assetDbHelper, loggedInUserDbHelper, equipmentUtil, eventFactory, driverDailyUtil, driverHistoryDbHelper, appUtils, assetStatusUtil, userUtils, gson, syncHelper, vbusEvents));
  }
}
