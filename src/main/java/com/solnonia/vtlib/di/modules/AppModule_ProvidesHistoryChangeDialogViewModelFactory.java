/*
 * Builds the history-change dialog's ViewModel by resolving twelve providers and passing them, in
 * a fixed positional order, to AppModule.providesHistoryChangeDialogViewModel. The constructor and
 * create only store providers. get() resolves all twelve, left to right, on every call and routes
 * through the static method, which callers holding resolved objects can use directly. The result
 * is typed as the androidx ViewModel base class, and a null from the module method becomes a
 * NullPointerException. Nothing is cached here, so repeated get() calls repeat both the resolution
 * and the module call.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import com.solnonia.geospatial.StateBoundariesUtil;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.events.EldEventActions;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.DriverDailyUtil;
import com.solnonia.vtlib.util.EquipmentUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class AppModule_ProvidesHistoryChangeDialogViewModelFactory implements Factory<ViewModel> {
  /**
   * Fields are declared in the same order as the constructor parameters, and that order is also
   * the argument order used by get() and the static method.
   */
  private final Provider<Context> contextProvider;

  private final Provider<ApplicationState> appStateProvider;

  private final Provider<DriverDailyUtil> driverDailyUtilProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<EldEventActions> eldEventActionsProvider;

  private final Provider<EquipmentUtil> equipmentUtilProvider;

  private final Provider<StateBoundariesUtil> stateBoundariesUtilProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  private final Provider<VtDevicePreferences> devicePreferencesProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  /**
   * Every parameter has a distinct Provider type, so swapping two arguments fails to compile.
   * Adding a dependency means changing this signature, create, get and the static method together.
   */
  public AppModule_ProvidesHistoryChangeDialogViewModelFactory(Provider<Context> contextProvider,
      Provider<ApplicationState> appStateProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<EldEventActions> eldEventActionsProvider,
      Provider<EquipmentUtil> equipmentUtilProvider,
      Provider<StateBoundariesUtil> stateBoundariesUtilProvider,
      Provider<SyncHelper> syncHelperProvider,
      Provider<VtDevicePreferences> devicePreferencesProvider,
      Provider<EventFactory> eventFactoryProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<VbusEvents> vbusEventsProvider) {
    this.contextProvider = contextProvider;
    this.appStateProvider = appStateProvider;
    this.driverDailyUtilProvider = driverDailyUtilProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.eldEventActionsProvider = eldEventActionsProvider;
    this.equipmentUtilProvider = equipmentUtilProvider;
    this.stateBoundariesUtilProvider = stateBoundariesUtilProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.devicePreferencesProvider = devicePreferencesProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  /**
   * Because arguments evaluate left to right, contextProvider is asked first and
   * vbusEventsProvider last. If any provider throws, the later ones are not called and no
   * ViewModel is built.
   */
  @Override
  public ViewModel get() {
    return providesHistoryChangeDialogViewModel(contextProvider.get(), appStateProvider.get(), driverDailyUtilProvider.get(), accountPropertyUtilProvider.get(), eldEventActionsProvider.get(), equipmentUtilProvider.get(), stateBoundariesUtilProvider.get(), syncHelperProvider.get(), devicePreferencesProvider.get(), eventFactoryProvider.get(), applicationScopeProvider.get(), vbusEventsProvider.get());
  }

  /**
   * Returns a new factory on each call, unlike the dependency-free Crashlytics factory, which
   * hands out one shared instance.
   */
  public static AppModule_ProvidesHistoryChangeDialogViewModelFactory create(
      Provider<Context> contextProvider, Provider<ApplicationState> appStateProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<EldEventActions> eldEventActionsProvider,
      Provider<EquipmentUtil> equipmentUtilProvider,
      Provider<StateBoundariesUtil> stateBoundariesUtilProvider,
      Provider<SyncHelper> syncHelperProvider,
      Provider<VtDevicePreferences> devicePreferencesProvider,
      Provider<EventFactory> eventFactoryProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<VbusEvents> vbusEventsProvider) {
    return new AppModule_ProvidesHistoryChangeDialogViewModelFactory(contextProvider, appStateProvider, driverDailyUtilProvider, accountPropertyUtilProvider, eldEventActionsProvider, equipmentUtilProvider, stateBoundariesUtilProvider, syncHelperProvider, devicePreferencesProvider, eventFactoryProvider, applicationScopeProvider, vbusEventsProvider);
  }

  /**
   * Preconditions.checkNotNullFromProvides passes a non-null ViewModel through unchanged and
   * throws NullPointerException otherwise, so this method never returns null.
   */
  public static ViewModel providesHistoryChangeDialogViewModel(Context context,
      ApplicationState appState, DriverDailyUtil driverDailyUtil,
      AccountPropertyUtil accountPropertyUtil, EldEventActions eldEventActions,
      EquipmentUtil equipmentUtil, StateBoundariesUtil stateBoundariesUtil, SyncHelper syncHelper,
      VtDevicePreferences devicePreferences, EventFactory eventFactory,
      CoroutineScope applicationScope, VbusEvents vbusEvents) {
    return Preconditions.checkNotNullFromProvides(AppModule.providesHistoryChangeDialogViewModel(context, appState, driverDailyUtil, accountPropertyUtil, eldEventActions, equipmentUtil, stateBoundariesUtil, syncHelper, devicePreferences, eventFactory, applicationScope, vbusEvents));
  }
}
