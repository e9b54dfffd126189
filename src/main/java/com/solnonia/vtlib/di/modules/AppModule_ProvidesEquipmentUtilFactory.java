/*
 * Builds an EquipmentUtil from seven dependencies via AppModule.providesEquipmentUtil, resolving
 * six of them when get() runs. DriverDailyUtil is the exception: its provider itself is forwarded,
 * so the module, not this factory, decides when or whether a DriverDailyUtil is obtained. The
 * static providesEquipmentUtil reflects this by taking a Provider<DriverDailyUtil> beside plain
 * objects, and it turns a null result into a NullPointerException. Each get() repeats the
 * resolution and the module call, because nothing is cached here.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper;
import com.solnonia.vtlib.provider.helper.AssetDbHelper;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.DriverDailyUtil;
import com.solnonia.vtlib.util.EquipmentUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class AppModule_ProvidesEquipmentUtilFactory implements Factory<EquipmentUtil> {
  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<AssetDbHelper> assetDbHelperProvider;

  private final Provider<DvirFormDbHelper> dvirFormDbHelperProvider;

  private final Provider<DriverDailyUtil> driverDailyUtilProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  /**
   * The parameter order here, with eventFactoryProvider and syncHelperProvider before
   * driverDailyUtilProvider, differs from the field declaration order. create and every caller
   * must follow this signature, not the field list.
   */
  public AppModule_ProvidesEquipmentUtilFactory(
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<AssetDbHelper> assetDbHelperProvider,
      Provider<DvirFormDbHelper> dvirFormDbHelperProvider,
      Provider<EventFactory> eventFactoryProvider, Provider<SyncHelper> syncHelperProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<VbusEvents> vbusEventsProvider) {
    this.applicationScopeProvider = applicationScopeProvider;
    this.assetDbHelperProvider = assetDbHelperProvider;
    this.dvirFormDbHelperProvider = dvirFormDbHelperProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.driverDailyUtilProvider = driverDailyUtilProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  @Override
  public EquipmentUtil get() {
    // driverDailyUtilProvider is passed without get(), so building an EquipmentUtil here does not
    // require a DriverDailyUtil to be resolved. Replacing it with driverDailyUtilProvider.get()
    // would change that timing and would no longer match the static method's parameter type.
    return providesEquipmentUtil(applicationScopeProvider.get(), assetDbHelperProvider.get(), dvirFormDbHelperProvider.get(), eventFactoryProvider.get(), syncHelperProvider.get(), driverDailyUtilProvider, vbusEventsProvider.get());
  }

  public static AppModule_ProvidesEquipmentUtilFactory create(
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<AssetDbHelper> assetDbHelperProvider,
      Provider<DvirFormDbHelper> dvirFormDbHelperProvider,
      Provider<EventFactory> eventFactoryProvider, Provider<SyncHelper> syncHelperProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<VbusEvents> vbusEventsProvider) {
    return new AppModule_ProvidesEquipmentUtilFactory(applicationScopeProvider, assetDbHelperProvider, dvirFormDbHelperProvider, eventFactoryProvider, syncHelperProvider, driverDailyUtilProvider, vbusEventsProvider);
  }

  public static EquipmentUtil providesEquipmentUtil(CoroutineScope applicationScope,
      AssetDbHelper assetDbHelper, DvirFormDbHelper dvirFormDbHelper, EventFactory eventFactory,
      SyncHelper syncHelper, Provider<DriverDailyUtil> driverDailyUtil, VbusEvents vbusEvents) {
    return Preconditions.checkNotNullFromProvides(AppModule.providesEquipmentUtil(applicationScope, assetDbHelper, dvirFormDbHelper, eventFactory, syncHelper, driverDailyUtil, vbusEvents));
  }
}
